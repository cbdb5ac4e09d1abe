/*
 * Hosts the teacher's sign-in flow in a sized dialog. The caller sets the controller, model and
 * sign-in data before showing it, and onViewCreated then draws that model and reacts to later
 * model switches from the view model. The start and ended screens are child fragments placed in
 * the content frame, while the in-progress screen is inflated straight into it with a two-page
 * pager of unsigned and signed members. Two member lists, filled by setSignDetailBean and moved
 * between by updateMemberCount, feed the tab counts and both pages, and updateReTime rewrites the
 * countdown text.
 */
package com.lanvono.live.view.mergeclass;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.common.view.TouchViewPager;
import com.renlarel.common.view.tablayout.SegmentTabLayout;
import com.renlarel.common.view.tablayout.listener.OnTabSelectListener;
import com.renlarel.utils.ScreenUtils;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.base.model.sign.SignUserBean;
import com.lanvono.live.view.LivingSignDoingView;
import com.lanvono.live.view.viewmodel.LivingMergeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in dialog of the teacher side, by model: 8 starts a sign-in (time picker), 5 follows one in
 * progress (time left, unsigned / signed members, end button), 6 shows one ended. Its screens
 * switch it through the view model; 7 closes it.
 */
public class LivingMergeSignDialog extends DialogFragment {
    /**
     * Model codes shared with the child screens through signModelLiveData; any other value clears
     * the content and shows nothing.
     */
    private static final int MODEL_DOING = 5;
    private static final int MODEL_END = 6;
    private static final int MODEL_CLOSE = 7;
    private static final int MODEL_START = 8;

    private LivingCenterController mCenterController;
    /**
     * The screen currently shown; it is set up front by setCenterController and overwritten by
     * every showModel call.
     */
    private int mModel;
    private SignDetailBean mSignDetailBean;
    /**
     * Server time in ms at which the sign-in was read; it is subtracted from the end timestamp to
     * get the time left when the in-progress screen is built.
     */
    private long mTime;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private FrameLayout mContentLayout;

    // in-progress screen
    private final List<SignUserBean> mSignedList = new ArrayList<>();
    /**
     * updateMemberCount moves entries from this list to mSignedList, keeping the bean already held
     * here.
     */
    private final List<SignUserBean> mUnSignList = new ArrayList<>();
    /**
     * Page views of the pager, created anew each time the in-progress screen is built and null
     * until then.
     */
    private LivingSignDoingView mSignedView;
    private LivingSignDoingView mUnSignView;
    /**
     * Non-null only once the in-progress screen exists, which showMembers takes as its sign that
     * there is something to refresh.
     */
    private SegmentTabLayout mTabLayout;
    /**
     * Countdown text; updateReTime does nothing while it is null, that is, before the in-progress
     * screen is built.
     */
    private TextView mSignContext;

    /**
     * Must be called before show.
     *
     * @param model 5 in progress, 6 ended, 8 start
     */
    public void setCenterController(LivingCenterController centerController, int model) {
        mCenterController = centerController;
        mModel = model;
    }

    /**
     * @param time  server time (ms) the sign-in was read at
     * @param users its members; those flagged signed go to the signed page
     */
    public void setSignDetailBean(SignDetailBean signDetailBean, long time, List<SignUserBean> users) {
        // Sets the bean and time first, then rebuilds both lists from scratch, so a second call
        // replaces members rather than adding to them, and a null list leaves both empty. The
        // lists are not pushed to the pages here; they show when showDoing next runs or when
        // updateMemberCount calls showMembers.
        setSignDetailBean(signDetailBean, time);
        mSignedList.clear();
        mUnSignList.clear();
        if (users != null) {
            for (SignUserBean user : users) {
                (user.isSignedFlag() ? mSignedList : mUnSignList).add(user);
            }
        }
    }

    public void setSignDetailBean(SignDetailBean signDetailBean, long time) {
        mSignDetailBean = signDetailBean;
        mTime = time;
    }

    public SignDetailBean getSignDetailBean() {
        return mSignDetailBean;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public int getTheme() {
        return R.style.MyDialog2;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_living_merge_sign, container, false);
        // The inflated root is itself the frame that each screen is put into or removed from.
        mContentLayout = (FrameLayout) rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this dialog fragment, so the view model lives as long as the dialog does.
        LivingMergeViewModel viewModel = new ViewModelProvider(this).get(LivingMergeViewModel.class);
        // signModelLiveData only delivers switches set after this call, so an earlier value is not
        // replayed; the observer is bound to the view lifecycle and stops when the view is
        // destroyed.
        viewModel.signModelLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer model) {
                if (model == MODEL_CLOSE) {
                    dismissAllowingStateLoss();
                } else {
                    showModel(model);
                }
            }
        });
        // The first screen comes from the model passed to setCenterController, because the
        // observer above receives no initial value.
        showModel(mModel);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Example: a 1080×2340 portrait screen gives a 972×1638 window; in landscape at
            // 2340×1080 the width is still 972 and the height becomes 756.
            int width = ScreenUtils.getScreenWidth(getActivity());
            int height = ScreenUtils.getScreenHeight(getActivity());
            // 90% of the short side wide, 70% of the screen high
            getDialog().getWindow().setLayout((int) (Math.min(width, height) * 0.9f), (int) (height * 0.7f));
        }
    }

    private void showModel(int model) {
        mModel = model;
        // The previous screen's fragment is removed synchronously, so it is gone before the views
        // are cleared and the next screen is added.
        Fragment current = getChildFragmentManager().findFragmentById(R.id.signContentLayout);
        if (current != null) {
            getChildFragmentManager().beginTransaction().remove(current).commitNowAllowingStateLoss();
        }
        // The in-progress screen is a plain view, not a fragment, so it is cleared here.
        mContentLayout.removeAllViews();
        if (model == MODEL_START) {
            LivingMergeSignStartFragment fragment = new LivingMergeSignStartFragment();
            fragment.setCenterController(mCenterController, this);
            // The commit allows state loss, so a switch made after the state is saved does not
            // throw.
            getChildFragmentManager().beginTransaction().replace(R.id.signContentLayout, fragment).commitAllowingStateLoss();
        } else if (model == MODEL_END) {
            LivingMergeSignEndFragment fragment = new LivingMergeSignEndFragment();
            // The ended screen receives the current bean, so the bean must be set before switching
            // to model 6.
            fragment.setSignDetailBean(mSignDetailBean);
            fragment.setCenterController(mCenterController, this);
            getChildFragmentManager().beginTransaction().replace(R.id.signContentLayout, fragment).commitAllowingStateLoss();
        } else if (model == MODEL_DOING) {
            showDoing();
        }
    }

    private void showDoing() {
        // Inflated against the frame to get its layout params, then added by hand.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sign_doing, mContentLayout, false);
        mContentLayout.addView(view);
        ((TextView) view.findViewById(R.id.signTitle)).setText("签到进行中");
        mSignContext = view.findViewById(R.id.signContext);
        if (mSignDetailBean != null) {
            // Seconds left, clamped at zero. Example: an end at 1,000,125,000 ms read at
            // 1,000,000,000 ms gives 125, shown as 02:05.
            updateReTime(String.valueOf(Math.max(0, (mSignDetailBean.getEndTimeStamp() - mTime) / 1000)));
        }
        // The end button only sends the request and then disables itself, so the request cannot be
        // sent twice; without a bean a click does nothing.
        final TextView endBtn = view.findViewById(R.id.signRemind);
        endBtn.setText("结束签到");
        endBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the room closes this dialog when the end of the sign-in comes back
                if (mSignDetailBean != null) {
                    mCenterController.getLiPresenter().signEnd(mSignDetailBean.getId());
                    endBtn.setText("结束中...");
                    endBtn.setEnabled(false);
                }
            }
        });
        // Two separate views so that each page keeps its own list; both use the same controller.
        mSignedView = new LivingSignDoingView(getContext(), mCenterController);
        mUnSignView = new LivingSignDoingView(getContext(), mCenterController);
        final TouchViewPager viewPager = view.findViewById(R.id.fragmentPagerVp);
        // Fixed two-page adapter; page views come from createView on each instantiate and are
        // removed again in destroyItem.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // unsigned first, as the tabs
                View page = position == 0 ? mUnSignView.createView() : mSignedView.createView();
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        mTabLayout = view.findViewById(R.id.living_sign_commontablayout);
        mTabLayout.setIndicatorColor(getResources().getColor(R.color.main_color));
        mTabLayout.setTextSelectColor(getResources().getColor(R.color.white));
        mTabLayout.setBarStrokeColor(getResources().getColor(R.color.text_c));
        mTabLayout.setTextUnselectColor(getResources().getColor(R.color.text_9));
        mTabLayout.setTextsize(14);
        // Two empty titles create the two tabs, and showMembers fills in the real text with the
        // counts.
        mTabLayout.setTabData(new String[2]);
        // Tab selection and page swipes drive each other, so both point at the same page.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }
        });
        // Fills the tab counts and pages from the lists as they are now.
        showMembers();
    }

    private void showMembers() {
        // Before the in-progress screen exists there is nothing to refresh; the lists still keep
        // the changes, which show once the screen is built.
        if (mTabLayout == null) {
            return;
        }
        // Example: 30 members with 12 signed format the tab texts with 18 and 12, in the
        // unsigned-then-signed order of the pages.
        mTabLayout.updateTabText(new String[]{
                getString(R.string.living_sigin_doing_unsign, mUnSignList.size()),
                getString(R.string.living_sigin_doing_signed, mSignedList.size())});
        mUnSignView.updateAllStudnetdata(mUnSignList);
        mSignedView.updateAllStudnetdata(mSignedList);
    }

    /**
     * Time left of the sign-in in progress.
     *
     * @param seconds whole seconds, as text
     */
    public void updateReTime(String seconds) {
        if (mSignContext == null) {
            return;
        }
        // Text that is not an integer is ignored, and the old value stays.
        int left;
        try {
            left = Integer.parseInt(seconds);
        } catch (NumberFormatException e) {
            return;
        }
        // Example: "125" shows 02:05, and 6000 shows 100:00 because minutes are not capped at two
        // digits.
        mSignContext.setText(String.format("剩余时间 %02d:%02d", left / 60, left % 60));
    }

    /**
     * Members who just signed move to the signed page.
     *
     * @param taskId the sign-in's task (one sign-in runs at a time, so it is not checked)
     * @param signed the members (only their ids are needed)
     * @param time   when they signed
     */
    public void updateMemberCount(String taskId, List<SignUserBean> signed, long time) {
        // A null list changes nothing and skips the refresh.
        if (signed == null) {
            return;
        }
        for (SignUserBean user : signed) {
            // Members already signed are skipped, so repeated reports do not duplicate them.
            if (find(mSignedList, user.getUserId()) != null) {
                continue;
            }
            // A waiting member is moved, keeping the bean from the unsigned list, and an unknown
            // member is added from the report. Example: unsigned [a, b], signed [c] and a report
            // of [b, c, d] give unsigned [a] and signed [c, b, d].
            SignUserBean waiting = find(mUnSignList, user.getUserId());
            if (waiting != null) {
                mUnSignList.remove(waiting);
                mSignedList.add(waiting);
            } else {
                mSignedList.add(user);
            }
        }
        showMembers();
    }

    /**
     * Linear search by user id that returns the first match or null; TextUtils.equals also matches
     * two null ids.
     */
    private static SignUserBean find(List<SignUserBean> list, String userId) {
        for (SignUserBean user : list) {
            if (TextUtils.equals(user.getUserId(), userId)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Forwards after the base handling, so the outside listener hears every dismiss, including
        // the one triggered by model 7.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
