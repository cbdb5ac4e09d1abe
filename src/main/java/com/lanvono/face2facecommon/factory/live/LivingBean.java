package com.lanvono.face2facecommon.factory.live;

/**
 * Whether the class has a live lesson going on.
 */
public class LivingBean {

    private String result;

    public String getResult() {
        return result;
    }
}
