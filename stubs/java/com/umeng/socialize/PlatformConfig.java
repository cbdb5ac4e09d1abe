// Stand-in for the Umeng share SDK (not served here): platform keys, unused since sharing is not available.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
