package com.lanvono.face2facecommon.factory;

/**
 * Function switches of the class: live is 1 when the live entry is shown.
 */
public class SwitchBean {

    private int live;

    public int getLive() {
        return live;
    }

    @Override
    public String toString() {
        return "SwitchBean{live=" + live + "}";
    }
}
