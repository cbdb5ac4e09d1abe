// Stand-in for the Hyphenate chat SDK (not served here): result of an action.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
