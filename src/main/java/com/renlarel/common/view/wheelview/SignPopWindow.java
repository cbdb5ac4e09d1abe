/*
 * Shows a full-screen popup offering four sign-in choices in a bottom panel, and reports the
 * chosen one to a caller-supplied two-argument action. The constructor inflates the layout and
 * wires every option view, the cancel button and the backdrop to one click handler. showPopWin
 * then slides the panel up from the bottom of the activity's window. Each click goes through
 * onClick, which fires the callback for an option and then calls dismissPopWin, whose slide-down
 * animation closes the window only when it ends.
 */
package com.renlarel.common.view.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlarel.R;
import com.renlarel.utils.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import rx.functions.Action2;

public class SignPopWindow extends PopupWindow implements View.OnClickListener {


    private Context mContext;
    public View contentView;

    public TextView cancelBtn;
    public TextView tv_ercode,tv_location,tv_compose,tv_group;
    public View pickerContainerV;

    /**
     * Codes passed as the first callback argument, one per option view, in the order onClick
     * checks them.
     */
    public final int ACTION_CLICK_ERCODE = 0;
    public final int ACTION_CLICK_LOCATION = 1;
    public final int ACTION_CLICK_COMPOSE = 2;
    public final int ACTION_CLICK_GROUP = 3;
    /**
     * Receives (code, label) on an option click; it may be null, in which case clicks only dismiss
     * the popup.
     */
    private Action2 mAction;

    public SignPopWindow(Context context, Action2<Integer, String> action2) {
        mContext = context;
        mAction = action2;
        initView();

    }

    private void initView() {
            // Inflated without a parent, so the popup's own width and height set below decide the
            // window size, not the layout root's params.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_popwindows_sign, null);

            cancelBtn = (TextView) contentView.findViewById(R.id.tv_pop_sign_cancel);
            tv_ercode = (TextView) contentView.findViewById(R.id.tv_pop_sign_ercode);
            tv_location = (TextView) contentView.findViewById(R.id.tv_pop_sign_location);
            tv_compose = (TextView) contentView.findViewById(R.id.tv_pop_sign_compose);
            tv_group = (TextView) contentView.findViewById(R.id.tv_pop_sign_group);

            pickerContainerV = contentView.findViewById(R.id.container_picker);

            cancelBtn.setOnClickListener(this);
            tv_ercode.setOnClickListener(this);
            tv_location.setOnClickListener(this);
            tv_compose.setOnClickListener(this);
            tv_group.setOnClickListener(this);
            // The root also listens, so a tap that lands on the full-screen backdrop rather than a
            // button is handled like cancel in onClick.
            contentView.setOnClickListener(this);

        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());// 这行代码是点击外部区域pop消失
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);

        // Full screen in both directions, so the backdrop covers the activity and the panel's
        // position comes from the layout.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);


    }

    /**
     * 显示PopupWindow弹层
     */
    public void showPopWin(Activity activity) {
        // Without an activity there is no window to anchor to, so nothing is shown.
        if (activity == null) {
            return;
        }

        //隐藏键盘
        ScreenUtils.closeKeybord(activity);

        // Y moves from one full panel height below its place up to its place, so the panel slides
        // in from the bottom edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        // The window is shown first and the panel animated afterwards, over 300 ms.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        pickerContainerV.startAnimation(translateAnimation);
    }

    /**
     * pop消失
     */
    public void dismissPopWin() {
        // The reverse of the show animation: Y goes from the panel's place to one full height
        // below it.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        trans.setDuration(300);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is removed only once the panel has finished sliding out; calling
                // dismiss at once would hide it before the slide is seen.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pickerContainerV.startAnimation(trans);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cancel or a backdrop tap sends no callback and falls through to the shared dismissal
        // below.
        if (v.getId() == R.id.tv_pop_sign_cancel || v == contentView) {
            // 取消或点击外部区域: 只关闭弹层
        } else if (v.getId() == R.id.tv_pop_sign_ercode) {
            callbackListener(ACTION_CLICK_ERCODE, "扫码签到");

        } else if (v.getId() == R.id.tv_pop_sign_location) {
            callbackListener(ACTION_CLICK_LOCATION, "定位签到");

        } else if (v.getId() == R.id.tv_pop_sign_compose) {
            callbackListener(ACTION_CLICK_COMPOSE, "组合签到");

        } else if (v.getId() == R.id.tv_pop_sign_group) {
            callbackListener(ACTION_CLICK_GROUP, "分组签到");

        }

        // Every handled click closes the popup, after any callback has already run.
        dismissPopWin();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 格式化数字 兼容两位数显示
     *
     * @param dateNum
     * @return
     */
    public static String format2LenStr(int dateNum) {
        // Pads single digits with a leading zero: 7 gives "07", while 12 gives "12".
        return (dateNum < 10) ? "0" + dateNum : String.valueOf(dateNum);
    }

    /**
     * sp与像素转换
     *
     * @param context
     * @param dp
     * @return
     */
    public static int spToPx(Context context, int dp) {
        // With a scaledDensity of 2.0, an input of 14 gives 14 × 2.0 + 0.5 = 28.5, truncated to
        // 28; the added 0.5 rounds positive results to the nearest pixel.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dp * density + 0.5f);
    }

    private void callbackListener(int position, String text) {
        if (mAction != null) {
            mAction.call(position, text);
        }
    }

    /**
     * 选择完毕接口
     */
    public interface OnPickedListener {
        void onDatePickCompleted(int position, String resultText);
    }

    /**
     * 选择完毕接口
     */
    public interface OnDatePickedListener {
        void onDatePickCompleted(String resultDate);
    }
}
