/*
 * Posts one group field to the server as a multipart form. The form holds the group id and one
 * part whose name is the field type. The request runs on the io scheduler and reports on the
 * Android main thread. A result is forwarded to the activity's loadSucess. An error dismisses the
 * loading dialog the activity opened and shows a retry toast.
 */
package com.lanvono.face2facecommon.subgroup;

import com.renlarel.base.MPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.basecommon.HttpResponseFunc;
import com.lanvono.face2facecommon.factory.subgroup.ModifyGroupMsg;

import okhttp3.MultipartBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyUserInfoPresenter extends MPresenter<ModifyUserInfoActivity> {

    public int REQUEST_REGIST = 2;
    private MultipartBody body;



    public void saveGroupDetail(String type, String content, String groupId) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("groupId", groupId);
        // type is used as the part name, so the server sees for example slogan=<text>.
        builder.addFormDataPart(type, content);
        // This local body shadows the field of the same name, which is left unassigned.
        MultipartBody body = builder.build();
        HttpMethods.getInstance().getCommonServerAPI().saveGroupDetail(body)
                .map(new HttpResponseFunc<ModifyGroupMsg>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ModifyGroupMsg>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses the dialog shown in handOutEvent, so the user can retry.
                        DialogManager.getInstance().dismissNetLoadingView();
                        ToastUtils.showShort("保存失败，请重试");
                    }

                    @Override
                    public void onNext(ModifyGroupMsg modifyGroupMsg) {
                        // The response is mapped through HttpResponseFunc before it reaches here.
                        getView().loadSucess(modifyGroupMsg);
                    }
                });
    }

}
