/*
 * Opens a tapped resource item. Only items whose bean type is 120 are handled: the view is
 * reported to the server first, then the resource type picks a screen. VIDEO opens PlayActivity
 * unless a floating window holds a view, TEXT and URL open WebViewActivity, PDF and any unmatched
 * type go to the routed resource detail screen, FOLDER goes to the routed folder screen, and ZIP
 * shows a one-button notice. Intents and bundles use the same keys, params1 to params7, plus a
 * share flag and a local path.
 */
package com.lanvono.face2facecommon.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OnViewClickListener;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.floatview.IFloatWindow;
import com.lanvono.face2facecommon.live.LivingFloatView;
import com.lanvono.face2facecommon.player.PlayActivity;
import com.lanvono.face2facecommon.resource.WebViewActivity;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommActivitysForwardListener implements OnViewClickListener<ActivityBean> {

    @Override
    public void onViewClick(Activity activity, View view, ActivityBean activityBean) {
        activityBean.getType();
        //资源点击
        if (activityBean.getBeanType() == 120) {
            String tempResourceType = activityBean.getResourceType();
            long tempResourceId = activityBean.getResourceId();
            // A clazz id of 0 means no class, so hasClass is false only for 0; it travels as
            // params7.
            boolean hasClass = activityBean.getClazzId() == 0 ? false : true;
            Intent intent = null;
            // The report is sent before the type checks, so it goes out even when a video is
            // blocked by the floating window or a ZIP is refused; an id of 0 is skipped inside
            // resView.
            resView(tempResourceId);
            if ("VIDEO".equals(tempResourceType)) {
                IFloatWindow iFloatWindow = FloatWindow.get();
                // If a floating window exists and holds a view, the video is not opened and a
                // toast asks the user to close the small window first.
                if (iFloatWindow != null) {
                    LivingFloatView livingFloatView = (LivingFloatView) iFloatWindow.getView();
                    if (livingFloatView != null) {
                        ToastUtils.showShort("请关闭小窗口后再打开视频");
                        return;
                    }
                }


                String url = activityBean.getLinkUrl();
                String title = activityBean.getName();
                intent = new Intent(activity, PlayActivity.class);
                intent.putExtra("params1", url);
                intent.putExtra("params2", title);
                intent.putExtra("params4", tempResourceType);
                intent.putExtra("params5", tempResourceId);
                intent.putExtra("params6", activityBean.isCheckDelete());
                intent.putExtra("notShowShareBtn", activityBean.isNotShowShareBtn());
                intent.putExtra("params7", hasClass);
                // Only VIDEO, PDF and the fallback pass the local path; TEXT and URL do not.
                intent.putExtra("intent_local_path", activityBean.getLocalPath());
            } else if ("TEXT".equals(tempResourceType)) {
                // The text page address comes from a string resource template, filled with a base
                // address and the resource id.
                String textUrl = BaseApplication.getInstance().getResources().getString(R.string.res_text_type_url, "https://app.example/", tempResourceId) ;
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("params1", textUrl);
                intent.putExtra("params2", activityBean.getName());
                intent.putExtra("params4", tempResourceType);
                intent.putExtra("params5", tempResourceId);
                intent.putExtra("params6", activityBean.isCheckDelete());
                intent.putExtra("notShowShareBtn", activityBean.isNotShowShareBtn());
                intent.putExtra("params7", hasClass);
            } else if ("URL".equals(tempResourceType)) {
                intent = new Intent(activity, WebViewActivity.class);
                // URL resources load the bean's own link, while TEXT builds one from the id.
                intent.putExtra("params1", activityBean.getLinkUrl());
                intent.putExtra("params2", activityBean.getName());
                intent.putExtra("params4", tempResourceType);
                intent.putExtra("params5", tempResourceId);
                intent.putExtra("params6", activityBean.isCheckDelete());
                intent.putExtra("notShowShareBtn", activityBean.isNotShowShareBtn());
                intent.putExtra("params7", hasClass);
            } else if ("PDF".equals(tempResourceType)) {
                Bundle b = new Bundle();
                if (activityBean != null) {
                    b.putString("params1", activityBean.getLinkUrl());
                    b.putString("params2", activityBean.getName());
                    b.putString("params4", tempResourceType);
                    b.putLong("params5", tempResourceId);
                    b.putBoolean("params6", activityBean.isCheckDelete());
                    b.putBoolean("notShowShareBtn", activityBean.isNotShowShareBtn());
                    b.putBoolean("params7", hasClass);
                    b.putString("intent_local_path", activityBean.getLocalPath());
                }
                // PDF goes through the router with a Bundle and returns at once, skipping the
                // startActivity at the end.
                Router.build("resourceDetailActivity").with(b).go(activity);
                return;
            } else if ("FOLDER".equals(tempResourceType)) {
                // The folder screen gets the id as a string in params1, not as a long in params5
                // like the other types.
                String id = String.valueOf(tempResourceId);
                String name = activityBean.getName();
                Bundle b = new Bundle();
                if (activityBean != null) {
                    b.putString("params1", id);
                    b.putString("params2", name);
                }
                Router.build("resourceFolderActivity").with(b).go(activity);
                return;
            }else if ("ZIP".equals(tempResourceType)) {
                // ZIP leaves intent null, so nothing starts after the dialog.
                DialogManager.getInstance().showNoteOnlyOneButton(activity, "提示",
                        activity.getResources().getString(R.string.zip_unsupport));
            } else {
                // Any type not matched above, including a null type, since equals on a constant
                // returns false for null, is treated like PDF.
                Bundle b = new Bundle();
                if (activityBean != null) {
                    b.putString("params1", activityBean.getLinkUrl());
                    b.putString("params2", activityBean.getName());
                    b.putString("params4", tempResourceType);
                    b.putLong("params5", tempResourceId);
                    b.putBoolean("params6", activityBean.isCheckDelete());
                    b.putBoolean("notShowShareBtn", activityBean.isNotShowShareBtn());
                    b.putBoolean("params7", hasClass);
                    b.putString("intent_local_path", activityBean.getLocalPath());
                }
                Router.build("resourceDetailActivity").with(b).go(activity);
                return;
            }
            // Only VIDEO, TEXT and URL reach this point with an intent.
            if (intent != null) {
                activity.startActivity(intent);
            }

        }
    }

    // 上报资源浏览，结果忽略
    private void resView(long id) {
        // An id of 0 is treated as no resource, so nothing is sent.
        if (id == 0) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", "" + id);
        // HttpMethods signs the form before it is posted.
        FormBody body = HttpMethods.getInstance().signForm(map);
        HttpMethods.getInstance().getCommonServerAPI().resourceview(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OpenResponse>() {
                    @Override
                    public void call(OpenResponse pageDateResponse) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {


                    }
                });

    }
}
