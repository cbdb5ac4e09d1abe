/*
 * Shows the chat for one merged class. When the view is set up it loads the messages already held
 * for the class id and scrolls to the end. After that, live messages arrive through
 * showMessage2List. Incoming messages are kept if they belong to this class, if they have no class
 * id and come from the broadcaster or an assistant, or if they are item type 5. New chat lines
 * scroll the list only when the reader is at the bottom and not touching it. Otherwise a "more"
 * indicator appears, and tapping it or scrolling to the bottom hides it.
 */
package com.lanvono.live.view.mergeclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseFragment;
import com.lanvono.live.R;
import com.lanvono.live.adapter.LivingMsgListAdapter;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.view.LivingRecyclerView;
import com.lanvono.live.view.viewmodel.LivingMergeViewModel;

import java.util.List;

public class LivingMergeChatListFragment extends BaseFragment {

    private LivingMsgListAdapter livingMsgListAdapter;
    private TextView livingMsgMore;
    private LivingRecyclerView mRecyclerView;
    private LivingCenterController mCenterController;
    private TextView classNameTv, landManagerTvInClass;
    private String className;
    private LivingMergeViewModel livingMergeViewModel;
    private String classId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists from onCreate, but mRecyclerView only from onActivityCreated;
        // addChat2List needs both.
        livingMsgListAdapter = new LivingMsgListAdapter(getContext());
        livingMergeViewModel = ViewModelProviders.of(getActivity()).get(LivingMergeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView = findViewById(R.id.recycleView);
        classNameTv = findViewById(R.id.classNameTv);
        landManagerTvInClass = findViewById(R.id.landManagerTvInClass);
        livingMsgMore = findViewById(R.id.livingMsgMore);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(livingMsgListAdapter);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches through the shared view model with code 3 and no extra arguments.
                livingMergeViewModel.switchFragment(3, null, null);
            }
        });
        // className and classId come from setClassInfo, which must have been called by now;
        // getMessagesByClassId also needs the controller from setCenterController.
        classNameTv.setText(className);
        landManagerTvInClass.setTag(classId);
        List<LivingMsgBean> messagesByClassId = mCenterController.getLiView().getMessagesByClassId(classId);
        // A null result means no stored messages, so nothing is appended and no scroll is posted.
        if (messagesByClassId != null) {
            livingMsgListAdapter.appendMsgList(messagesByClassId);
            //执行列表滑动到最后
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.toToLastItem();
                }
            });
        }
        livingMsgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                livingMsgMore.setVisibility(View.INVISIBLE);
                mRecyclerView.toToLastItem();
            }
        });

        //滚动监听
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any scroll that reaches the bottom hides the indicator, whether made by a finger
                // or by toToLastItem.
                if (mRecyclerView.isLastPosition()) {
                    livingMsgMore.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.layout_living_mergeclass_chat;
    }

    public void setCenterController(LivingCenterController centerController) {
        this.mCenterController = centerController;
    }

    public void setClassInfo(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public String getCurrentClassName() {
        return className;
    }

    /**
     * 接收单人消息
     *
     * @param message 消息
     */
    public void showMessage2List(LivingMsgBean message) {
        // Item type 5 is appended with no class check and with no scroll or indicator update.
        if (message.getItemType() == 5) {
            livingMsgListAdapter.appendMsg(message);
        } else {
            if (TextUtils.equals(classId, message.getClassId())) {
                addChat2List(message);
            } else if (TextUtils.isEmpty(message.getClassId()) && (TextUtils.equals(message.getRole(), "Broadcaster")
                    || TextUtils.equals(message.getRole(), "Assistant"))) {
                addChat2List(message);
            }
        }
    }

    private void addChat2List(LivingMsgBean message) {
        livingMsgListAdapter.appendMsg(message);
        // Auto-scroll needs both conditions, so a reader who is touching the list or looking at
        // older messages is not moved.
        if (!mRecyclerView.isTouching() && mRecyclerView.isLastPosition(true)) {
            //到最后一个item
            livingMsgMore.setVisibility(View.INVISIBLE);
            mRecyclerView.toToLastItem();
        } else {
            //不在最后一个item
            livingMsgMore.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
    }
}
