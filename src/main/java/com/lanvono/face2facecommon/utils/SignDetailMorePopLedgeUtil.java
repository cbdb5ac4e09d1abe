/*
 * Shows a small popup with two text actions, xiugai_tv and shanchu_tv, and passes each tap to a
 * SignDetailMoreListener. The constructor inflates the layout and builds one PopupWindow, and
 * every later showPopupWindow call reuses that window and its views. showPopupWindow gets a
 * position just below the anchor from calculatePopWindowPos, which also sets the background and
 * animation. It then shows the window and binds the click listeners. Each tap calls the listener
 * first and then dismisses the popup.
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

public class SignDetailMorePopLedgeUtil {

    Context mContext;
    PopupWindow mPopupWindow;
    View contentView;
    /**
     * These are public so code outside this class can reach the two action views. They are bound
     * once, in getPopupWindowContentView.
     */
    public TextView xiugai_tv,shanchu_tv;
    private LinearLayout pop_rootview;

    public SignDetailMorePopLedgeUtil(Context mContext) {
        this.mContext = mContext;
        // This must run in the constructor because showPopupWindow and calculatePopWindowPos read
        // mPopupWindow and pop_rootview, and only this call assigns them.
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
     * @param view 需要显示popwindow的view
     */
    public void showPopupWindow(final SignDetailMoreListener OperationListener, View view) {
        // On a screen 1080 pixels wide, calculatePopWindowPos returns x = 1080 - 323 = 757, and
        // the shift below makes it 742. The y value is the bottom edge of the anchor on screen.
        int[] postion = calculatePopWindowPos(view, contentView);
        postion[0] -= 15;
        // With TOP|START gravity the offsets count from the top-start corner of the screen, so the
        // screen coordinates can be passed in unchanged.
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, postion[0], postion[1]);



        // Listeners are set again on every show and replace those from earlier calls, so only the
        // latest OperationListener receives taps.
        xiugai_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperationListener.xiuGai();
                dismissPop();
            }
        });
        shanchu_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperationListener.shanChu();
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
                R.layout.signdetail_more_popledge, null);
        xiugai_tv =  contenView.findViewById(R.id.xiugai_tv);
        shanchu_tv =  contenView.findViewById(R.id.shanchu_tv);
        pop_rootview = contenView.findViewById(R.id.pop_rootview);
        // The window has a fixed width from ScreenUtils.dip2px(mContext, 100) and wraps its
        // height. Passing true makes it focusable.
        mPopupWindow = new PopupWindow(contenView,
                ScreenUtils.dip2px(mContext, 100), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // The window gets a background drawable so that, as a focusable PopupWindow, it can close
        // on touches outside it and on the back key.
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
        // the anchor or on the measured content width.
        windowPos[0] = screenWidth - 323;// 计算x坐标
        windowPos[1] = anchorLocation[1] + anchorHeight;// 计算y坐标
        // Setting the background and animation here is a side effect, so calling this method
        // changes how the next showing looks.
        pop_rootview.setBackgroundResource(R.drawable.bj_sign_more_top);
        mPopupWindow.setAnimationStyle(R.style.QQPopAnim);

        return windowPos;
    }

    /**
     * 弹窗操作
     *
     */
    public interface  SignDetailMoreListener{

        void xiuGai();

        void shanChu();
    }
}
