package com.lanvono.face2facecommon.factory;

/**
 * A homework waiting for my review (homework/waitting/review/list). No screen reads its fields
 * yet.
 */
public class NeedReviewHomeworkResponse {
}
