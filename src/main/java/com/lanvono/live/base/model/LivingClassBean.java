package com.lanvono.live.base.model;

/**
 * One class of a merged live lesson (class list of the merge-class dialog).
 */
public class LivingClassBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
