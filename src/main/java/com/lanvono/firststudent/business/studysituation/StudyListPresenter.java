/*
 * Fetches the list for StudyListActivity. getList builds a signed form with the kind and the user
 * id, stores it in body and starts REQUEST_LIST. The factory registered in onCreate reads body
 * only when the request runs. Success passes the list to setList; failure dismisses the loading
 * view and then shows the base error toast.
 */
package com.lanvono.firststudent.business.studysituation;

import android.os.Bundle;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.utils.DialogManager;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

/**
 * Loads my activities of one kind in the class.
 */
public class StudyListPresenter extends BasePresenter<StudyListActivity> {

    private static final int REQUEST_LIST = 1;
    /**
     * Set by getList before every start, because the request factory reads it at call time.
     */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIST, () -> TApplication.getServerAPI().getActivityList(body),
                new NetCallBack<StudyListActivity, List<ActivityBean>>() {
                    @Override
                    public void callBack(StudyListActivity view, List<ActivityBean> data) {
                        view.setList(data);
                    }
                }, new BaseToastNetError<StudyListActivity>() {
                    @Override
                    public void call(StudyListActivity view, Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        super.call(view, throwable);
                    }
                });
    }

    public void getList(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // The user id comes from the application's AppSettingOption, so the list belongs to the
        // current user.
        map.put("userId", BaseApplication.getInstance().getAppSettingOption().getUid());
        body = signForm(map);
        start(REQUEST_LIST);
    }
}
