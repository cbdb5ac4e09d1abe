package com.lanvono.face2facecommon.factory.subgroup;

/**
 * A chat group or discussion of mine, as listed beside the conversations. No screen reads its
 * fields yet.
 */
public class ChatGroupItem {
}
