/*
 * Wraps two signed form requests to the common server API. Each runs on the io scheduler and
 * reports back to the activity on the main thread. getUnGroupList fetches the members not yet
 * grouped, dismisses the loading view and hands the list to the activity. addUser posts the chosen
 * student ids and the group id. The server answers with the ids it did not add because they are
 * already in another group. An empty answer shows a success dialog that ends the activity with the
 * added count. A non-empty one lists the names of the skipped members and leaves the activity
 * open.
 */
package com.lanvono.face2facecommon.subgroup;

import android.content.DialogInterface;
import android.content.Intent;

import com.renlarel.base.MPresenter;
import com.renlarel.factory.bean.ClazzMemberEntity;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.basecommon.HttpResponseFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddNewGroupMemberPresenter extends MPresenter<AddNewGroupMemberActivity> {

    public void getUnGroupList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The request carries no fields of its own, but it still goes through signForm like every
        // other call.
        FormBody body = HttpMethods.getInstance().signForm(params);
        HttpMethods.getInstance()
                .getCommonServerAPI()
                .getUnGroupList(body)
                .map(new HttpResponseFunc<List<ClazzMemberEntity>>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ClazzMemberEntity>>() {
                    @Override
                    public void onCompleted() {
                        DialogManager.getInstance().dismissNetLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only dismisses the loading view, so the screen stays with its
                        // empty initial list and no message is shown.
                        DialogManager.getInstance().dismissNetLoadingView();
                    }

                    @Override
                    public void onNext(List<ClazzMemberEntity> info) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        getView().onSucceed(info);
                    }
                });
    }

    /**
     * userIds is the comma-joined identification list and length is its member count. selectMember
     * is used only to turn returned ids back into names.
     */
    public void addUser(String groupId, String userIds, int length, final ArrayList<ClazzMemberEntity> selectMember) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("studentIds", userIds);
        params.put("groupId", groupId);
        FormBody body = HttpMethods.getInstance().signForm(params);
        HttpMethods.getInstance()
                .getCommonServerAPI()
                .addUser(body)
                .map(new HttpResponseFunc<List<String>>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast appears. The activity and its selection are
                        // untouched, so the user can press confirm again.
                        ToastUtils.showShort("添加失败，请重试");
                    }

                    @Override
                    public void onNext(List<String> repeatId) {
                        // A null or empty list means no member was rejected. Pressing the dialog
                        // button returns length under params1 with result code 100 and closes the
                        // activity.
                        if (EmptyUtil.isEmpty(repeatId)) {
                            DialogManager.showNormalDialog(getView(), "提示", length + "人成功加入分组", "知道了", null, new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("params1", length);
                                    getView().setResult(100, intent);
                                    getView().finish();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                            return;
                        }

                        StringBuilder repeatNameList = new StringBuilder();
                        // The returned ids are strings, so each identification is turned into a
                        // string before the lookup. For example, selecting 5 members with
                        // ["42","7"] returned gives "3人成功加入分组," followed by those two names, with
                        // the last comma cut off by substring.
                        for (ClazzMemberEntity clazzMemberEntity : selectMember) {
                            if (repeatId.contains(clazzMemberEntity.getIdentification() + ""))
                                repeatNameList.append(clazzMemberEntity.getName() + ",");
                        }
                        DialogManager.showNormalDialog(getView(), "提示", (length - repeatId.size()) + "人成功加入分组," + repeatNameList.substring(0, repeatNameList.length() - 1) + "已被分至其它组",
                                null, "知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This path only closes the dialog. The activity stays
                                        // open with the same selection.
                                        dialog.dismiss();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                });
                    }
                });
    }
}
