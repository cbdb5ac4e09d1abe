package com.lanvono.face2facecommon.factory.sign;

import java.io.Serializable;

/**
 * A tag on my sign: comeLate, leaveEarly, absence or cheat.
 */
public class SignTagBean implements Serializable {

    private String signTag;

    public String getSignTag() {
        return signTag;
    }
}
