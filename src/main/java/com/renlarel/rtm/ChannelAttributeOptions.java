package com.renlarel.rtm;

/**
 * Options of a channel attribute change. The IM tells every group member of a change to its
 * group attributes, so there is nothing to choose.
 */
public class ChannelAttributeOptions {
}
