package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * A file attached to a homework or its requirements.
 */
public class ExtfileEntity implements Serializable {

    private long identification;
    private String name;
    /** WORD, PPT, VIDEO ... */
    private String type;
    private String linkUrl;

    public long getIdentification() {
        return identification;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
