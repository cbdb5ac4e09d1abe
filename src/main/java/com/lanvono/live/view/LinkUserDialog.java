/*
 * Builds a bottom panel whose switch label and user list are read from the controller each time
 * the dialog is shown. The two update methods can also be called from outside while the panel is
 * open. A click on the switch only flips the online flag in the controller, and the label waits
 * for a later updateLinkOpenBtnStatus call. Views are looked up in onCreate, so before the first
 * show both update methods return without doing anything.
 */
package com.lanvono.live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.live.R;
import com.lanvono.live.adapter.WaitLineListAdapter;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel of the link queue for the teacher side: the switch that lets students ask to link,
 * and the users asking or linked, each with its accept / hang-up button.
 */
public class LinkUserDialog extends Dialog {
    /**
     * Source of the online flag and of the user list. It is also handed to the list adapter, so
     * the row buttons work through the same controller.
     */
    private final LivingCenterController mCenterController;
    /**
     * Applied in onCreate as the window's fixed height.
     */
    private final int mHeight;
    private WaitLineListAdapter mAdapter;
    private TextView mTitle;
    private TextView mLinkOpenBtn;
    private View mEmptyText;

    /**
     * @param height panel height in px
     */
    public LinkUserDialog(Context context, LivingCenterController centerController, int height) {
        super(context, R.style.MyDialog2);
        mCenterController = centerController;
        mHeight = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_link_user);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Full width, height mHeight, held to the bottom edge, with the popup animation style used
        // for show and dismiss.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.MyPopwindow_anim_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        mTitle = (TextView) findViewById(R.id.linkUserTitle);
        mLinkOpenBtn = (TextView) findViewById(R.id.linkOpenBtn);
        mEmptyText = findViewById(R.id.emptyText);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new WaitLineListAdapter(mCenterController);
        recyclerView.setAdapter(mAdapter);
        mLinkOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the switch shows the new state once the room attribute comes back
                boolean open = mCenterController.getLiController().isOpenOnline();
                mCenterController.getLiController().setOpenOnline(!open);
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views exist before the two refreshes
        // below read them.
        super.show();
        updateLinkOpenBtnStatus();
        updateDialogListdata();
    }

    /**
     * Shows whether students may ask to link now.
     */
    public void updateLinkOpenBtnStatus() {
        // The button is null until onCreate has run.
        if (mLinkOpenBtn == null) {
            return;
        }
        // The label names the action the next click will take, so while the flag is open it offers
        // to close.
        mLinkOpenBtn.setText(mCenterController.getLiController().isOpenOnline() ? "关闭连线" : "开启连线");
    }

    /**
     * Re-reads the users asking to link and linked.
     */
    public void updateDialogListdata() {
        if (mAdapter == null) {
            return;
        }
        List<LivingUserInfo> users = mCenterController.getLiPresenter().getWaitAndLineUserlist();
        // Copies the list so the adapter never holds the presenter's own list; a null list becomes
        // empty.
        users = users == null ? new ArrayList<LivingUserInfo>() : new ArrayList<>(users);
        mAdapter.setNewData(users);
        // With 3 users the title shows the count as (3) and the empty hint is hidden; with none
        // the hint shows and the count is (0).
        mTitle.setText("连线列表(" + users.size() + ")");
        mEmptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
