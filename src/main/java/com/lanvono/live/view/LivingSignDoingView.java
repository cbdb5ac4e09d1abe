/*
 * Holds one RecyclerView page, built on demand, and an inner adapter. Because the adapter exists
 * from construction, updateAllStudnetdata may be called before or after createView. Each row binds
 * a SignUserBean. When the controller's presenter finds a room user with that id, a missing name
 * or avatar is filled from that user and the user's role is used for the avatar. createView hands
 * back the same view each time, detaching it from a former parent so a pager can add it again.
 */
package com.lanvono.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.sign.SignUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a sign-in's members (the signed or the unsigned ones): avatar and name. A member
 * known only by id is shown with the room's data of that user.
 */
public class LivingSignDoingView {
    private final Context mContext;
    private final LivingCenterController mCenterController;
    /**
     * Created with the object, so data set before the page view exists is kept.
     */
    private final SignUserAdapter mAdapter = new SignUserAdapter();
    private RecyclerView mRecyclerView;

    public LivingSignDoingView(Context context, LivingCenterController centerController) {
        mContext = context;
        mCenterController = centerController;
    }

    /**
     * The page view, built once.
     */
    public View createView() {
        if (mRecyclerView == null) {
            mRecyclerView = new RecyclerView(mContext);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mAdapter);
        } else if (mRecyclerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRecyclerView.getParent()).removeView(mRecyclerView);
        }
        return mRecyclerView;
    }

    public void updateAllStudnetdata(List<SignUserBean> users) {
        // A copy is handed to the adapter; null clears the page.
        mAdapter.setNewData(users == null ? new ArrayList<SignUserBean>() : new ArrayList<>(users));
    }

    private class SignUserAdapter extends BaseQuickAdapter<SignUserBean> {

        SignUserAdapter() {
            super(R.layout.item_sign_user, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, SignUserBean item) {
            String name = item.getUserName();
            String avatar = item.getAvatar();
            // Used when no room user matches the id, or when there is no controller or presenter.
            String role = "STUDENT";
            LivingUserInfo user = mCenterController == null || mCenterController.getLiPresenter() == null
                    ? null : mCenterController.getLiPresenter().getLivingUserfromId(item.getUserId());
            if (user != null) {
                if (TextUtils.isEmpty(name)) {
                    name = user.getName();
                }
                if (TextUtils.isEmpty(avatar)) {
                    avatar = user.getAvatar();
                }
                // When a user is found, its role always wins. The bean's own name and avatar win
                // only when they are non-empty.
                role = user.getRole();
            }
            helper.setText(R.id.signUserName, name);
            SimpleDraweeView head = helper.getView(R.id.signUserHead);
            FrecoFactory.getInstance().disPlayLiveAvatar(head, avatar, role, true);
        }
    }
}
