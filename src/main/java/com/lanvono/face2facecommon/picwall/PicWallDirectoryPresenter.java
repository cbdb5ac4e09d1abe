/*
 * Registers one request under REQUEST_LIST in onCreate and runs it from getPicWallList.
 * getPicWallList builds a form with the photo-wall type and the current user id into body, then
 * start(REQUEST_LIST) calls the factory, which posts body to getActivityList. The returned list
 * goes to the view's setPicWallList, and a failure goes to BaseToastNetError. body is state shared
 * between getPicWallList and the factory, so getPicWallList has to run after onCreate has
 * registered the request.
 */
package com.lanvono.face2facecommon.picwall;

import android.os.Bundle;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.Config;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Loads the picture-wall activities of the class for the current user.
 */
public class PicWallDirectoryPresenter extends CommonPresenter<PicWallDirectoryActivity> {

    private static final int REQUEST_LIST = 1;
    /**
     * getPicWallList writes this just before start, and the factory reads it when it runs, so each
     * request carries the latest form.
     */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<List<ActivityBean>>>>() {
            @Override
            public Observable<OpenResponse<List<ActivityBean>>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getActivityList(body);
            }
        }, new NetCallBack<PicWallDirectoryActivity, List<ActivityBean>>() {
            @Override
            public void callBack(PicWallDirectoryActivity view, List<ActivityBean> list) {
                view.setPicWallList(list);
            }
        }, new BaseToastNetError<PicWallDirectoryActivity>());
    }

    public void getPicWallList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", Config.PHOTOWALL);
        map.put("userId", BaseApplication.getInstance().getAppSettingOption().getUid());
        // The user id comes from the app settings at call time, so each call sends whoever is
        // logged in then.
        body = signForm(map);
        start(REQUEST_LIST);
    }
}
