package com.lanvono.firststudent.business.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.easechat.F2fEaseHelper;
import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.utils.Config;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.lanvono.face2facecommon.factory.eventbus.JumpToResourceBus;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.SlidingFragmentActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.group.SpeakListFragment;
import com.lanvono.firststudent.business.member.ConversationListFragment;
import com.lanvono.firststudent.business.resource.ResourceTabFragment;
import com.lanvono.firststudent.utils.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: home, discovery, messages and resources as tabs over a bottom bar, and the
 * mine page as a sliding menu on the left. Opened after login with
 * {@link Config#SWITCH_CLASS_TYPE} true; opened again that way after a class switch, it reloads
 * every page for the new class.
 */
public class MainActivity extends SlidingFragmentActivity {

    private static final int TAB_HOME = 0;
    private static final int TAB_FIND = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_RESOURCE = 3;
    private static final String KEY_INDEX = "main_tab_index";
    private static final String TAG_TAB = "main_tab_";
    private static final String TAG_MENU = "main_menu";

    /** Tab views, in tab order. */
    private TextView[] mTabViews;
    private final Fragment[] mTabs = new Fragment[4];
    private MineInfoFragment mMenuFragment;
    private TextView mUnreadTv;
    private int mIndex = TAB_HOME;
    private UserBean mUserBean;

    /** Called when a tab is chosen, by the tab's page. */
    public interface OnTabClickListener {
        /**
         * @param flag what the page should show, or null for a plain tap ("res" / "net" on the
         *             resource tab)
         */
        void onTabClick(int index, String flag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // reached from the login screens (Config.FROM_LOGIN_VIEW): they close behind the main screen
        if (Config.FROM_LOGIN_VIEW) {
            Config.FROM_LOGIN_VIEW = false;
            BaseApplication.getInstance().finishAll();
        }
        super.onCreate(savedInstanceState);
        mUserBean = PreferencesHelper.getInstance().getBean(UserBean.class);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.main_menu_frame);
        mUnreadTv = (TextView) findViewById(R.id.main_unread_tv);
        mTabViews = new TextView[]{(TextView) findViewById(R.id.main_tab_home),
                (TextView) findViewById(R.id.main_tab_find),
                (TextView) findViewById(R.id.main_tab_message),
                (TextView) findViewById(R.id.main_tab_resource)};
        for (int i = 0; i < mTabViews.length; i++) {
            final int index = i;
            mTabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, null);
                }
            });
        }
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt(KEY_INDEX, TAB_HOME);
        }
        initFragments();
        EventBus.getDefault().register(this);
        // Not from login (a cold start from the splash or a chat): the IM session is not up yet.
        if (!getIntent().getBooleanExtra(Config.SWITCH_CLASS_TYPE, false)
                && !F2fEaseHelper.getInstance().isLoggedIn()) {
            loginIm();
        }
    }

    /**
     * Adds the pages not yet restored by the fragment manager, showing only the current one.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            Fragment f = fm.findFragmentByTag(TAG_TAB + i);
            if (f == null) {
                f = createTab(i);
                ft.add(R.id.main_container, f, TAG_TAB + i);
            }
            mTabs[i] = f;
            if (i == mIndex) {
                ft.show(f);
            } else {
                ft.hide(f);
            }
        }
        mMenuFragment = (MineInfoFragment) fm.findFragmentByTag(TAG_MENU);
        if (mMenuFragment == null) {
            mMenuFragment = new MineInfoFragment();
            ft.add(R.id.main_menu_frame, mMenuFragment, TAG_MENU);
        }
        ft.commitNow();
        updateTabViews();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_FIND:
                return new SpeakListFragment();
            case TAB_MESSAGE:
                return new ConversationListFragment();
            case TAB_RESOURCE:
                return new ResourceTabFragment();
            default:
                return new StudentFragment();
        }
    }

    /**
     * Shows the page of the tab and tells it which tab was chosen and why.
     */
    private void selectTab(int index, String flag) {
        if (index != mIndex) {
            getSupportFragmentManager().beginTransaction()
                    .hide(mTabs[mIndex])
                    .show(mTabs[index])
                    .commitNow();
            mIndex = index;
            updateTabViews();
        }
        if (mTabs[index] instanceof OnTabClickListener) {
            ((OnTabClickListener) mTabs[index]).onTabClick(index, flag);
        }
    }

    private void updateTabViews() {
        for (int i = 0; i < mTabViews.length; i++) {
            boolean selected = i == mIndex;
            mTabViews[i].setSelected(selected);
            mTabViews[i].setTextColor(getResources().getColor(selected ? R.color.main_color : R.color.text_9));
            Drawable icon = mTabViews[i].getCompoundDrawables()[1];
            if (icon != null) {
                icon.mutate().setAlpha(selected ? 255 : 110);
            }
        }
    }

    /** The logged-in user, as stored at login or last updated. */
    public UserBean getUserInfo() {
        return mUserBean;
    }

    /**
     * Shows the unread message count on the message tab; 0 hides it.
     */
    public void updateUnreadLabel(int count) {
        if (count > 0) {
            mUnreadTv.setText(count > 99 ? "99+" : String.valueOf(count));
            mUnreadTv.setVisibility(View.VISIBLE);
        } else {
            mUnreadTv.setVisibility(View.GONE);
        }
    }

    /**
     * Logs in to the IM with the stored account, then refreshes the conversations.
     */
    private void loginIm() {
        TimImUtils.INSTANCE.loginTim(PreferencesHelper.getInstance().getImLoginUsername(),
                PreferencesHelper.getInstance().getImSig(), TApplication.getInstance().getTimUserFaceURL(null),
                new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConversationListFragment conversations = (ConversationListFragment) mTabs[TAB_MESSAGE];
                                if (!isFinishing() && conversations.getView() != null) {
                                    conversations.refresh();
                                    updateUnreadLabel(conversations.getUnReadCount());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // the message page offers to reconnect
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConversationListFragment conversations = (ConversationListFragment) mTabs[TAB_MESSAGE];
        updateUnreadLabel(conversations.getUnReadCount());
    }

    /**
     * Opened again after a class switch: every page is made anew for the new class.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra(Config.SWITCH_CLASS_TYPE, false)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : fm.getFragments()) {
                ft.remove(f);
            }
            ft.commitNow();
            mUserBean = PreferencesHelper.getInstance().getBean(UserBean.class);
            mIndex = TAB_HOME;
            initFragments();
            updateUnreadLabel(0);
            showContent();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_INDEX, mIndex);
    }

    /** "Earn points by learning" and the like: open the resource tab on the page named. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToResourceBus(JumpToResourceBus bus) {
        showContent();
        selectTab(TAB_RESOURCE, bus.message);
    }

    /** The profile changed: the avatars and the mine page show the new one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserinfo(EventUpdateUserinfo event) {
        if (event.getUserBean() != null) {
            mUserBean = event.getUserBean();
        }
        if (mTabs[TAB_HOME].getView() != null) {
            ((StudentFragment) mTabs[TAB_HOME]).rsetHeadView(mUserBean);
        }
        if (mTabs[TAB_FIND].getView() != null) {
            ((SpeakListFragment) mTabs[TAB_FIND]).rsetHeadView(mUserBean);
        }
        if (mTabs[TAB_RESOURCE].getView() != null) {
            ((ResourceTabFragment) mTabs[TAB_RESOURCE]).rsetHeadView(mUserBean);
        }
        if (mMenuFragment.getView() != null) {
            mMenuFragment.loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
