// Stand-in for the Aliyun OSS SDK (not served here): client settings.
package com.alibaba.sdk.android.oss;

/** Network settings of a client; the in-process store uses no network, so it has none to set. */
public class ClientConfiguration {
}
