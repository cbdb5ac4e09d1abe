/*
 * Fetches the homework awaiting my review for NeedReviewHomeworkActivity through the common server
 * API. getList signs an empty parameter map into body and starts REQUEST_LIST, whose factory reads
 * body when the request runs. The list goes to setList; an error dismisses the loading view before
 * the base error toast.
 */
package com.lanvono.firststudent.business.work;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

/**
 * Loads the homework waiting for my review.
 */
public class NeedReviewHomeworkPresenter extends BasePresenter<NeedReviewHomeworkActivity> {

    private static final int REQUEST_LIST = 1;
    /**
     * Rebuilt by getList before each start, because the factory reads it at call time.
     */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIST, () -> HttpMethods.getInstance().getCommonServerAPI().getWaitReviewHomeworkList(body),
                new NetCallBack<NeedReviewHomeworkActivity, List<HomeworkBean>>() {
                    @Override
                    public void callBack(NeedReviewHomeworkActivity view, List<HomeworkBean> data) {
                        view.setList(data);
                    }
                }, new BaseToastNetError<NeedReviewHomeworkActivity>() {
                    @Override
                    public void call(NeedReviewHomeworkActivity view, Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        super.call(view, throwable);
                    }
                });
    }

    public void getList() {
        // The map is empty, so the form holds only what signForm adds itself.
        body = signForm(new HashMap<String, String>());
        start(REQUEST_LIST);
    }
}
