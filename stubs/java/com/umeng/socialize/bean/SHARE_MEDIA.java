// Stand-in for the Umeng share SDK (not served here): share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
