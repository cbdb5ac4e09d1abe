// Stand-in for the Tencent IM v2 SDK (not served here): result of an action without a value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
