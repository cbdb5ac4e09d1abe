/*
 * The two member views are built in the constructor, so their data can be set before the dialog is
 * first shown; onCreate, run on the first show, builds the pager, tab strip and mute-all button.
 * The mute-all state lives in the controller and is read again on every show and tap, so the
 * button text follows it. showDialog must load data and call show before touching the button,
 * because the button only exists after onCreate.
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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.common.view.tablayout.SlidingTabLayout;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingUserInfo;

import java.util.List;

/**
 * Bottom panel of all the room's members for the teacher side: students and managers in two tabs,
 * and the switch that mutes every student at once.
 */
public class LinkAllMemberDialog extends Dialog {
    /**
     * Its length is the page count, and index 0 is the student page, matching instantiateItem.
     */
    private final String[] mTitles = {"学员", "管理者"};
    private final LivingCenterController mCenterController;
    /**
     * Window height in px, applied in onCreate.
     */
    private final int mHeight;
    private final LivingAllStudentView mStudentView;
    private final LivingAllManagerView mManagerView;
    private TextView mAllNoSpeakBtn;

    /**
     * @param height panel height in px
     */
    public LinkAllMemberDialog(Context context, LivingCenterController centerController, int height) {
        super(context, R.style.MyDialog2);
        mCenterController = centerController;
        mHeight = height;
        // Only the objects are made here; their page views are created when the pager asks for
        // them.
        mStudentView = new LivingAllStudentView(context, centerController);
        mManagerView = new LivingAllManagerView(context, centerController);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_link_all_member);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.MyPopwindow_anim_style);
        // Full width, fixed height, anchored to the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragmentPagerVp);
        viewPager.setAdapter(new MemberPagerAdapter());
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.livingTab);
        tabLayout.setViewPager(viewPager, mTitles);
        tabLayout.setTextsize(16);
        mAllNoSpeakBtn = (TextView) findViewById(R.id.allNoSpeakBtn);
        mAllNoSpeakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the controller's current value, not from the button text: false
                // becomes true and the text reads "解除全员禁言".
                boolean noSpeak = !mCenterController.getLiController().isAllMemberNospeak();
                mCenterController.getLiController().setAllMemberNospeak(noSpeak);
                showNoSpeak(noSpeak);
            }
        });
    }

    /**
     * Shows the panel with these students and managers.
     */
    public void showDialog(List<LivingUserInfo> students, List<LivingUserInfo> managers) {
        mStudentView.setAllStudentData(students);
        mManagerView.setAllManagerData(managers);
        // show runs onCreate on the first call, which assigns mAllNoSpeakBtn, so showNoSpeak has
        // to come after it.
        show();
        showNoSpeak(mCenterController.getLiController().isAllMemberNospeak());
    }

    private void showNoSpeak(boolean noSpeak) {
        mAllNoSpeakBtn.setText(noSpeak ? "解除全员禁言" : "全员禁言");
    }

    /**
     * Re-reads the status of everyone shown.
     */
    public void refreshWaitAndOnlineList() {
        mStudentView.updateSourceData();
        mManagerView.updateSourceData();
    }

    /**
     * One member came, went or changed.
     */
    public void refreshWaitAndOnlineList(LivingUserInfo user) {
        // A null user is ignored.
        if (user == null) {
            return;
        }
        // Only the exact role "STUDENT" goes to the student view; any other role, null included,
        // goes to the managers.
        if ("STUDENT".equals(user.getRole())) {
            mStudentView.updateSourceData(user);
        } else {
            mManagerView.updateSourceData(user, true, null);
        }
    }

    private class MemberPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mTitles.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Position 0 gives the student page and any other position the manager page; the view
            // is built again each time the pager instantiates the page.
            View view = position == 0 ? mStudentView.createView() : mManagerView.createView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is identified by its view itself, as instantiateItem returns the added
            // view.
            return view == object;
        }
    }
}
