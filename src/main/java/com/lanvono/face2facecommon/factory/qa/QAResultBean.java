package com.lanvono.face2facecommon.factory.qa;

/**
 * A questionnaire and its answers. No screen reads its fields yet.
 */
public class QAResultBean {
}
