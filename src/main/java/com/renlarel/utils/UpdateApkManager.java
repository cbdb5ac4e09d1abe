/*
 * Shows a single app-update dialog and then drives it through download and install. For a forced
 * update, the dialog hides cancel, cannot be cancelled and adds a warning line before the text.
 * The first confirm press calls the caller's listener, and in forced mode it swaps the button for
 * the progress area. Later the download code calls upDateAPKProgressBar with percentages and
 * updateApkHint with the file, which relabels the button and launches the installer. Pressing the
 * relabelled button installs again. The view fields point at the most recently shown dialog and
 * are cleared when it is dismissed.
 */
package com.renlarel.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UpdateApkManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * half-built instance.
     */
    private static volatile UpdateApkManager instance = null;
    /**
     * This field and the other view fields are null before any dialog and after it is dismissed,
     * which makes later progress and hint calls no-ops.
     */
    private TextView btn_ok;
    /**
     * Set by updateApkHint and used when the relabelled confirm button is pressed.
     */
    private String filePath;
    private View view;
    private ProgressBar progressBar;
    private TextView tv_progressHint;

    private UpdateApkManager() {
    }

    public static UpdateApkManager getInstance() {
        if (instance == null) {
            synchronized (UpdateApkManager.class) {
                if (instance == null) {
                    instance = new UpdateApkManager();
                }
            }
        }
        return instance;
    }

    public void showUpdateDialog(final Context context, String title, String text, final String btnOkStr, final boolean isCanMiss, final DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);

        //导入布局
        dialog.setContentView(R.layout.dialog_update_layout_app);
        view = dialog.findViewById(R.id.include_update_layout_app);
        // Final copies let the listeners keep pointing at this dialog's views even after a later
        // dialog overwrites the fields.
        final View dialogView = view;
        progressBar = (ProgressBar) view.findViewById(R.id.progress_update_apk);
        tv_progressHint = (TextView) view.findViewById(R.id.tv_progress_hint);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        TextView tv_text = (TextView) dialog.findViewById(R.id.tv_dialog_text);
        btn_ok = (TextView) dialog.findViewById(R.id.btn_dialog_submit);
        final TextView dialogOk = btn_ok;
        View tv_cancel = dialog.findViewById(R.id.btn_dialog_cancle);


        // String concatenation turns a null title or button label into the text "null" rather than
        // passing null on.
        tv_title.setText(title + "");
        btn_ok.setText(btnOkStr + "");

        if (isCanMiss) {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tv_text.setText(text + "");

        } else {
            tv_cancel.setVisibility(View.GONE);
            dialog.setCancelable(false);
            tv_text.setText("不更新，将无法再次使用哦\n" + text);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The label still equals btnOkStr until updateApkHint changes it to the install
                // string, so this check chooses between starting the update and installing.
                // listener must not be null.
                if (btnOkStr.equals(dialogOk.getText().toString())) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    // For an optional update the button and layout stay as they are, and only
                    // updateApkHint changes them later.
                    if (!isCanMiss) {
                        dialogOk.setVisibility(View.GONE);
                        dialogView.setVisibility(View.VISIBLE);
                    }
                } else {   //安装
                    installApk(context, filePath);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The fields are cleared only if they still belong to this dialog, so dismissing
                // an older dialog leaves a newer one's views in place.
                if (view == dialogView) {
                    view = null;
                    progressBar = null;
                    tv_progressHint = null;
                    btn_ok = null;
                }
            }
        });
        dialog.show();
    }

    public void upDateAPKProgressBar(int percent) {
        if (progressBar != null && tv_progressHint != null) {
            progressBar.setProgress(percent);
            // For example, 42 sets the bar to 42 and the hint to "42%".
            tv_progressHint.setText(percent + "%");
        }
    }

    public void updateApkHint(Context context, String filePath) {
        this.filePath = filePath;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (btn_ok != null) {
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setText(R.string.start_install);
        }
        // Installation starts right away, while the visible button lets the user try again if the
        // installer is closed.
        installApk(context, this.filePath);
    }


    public void installApk(Context context, String filePath) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Both branches parse filePath with Uri.parse, so it must already be a full URI
            // string, not a bare file path.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = Uri.parse(filePath);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                // Callers pass SdkCompat.getUriForFile's uri as text, a file:// uri before 24.
                intent.setDataAndType(Uri.parse(filePath), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("请在设置中打开安装应用的权限");
        }
    }

}
