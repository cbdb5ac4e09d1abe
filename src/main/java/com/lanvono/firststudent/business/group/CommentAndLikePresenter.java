/*
 * Sends comment, like, collect and cancel-collect requests for interaction topics and hands each
 * response to a view hook. onCreate registers four restartable requests whose factories read a
 * MultipartBody field when run. Each public method builds that field with getBuilder and then
 * starts the matching id, so the body is always set before start. Collect and cancel-collect share
 * collectRequest and both report through collectCallView, which does nothing unless a subclass
 * overrides it. viewLike puts a local guard and a network check in front of setLike.
 */
package com.lanvono.firststudent.business.group;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.CommityUtils;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public abstract class CommentAndLikePresenter<View> extends BasePresenter<View> {

    private MultipartBody commentRequest;
    private MultipartBody likeRequest;
    private MultipartBody collectRequest;
    /**
     * These ids key the restartable requests, and subclasses register their own ids on the same
     * presenter, so they must pick values other than 107 to 110.
     */
    protected final int REQUEST_ADDCOMMENT = 107;
    protected final int REQUEST_LIKE = 108;
    protected final int REQUEST_COLLECT = 109;
    protected final int REQUEST_CANCELCOLLECT = 110;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_ADDCOMMENT, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().addComment(commentRequest);
            }
        }, new NetCompleteBack<View>() {
            @Override
            public void onComplete(View view, OpenResponse openResponse) {
                addCommentCallView(view,openResponse);
            }
        }, new BaseToastNetError());

        restartableFirst(REQUEST_LIKE, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().addLike(likeRequest);
            }
        }, new NetCompleteBack<View>() {
            @Override
            public void onComplete(View view, OpenResponse openResponse) {
                likeCallView(view,openResponse);
            }
        }, new BaseToastNetError());

        restartableFirst(REQUEST_COLLECT, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().addCollect(collectRequest);
            }
        }, new NetCompleteBack<View>() {
            @Override
            public void onComplete(View view, OpenResponse openResponse) {
                collectCallView(view,openResponse);
            }
        }, new BaseToastNetError());

        restartableFirst(REQUEST_CANCELCOLLECT, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                // Cancel reuses collectRequest, which setCollect fills with the topic id alone;
                // only the id that is started decides between add and cancel.
                return TApplication.getServerAPI().cancelCollect(collectRequest);
            }
        }, new NetCompleteBack<View>() {
            @Override
            public void onComplete(View view, OpenResponse openResponse) {
                collectCallView(view,openResponse);
            }
        }, new BaseToastNetError());
    }

    /**
     * Called with the server response after REQUEST_ADDCOMMENT completes; failures go to
     * BaseToastNetError instead.
     */
    public abstract void addCommentCallView(View view, OpenResponse openResponse);

    /**
     * 为某个互动添加评论
     * @param topicId 互动id
     * @param content 内容
     * @param toUserId 回复人userId
     * @param parentId 评论id
     */
    public void addCommentRequest(long topicId,String content, long toUserId, @Nullable Long parentId) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("topicId", String.valueOf(topicId));
        // A null or zero parentId makes a top-level comment, so neither parentId nor toUserId is
        // sent. A toUserId of -1 marks a reply with no target user. For topicId 5, parentId 12 and
        // toUserId -1, the form carries topicId, parentId and content only.
        if (parentId != null && parentId != 0){
            builder.addFormDataPart("parentId", String.valueOf(parentId));
            if (toUserId != -1L)
                builder.addFormDataPart("toUserId", String.valueOf(toUserId));
        }

        builder.addFormDataPart("content", content);
        commentRequest = builder.build();
        start(REQUEST_ADDCOMMENT);
    }

    public abstract void likeCallView(View view, OpenResponse openResponse);

    //点赞、取消点赞
    public void setLike(long topicId,int add){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("add", String.valueOf(add));
        builder.addFormDataPart("topicId", String.valueOf(topicId));
        likeRequest = builder.build();
        start(REQUEST_LIKE);
    }

    public void viewLike(BroadSpeak bean, TextView textView){
        // The local praise record is checked first, so a topic already liked on this device gets a
        // toast and no request.
        boolean b = CommityUtils.getPraise(bean.getIdentification());
        if (b) {
            ToastUtils.showShort("已经赞过了");
        } else {
            // With no ConnectivityManager nothing happens, not even a toast. With no connected
            // active network, the user is told the network is unavailable.
            ConnectivityManager cm = (ConnectivityManager) TApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    NetworkInfo.State state = activeNetworkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        // The praise is recorded and the count is shown before the server answers:
                        // a likeCount of 3 shows 4 at once, and the add=1 request follows.
                        CommityUtils.setPraise(bean.getIdentification());
                        bean.likeCount += 1;
                        textView.setSelected(true);
                        textView.setText(String.valueOf(bean.likeCount));
                        setLike(bean.getIdentification(), 1);
                    }
                } else {
                    Toast.makeText(TApplication.getInstance(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Default no-op for both collect and cancel-collect responses; subclasses override it to
     * react.
     */
    public void collectCallView(View view, OpenResponse openResponse){

    }
    //互动收藏、取消
    public void setCollect(long topicId,boolean isCollect){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("topicId", String.valueOf(topicId));
        collectRequest = builder.build();
        // True starts REQUEST_COLLECT and false starts REQUEST_CANCELCOLLECT; both send the same
        // topicId-only body.
        start(isCollect?REQUEST_COLLECT:REQUEST_CANCELCOLLECT);
    }
}
