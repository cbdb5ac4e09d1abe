/*
 * Shows a popup with one item below an anchor view. Each call supplies the item text, and a tap
 * calls WorkGroupOperationListener.Operation and then closes the popup. The constructor inflates
 * the layout and builds the PopupWindow once, and each showPopupWindow call reuses them.
 * calculatePopWindowPos places the window a fixed distance from the right edge of the screen, just
 * under the anchor, and sets its background and animation.
 */
package com.lanvono.face2facecommon.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlarel.utils.ScreenUtils;
import com.lanvono.face2facecommon.R;

public class WorkGroupPopLedgeUtil {

    Context mContext;
    PopupWindow mPopupWindow;
    View contentView;
    TextView sign_pop1;
    private LinearLayout pop_rootview;

    public WorkGroupPopLedgeUtil(Context mContext) {
        this.mContext = mContext;
        // This must run here because showPopupWindow and calculatePopWindowPos read mPopupWindow,
        // sign_pop1 and pop_rootview, and only this call assigns them.
        contentView = getPopupWindowContentView();
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     *
     * @param OperationListener 弹窗操作回调
     * @param tv1 popWindow显示的文字
     * @param view 需要显示popwindow的view
     */
    public void showPopupWindow(final WorkGroupOperationListener OperationListener, String tv1, View view) {
        int[] postion = calculatePopWindowPos(view, contentView);
        // On a screen 720 pixels wide, x is 720 - 323 = 397, and this shift makes it 382.
        postion[0] -= 15;
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, postion[0], postion[1]);

        // The label is replaced on every call, so one instance can show different texts.
        sign_pop1.setText(tv1);
        // Each call replaces the previous click listener, so only the latest OperationListener is
        // notified.
        sign_pop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperationListener.Operation();
                dismissPop();
            }
        });
    }

    /***
     * 初始化popupWindow的布局
     *
     * @return 自定义的popupWindow的布局
     */
    private View getPopupWindowContentView() {
        View contenView = LayoutInflater.from(mContext).inflate(
                R.layout.workgroup_popledge, null);
        sign_pop1 =  contenView.findViewById(R.id.sign_pop);
        pop_rootview = contenView.findViewById(R.id.pop_rootview);
        // The window wraps its content and is focusable. The background drawable on the next line
        // lets it close on touches outside it and on the back key.
        mPopupWindow = new PopupWindow(contenView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        return contenView;
    }

    /** 计算出来的位置，y方向就在anchorView的下面显示，x方向按屏幕宽度减去固定偏移显示
     * 如果anchorView的位置有变化，就可以适当自己额外加入偏移来修正
     * @param anchorView  呼出window的view
     * @param contentView   window的内容布局
     * @return window显示的左上角的xOff,yOff坐标
     * 通过这个方法获取响应坐标然后对popupWindow进行展示
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLocation[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLocation);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的宽
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The x value is a fixed distance from the right edge of the screen. It does not depend on
        // the measured content width.
        windowPos[0] = screenWidth - 323;// 计算x坐标
        windowPos[1] = anchorLocation[1] + anchorHeight;// 计算y坐标
        // Setting the background and animation here means every call to this method also prepares
        // how the window appears.
        pop_rootview.setBackgroundResource(R.drawable.bj_sign_more_top);
        mPopupWindow.setAnimationStyle(R.style.QQPopAnim);

        return windowPos;
    }

    /**
     * 弹窗操作
     *
     */
    public interface WorkGroupOperationListener{

        void Operation();
    }
}
