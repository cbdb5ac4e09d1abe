/*
 * Shows a popup card for one live-class student: avatar, name and four activity counts, each count
 * drawn in the main accent colour. The content view and the window are built once in the
 * constructor. Each showPopupWindow call refills them from the bean and shows the card below the
 * anchor.
 */
package com.lanvono.face2facecommon.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlarel.base.FrecoFactory;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.R;
import com.lanvono.live.base.model.StudentLiveDataBean;

public class LivePersionPopLedgeUtil {

    Context mContext;
    View contentView;
    int screenWidth;
    PopupWindow mPopupWindow;
    private TextView personal_name, jiangli_count, taolun_count, lianmai_count, dati_count;
    private SimpleDraweeView personal_iamge;

    public LivePersionPopLedgeUtil(Context mContext) {
        this.mContext = mContext;
        // The screen width is measured once and fixes the popup width for this object's lifetime.
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        contentView = getPopupWindowContentView();
    }

    private void dismissPop() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
     * bean must be non-null. Each label is fixed text followed by a count, and partTextViewColor
     * colours the count's digits within that text; the voice-link label adds a trailing unit after
     * the number.
     */
    public void showPopupWindow(View anchor, StudentLiveDataBean bean, String name, String studentId, String classId) {

        FrecoFactory.getInstance().disPlayAvatar(mContext, personal_iamge, studentId, classId);
        SpannableHelper jiangliSpannableHelper = new SpannableHelper("奖励 " + bean.getSendflowerByOtherCount());
        jiangliSpannableHelper.partTextViewColor(bean.getSendflowerByOtherCount() + "", mContext.getResources().getColor(R.color.little_main_color));

        SpannableHelper taoluneCountSpanableHelt = new SpannableHelper("讨论 " + bean.getDiscussMessageCount());
        taoluneCountSpanableHelt.partTextViewColor(bean.getDiscussMessageCount() + "", mContext.getResources().getColor(R.color.little_main_color));

        SpannableHelper lianmaiSpanableHelt = new SpannableHelper("连麦 " + bean.getVoiceChatCount() + "次");
        lianmaiSpanableHelt.partTextViewColor(bean.getVoiceChatCount() + "", mContext.getResources().getColor(R.color.little_main_color));
        SpannableHelper datiSpanableHelt = new SpannableHelper("答题 " + bean.getAnswerQuestionCount());
        datiSpanableHelt.partTextViewColor(bean.getAnswerQuestionCount() + "", mContext.getResources().getColor(R.color.little_main_color));
        personal_name.setText(name);
        jiangli_count.setText(jiangliSpannableHelper);
        taolun_count.setText(taoluneCountSpanableHelt);
        lianmai_count.setText(lianmaiSpanableHelt);
        dati_count.setText(datiSpanableHelt);
        // The card drops below the anchor, shifted left by one thirteenth of its width and down by
        // 15 px; a 432 px wide window shifts 33 px left.
        mPopupWindow.showAsDropDown(anchor, -(mPopupWindow.getWidth() / 13), 15);
    }

    private View getPopupWindowContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.livepersion_popledge, null);
        personal_name = contentView.findViewById(R.id.personal_name);
        jiangli_count = contentView.findViewById(R.id.jiangli_count);
        taolun_count = contentView.findViewById(R.id.taolun_count);
        lianmai_count = contentView.findViewById(R.id.lianmai_count);
        dati_count = contentView.findViewById(R.id.dati_count);
        personal_iamge = contentView.findViewById(R.id.personal_iamge);
        // The width is four tenths of the screen, in integer math: 1080 / 10 * 4 = 432. The window
        // is focusable, so it takes touch and key input while shown.
        mPopupWindow = new PopupWindow(contentView, screenWidth / 10 * 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        return contentView;
    }


}
