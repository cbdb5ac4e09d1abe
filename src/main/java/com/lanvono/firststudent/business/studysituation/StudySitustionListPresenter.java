/*
 * Runs the two network requests behind the ranking screen and passes their results to the
 * activity. onCreate registers each under an ID with restartableFirst: a factory that builds the
 * call from the shared body field, a success callback, an error callback that calls the base toast
 * handler and dismisses the loading dialog, and a cache action that parses a stored OpenResponse.
 * getSitustionList and getSitustionPersonal each sign a form, store it in body and start their
 * request. The list ends in onSucess and the personal summary in onSucessPerson.
 */
package com.lanvono.firststudent.business.studysituation;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.CacheAble;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.PreferencesUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.studysituation.ClassSituationBean;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;

public class StudySitustionListPresenter extends BasePresenter<StudySitustionListActivity> {


    /**
     * Signed form read by whichever request factory runs. Each getter assigns it right before its
     * own start call, because both factories read this one field.
     */
    private FormBody body;
    /**
     * IDs linking each start call to the request registered under it in onCreate.
     */
    public final int REQUEST_PERSON = 1, REQUEST_REGIST = 2;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);


        // Ranking list request. It uses HttpMethods' common API, while the personal request uses
        // TApplication's API.
        restartableFirst(REQUEST_REGIST,
                new Func0<Observable<OpenResponse<ClassSituationBean>>>() {
                    @Override
                    public Observable<OpenResponse<ClassSituationBean>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getClazzUserLearnStatistics(body);
                    }
                }, new NetCallBack<StudySitustionListActivity, ClassSituationBean>() {
                    @Override
                    public void callBack(StudySitustionListActivity activity, ClassSituationBean data) {
                        // Only this list callback dismisses the dialog on success; a null payload
                        // delivers nothing to the activity.
                        DialogManager.getInstance().dismissNetLoadingView();
                        if (data!=null)
                            activity.onSucess(data.userList);
                    }
                }, new BaseToastNetError<StudySitustionListActivity>() {
                    @Override
                    public void call(StudySitustionListActivity activity, Throwable throwable) {
                        super.call(activity, throwable);
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                }, CacheAble.CacheType.After, new Action2<StudySitustionListActivity, OpenResponse>() {
                    @Override
                    public void call(StudySitustionListActivity activity, OpenResponse openResponse) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        try {
                            // If the cached response parses to null, reading userList throws; the
                            // catch drops that case without updating the screen.
                            activity.onSucess(((ClassSituationBean) openResponse.parseBean(ClassSituationBean.class)).userList);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });

        restartableFirst(REQUEST_PERSON,
                new Func0<Observable<OpenResponse<StudentStudySituation>>>() {
                    @Override
                    public Observable<OpenResponse<StudentStudySituation>> call() {
                        return TApplication.getServerAPI().userLearnStatisticsByUserId(body);
                    }
                }, new NetCallBack<StudySitustionListActivity, StudentStudySituation>() {
                    @Override
                    public void callBack(StudySitustionListActivity activity, StudentStudySituation data) {
                        // The personal success path leaves the loading dialog alone and passes
                        // data through even when it is null.
                        activity.onSucessPerson(data);
                    }
                }, new BaseToastNetError<StudySitustionListActivity>() {
                    @Override
                    public void call(StudySitustionListActivity activity, Throwable throwable) {
                        super.call(activity, throwable);
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                }, CacheAble.CacheType.After, new Action2<StudySitustionListActivity, OpenResponse>() {
                    @Override
                    public void call(StudySitustionListActivity activity, OpenResponse openResponse) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        try {
                            // The parsed bean is cast and passed on; a null pointer while parsing
                            // is caught and only printed.
                            activity.onSucessPerson((StudentStudySituation) openResponse.parseBean(StudentStudySituation.class));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    /**
     * 学情排行列表
     */
    public void getSitustionList() {
        // The list request signs an empty parameter map.
        body = signForm(new HashMap<>());
        start(REQUEST_REGIST);
    }

    public void getSitustionPersonal() {
        HashMap<String, String> map = new HashMap<>();
        // Identifies the user by the ID stored in preferences, sent as a string.
        map.put("userId", PreferencesUtils.getInstance().getUserId() + "");
        body = signForm(map);
        start(REQUEST_PERSON);
    }

}
