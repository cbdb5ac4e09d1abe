package com.lanvono.live.base;

/**
 * rtm framework传入channel的应用场景标记
 * {@link LivingContract.LivingBusiness#getChannelByType(ChannelType)}
 */
public enum  ChannelType {
    /**
     * BUSINESS is returned through businessChannel() and IM through imChannel() in
     * LivingCenterController.
     */
    BUSINESS,

    IM
}
