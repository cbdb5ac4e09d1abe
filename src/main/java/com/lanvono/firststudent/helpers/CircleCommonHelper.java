/*
 * Reports a class-circle post to the server. When no reason is supplied, the user first picks one
 * of the fixed reasons from a dialog; the chosen reason and the post id are then signed, sent as a
 * multipart form, and the outcome is shown as a toast.
 */
package com.lanvono.firststudent.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Actions shared by the class-circle screens, such as reporting a post.
 */
public class CircleCommonHelper {

    /**
     * The dialog lists these texts in this order, and the tapped index selects which text is sent.
     */
    private static final String[] REASONS = {"广告", "色情低俗", "政治敏感", "人身攻击", "其他"};

    /**
     * Reports the post for the reason; a null reason lets the user pick one first.
     */
    public void report(final Activity activity, String reason, final long topicId) {
        // A given reason skips the dialog and is sent as is.
        if (reason != null) {
            sendReport(topicId, reason);
            return;
        }
        // The activity must still be showing for the dialog to appear; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("举报")
                .setItems(REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendReport(topicId, REASONS[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void sendReport(long topicId, String reason) {
        HashMap<String, String> map = new HashMap<>();
        map.put("topicId", String.valueOf(topicId));
        map.put("reason", reason);
        // The signed fields (user, token, class) go as the multipart form the endpoint takes.
        FormBody form = HttpMethods.getInstance().signForm(map);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Copies every name and value of the signed form into the multipart body, one part each.
        for (int i = 0; i < form.size(); i++) {
            builder.addFormDataPart(form.name(i), form.value(i));
        }
        // The request runs on an IO thread and the result is observed on the main thread, where
        // the toast can be shown.
        TApplication.getServerAPI().reportSpeak(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OpenResponse>() {
                    @Override
                    public void call(OpenResponse response) {
                        // Only status 200 counts as success; any other status shows the server's
                        // own message.
                        ToastUtils.showShort(response.getStatus() == 200 ? "举报成功" : response.getMessage());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showShort("举报失败，请稍后再试");
                    }
                });
    }
}
