// Stand-in for the JVerification one-click login SDK (not served here): login page settings.
package cn.jiguang.verifysdk.api;

/**
 * Settings for loginAuth. The login page never opens here, so they are accepted and not used.
 */
public class LoginSettings {
    public void setAuthPageEventListener(AuthPageEventListener listener) {
    }

    public void setAutoFinish(boolean autoFinish) {
    }

    public void setTimeout(int timeout) {
    }
}
