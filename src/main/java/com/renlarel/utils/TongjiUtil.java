/*
 * Sends one analytics event to both MobclickAgent and SensorsDataAPI. The short form passes an
 * empty label, which the long form treats the same as no label, so both SDKs then get the bare
 * event id.
 */
package com.renlarel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件：同时上报友盟与神策
 */
public class TongjiUtil {

    public static void tongJiOnEvent(Context context, String eventId) {
        tongJiOnEvent(context, eventId, "");
    }

    /**
     * Reports eventId, with label as its value when given.
     */
    public static void tongJiOnEvent(Context context, String eventId, String label) {
        // A null context or an empty id drops the event for both SDKs, not just one.
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, label);
        }
        // SensorsDataAPI always receives a properties object, which is empty when there is no
        // label.
        JSONObject properties = new JSONObject();
        try {
            if (!TextUtils.isEmpty(label)) {
                properties.put("label", label);
            }
        } catch (JSONException e) {
            LogUtil.e("TongjiUtil", e.getMessage());
        }
        SensorsDataAPI.sharedInstance().track(eventId, properties);
    }
}
