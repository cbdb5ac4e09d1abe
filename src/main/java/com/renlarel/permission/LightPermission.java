/*
 * Runs Android runtime permission requests with callbacks. If nothing is missing, granted is
 * called at once. Otherwise a FragmentActivity gets a headless PermissionFragment carrying the
 * message, callbacks and permissions. It asks the system in onCreate and removes itself when the
 * result arrives. The result is checked again, and a denial goes to the denied callback. If that
 * callback returns false or is absent, a dialog offers the app's settings page. A context that is
 * not a FragmentActivity cannot ask, so denied gets the missing list directly.
 */
package com.renlarel.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renlarel.utils.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已有的权限直接回调成功，缺少的通过一个不可见的Fragment向系统申请，结果再回调。
 * 被拒绝且拒绝回调没有自行处理时，弹出去设置的提示框（内容为传入的说明文字）。
 */
public final class LightPermission {

    private static final String FRAGMENT_TAG = "LightPermission";
    /**
     * Results carrying any other request code are ignored by the fragment.
     */
    private static final int REQUEST_CODE = 0x7e57;

    private LightPermission() {
    }

    /**
     * @return 是否已获得全部权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Also true when no permissions are passed, since the missing list is then empty.
        return missing(context, permissions).isEmpty();
    }

    public static void requestPermission(Context context, String message, GrantedListener<List<String>> granted,
                                         DeniedListener<List<String>> denied, String... permissions) {
        // Same as the full overload, with the activity left open on denial.
        requestPermission(context, message, granted, denied, false, permissions);
    }

    /**
     * @param message        被拒绝时提示框的说明文字，null 时用默认文字
     * @param finishOnDenied 被拒绝时是否结束 context 所在的Activity
     */
    public static void requestPermission(Context context, String message, GrantedListener<List<String>> granted,
                                         DeniedListener<List<String>> denied, boolean finishOnDenied,
                                         String... permissions) {
        List<String> missing = missing(context, permissions);
        if (missing.isEmpty()) {
            if (granted != null) {
                // Reports every requested permission, in the order passed.
                granted.permissionSuccess(Arrays.asList(permissions));
            }
        } else if (context instanceof FragmentActivity) {
            // The fields are set before the fragment is added because its onCreate reads them to
            // build the request.
            PermissionFragment fragment = new PermissionFragment();
            fragment.message = message;
            fragment.granted = granted;
            fragment.denied = denied;
            fragment.finishOnDenied = finishOnDenied;
            fragment.permissions = permissions;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else if (denied != null) {
            // 无法向系统申请，只报告缺少的权限
            denied.permissionFailure(Arrays.asList(permissions), missing, false);
        }
    }

    private static List<String> missing(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // A permission counts as missing unless checkSelfPermission reports it granted;
            // duplicates in the input stay duplicated.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * 被拒绝后的提示框：去设置打开应用详情页
     */
    private static void showSettingDialog(final Activity activity, String message, final boolean finishOnDenied) {
        final DialogManager dialogManager = DialogManager.getInstance();
        dialogManager.showPermissionDialog(activity, "提示",
                TextUtils.isEmpty(message) ? "缺少必要的权限，请到设置中开启" : message, "去设置", "拒绝",
                (dialog, which) -> {
                    // The positive button closes the dialog and opens this app's details page in
                    // system settings. It also finishes the activity when finishOnDenied is set.
                    dialogManager.dismissPermissionDialog();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    if (finishOnDenied) {
                        activity.finish();
                    }
                },
                dialog -> {
                    // The second callback given to the dialog manager also finishes the activity
                    // when finishOnDenied is set.
                    if (finishOnDenied) {
                        activity.finish();
                    }
                });
    }

    /**
     * 代为申请权限并接收结果的Fragment，收到结果后移除自己
     */
    public static class PermissionFragment extends Fragment {
        /**
         * These fields are set by requestPermission and never saved to a Bundle, so a fragment
         * recreated by the system has them null.
         */
        String message;
        GrantedListener<List<String>> granted;
        DeniedListener<List<String>> denied;
        boolean finishOnDenied;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 随Activity重建恢复出来的，回调已丢失
                remove();
                return;
            }
            // Only the permissions still missing are asked for.
            List<String> missing = missing(requireContext(), permissions);
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, requested, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            FragmentActivity activity = requireActivity();
            // Removed before the outcome is examined, so the fragment leaves whether the result is
            // granted or denied.
            remove();
            // The outcome is judged by checking permissions again, not by grantResults, so an
            // empty result from an interrupted request counts as denied.
            List<String> deniedList = missing(activity, permissions);
            if (deniedList.isEmpty()) {
                if (granted != null) {
                    granted.permissionSuccess(Arrays.asList(permissions));
                }
                return;
            }
            // Set if any denied permission no longer needs a rationale, which after a denial means
            // the system will not show the prompt again.
            boolean neverAskAgain = false;
            for (String permission : deniedList) {
                if (!shouldShowRequestPermissionRationale(permission)) {
                    neverAskAgain = true;
                }
            }
            // With no denied callback, handled is false and the settings dialog is shown.
            boolean handled = denied != null && denied.permissionFailure(Arrays.asList(permissions), deniedList, neverAskAgain);
            if (!handled) {
                showSettingDialog(activity, message, finishOnDenied);
            }
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
