package com.lanvono.face2facecommon.factory.subgroup;

import java.io.Serializable;

/**
 * A sub-group after a change of its name, slogan or logo.
 */
public class ModifyGroupMsg implements Serializable {

    public String logo;
}
