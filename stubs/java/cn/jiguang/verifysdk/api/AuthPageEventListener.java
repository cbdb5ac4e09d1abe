// Stand-in for the JVerification one-click login SDK (not served here): auth page events (never shown here).
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
