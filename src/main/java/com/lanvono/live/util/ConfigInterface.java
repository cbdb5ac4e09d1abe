package com.lanvono.live.util;

/**
 * Told when the worker has applied an engine configuration.
 */
public interface ConfigInterface {
    void doConfigFinish();
}
