/*
 * Callback for an asynchronous broadcaster switch, reporting a boolean status.
 */
package com.lanvono.live.base;

public interface LivingSwitchBroadcasterListener {
    void switchSuccess(boolean status);
}
