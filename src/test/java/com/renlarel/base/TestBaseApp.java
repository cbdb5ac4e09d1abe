package com.renlarel.base;

/**
 * The base library's Application for tests that run before the app layer is in the build.
 */
public class TestBaseApp extends BaseApplication {
    public int exits;
    public String weiHuUrl;

    @Override
    public void exit() {
        exits++;
    }

    @Override
    public void startLogin() {
    }

    @Override
    public void startWeiHu(String url) {
        weiHuUrl = url;
    }

    @Override
    public void changePickerModeAndClear(boolean multiMode, int limit) {
    }
}
