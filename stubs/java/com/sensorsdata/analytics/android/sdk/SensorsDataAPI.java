// Stand-in for the Sensors analytics SDK (not served here): records nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import javax.net.ssl.SSLSocketFactory;

/**
 * Entry point of the analytics SDK. Nothing is collected or sent, so every call is accepted and
 * dropped.
 */
public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void login(String loginId) {
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
    }

    public void registerSuperProperties(JSONObject superProperties) {
    }

    public void track(String eventName, JSONObject properties) {
    }
}
