/*
 * Predefined arrays of Android permission names for camera, location and storage, to pass as
 * varargs to LightPermission's methods. Neither class can be instantiated.
 */
package com.renlarel.permission;

import android.Manifest;

/**
 * 常用的权限组
 */
public final class Permission {

    private Permission() {
    }

    public static final class Group {
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
