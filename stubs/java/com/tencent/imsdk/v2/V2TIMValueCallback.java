// Stand-in for the Tencent IM v2 SDK (not served here): result of an action with a value.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
