// Stand-in for the JVerification one-click login SDK (not served here): one-click login is not available.
package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * No carrier gateway can be reached here: init fails, the network never supports verification,
 * and token / login requests fail at once, so callers fall back to their other login.
 */
public class JVerificationInterface {
    private static final String NOT_AVAILABLE = "one-click login is not available";

    public static void setDebugMode(boolean debug) {
    }

    /** Reports 8004, the SDK's init failure code. */
    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(8004, NOT_AVAILABLE);
        }
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /** Nothing is pre-fetched, so there is nothing to clear. */
    public static void clearPreLoginCache() {
    }

    /** Reports 2016, the SDK's "network does not support verification" code. */
    public static void getToken(Context context, int timeout, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(2016, NOT_AVAILABLE, "");
        }
    }

    /** Reports 6001, the SDK's login failure code (success would be 6000). */
    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(6001, NOT_AVAILABLE, "");
        }
    }

    /** The auth page never shows, so its look is not kept. */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }
}
