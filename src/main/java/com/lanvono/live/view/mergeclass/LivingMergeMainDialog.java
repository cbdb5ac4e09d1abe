/*
 * Shows a panel on the left side of the screen that hosts three child fragments in one content
 * frame: the class list as the root, and a chat screen or a member screen on top of it. Navigation
 * is driven by switchLiveData on the shared LivingMergeViewModel. Codes 1 and 2 replace the frame
 * and push onto the back stack, and codes 3 and 4 pop it. The chat and member fields point at the
 * fragment currently shown and are cleared when it is replaced or popped, so refreshUI and
 * showMessage2List forward updates only to a live screen. setClassListData and setCenterController
 * must be called before onActivityCreated to reach the child fragments.
 */
package com.lanvono.live.view.mergeclass;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingClassBean;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.view.viewmodel.LivingMergeViewModel;

import java.util.List;

import rx.functions.Action2;

public class LivingMergeMainDialog extends DialogFragment {
    private LivingMergeClassListFragment livingMergeClassListFragment;
    /**
     * Set when the chat screen is opened, and set to null when it is popped or the member screen
     * replaces it.
     */
    private LivingMergeChatListFragment livingMergeChatListFragment;
    /**
     * Set when the member screen is opened, and set to null when it is popped or the chat screen
     * replaces it.
     */
    private LivingMergeAllMemberFragment livingMergeAllMemberFragment;
    private List<LivingClassBean> classListData;
    private LivingMergeViewModel livingMergeViewModel;
    private LivingCenterController mCenterController;
    private FrameLayout mContentLayout;
    private FragmentManager childFragmentManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Anchors the panel to the left edge with the matching left-side animation. The no-title
        // feature is requested here because it must be set before the dialog gets its content,
        // which DialogFragment does later.
        attributes.gravity = Gravity.LEFT;
        window.setWindowAnimations(R.style.livingDialogLeftAnimation);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.fragmentDialogStyle;
    }

    public void setCenterController(LivingCenterController centerController) {
        mCenterController = centerController;
    }

    /**
     * Updates are dropped while the dialog is not showing or no member screen is open. The same
     * guard is used by the overload and by showMessage2List.
     */
    public void refreshUI() {
        if (getDialog() == null) {
            return;
        }
        if (getDialog().isShowing()) {
            if (livingMergeAllMemberFragment != null) {
                livingMergeAllMemberFragment.refreshWaitAndOnlineList();
            }
        }
    }

    public void refreshUI(LivingUserInfo user) {
        if (getDialog() == null) {
            return;
        }
        if (getDialog().isShowing()) {
            if (livingMergeAllMemberFragment != null) {
                livingMergeAllMemberFragment.refreshWaitAndOnlineList(user);
            }
        }
    }

    public void showMessage2List(LivingMsgBean message) {
        if (getDialog() == null) {
            return;
        }
        if (getDialog().isShowing()) {
            if (livingMergeChatListFragment != null) {
                livingMergeChatListFragment.showMessage2List(message);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livingMergeViewModel = ViewModelProviders.of(getActivity()).get(LivingMergeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_mergeclass_main, null);
        mContentLayout = (FrameLayout) view.findViewById(R.id.contentLayout);
        // Makes the frame 20 dp narrower than the screen. For example, if 20 dp is 60 px on a 1080
        // px screen, the frame is 1020 px wide.
        mContentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getActivity(), 20);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The class list is added without a back-stack entry, so it is the screen that codes 3 and
        // 4 pop back to.
        livingMergeClassListFragment = new LivingMergeClassListFragment();
        livingMergeClassListFragment.setClassListData(classListData);
        livingMergeClassListFragment.setCenterController(mCenterController);
        childFragmentManager = getChildFragmentManager();
        childFragmentManager.beginTransaction().replace(R.id.contentLayout, livingMergeClassListFragment).commit();
        // Must run after childFragmentManager is assigned, because the observer's navigation uses
        // it.
        onBindAction();
    }

    private void toChatFragment(String fullClassName, String classId) {
        livingMergeChatListFragment = new LivingMergeChatListFragment();
        livingMergeChatListFragment.setClassInfo(classId, fullClassName);
        livingMergeChatListFragment.setCenterController(mCenterController);
        // Adding the transaction to the back stack is what lets a later pop return to the class
        // list.
        childFragmentManager.beginTransaction().replace(R.id.contentLayout, livingMergeChatListFragment, "chat").addToBackStack(null).commit();
    }

    private void toAllMemberFragment(String fullClassName, String classId, List<LivingUserInfo> waitList, List<LivingUserInfo> onlineList) {
        livingMergeAllMemberFragment = new LivingMergeAllMemberFragment();
        livingMergeAllMemberFragment.setClassInfo(fullClassName, classId);
        livingMergeAllMemberFragment.setCenterController(mCenterController);
        livingMergeAllMemberFragment.setMembersData(waitList, onlineList);
        // Also added to the back stack so a pop returns to the screen beneath it.
        childFragmentManager.beginTransaction().replace(R.id.contentLayout, livingMergeAllMemberFragment, "member").addToBackStack(null).commit();
    }

    private void onBindAction() {
        // Observing with this dialog as the owner keeps callbacks tied to its lifecycle, and the
        // observer is removed when the dialog is destroyed.
        livingMergeViewModel.switchLiveData.observe(this, new Observer<LivingMergeViewModel.ClassModelHolder>() {
            @Override
            public void onChanged(final LivingMergeViewModel.ClassModelHolder holder) {
                switch (holder.what) {
                    case 1://会话
                        toChatFragment(holder.className, holder.classId);
                        // Replacing the frame removes any member screen, so its reference is
                        // dropped and refreshUI stops forwarding to it.
                        livingMergeAllMemberFragment = null;
                        break;
                    case 2://成员列表
                        // A loading view covers the panel while the users for the class are
                        // fetched. The result is applied on the UI thread, and only if the dialog
                        // is still showing and attached. The first list becomes the wait list and
                        // the second becomes the online list.
                        DialogManager.getInstance().showNetLoadingView(getActivity());
                        mCenterController.getLiPresenter().processUserListForClassId(holder.classId, new Action2<List<LivingUserInfo>, List<LivingUserInfo>>() {
                            @Override
                            public void call(final List<LivingUserInfo> studentList, final List<LivingUserInfo> manageList) {
                                if (getDialog() != null && getDialog().isShowing() && getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogManager.getInstance().dismissNetLoadingView();
                                            toAllMemberFragment(holder.className, holder.classId, studentList, manageList);
                                            livingMergeChatListFragment = null;
                                        }
                                    });
                                }

                            }
                        });
                        break;
                    case 3://返回班级
                        // Pops back to the class list and drops the chat reference so incoming
                        // messages are no longer forwarded.
                        childFragmentManager.popBackStack();
                        livingMergeChatListFragment = null;
                        break;
                    case 4://返回会话
                        // Pops one screen and drops the member reference so member refreshes are
                        // no longer forwarded.
                        childFragmentManager.popBackStack();
                        livingMergeAllMemberFragment = null;
                        break;
                }
            }
        });
    }

    public void setClassListData(List<LivingClassBean> classListData) {
        this.classListData = classListData;
    }

    /**
     * Returns an empty string when no chat screen is open.
     */
    public String getCurrentClassName() {
        if (livingMergeChatListFragment != null) {
            return livingMergeChatListFragment.getCurrentClassName();
        }
        return "";
    }

    /**
     * Each of these lifecycle overrides calls super first and then reports the event to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
