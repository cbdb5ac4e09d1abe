/*
 * Builds and shows the app's modal dialogs: confirmations, share sheets, reason pickers, contact
 * prompts and text-entry prompts, most of them built from their own layout with the MyDialog2
 * style. The static builders keep no reference after showing, so each dialog lives only through
 * the click listeners that close over it. The singleton instance owns the two dialogs that must be
 * found again later: the loading dialog and the permission dialog. A show call can then replace
 * the old one, and a later update or dismiss call can reach it. Callers get results through the
 * listener or Rx action they pass in, and several dialogs leave closing to that callback.
 */
package com.renlarel.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlarel.R;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BrowserActivity;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.IProgressDialog;
import com.renlarel.common.view.MultiLineRadioGroup;
import com.renlarel.factory.bean.DictionaryBean;
import com.renlarel.factory.bean.ImShareEntity;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.LightPermission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 通用alertdialog
 */
public class DialogManager {

    /**
     * Lazily created singleton, set once by getInstance. The static builders never read it.
     */
    private static DialogManager dialogManager;
    /**
     * The loading dialog currently tracked, or null when there is none. Only showNetLoadingView
     * sets it and the dismiss methods clear it, so at most one loading dialog is reachable through
     * this manager at a time.
     */
    private IProgressDialog mProgressDialog;
    /**
     * The permission dialog shown last. Keeping it lets showPermissionDialog refuse to stack a
     * second one and lets dismissPermissionDialog close it from other code.
     */
    private Dialog permissionDialog;

    /**
     * Double-checked creation. The unlocked null check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static DialogManager getInstance() {
        if (null == dialogManager) {
            synchronized (DialogManager.class) {
                if (null == dialogManager) {
                    dialogManager = new DialogManager();
                }
            }
        }
        return dialogManager;
    }

    /**
     * Overload without a dismiss listener. It delegates with null, so no dismiss listener is set.
     */
    public static void showNormalDialog(final Context context, String title, String text,
                                        String positiveButtonText, String negativeButtonText,
                                        final DialogInterface.OnClickListener listener) {
        showNormalDialog(context, title, text, positiveButtonText, negativeButtonText, listener, null);
    }

    /**
     * Shows a confirmation whose window is sized to the whole screen. The positive button only
     * forwards BUTTON_POSITIVE to the listener and does not dismiss, so the listener must close
     * the dialog. The negative button only dismisses and calls nothing. A button whose text is
     * empty is hidden.
     */
    public static void showNormalDialog(final Context context, String title, String text,
                                        String positiveButtonText, String negativeButtonText,
                                        final DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener onDismissListener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_normal_layout);

        TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);

        TextView tvText = dialog.findViewById(R.id.tv_dialog_text);

        TextView tvOk = dialog.findViewById(R.id.btn_ok);

        TextView tvCancel = dialog.findViewById(R.id.btn_dismiss);

        View vline = dialog.findViewById(R.id.vline);
        // The divider between the buttons is kept only when both buttons show. For example,
        // positive "确定" with negative "" hides both the cancel button and the divider, leaving one
        // full-width button.
        if (EmptyUtil.isEmpty(positiveButtonText) || EmptyUtil.isEmpty(negativeButtonText)) {
            vline.setVisibility(View.GONE);
        } else {
            vline.setVisibility(View.VISIBLE);
        }


        tvTitle.setText(title);
        tvText.setText(text);
        if (!EmptyUtil.isEmpty(positiveButtonText))
            tvOk.setText(positiveButtonText);
        else
            tvOk.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(negativeButtonText))
            tvCancel.setText(negativeButtonText);
        else
            tvCancel.setVisibility(View.GONE);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The listener gets the dialog itself, so it can call dismiss on it once its work
                // is done.
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // The context must be an Activity; any other Context makes this cast throw. The Activity
        // is needed for the screen size and for the isFinishing check.
        Activity activity = (Activity) context;
        int[] screenRect = getScreenRect(activity);
        // The window is stretched to the full screen width and height; the style and layout decide
        // where the visible card sits inside that area.
        dialog.getWindow().setLayout(screenRect[0], screenRect[1]);
        // The dismiss listener fires for every close, including the negative button and a positive
        // listener that dismisses, not only for one button.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        // Showing a dialog on a finishing Activity fails because its window token is gone. In that
        // case the show is skipped and the dialog is dropped without any callback.
        if (context != null && !activity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    /**
     * Same flow as showNormalDialog, but it takes a CharSequence so styled text with spans keeps
     * its styling. It uses its own layout, takes no dismiss listener and shows without the
     * isShowing check.
     */
    public static void showUploadExtDialog(final Context context, String title,
                                           CharSequence text,
                                           String positiveButtonText, String negativeButtonText,
                                           final DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_upload_ext_layout);

        TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);

        TextView tvText = dialog.findViewById(R.id.tv_dialog_text);

        TextView tvOk = dialog.findViewById(R.id.btn_ok);

        TextView tvCancel = dialog.findViewById(R.id.btn_dismiss);

        View vline = dialog.findViewById(R.id.vline);
        if (EmptyUtil.isEmpty(positiveButtonText) || EmptyUtil.isEmpty(negativeButtonText)) {
            vline.setVisibility(View.GONE);
        } else {
            vline.setVisibility(View.VISIBLE);
        }


        tvTitle.setText(title);
        tvText.setText(text);
        if (!EmptyUtil.isEmpty(positiveButtonText))
            tvOk.setText(positiveButtonText);
        else
            tvOk.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(negativeButtonText))
            tvCancel.setText(negativeButtonText);
        else
            tvCancel.setVisibility(View.GONE);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // As in showNormalDialog, the positive click does not dismiss; closing is left to
                // the listener.
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        Activity activity = (Activity) context;
        int[] screenRect = getScreenRect(activity);
        dialog.getWindow().setLayout(screenRect[0], screenRect[1]);
        // The dialog is skipped silently when the Activity is finishing.
        if (context != null && !activity.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Shows at most one permission dialog at a time. If the tracked one is still on screen, the
     * call returns at once and drops the new title, text and listeners. The dialog is not
     * cancelable, so it closes only through its buttons or dismissPermissionDialog.
     */
    public void showPermissionDialog(final Context context, String title, CharSequence text,
                                     String positiveButtonText, String negativeButtonText, final DialogInterface.OnClickListener listener,
                                     final DialogInterface.OnCancelListener onCancelListener) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        // The field is replaced before the listeners are built. The listeners read the field when
        // clicked, not the value it had here.
        permissionDialog = new Dialog(context, R.style.MyDialog2);
        permissionDialog.setContentView(R.layout.dialog_permission_layout);

        TextView tvTitle = permissionDialog.findViewById(R.id.tv_dialog_title);

        TextView tvText = permissionDialog.findViewById(R.id.tv_dialog_text);

        TextView tvOk = permissionDialog.findViewById(R.id.btn_ok);

        TextView tvCancel = permissionDialog.findViewById(R.id.btn_dismiss);

        tvTitle.setText(title);
        tvText.setText(text);
        if (!EmptyUtil.isEmpty(positiveButtonText))
            tvOk.setText(positiveButtonText);
        else
            tvOk.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(negativeButtonText))
            tvCancel.setText(negativeButtonText);
        else
            tvCancel.setVisibility(View.GONE);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The positive click does not dismiss. The caller closes the dialog through the
                // dialog passed in or through dismissPermissionDialog, and the dialog stays on
                // screen until one of them is called.
                listener.onClick(permissionDialog, DialogInterface.BUTTON_POSITIVE);

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The cancel callback runs before dismiss, so it still sees the dialog showing;
                // both callbacks are required, since they are called without a null check.
                onCancelListener.onCancel(permissionDialog);
                permissionDialog.dismiss();
            }
        });

        Activity activity = (Activity) context;
        int[] screenRect = getScreenRect(activity);
        permissionDialog.getWindow().setLayout(screenRect[0], screenRect[1]);
        // With cancel disabled, neither the back key nor outside taps can close it, so the user
        // must choose one of the two buttons.
        permissionDialog.setCancelable(false);
        if (context != null && !activity.isFinishing()) {
            permissionDialog.show();
        }
    }

    /**
     * Uses the default loading hint text.
     */
    public void showNetLoadingView(Context context) {
        showNetLoadingView(context, "正在加载,请稍后...");
    }

    /**
     * 展示网络加载等待框
     */
    public void showNetLoadingView(Context context, String hint) {
        // When the context is null or the Activity is finishing, this returns without touching
        // mProgressDialog, so any loading dialog already on screen stays as it was.
        if (null == context)
            return;
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        // Each call closes any dialog still showing, then builds a new one and replaces the field,
        // so the field tracks the one on screen, which is the one dismissNetLoadingView acts on.
        dismissNetLoadingView();
        mProgressDialog = new IProgressDialog(context);
        mProgressDialog.setMessage(hint);
        mProgressDialog.show();
    }

    /**
     * Attaches the listener only when this call really created a new dialog. The reference saved
     * before the call tells the cases apart. If the inner call returned early, the field still
     * equals previous, or is null, and the older dialog keeps its own listener. Without this
     * check, the listener would be attached to a dialog the caller did not open.
     */
    public void showNetLoadingView(Context context, String hint, DialogInterface.OnDismissListener listener) {
        IProgressDialog previous = mProgressDialog;
        showNetLoadingView(context, hint);
        if (mProgressDialog != null && mProgressDialog != previous) {
            mProgressDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Changes the message only while the tracked dialog is on screen; otherwise the call does
     * nothing.
     */
    public void updateProgressHint(String hint) {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing())
                mProgressDialog.setMessage(hint);
        }
    }

    /**
     * 销毁网路等待框
     */
    public void dismissNetLoadingView() {
        // The dismiss listener is removed before closing. Closing through this method therefore
        // never runs the listener given to showNetLoadingView, so callers can tell a programmatic
        // close from other closes.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.setOnDismissListener(null);
                mProgressDialog.dismiss();
            }
        }
        // The field is cleared even when the dialog was not showing, so a later show starts from a
        // clean state.
        mProgressDialog = null;
    }

    /**
     * Closes the loading dialog after delayMillis milliseconds; for example, 500 closes it about
     * half a second later. Unlike the immediate version, it keeps the dismiss listener, so that
     * listener runs. The runnable reads mProgressDialog when it fires, not when it is posted. If a
     * newer loading dialog was shown in between, the newer one is closed.
     */
    public void dismissNetLoadingView(int delayMillis) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                mProgressDialog = null;
            }
        }, delayMillis);
    }

    /**
     * Closes and forgets the permission dialog. With nothing tracked, the field simply stays null,
     * which lets the next showPermissionDialog build a new one.
     */
    public void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
        permissionDialog = null;
    }

    /**
     * 单按钮提示框
     *
     * @param context
     * @param groupname 标题
     * @param note      提示内容
     */
    public void showNoteOnlyOneButton(Context context, String groupname, String note) {
        // Instance variant without a callback. The back key closes it but outside taps do not, and
        // only the button dismisses it explicitly.
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_groupnote_layout);
        TextView finishdialog = dialog.findViewById(R.id.finishdialog);
        TextView noteDetial = dialog.findViewById(R.id.note_detail);
        TextView noteName = dialog.findViewById(R.id.note_title);
        noteName.setText(groupname);
        noteDetial.setText(note);
        finishdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 单按钮提示框，关闭时回调
     *
     * @param context
     * @param groupname 标题
     * @param note      提示内容
     */
    public static void showNoteOnlyOneButton(Context context, String groupname, String note,
                                             final DialogInterface.OnCancelListener onCancelListener) {
        // Not cancelable, so the button is the only close path here. It dismisses and then calls
        // onCancel directly, because the listener is never registered with setOnCancelListener.
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_groupnote_layout);
        TextView finishdialog = dialog.findViewById(R.id.finishdialog);
        TextView noteDetial = dialog.findViewById(R.id.note_detail);
        TextView noteName = dialog.findViewById(R.id.note_title);
        noteName.setText(groupname);
        noteDetial.setText(note);
        finishdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                onCancelListener.onCancel(dialog);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Asks the user to turn the network on. The open button dismisses and reports -1, the value of
     * DialogInterface.BUTTON_POSITIVE. The close button dismisses and calls onCancelListener.
     * Because the dialog is cancelable, the back key also closes it, but that path calls neither
     * callback, since neither is registered with the dialog.
     */
    public static void showNetPermission(final Context context, final DialogInterface.OnClickListener listener, final DialogInterface.OnCancelListener onCancelListener) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_netpermission_layout);
        TextView finishdialog = dialog.findViewById(R.id.finishdialog);
        TextView openNet = dialog.findViewById(R.id.open_net);
        finishdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                onCancelListener.onCancel(dialog);
            }
        });

        openNet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                listener.onClick(dialog, -1);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Live share sheet. Each flag hides its target with GONE, so the remaining targets close up.
     * Each share button calls its listener method first and then dismisses. This dialog never
     * calls shareText or onClickDownload, even though ShareLiveListener requires them.
     */
    public static void showLiveShareDialog(final Context context, boolean showQQ, boolean showWeiXin, boolean showGroup, final ShareLiveListener shareListener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_live_share_layout);
        ImageView finishdialog = dialog.findViewById(R.id.finishdialog);
        TextView share_groupiv = dialog.findViewById(R.id.share_group_iv);
        TextView shareqqIv = dialog.findViewById(R.id.shareqq_iv);
        TextView shareweixinIv = dialog.findViewById(R.id.shareweixin_iv);
        if (showQQ) {
            shareqqIv.setVisibility(View.VISIBLE);
        } else {
            shareqqIv.setVisibility(View.GONE);

        }
        if (showWeiXin) {
            shareweixinIv.setVisibility(View.VISIBLE);
        } else {
            shareweixinIv.setVisibility(View.GONE);

        }
        if (showGroup) {
            share_groupiv.setVisibility(View.VISIBLE);
        } else {
            share_groupiv.setVisibility(View.GONE);
        }
        finishdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        share_groupiv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareLive();
                dialog.dismiss();
            }
        });

        shareqqIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareQQ();
                dialog.dismiss();
            }
        });

        shareweixinIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareWeiXin();
                dialog.dismiss();

            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Share sheet with a download button. The button state comes from three cases. With no
     * network, it gets the disabled background and no click handler. With a network and isDownload
     * true, it is disabled, reads "已下载至手机" and has no handler. Otherwise it is orange, calls
     * onClickDownload and then dismisses.
     */
    public static void showShareDialog(Context context, boolean isDownload, long fileSize, String title, CharSequence content, boolean showShareQQ, boolean showShareWeixin, final ShareListener shareListener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_share_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ImageView finishdialog = dialog.findViewById(R.id.finishdialog);
        TextView noteDetial = dialog.findViewById(R.id.note_detail);
        TextView noteName = dialog.findViewById(R.id.note_title);
        TextView shareTewxtIv = dialog.findViewById(R.id.sharetext_iv);
        TextView shareqqIv = dialog.findViewById(R.id.shareqq_iv);
        TextView shareweixinIv = dialog.findViewById(R.id.shareweixin_iv);
        TextView btnDownload = dialog.findViewById(R.id.btn_dialog);
        TextView downloadNetStatus = dialog.findViewById(R.id.download_net_status);

        noteName.setText(title);
        noteDetial.setText(content);
        if (showShareQQ) {
            shareqqIv.setVisibility(View.VISIBLE);
        } else {
            shareqqIv.setVisibility(View.GONE);

        }
        if (showShareWeixin) {
            shareweixinIv.setVisibility(View.VISIBLE);
        } else {
            shareweixinIv.setVisibility(View.GONE);

        }
        // Network state is read once, when the dialog is built; it does not refresh if the
        // connection changes while the sheet is open.
        if (Utils.isNetworkAvailable(context)) {
            if (isDownload) {
                btnDownload.setBackgroundResource(R.drawable.shap_disable_more);
                btnDownload.setText("已下载至手机");
            } else {
                // The size is shown only when it is positive. For example, 0 or a negative
                // fileSize gives plain "确认下载", while a positive size is appended after formatting
                // by Utils.formetFileSize.
                if (fileSize > 0) {
                    btnDownload.setText("确认下载 " + Utils.formetFileSize(fileSize));
                } else {
                    btnDownload.setText("确认下载");
                }
                btnDownload.setBackgroundResource(R.drawable.shap_orange_more);

                btnDownload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        shareListener.onClickDownload();
                        dialog.dismiss();
                    }
                });
            }
            // Reached only with a network, so the status line shows either Wi-Fi or mobile data
            // here; the no-network text is set in the other branch.
            if (Utils.isWifiNetorkAvailable(context)) {

                downloadNetStatus.setText("当前处于Wi-Fi网络");
            } else {
                downloadNetStatus.setText("当前处于2G/3G/4G网络");

            }
        } else {
            btnDownload.setBackgroundResource(R.drawable.shap_disable_more);
            downloadNetStatus.setText("当前网络不可用");
        }

        finishdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        shareTewxtIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareText();
                dialog.dismiss();
            }
        });

        shareqqIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareQQ();
                dialog.dismiss();
            }
        });

        shareweixinIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareWeiXin();
                dialog.dismiss();

            }
        });

        // This later setCancelable(false) overrides the true set right after creation, so the back
        // key does not close the sheet. The close icon and the buttons that have handlers still
        // do.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 不显示下载选项
     *
     * @param context
     * @param content
     * @param showShareQQ
     * @param showShareWeixin
     * @param shareListener
     */
    public static void showShareDialog2(Context context, CharSequence content, boolean showShareQQ, boolean showShareWeixin, final ShareListener shareListener) {
        // Same as showShareDialog without the title, download button and network status. It also
        // ends up not cancelable, because the final setCancelable(false) wins over the earlier
        // true.
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_share_layout2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ImageView finishdialog = dialog.findViewById(R.id.finishdialog);
        TextView noteDetial = dialog.findViewById(R.id.note_detail);
        TextView shareTewxtIv = dialog.findViewById(R.id.sharetext_iv);
        TextView shareqqIv = dialog.findViewById(R.id.shareqq_iv);
        TextView shareweixinIv = dialog.findViewById(R.id.shareweixin_iv);

        noteDetial.setText(content);
        if (showShareQQ) {
            shareqqIv.setVisibility(View.VISIBLE);
        } else {
            shareqqIv.setVisibility(View.GONE);

        }
        if (showShareWeixin) {
            shareweixinIv.setVisibility(View.VISIBLE);
        } else {
            shareweixinIv.setVisibility(View.GONE);

        }

        finishdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        shareTewxtIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareText();
                dialog.dismiss();
            }
        });

        shareqqIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareQQ();
                dialog.dismiss();
            }
        });

        shareweixinIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareListener.shareWeiXin();
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * True only while the tracked loading dialog is on screen. A loading dialog created outside
     * this manager is not seen.
     */
    public boolean netLoadingViewIsShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /***
     * 获取屏幕的宽高
     *
     * @param activity
     * @return
     */
    public static int[] getScreenRect(Activity activity) {
        return getScreenRect(activity, false);
    }

    /**
     * Returns {width, height} in pixels from the default display's metrics. When isHorizontal is
     * true, the two values are swapped. For example, metrics of 1080x1920 give {1080, 1920}, and
     * with isHorizontal true they give {1920, 1080}.
     */
    public static int[] getScreenRect(Activity activity, boolean isHorizontal) {
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int w = 0;
        int h = 0;
        if (isHorizontal) {
            w = displayMetrics.heightPixels;
            h = displayMetrics.widthPixels;
        } else {
            w = displayMetrics.widthPixels;
            h = displayMetrics.heightPixels;
        }
        return new int[]{w, h};
    }

    /**
     * 加分对话框
     *
     * @param context
     * @param marks
     * @param listener
     */
    public static void addMarksDialog(final Context context,
                                      List<DictionaryBean> marks, final Action2<DictionaryBean, DictionaryBean> listener) {
        // Reason and score picker. Beans of type MANUAL fill the reason group and beans of type
        // SCORE fill the value group; other types are ignored. On submit, the listener receives
        // one bean from each list.
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_addmarks_layout);

        MultiLineRadioGroup mlr_reason = dialog.findViewById(R.id.mlr_reason);
        MultiLineRadioGroup mlr_record = dialog.findViewById(R.id.mlr_record);

        final List<DictionaryBean> manualLs = new ArrayList<>();
        final List<DictionaryBean> scoreLs = new ArrayList<>();

        // The dialog is already built here, but returning leaves it unshown, so an empty or null
        // list shows nothing and calls no listener.
        if (EmptyUtil.isEmpty(marks)) {
            return;
        }

        for (Iterator<DictionaryBean> iterator = marks.iterator(); iterator.hasNext(); ) {
            DictionaryBean bean = iterator.next();
            if (bean.getType().equals("MANUAL")) {
                manualLs.add(bean);
            }
            if (bean.getType().equals("SCORE")) {
                scoreLs.add(bean);
            }
        }
        // 补齐到3的倍数，填满每行
        if (!EmptyUtil.isEmpty(manualLs)) {
            // Worked numbers for the padding: 4 items have a remainder of 1 and get two blank
            // beans, giving 6. 5 items have a remainder of 2 and get one, giving 6. After two are
            // added the remainder is 0, so the second check adds nothing more. 3 items stay as
            // they are.
            if (manualLs.size() % 3 == 1) {
                manualLs.add(new DictionaryBean());
                manualLs.add(new DictionaryBean());

            }
            if (manualLs.size() % 3 == 2) {
                manualLs.add(new DictionaryBean());

            }
        }
        // Same padding rule for the score list; an empty score list stays empty.
        if (!EmptyUtil.isEmpty(scoreLs)) {
            if (scoreLs.size() % 3 == 1) {
                scoreLs.add(new DictionaryBean());
                scoreLs.add(new DictionaryBean());

            }
            if (scoreLs.size() % 3 == 2) {
                scoreLs.add(new DictionaryBean());

            }
        }

        // The padded lists go to the groups; the blank beans only fill the trailing cells of the
        // last row.
        mlr_reason.addAllMarkReasonsScoreValue(manualLs);
        mlr_record.addAllMarkReasonsScoreValue(scoreLs);


        //设置退出
        View btncacle = dialog.findViewById(R.id.btn_dialog_cancle);

        TextView btnsubmit = dialog.findViewById(R.id.btn_dialog_submit);
        btncacle.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first checked index of each group is used. These indexes point into the
                // same padded lists the groups were filled from, so get() uses the matching
                // position.
                int[] checkedItems1 = mlr_reason.getCheckedItems();
                int[] checkedItems2 = mlr_record.getCheckedItems();
                // Both choices are required. A missing choice shows a toast and returns, which
                // keeps the dialog open so the user can pick.
                if (EmptyUtil.isEmpty(checkedItems1) || checkedItems1.length == 0) {
                    Toast.makeText(context, "请选择加分原因", Toast.LENGTH_SHORT).show();

                    return;
                }
                if (EmptyUtil.isEmpty(checkedItems2) || checkedItems2.length == 0) {
                    Toast.makeText(context, "请选择加分分值", Toast.LENGTH_SHORT).show();

                    return;
                }
                // The listener is optional; after a valid selection the dialog closes whether or
                // not one was given.
                if (!EmptyUtil.isEmpty(listener)) {
                    listener.call(manualLs.get(checkedItems1[0]), scoreLs.get(checkedItems2[0]));
                }
                dialog.dismiss();

                }

        });

        dialog.show();
    }

    /**
     * Confirms sharing an IM message to a group. The main line reads "[type name]title", with the
     * type name looked up by ImShareUtils. The sub line depends on the message type. ACTIVITY
     * shows the course name when it is not empty; otherwise the line is visible but keeps its
     * layout text. RESOURCE hides the line, and LIVE shows "<user>正在直播". Other types, or a null
     * entity, leave the layout defaults.
     */
    public static void showImShareDialog(final Context context, String title, ImShareGlobalEntity msg, final DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_imshare_layout);
        TextView tvGropuName = dialog.findViewById(R.id.tv_gropuname);
        TextView tvMsgContent = dialog.findViewById(R.id.tv_dialog_text);
        TextView tvMsgContentSub = dialog.findViewById(R.id.tv_dialog_text_sub);

        TextView tvOk = dialog.findViewById(R.id.btn_ok);

        TextView tvCancel = dialog.findViewById(R.id.btn_dismiss);


        tvGropuName.setText(title);
        ImShareEntity entity = msg.getEntity();
        if (entity != null) {
            tvMsgContent.setText("[" + ImShareUtils.getResNamebyMsgType(entity.getType()) + "]" + entity.getTitle());
            if ("ACTIVITY".equals(msg.getMsgType())) {
                tvMsgContentSub.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(entity.getCourseName())) {
                    tvMsgContentSub.setText("课程:" + entity.getCourseName());
                }
            } else if ("RESOURCE".equals(msg.getMsgType())) {
                tvMsgContentSub.setVisibility(View.GONE);
            } else if ("LIVE".equals(msg.getMsgType())) {
                tvMsgContentSub.setVisibility(View.VISIBLE);
                tvMsgContentSub.setText(entity.getUserName() + "正在直播");
            }
        }

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The positive click does not dismiss; the listener gets the dialog so it can
                // close it.
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

            }
        });
        // Not cancelable: only the cancel button or the listener closes it.
        dialog.setCancelable(false);

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Unlike most builders here, this one leaves the window size to the style and layout.
        Activity activity = (Activity) context;

        if (context != null && !activity.isFinishing()) {
            dialog.show();

        }

    }

    /**
     * 删除用户
     *
     * @param context
     * @param marks
     */
    public static void showDeleteUserDialog(final Context context,
                                            List<DictionaryBean> marks, Action2<DictionaryBean, String> listener1) {
        // Delete-user reason picker with a free-text note. The submit button returns the first
        // chosen reason and the note.
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_delete_user_result_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        MultiLineRadioGroup mlr_reason = dialog.findViewById(R.id.mlr_reason);
        EditText markText = dialog.findViewById(R.id.markTexts);

        // manualLs is the caller's own list, not a copy, so the blank padding beans are added to
        // the list passed in. A second call with the same list adds nothing, because its size is
        // already a multiple of 3.
        final List<DictionaryBean> manualLs = marks;
        if (EmptyUtil.isEmpty(manualLs)) {
            return;
        }
        if (!EmptyUtil.isEmpty(manualLs)) {
            if (manualLs.size() % 3 == 1) {
                manualLs.add(new DictionaryBean());
                manualLs.add(new DictionaryBean());

            }
            if (manualLs.size() % 3 == 2) {
                manualLs.add(new DictionaryBean());

            }
        }
        // MaxLengthFilter is given 50 and the "最多50字" message for the note field.
        InputFilter[] filters = {new MaxLengthFilter(50, context, "最多50字")};
        markText.setFilters(filters);
        mlr_reason.addAllMarkReasonsScoreValue(manualLs);


        //设置退出
        View btncacle = dialog.findViewById(R.id.btn_dialog_cancle);

        TextView btnsubmit = dialog.findViewById(R.id.btn_dialog_submit);
        btncacle.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reason is required; without one the dialog stays open. The note is passed
                // exactly as typed, untrimmed, and may be empty.
                int[] checkedItems1 = mlr_reason.getCheckedItems();
                if (EmptyUtil.isEmpty(checkedItems1) || checkedItems1.length == 0) {
                    Toast.makeText(context, "请选择删除原因", Toast.LENGTH_SHORT).show();

                    return;
                }
                if (!EmptyUtil.isEmpty(listener1)) {
                    listener1.call(manualLs.get(checkedItems1[0]), markText.getText().toString());
                }
                dialog.dismiss();

            }

        });
        dialog.show();
    }

    /**
     * 自定义对话框
     *
     * @param context
     * @param title
     * @param text
     * @param positiveButtonText
     * @param negativeButtonText
     * @param listener
     */
    public static void showCustomDialog(final Context context, String title, String text,
                                        String positiveButtonText, String negativeButtonText,
                                        final DialogInterface.OnClickListener listener) {
        // Two-button dialog built on CustomDialog in model 2. The right button forwards
        // BUTTON_POSITIVE with the CustomDialog as the dialog. The left button's callback has an
        // empty body, so anything that happens on a left click comes from CustomDialog itself.
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setModel(2);
        dialog.setRightBtnListener(positiveButtonText, new CustomDialog.DialogListener() {

            @Override
            public void doClickButton(Button button, CustomDialog dialog) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        dialog.setLeftBtnListener(negativeButtonText, new CustomDialog.DialogListener() {

            @Override
            public void doClickButton(Button button, CustomDialog dialog) {
            }
        });
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.show();
    }


    /**
     * Overload for portrait sizing; it passes isHorizontal as false.
     */
    public static void showPayDialog(Context context, String info, String contacts, String contactNumber, String contacts1, String contactsNumber1, String vip_url, String introduce) {
        showPayDialog(context, info, contacts, contactNumber, contacts1, contactsNumber1, vip_url, introduce, false);
    }

    /**
     * 联系VIP
     *
     * @param context
     * @param info
     * @param contacts
     * @param contactNumber
     * @param contacts1
     * @param contactsNumber1
     * @param vip_url
     * @param introduce
     */
    public static void showPayDialog(final Context context, String info, String contacts, final String contactNumber, String contacts1, final String contactsNumber1, final String vip_url, String introduce, boolean isHorizontal) {
        // Contact dialog. Two contacts each get a label followed by ":" and a tappable number. The
        // introduce text is a tappable span that opens BrowserActivity with vip_url in the
        // "params1" extra. The window is sized to the screen, with width and height swapped when
        // isHorizontal is true.
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_pay_layout);
        ImageView close = (ImageView) dialog.findViewById(R.id.pay_dialog_close);
        TextView info1 = (TextView) dialog.findViewById(R.id.pay_dialog_info);
        TextView contact = (TextView) dialog.findViewById(R.id.pay_dialog_contacts);
        TextView payNumber = (TextView) dialog.findViewById(R.id.pay_dialog_contacts_number);

        TextView contact1 = (TextView) dialog.findViewById(R.id.pay_dialog_contacts_1);
        TextView payNumber1 = (TextView) dialog.findViewById(R.id.pay_dialog_contacts_number_1);
        TextView introduceText = (TextView) dialog.findViewById(R.id.pay_dialog_introduce);
        info1.setText(info);
        contact.setText(contacts + ":");
        contact1.setText(contacts1 + ":");
        payNumber.setText(contactNumber);
        payNumber1.setText(contactsNumber1);
        LogUtil.i("PayDialog", "vip_url = " + vip_url);

        // Tapping the first number asks for CALL_PHONE through LightPermission. Once the
        // permission is granted, it starts ACTION_CALL with "tel:" plus the number, which places
        // the call directly. The dialog is dismissed right after the request is made, without
        // waiting for its result.
        TextViewUtils.setSpan(payNumber, contactNumber, BaseApplication.getInstance().getResources().getColor(R.color.pay_introduce_color), new Action1() {
            @Override
            public void call(Object o) {
                LightPermission.requestPermission(context, null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> list) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + contactNumber));

                        context.startActivity(intent);
                    }

                }, null, new String[]{Manifest.permission.CALL_PHONE});
                dialog.dismiss();
            }
        });
        // Same behaviour for the second contact number.
        TextViewUtils.setSpan(payNumber1, contactsNumber1, BaseApplication.getInstance().getResources().getColor(R.color.pay_introduce_color), new Action1() {
            @Override
            public void call(Object o) {
                LightPermission.requestPermission(context, null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> list) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + contactsNumber1));

                        context.startActivity(intent);
                    }

                }, null, new String[]{Manifest.permission.CALL_PHONE});
                dialog.dismiss();
            }
        });
        // The browser screen receives the URL through the "params1" extra, and this dialog closes
        // right after starting it.
        TextViewUtils.setSpan(introduceText, introduce, BaseApplication.getInstance().getResources().getColor(R.color.pay_introduce_color), new Action1() {
            @Override
            public void call(Object o) {
                Intent i1 = new Intent(context, BrowserActivity.class);
                i1.putExtra("params1", vip_url);
                context.startActivity(i1);
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // isHorizontal is passed through so the window size matches the orientation the caller
        // asks for.
        Activity activity = (Activity) context;
        int[] screenRect = getScreenRect(activity, isHorizontal);
        dialog.getWindow().setLayout(screenRect[0], screenRect[1]);
        if (context != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Text prompt with a location label. The edit box starts with text, and location is shown as a
     * label. edtName gets the trimmed text on submit, or "" when the submit is blank or the user
     * cancels, so the caller sees "" in both of those cases.
     */
    public static void showSignLocationDialog(Context context, String text, String location, Action1<String> edtName) {
        Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_sign_loc_layout);
        dialog.setCancelable(false);
        EditText editText = dialog.findViewById(R.id.loc_edt);
        TextView context_text = dialog.findViewById(R.id.context);
        Button cancel = dialog.findViewById(R.id.cancle);
        Button submit = dialog.findViewById(R.id.ok);
        editText.setText(text);
        context_text.setText(location);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The condition holds when the length is 51 or more. Deleting from s changes it
                // and fires this watcher again, so the loop repeats until 50 characters remain.
                // For example, a paste that reaches 53 characters trims three characters from the
                // end, with a toast on each pass. It always trims at the end, not at the cursor.
                if (51 - s.length() < 1) {
                    ToastUtils.show(context, "最多50个字");
                    s.delete(s.length() - 1, s.length());
                }

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {

                    edtName.call(name);
                    dialog.dismiss();

                } else {
                    edtName.call("");
                    dialog.dismiss();

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtName.call("");
                dialog.dismiss();
            }
        });
        Activity activity = (Activity) context;
        int[] screenRect = getScreenRect(activity);
        // Full screen width, with the height wrapped to the content.
        dialog.getWindow().setLayout(screenRect[0], WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        if (context != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Returns an unshown CustomDialog in model 2 with its title and message set. It cannot be
     * cancelled with the back key, so the caller must add a closing button and call show.
     */
    public static CustomDialog builderCommonDialog(Context context, String title, String message) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setModel(2);
        dialog.setCancelable(false);

        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }


    /**
     * Callbacks for the share sheets; each one is called before the sheet dismisses itself.
     */
    public interface ShareListener {

        void shareText();

        void shareQQ();

        void shareWeiXin();

        void onClickDownload();
    }

    /**
     * Adds the live-share target. Implementers still provide every ShareListener method.
     */
    public interface ShareLiveListener extends ShareListener {

        void shareLive();
    }

    /**
     * Prompt for a refusal reason. Submit requires text that is not empty after trimming; if it is
     * empty, a toast shows and the dialog stays open. Cancel reports "" and closes.
     */
    public static void showRefuseDialog(Context context, Action1<String> edtName) {
        Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_refuse_layout);
        dialog.setCancelable(false);
        EditText editText = dialog.findViewById(R.id.edit_speak_content);

        TextView textNum = dialog.findViewById(R.id.text_num);

        TextView cancel = dialog.findViewById(R.id.cancle);
        TextView submit = dialog.findViewById(R.id.ok);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // lenght is 51 minus the current length. At 51 or more characters, the last one is
                // trimmed as in showSignLocationDialog. Otherwise the counter shows lenght - 1,
                // that is 50 minus the length, over 50. For example, 12 characters give lenght 39
                // and the counter "38/50". The counter only changes after the first edit.
                int lenght = 51 - s.length();
                if (lenght < 1) {
                    ToastUtils.show(context, "最多50个字");
                    s.delete(s.length() - 1, s.length());

                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(lenght - 1).append("/")
                            .append(50);
                    SpannableString spannableString = new SpannableString(builder);
                    if (lenght < 0) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, String.valueOf(lenght).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                    textNum.setText(spannableString);

                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a reason made only of spaces counts as empty.
                String name = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {

                    edtName.call(name);
                    dialog.dismiss();

                } else {
                    Toast.makeText(context, "请填写拒绝理由", Toast.LENGTH_LONG).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtName.call("");
                dialog.dismiss();
            }
        });
        Activity activity = (Activity) context;
        int[] screenRect = getScreenRect(activity);
        // Same sizing as the location prompt: full screen width, with the height wrapped to the
        // content.
        dialog.getWindow().setLayout(screenRect[0], WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        if (context != null && !activity.isFinishing()) {
            dialog.show();
        }
    }


    public void showVersionUpdateDialog(final Context context, String title, String text,
                                        final DialogInterface.OnClickListener listener, int type) {
    }
}
