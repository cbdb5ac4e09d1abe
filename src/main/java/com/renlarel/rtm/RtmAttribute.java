package com.renlarel.rtm;

/**
 * A local user attribute. The IM profile holds no free attributes, so none is stored
 * (see CmdProcessor.addOrUpdateLocalUserAttributes).
 */
public class RtmAttribute {
}
