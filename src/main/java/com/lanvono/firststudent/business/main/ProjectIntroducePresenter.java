/*
 * Loads the current class's details and hands them to ProjectIntroduceActivity. onCreate registers
 * a request under REQUEST_REGIST whose factory calls getProject with the body field, together with
 * success and error callbacks. getList builds that body and then starts the request.
 */
package com.lanvono.firststudent.business.main;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class ProjectIntroducePresenter extends BasePresenter<ProjectIntroduceActivity> {

    public final int REQUEST_REGIST = 2;
    private MultipartBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The factory reads body when it runs, not when it is registered, so getList must assign
        // body before calling start.
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<ClassEntity>>>() {
                    @Override
                    public Observable<OpenResponse<ClassEntity>> call() {
                        return TApplication.getServerAPI().getProject(body);
                    }
                }, new NetCallBack<ProjectIntroduceActivity, ClassEntity>() {
                    @Override
                    public void callBack(ProjectIntroduceActivity activity, ClassEntity entity) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        if (entity != null) {
                            activity.loadSucess(entity);
                        } else {
                            ToastUtils.showShort("班级信息为空");
                        }
                    }
                }, new BaseToastNetError<ProjectIntroduceActivity>() {
                    @Override
                    public void call(ProjectIntroduceActivity activity, Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                }
        );

    }

    public void getList() {
        // The map is empty, so the multipart body carries only what getBuilder adds on its own.
        Map<String, String> map = new HashMap<>();
        body = getBuilder(map).build();
        start(REQUEST_REGIST);
    }
}
