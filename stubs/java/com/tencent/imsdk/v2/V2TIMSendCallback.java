// Stand-in for the Tencent IM v2 SDK (not served here): result of sending a message, with its upload progress.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
