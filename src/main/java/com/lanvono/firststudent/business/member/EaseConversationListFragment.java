/*
 * Shows the IM conversation list and keeps it current. onViewCreated runs initView and then
 * setUpView, which registers a message listener. Both new messages and onResume call refresh.
 * refresh reloads up to MAX_CONVERSATIONS conversations into conversationList, notifies the
 * adapter and hides the error container. A failed load calls onConnectionDisconnected while the
 * fragment is attached, and subclasses can override that hook. The listener is removed in
 * onDestroy.
 */
package com.lanvono.firststudent.business.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renlarel.common.view.swipeview.SwipeMenuRecyclerView;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.lanvono.face2facecommon.im.parse.IMConversation;
import com.lanvono.firststudent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's IM conversations, latest first, reloaded when shown and when a message arrives.
 * Subclasses set conversationAdapter in initView; errorItemContainer holds their connection
 * banner and shows when the list cannot be loaded.
 */
public class EaseConversationListFragment extends Fragment {

    /** Conversations loaded at most. */
    private static final int MAX_CONVERSATIONS = 100;
    protected FrameLayout errorItemContainer;
    protected SwipeMenuRecyclerView conversationListView;
    protected ConversationAdapter conversationAdapter;
    /**
     * Cleared and refilled in place by refresh rather than replaced, so an adapter built over this
     * list sees each reload.
     */
    protected final List<IMConversation> conversationList = new ArrayList<>();

    /**
     * Any incoming message triggers a full reload, not an update of a single row.
     */
    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            refresh();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first because subclasses set the adapter there; setUpView then starts
        // listening.
        initView();
        setUpView();
    }

    protected void initView() {
        // getView is non-null here because onViewCreated runs after onCreateView has returned the
        // layout.
        View root = getView();
        errorItemContainer = root.findViewById(R.id.fl_error_item);
        conversationListView = root.findViewById(R.id.conversation_list);
        conversationListView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    protected void setUpView() {
        // Paired with the removal in onDestroy.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reloads the conversations from the IM. */
    public void refresh() {
        V2TIMManager.getConversationManager().getConversationList(0, MAX_CONVERSATIONS,
                new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult result) {
                        // Old entries are dropped only after a successful reply, so a failed
                        // reload leaves the previous list on screen.
                        conversationList.clear();
                        for (V2TIMConversation conversation : result.getConversationList()) {
                            conversationList.add(new IMConversation(conversation));
                        }
                        // The null checks let a reply arrive before a subclass has set the adapter
                        // or the error container.
                        if (conversationAdapter != null) {
                            conversationAdapter.notifyDataSetChanged();
                        }
                        if (errorItemContainer != null) {
                            errorItemContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // isAdded skips the banner when the error arrives after the fragment has
                        // been detached.
                        if (isAdded()) {
                            onConnectionDisconnected();
                        }
                    }
                });
    }

    /** The IM is not reachable (e.g. logged out): shows the banner. */
    protected void onConnectionDisconnected() {
        if (errorItemContainer != null) {
            errorItemContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops later messages from calling refresh on a destroyed fragment.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
    }
}
