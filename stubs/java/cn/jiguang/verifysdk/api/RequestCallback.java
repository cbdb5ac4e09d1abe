// Stand-in for the JVerification one-click login SDK (not served here): result callback.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
