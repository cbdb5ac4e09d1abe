// Stand-in for the Umeng share SDK (not served here): every share fails as "platform not installed".
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One share request. No platform client is available, so share() reports onStart and then
 * onError to the callback, as the SDK does for a platform that is not installed.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new Throwable("2008 " + platform + " is not installed"));
        }
    }

    /**
     * Nothing is showing; a closed action reports nothing more.
     */
    public void close() {
        callback = null;
    }
}
