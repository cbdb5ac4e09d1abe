// Stand-in for the AMap geofence SDK (not served here): in / out from the configured location and the fence.
package com.amap.api.fence;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import java.util.Collections;

/**
 * Adds a round fence: creation always succeeds (reported on the main thread), then one fix from
 * the location stand-in decides inside or outside by plain distance, and the matching event is
 * broadcast to the action given to createPendingIntent, with the SDK's extras ("fenceid",
 * "event": 1 in, 2 out, 4 location failed, "location_errorcode"). With a single fix there is no
 * "stayed" event.
 */
public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    public static final int GEOFENCE_STAYED = 4;

    private static final int STATUS_IN = 1;
    private static final int STATUS_OUT = 2;
    private static final int STATUS_LOCFAIL = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String action;
    private GeoFenceListener listener;
    private int activateAction = GEOFENCE_IN;
    private AMapLocationClient locationClient;

    public GeoFenceClient(Context context) {
        this.context = context;
    }

    /** Fence events are sent as broadcasts with this action. */
    public void createPendingIntent(String action) {
        this.action = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    /** Which events to report: GEOFENCE_IN | GEOFENCE_OUT | GEOFENCE_STAYED. */
    public void setActivateAction(int action) {
        activateAction = action;
    }

    public void addGeoFence(DPoint center, float radius, final String customId) {
        final GeoFence fence = new GeoFence(center, radius);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeoFenceCreateFinished(Collections.singletonList(fence),
                            GeoFence.ADDGEOFENCE_SUCCESS, customId);
                }
            }
        });
        removeGeoFence();
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                report(fence, customId, location);
            }
        });
        locationClient.startLocation();
    }

    /** Stops watching the fence. */
    public void removeGeoFence() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void report(GeoFence fence, String fenceId, AMapLocation location) {
        int status;
        if (location.getErrorCode() != 0) {
            status = STATUS_LOCFAIL;
        } else {
            DPoint here = new DPoint(location.getLatitude(), location.getLongitude());
            boolean inside = CoordinateConverter.calculateLineDistance(here, fence.getCenter()) <= fence.getRadius();
            status = inside ? STATUS_IN : STATUS_OUT;
            if ((activateAction & (inside ? GEOFENCE_IN : GEOFENCE_OUT)) == 0) {
                return;
            }
        }
        if (action == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("fenceid", fenceId);
        intent.putExtra("event", status);
        intent.putExtra("location_errorcode", location.getErrorCode());
        context.sendBroadcast(intent);
    }
}
