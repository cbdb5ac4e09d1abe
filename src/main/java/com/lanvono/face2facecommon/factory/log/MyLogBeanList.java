package com.lanvono.face2facecommon.factory.log;

import java.util.List;

/**
 * One page of my learning logs.
 */
public class MyLogBeanList {

    private List<LogDetailResult> content;

    public List<LogDetailResult> getContent() {
        return content;
    }
}
