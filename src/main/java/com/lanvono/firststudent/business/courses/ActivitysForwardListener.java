/*
 * Maps a tapped ActivityBean to a screen. Resource rows go to the shared
 * CommActivitysForwardListener; every other type picks an Intent in the switch, and an unknown
 * type shows an upgrade toast and opens nothing. Depending on the target, the Intent carries
 * either the whole bean or its identification as a string, under "params1" or "params2".
 */
package com.lanvono.firststudent.business.courses;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.utils.OnViewClickListener;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.course.CommActivitysForwardListener;
import com.lanvono.face2facecommon.sign.StudySignRecoderActivity;
import com.lanvono.firststudent.business.exam.ExamDetailActivity;
import com.lanvono.firststudent.business.log.MyLogActivity;
import com.lanvono.firststudent.business.picturewall.PictureWallListActivity;
import com.lanvono.firststudent.business.questionnaire.QADetailActivity;
import com.lanvono.firststudent.business.work.WorkActivity;
import com.lanvono.firststudent.ease.ChatActivity;

/**
 * Opens a clicked class activity in the student app by its type. Resources (bean type 120, or
 * type RESOURCE) open as in the shared layer.
 */
public class ActivitysForwardListener implements OnViewClickListener<ActivityBean> {

    /** Bean type of a resource row. */
    private static final int BEAN_TYPE_RESOURCE = 120;

    @Override
    public void onViewClick(Activity activity, View view, ActivityBean bean) {
        // A null type becomes "" because a switch on a null String throws; "" then falls to the
        // default case.
        String type = bean.getType() == null ? "" : bean.getType();
        // Either marker is enough to treat the row as a resource.
        if (bean.getBeanType() == BEAN_TYPE_RESOURCE || "RESOURCE".equals(type)) {
            // Sets the bean type on the caller's bean, so a row known only by type "RESOURCE"
            // reaches the shared listener marked 120.
            bean.setBeanType(BEAN_TYPE_RESOURCE);
            new CommActivitysForwardListener().onViewClick(activity, view, bean);
            return;
        }
        // Concatenation gives the identification as a string for the screens that take an id.
        String id = bean.getIdentification() + "";
        Intent intent;
        switch (type) {
            case "HOMEWORK":
            case "REVIEWHOMEWORK":
                intent = new Intent(activity, WorkActivity.class);
                // Both homework types open the same screen with the whole bean.
                intent.putExtra("params1", bean);
                break;
            case "EVALUATION":
            case "INTROSPECTION":
            case "QUESTIONNAIRE":
            case "VOTE":
                // all are papers of questions, told apart by the type
                intent = new Intent(activity, QADetailActivity.class);
                intent.putExtra("params1", id);
                // The type goes along as "params2", so one question screen can serve all four
                // kinds.
                intent.putExtra("params2", type);
                break;
            case "EXAM":
                intent = new Intent(activity, ExamDetailActivity.class);
                intent.putExtra("params1", id);
                break;
            case "DISCUSS":
            case "LEAVEMESSAGE":
                // held in the activity's chat group
                intent = new Intent(activity, ChatActivity.class);
                // The chat screen gets chatType 2 together with the whole bean.
                intent.putExtra("chatType", 2);
                intent.putExtra("params1", bean);
                break;
            case "SIGN":
                intent = new Intent(activity, StudySignRecoderActivity.class);
                // Opens with no extras, like USER_LOG below.
                break;
            case "PHOTOWALL":
                intent = new Intent(activity, PictureWallListActivity.class);
                // The photo wall reads the id from "params2", not "params1".
                intent.putExtra("params2", id);
                break;
            case "USER_LOG":
                intent = new Intent(activity, MyLogActivity.class);
                break;
            default:
                // Returns before startActivity, so an unknown or empty type only shows the toast.
                ToastUtils.showShort("请升级版本查看");
                return;
        }
        activity.startActivity(intent);
    }
}
