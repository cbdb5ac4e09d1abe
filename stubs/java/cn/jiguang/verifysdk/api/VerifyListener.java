// Stand-in for the JVerification one-click login SDK (not served here): token / login callback.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
