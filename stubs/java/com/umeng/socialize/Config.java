// Stand-in for the Umeng share SDK (not served here): its log switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
