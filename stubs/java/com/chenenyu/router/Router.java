// Stand-in for the chenenyu Router (not served here): starts the manifest activity whose @Route names the route.
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.chenenyu.router.annotation.Route;

import java.util.HashMap;
import java.util.Map;

/**
 * One navigation request: {@code Router.build("name").with(bundle).requestCode(n).go(context)}.
 * The route table maps each {@link Route} value of the activities declared in the app's manifest to
 * the activity class; it is read once and cached. An unknown route is logged and does nothing.
 */
public class Router {
    private static final String TAG = "Router";
    private static Map<String, Class<?>> sRoutes;

    private final String mPath;
    private final Bundle mExtras = new Bundle();
    private int mRequestCode = -1;

    private Router(String path) {
        mPath = path;
    }

    public static Router build(String path) {
        return new Router(path);
    }

    /** Adds all extras of the bundle to the request. */
    public Router with(Bundle extras) {
        if (extras != null) {
            mExtras.putAll(extras);
        }
        return this;
    }

    /** Starts the activity for a result when {@link #go} gets an Activity. */
    public Router requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public void go(Context context) {
        Class<?> target = routes(context).get(mPath);
        if (target == null) {
            Log.w(TAG, "No activity has the route \"" + mPath + "\"");
            return;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(mExtras);
        if (context instanceof Activity) {
            if (mRequestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, mRequestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static synchronized Map<String, Class<?>> routes(Context context) {
        if (sRoutes != null) {
            return sRoutes;
        }
        Map<String, Class<?>> routes = new HashMap<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    Class<?> cls;
                    try {
                        cls = Class.forName(activity.name, false, context.getClassLoader());
                    } catch (ClassNotFoundException | LinkageError e) {
                        continue;
                    }
                    Route route = cls.getAnnotation(Route.class);
                    if (route != null) {
                        for (String name : route.value()) {
                            routes.put(name, cls);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot read the manifest activities", e);
        }
        sRoutes = routes;
        return routes;
    }
}
