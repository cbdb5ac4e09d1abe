/*
 * Shows a small two-option popup with a check mark beside the chosen item, placed near the right
 * edge of the screen just below an anchor view. Tapping xiugai_tv or shanchu_tv forwards to
 * SignDetailMoreListener, moves the check mark to that item and closes the popup. setSelect and
 * getSelectTab let callers set or read the current choice.
 */
package com.lanvono.face2facecommon.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlarel.utils.ScreenUtils;
import com.lanvono.face2facecommon.R;

public class MentionDetailMorePopLedgeUtil {

    Context mContext;
    View contentView;
    PopupWindow mPopupWindow;
    public TextView xiugai_tv, shanchu_tv;
    private RelativeLayout pop_rootview;
    public ImageView select_1, select_2;

    public MentionDetailMorePopLedgeUtil(Context mContext) {
        this.mContext = mContext;
        // The view and window are built once; the initial choice is the first item.
        contentView = getPopupWindowContentView();
    }

    private void dismissPop() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
     * Click listeners are attached again on every show with the new operateListener, replacing the
     * ones from earlier calls.
     */
    public void showPopupWindow(SignDetailMoreListener operateListener, View anchor) {
        int[] position = calculatePopWindowPos(anchor, contentView);
        // The left edge ends 383 px from the screen's right side; on a 1080 px screen that is x =
        // 697.
        position[0] = position[0] - 60;
        mPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, position[0], position[1]);

        xiugai_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.xiuGai();
                select_1.setVisibility(View.VISIBLE);
                select_2.setVisibility(View.GONE);
                dismissPop();
            }
        });
        shanchu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.shanChu();
                select_1.setVisibility(View.GONE);
                select_2.setVisibility(View.VISIBLE);
                dismissPop();
            }
        });

    }

    private View getPopupWindowContentView() {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.mentiondetail_more_popledge, null);
        xiugai_tv = (TextView) contentView.findViewById(R.id.xiugai_tv);
        shanchu_tv = (TextView) contentView.findViewById(R.id.shanchu_tv);
        select_1 = contentView.findViewById(R.id.selet_1);
        select_2 = contentView.findViewById(R.id.selet_2);
        select_1.setVisibility(View.VISIBLE);
        select_2.setVisibility(View.GONE);
        pop_rootview = contentView.findViewById(R.id.pop_rootview);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        return contentView;
    }

    /**
     * x does not depend on the anchor's horizontal position; y is the anchor's bottom edge in
     * screen coordinates. Each call also sets the popup background and animation style.
     */
    public int[] calculatePopWindowPos(View anchorView, View contentView) {

        final int windowPos[] = new int[2];

        final int anchorLoc[] = new int[2];

        anchorView.getLocationOnScreen(anchorLoc); //获取锚点View在屏幕上的左上角坐标位置

        final int anchorHeight = anchorView.getHeight();

        // 获取屏幕的宽度

        int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());

        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,

                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec

                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        windowPos[0] = screenWidth - 323;// 屏幕宽度减去特定宽度

        windowPos[1] = anchorLoc[1] + anchorHeight;// 显示在锚点的下方

        pop_rootview.setBackgroundResource(R.drawable.bj_sign_more_top);
        mPopupWindow.setAnimationStyle(R.style.QQPopAnim);
        return windowPos;

    }

    /**
     * Any index other than 0 or 1 hides both marks, and getSelectTab then reports 1. This uses
     * INVISIBLE, which keeps the mark's space, while the click handlers use GONE.
     */
    public void setSelect(int index) {
        select_1.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        select_2.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns 0 only while the first mark is visible; every other state counts as the second item.
     */
    public int getSelectTab() {
        if (select_1.getVisibility() == View.VISIBLE) {
            return 0;
        }
        return 1;
    }

    public interface SignDetailMoreListener {
        void xiuGai();

        void shanChu();
    }

}
