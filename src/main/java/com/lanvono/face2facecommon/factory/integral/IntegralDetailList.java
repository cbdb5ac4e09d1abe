package com.lanvono.face2facecommon.factory.integral;

/**
 * One page of a user's points records (getDetailsByUserId). No screen reads its fields yet.
 */
public class IntegralDetailList {
}
