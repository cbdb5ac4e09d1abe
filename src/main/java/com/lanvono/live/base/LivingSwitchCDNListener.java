/*
 * Callback for an asynchronous CDN mode switch, carrying no data.
 */
package com.lanvono.live.base;

public interface LivingSwitchCDNListener {
    void switchSuccess();
}
