package com.lanvono.face2facecommon.factory.subgroup;

/**
 * The discussion types the class offers (getDiscussType). No screen reads its fields yet.
 */
public class GroupChatType {
}
