package com.lanvono.face2facecommon.factory.integral;

/**
 * A sub-group's task list as the server sends it; the group screen's presenter turns it into
 * IntegralListSubData rows. No code reads its fields yet.
 */
public class IntegralListData {
}
