/*
 * Presenter paired with SplashActivity through the base presenter type; onCreate passes the saved
 * state straight to the base class.
 */
package com.lanvono.firststudent.business.main;

import android.os.Bundle;

import com.lanvono.firststudent.business.baseandcommon.BasePresenter;

public class SplashPresenter extends BasePresenter<SplashActivity> {

    private static final int REQUEST_REGISTER = 3;
    private static final int REQUEST_MAIN = 1;
    private static final int REQUEST_USERINFO = 2;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    public void registJPush(String registrationID) {
    }

    public void getUserInfo() {
    }
}
