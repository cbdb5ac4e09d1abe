/*
 * Shows the assistant list as a cancelable side panel. The window is pinned to the right edge at
 * full height, and its RecyclerView is sized to the screen width minus 100 dp. A list passed to
 * updateAllManagerdata before the adapter exists is kept in managerList and handed over in
 * onActivityCreated. Later lists go straight to the adapter. setCenterController must be called
 * before the dialog is shown, because the adapter is built with that controller.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.utils.ScreenUtils;
import com.lanvono.live.R;
import com.lanvono.live.adapter.AllManagerListAdapter;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingUserInfo;

import java.util.List;

public class LivingAssistantDialog extends DialogFragment {
    private AllManagerListAdapter allManagerAdapter;
    private LivingCenterController mCenterController;
    private RecyclerView recycleView;
    private List<LivingUserInfo> managerList;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog originalDialog = super.onCreateDialog(savedInstanceState);
        originalDialog.setCancelable(true);
        originalDialog.setCanceledOnTouchOutside(true);

        Window mWindow = originalDialog.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.RIGHT;
        mWindow.setWindowAnimations(R.style.livingDialogAnimation);
        mWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        return originalDialog;
    }

    public void setCenterController(LivingCenterController centerController) {
        this.mCenterController = centerController;
    }

    /**
     * Refreshes only while the dialog exists and is on screen; otherwise the call is dropped.
     */
    public void refreshUI() {
        if (getDialog() == null) return;
        if (getDialog().isShowing()) {
            updateSourceData();
        }
    }

    public void refreshUI(LivingUserInfo user) {
        if (getDialog() == null) return;
        // Only users whose live role is exactly "Assistant" reach the adapter; other roles are
        // ignored here.
        if (getDialog().isShowing() && "Assistant".equals(user.getLiveRole())) {
            updateSourceData(user);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getTheme() {
        return R.style.fragmentDialogStyle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own size parameters are not applied; the
        // RecyclerView width set below sets the panel width.
        View rootView = inflater.inflate(R.layout.layout_living_assistant, null);
        recycleView = rootView.findViewById(R.id.recycleView);
        recycleView.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils
                .dip2px
                (getContext(), 100);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is only created here, so refreshUI and the update methods do nothing before
        // this point.
        allManagerAdapter = new AllManagerListAdapter(getContext(), mCenterController, true);
        allManagerAdapter.setShowOption(false);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(allManagerAdapter);
        allManagerAdapter.refreshNewDataList(managerList, null);
    }

    //管理列表数据更新
    public void updateAllManagerdata(List<LivingUserInfo> managerDatas) {
        this.managerList = managerDatas;
        if (allManagerAdapter != null) {
            allManagerAdapter.refreshNewDataList(managerDatas, null);
        }
    }

    //管理列表数据更新
    private void updateSourceData() {
        if (allManagerAdapter != null) {
            // Passes null for both arguments rather than the stored managerList.
            allManagerAdapter.refreshNewDataList(null, null);
        }
    }

    private void updateSourceData(LivingUserInfo user) {
        if (allManagerAdapter != null) {
            allManagerAdapter.updateSourceData(user);
        }
    }
}
