/*
 * Dialog where a teacher manages one sign task. show(SignResponse) records the task id, shows the
 * task's time and loads the students not yet signed. UnSignListView reports row actions back
 * through the SignInfoOperListener methods, and each of these sends one request through change.
 * Any answer to a change triggers a fresh load of the list. The search box filters the loaded
 * list, and all requests sit in one CompositeSubscription that is cleared when the dialog is
 * dismissed.
 */
package com.lanvono.face2facecommon.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.sign.SignResponse;
import com.lanvono.face2facecommon.factory.sign.SignUser;
import com.lanvono.face2facecommon.sign.SignInfoOperListener;
import com.lanvono.face2facecommon.sign.UnSignListView;
import com.lanvono.live.base.LivingCenterController;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A teacher's view of the sign task going on in the live room: its time and the students not
 * signed yet, whom the teacher can sign in or tag as on leave or late. The list is read again
 * after each change.
 */
public class ManagerSignDialog extends Dialog implements SignInfoOperListener {
    private final LivingCenterController centerController;
    private final UnSignListView unSignListView;
    private final TextView timeView, countView, searchView;
    /**
     * Holds every running request. clear() on dismiss unsubscribes them but leaves the set usable,
     * so a later show can add new requests; answers that arrive after dismiss are dropped.
     */
    private final CompositeSubscription requests = new CompositeSubscription();
    /**
     * Set by show and read by every request, so show must run before any list load or change.
     */
    private String taskId;

    public ManagerSignDialog(Context context, int width, LivingCenterController centerController) {
        super(context, R.style.MyDialog2);
        this.centerController = centerController;
        setContentView(R.layout.dialog_manager_sign);
        Window window = getWindow();
        if (window != null) {
            // Width comes from the caller in pixels; height follows the content.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        timeView = findViewById(R.id.managerSignTime);
        countView = findViewById(R.id.managerSignCount);
        searchView = findViewById(R.id.managerSignSearch);
        unSignListView = new UnSignListView(context, this, 2);
        ((ViewGroup) findViewById(R.id.managerSignList)).addView(unSignListView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the reset to empty in show. The text is trimmed,
                // so a query of spaces alone filters as an empty one.
                unSignListView.filter(s.toString().trim(), countView);
            }
        });
        findViewById(R.id.managerSignClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requests.clear();
            }
        });
    }

    /**
     * Shows the sign task and loads its students not signed.
     */
    public void show(SignResponse signResponse) {
        // Stored before loadUnSignList runs, because that method reads it for the form.
        taskId = String.valueOf(signResponse.getIdentification());
        timeView.setText("签到时间：" + signResponse.getStartTime() + " - " + signResponse.getEndTime());
        // Clears a query left over from a previous showing. This also fires the watcher with an
        // empty string before the new list arrives.
        searchView.setText("");
        show();
        loadUnSignList();
    }

    private void loadUnSignList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskId", taskId);
        requests.add(HttpMethods.getInstance().getCommonServerAPI().getUnSignUserList(HttpMethods.getInstance().signForm(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OpenResponse<List<SignUser>>>() {
                    @Override
                    public void call(OpenResponse<List<SignUser>> response) {
                        // A null list is passed on as is and counted as 0, giving "未签到(0)"; three
                        // users give "未签到(3)".
                        List<SignUser> users = response.getData();
                        unSignListView.updata(users);
                        countView.setText("未签到(" + (users == null ? 0 : users.size()) + ")");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure, the list and count from before are kept.
                        ToastUtils.showShort("获取未签到学员失败");
                    }
                }));
    }

    /**
     * Sends one change for a student, then reads the list again.
     */
    private void change(Observable<OpenResponse> request, final String doneText) {
        // The loading view is dismissed on both the answer path and the error path, so it closes
        // however the request ends.
        DialogManager.getInstance().showNetLoadingView(getContext());
        requests.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OpenResponse>() {
                    @Override
                    public void call(OpenResponse response) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        // Status 200 shows doneText, and any other status shows the server's
                        // message. The list is reloaded in both cases, but not after a network
                        // error.
                        ToastUtils.showShort(response.getStatus() == 200 ? doneText : response.getMessage());
                        loadUnSignList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        ToastUtils.showShort("网络请求失败，请检查网络后重试");
                    }
                }));
    }

    private HashMap<String, String> params(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("userId", userId);
        // courseId is put as null while the controller has no presenter.
        map.put("courseId", centerController.getLiPresenter() == null ? null : centerController.getLiPresenter().getCourseId());
        return map;
    }

    @Override
    public void signFinish(String userId) {
        change(HttpMethods.getInstance().getCommonServerAPI().helpSign(HttpMethods.getInstance().signForm(params(userId))), "代签成功");
    }

    @Override
    public void addSign(String userId, String tag, boolean force) {
        HashMap<String, String> map = params(userId);
        map.put("tag", tag);
        // tag and force are added to the common fields, with force sent as "1" for true and "0"
        // otherwise.
        map.put("force", force ? "1" : "0");
        change(HttpMethods.getInstance().getCommonServerAPI().addSignTag(HttpMethods.getInstance().signForm(map)), "标记成功");
    }

    @Override
    public void delSign(String userId, String tag, boolean force) {
        HashMap<String, String> map = params(userId);
        map.put("tag", tag);
        change(HttpMethods.getInstance().getCommonServerAPI().deleteSignTag(HttpMethods.getInstance().signForm(map)), "已取消标记");
    }

    @Override
    public void signListItemClick(final SignUser signUser) {
        // A tap on a row offers the same sign-in as its button.
        DialogManager.showNormalDialog(getContext(), "提示", "是否确认" + signUser.name + "已到，并替他签到?", "签到", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A confirmed row goes through the same help-sign request as signFinish,
                        // with the numeric user id turned into a string.
                        signFinish(String.valueOf(signUser.getUserId()));
                    }
                });
    }

    @Override
    public void auditLeave(SignUser signUser) {
        // Leave requests are reviewed in the management app, which this app does not include.
        ToastUtils.showShort("请在管理端审核" + signUser.name + "的请假申请");
    }
}
