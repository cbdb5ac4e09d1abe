package com.lanvono.face2facecommon.factory.integral;

/**
 * One row of a sub-group's task list. No code reads its fields yet.
 */
public class IntegralListSubData {
}
