/*
 * Offers up to three actions, either as a bottom dialog or as a popup anchored to a view, and
 * sends taps to Operation1, Operation2 or Operation3 of a SignOperationListener. showView chooses
 * the form: type 1 builds a CustomBottomDialog, and any other type builds a PopupWindow. The popup
 * window and its views are inflated again on each popup showing, and the fields point at the
 * newest copy. calculatePopWindowPos decides whether the popup opens above or below the anchor and
 * sets the matching background and animation.
 */
package com.lanvono.face2facecommon.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlarel.common.view.CustomBottomDialog;
import com.lanvono.face2facecommon.R;

public class SignPopLedgeUtil {
    Context mContext;
    PopupWindow mPopupWindow;
    /**
     * getPopupWindowContentView reassigns these on every popup showing. They stay null until the
     * first popup is shown.
     */
    TextView sign_pop1,sign_pop2,sign_pop3;
    View line1,line2;
    private LinearLayout pop_rootview;

    public SignPopLedgeUtil(Context mContext) {
        this.mContext = mContext;
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
    /**
     * Only the popup path uses view. Only the bottom dialog path uses mContext and str. The popup
     * is inflated with the context given to the constructor.
     */
    public void showView(int type,View view, final SignOperationListener signOperationListener2, String tv1, String tv2, String tv3,Context mContext,String str){
        if (type ==1){
            showPopupBottomWindow( signOperationListener2,  tv1,  tv2,  tv3, mContext, str);

        }else {
            showPopupWindow( signOperationListener2,  tv1,  tv2,  tv3, view);
        }
    }

    /**
     *
     * @param signOperationListener2 弹窗操作回调
     * @param tv1 底部弹窗第一项
     * @param tv2 底部弹窗第二项
     * @param tv3 底部弹窗第三项
     * @param mContext 用于创建底部弹窗的上下文
     * @param str 拼接在标题后的文字
     */
    private void showPopupBottomWindow(final SignOperationListener signOperationListener2, String tv1, String tv2, String tv3, Context mContext,String str) {
        CustomBottomDialog customBottomDialog = new CustomBottomDialog(mContext);
        // The title is a fixed prefix followed by str. If str is null, Java string concatenation
        // appends the text "null".
        customBottomDialog.setBottomTitle("学员"+str);


        // A null or empty label adds no item. The numbers 1 to 3 passed here match the cases in
        // the click switch below.
        if (!TextUtils.isEmpty(tv1)){
            customBottomDialog.addBottomItemView(1,tv1);
        }

        if (!TextUtils.isEmpty(tv2)){
            customBottomDialog.addBottomItemView(2,tv2);
        }

        if (!TextUtils.isEmpty(tv3)){
            customBottomDialog.addBottomItemView(3,tv3);
        }

        customBottomDialog.setOnBottomDialogClick(new CustomBottomDialog.OnBottomDialogClick() {
            @Override
            public void onItemClick(View view, int position) {
                // A position other than 1 to 3 calls no operation, but the dialog is still
                // dismissed after the switch.
                switch (position){
                    case 1:
                        signOperationListener2.Operation1();
                        break;
                    case 2:
                        signOperationListener2.Operation2();
                        break;
                    case 3:
                        signOperationListener2.Operation3();
                        break;
                }
                customBottomDialog.dismiss();
            }
        });

        customBottomDialog.show();
    }

    /**
     *
     * @param OperationListener 弹窗操作回调
     * @param tv1 popWindow第一项
     * @param tv2 popWindow第二项
     * @param tv3 popWindow第三项
     * @param view 需要显示popwindow的view
     */
    private void showPopupWindow(final SignOperationListener OperationListener,String tv1,String tv2,String tv3, View view) {
        // Inflating must come first because it assigns the views and mPopupWindow used by the
        // following lines. It also replaces any window left from an earlier call.
        View contentView = getPopupWindowContentView();

        // Row 1 has no divider of its own. Rows 2 and 3 show or hide line1 and line2 together with
        // their text.
        if (!TextUtils.isEmpty(tv1)){
            sign_pop1.setVisibility(View.VISIBLE);
            sign_pop1.setText(tv1);
        }else {
            sign_pop1.setVisibility(View.GONE);
        }

        // Rows set to GONE here take no space when calculatePopWindowPos measures the content, so
        // the window height matches the rows actually shown.
        if (!TextUtils.isEmpty(tv2)){
            sign_pop2.setText(tv2);
            sign_pop2.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }else {
            sign_pop2.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tv3)){
            sign_pop3.setText(tv3);
            sign_pop3.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }else {
            sign_pop3.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        // Each tap runs the matching operation and then dismisses mPopupWindow, which now refers
        // to the window created on this call.
        sign_pop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperationListener.Operation1();
                dismissPop();
            }
        });
        sign_pop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperationListener.Operation2();
                dismissPop();
            }
        });
        sign_pop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperationListener.Operation3();
                dismissPop();
            }
        });

        // The position must be computed before showing, because calculatePopWindowPos also sets
        // the background and animation style of the window.
        int[] postion = calculatePopWindowPos(view, contentView);
        // Only the y value from calculatePopWindowPos is used here. With Gravity.RIGHT the x
        // offset is measured in from the right edge of the screen. For example, an anchor 200
        // pixels wide gives 200/2 - 15 = 85.
        mPopupWindow.showAtLocation(view, Gravity.TOP|Gravity.RIGHT, view.getWidth()/2-15, postion[1]);
    }

    /***
     * 初始化popupWindow的布局
     *
     * @return 自定义的popupWindow的布局
     */
    private View getPopupWindowContentView() {
        View contenView = LayoutInflater.from(mContext).inflate(
                R.layout.sign_popledge, null);
        sign_pop1 =  contenView.findViewById(R.id.sign_pop1);
        sign_pop2 =  contenView.findViewById(R.id.sign_pop2);
        sign_pop3 =  contenView.findViewById(R.id.sign_pop3);
        line2 =  contenView.findViewById(R.id.line2);
        line1 =  contenView.findViewById(R.id.line1);
        pop_rootview = contenView.findViewById(R.id.pop_rootview);
        // Both dimensions wrap the content, so the size follows the number of visible rows.
        mPopupWindow = new PopupWindow(contenView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        return contenView;
    }

    /** 计算出来的位置，y方向就在anchorView的上面和下面对齐显示，x方向就是与屏幕右边对齐显示
     * 如果anchorView的位置有变化，就可以适当自己额外加入偏移来修正
     * @param anchorView  呼出window的view
     * @param contentView   window的内容布局
     * @return window显示的左上角的xOff,yOff坐标
     * 通过这个方法获取响应坐标然后对popupWindow进行展示
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        // This expects getPopupWindowContentView to have run, because it writes pop_rootview and
        // mPopupWindow, which this method uses.
        final int windowPos[] = new int[2];
        final int anchorLocation[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLocation);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = getScreenHeight(anchorView.getContext());
        final int screenWidth = getScreenWidth(anchorView.getContext());
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLocation[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // Subtracting the measured width from the screen width puts the right edge of the
            // window at the right edge of the screen.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLocation[1] - windowHeight;
            // Opening upward uses the bottom-style background and a separate animation style from
            // the downward case.
            pop_rootview.setBackgroundResource(R.drawable.bj_sign_more_bottom);
            mPopupWindow.setAnimationStyle(R.style.QQPopAnimGone);
        } else {
            windowPos[0] = screenWidth - windowWidth;// 计算x坐标
            windowPos[1] = anchorLocation[1] + anchorHeight;// 计算y坐标
            // Moving up 30 pixels puts the top of the popup 30 pixels above the bottom of the
            // anchor.
            windowPos[1] -= 30;// 计算y坐标
            pop_rootview.setBackgroundResource(R.drawable.bj_sign_more_top);
            mPopupWindow.setAnimationStyle(R.style.QQPopAnim);
        }
        return windowPos;
    }

    /**
     * The value is in pixels from the display metrics of the given context, the same unit as
     * getLocationOnScreen.
     */
    private int getScreenHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    /**
     * 弹窗操作
     *
     */
    public interface SignOperationListener{

        void Operation1();
        void Operation2();
        void Operation3();
    }
}
