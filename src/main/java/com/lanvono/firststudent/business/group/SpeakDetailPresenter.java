/*
 * Loads one post and its comment pages for SpeakDetailActivity, and keeps the loaded post in
 * broadSpeak, which later comment requests and the comment counter read. Each public loader first
 * builds a multipart body into a field and then starts a registered request. The request factories
 * registered in onCreate read that field when they run, so the body must be built before start.
 * The first load closes the screen when the server returns no post, while a refresh keeps the old
 * post on a null result. Comment pages go through the view's paging object loadMoreDefault, which
 * must be assigned before getSpeakList runs.
 */
package com.lanvono.firststudent.business.group;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.TwoFrontPagerAble;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreSpeak;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.group.Reply1;
import com.lanvono.firststudent.factory.bean.group.Reply1ListBean;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * A post with its comments, paged both ways from an anchor comment; comment, like and collect
 * come from CommentAndLikePresenter.
 */
public class SpeakDetailPresenter extends CommentAndLikePresenter<SpeakDetailActivity> {

    /**
     * Request ids passed to start(); each is registered once in onCreate with its factory and
     * callbacks.
     */
    private final int REQUEST_SPEAK = 1;
    private final int REQUEST_REFRESH_SPEAK = 2;
    private final int REQUEST_COMMENTS = 3;
    /** Paging over the view's comment list, set by the view. */
    public OpenLoadMoreSpeak<Reply1> loadMoreDefault;
    private BroadSpeak broadSpeak;
    private MultipartBody speakBody;
    private MultipartBody listBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // First load: a null post means it no longer exists, so the view shows a toast and
        // finishes instead of drawing an empty head.
        restartableFirst(REQUEST_SPEAK, new Func0<Observable<OpenResponse<BroadSpeak>>>() {
            @Override
            public Observable<OpenResponse<BroadSpeak>> call() {
                return TApplication.getServerAPI().getSpeakDetail(speakBody);
            }
        }, new NetCallBack<SpeakDetailActivity, BroadSpeak>() {
            @Override
            public void callBack(SpeakDetailActivity view, BroadSpeak data) {
                if (data == null) {
                    view.showToast("该帖子不存在或已删除");
                    view.finish();
                    return;
                }
                broadSpeak = data;
                view.initBroadSpeak(data);
            }
        }, new BaseToastNetError<SpeakDetailActivity>() {
            @Override
            public void call(SpeakDetailActivity view, Throwable throwable) {
                // The loading dialog is dismissed here because the success callback does not run
                // on failure; the base error handling runs after it.
                DialogManager.getInstance().dismissNetLoadingView();
                super.call(view, throwable);
            }
        });
        // Refresh: a null result is ignored, so the head keeps the last post it showed and
        // broadSpeak is not cleared.
        restartableFirst(REQUEST_REFRESH_SPEAK, new Func0<Observable<OpenResponse<BroadSpeak>>>() {
            @Override
            public Observable<OpenResponse<BroadSpeak>> call() {
                return TApplication.getServerAPI().getSpeakDetail(speakBody);
            }
        }, new NetCallBack<SpeakDetailActivity, BroadSpeak>() {
            @Override
            public void callBack(SpeakDetailActivity view, BroadSpeak data) {
                if (data != null) {
                    broadSpeak = data;
                    view.refreshBroadSpeak(data);
                }
            }
        });
        restartableFirst(REQUEST_COMMENTS, new Func0<Observable<OpenResponse<Reply1ListBean>>>() {
            @Override
            public Observable<OpenResponse<Reply1ListBean>> call() {
                return TApplication.getServerAPI().getCommentList(listBody);
            }
        }, new NetCallBack<SpeakDetailActivity, Reply1ListBean>() {
            @Override
            public void callBack(SpeakDetailActivity view, Reply1ListBean data) {
                // Every page runs fixNumAndClear and then loadMoreFinish on the shared paging
                // object; a null body hands loadMoreFinish a null page, and the view redraws
                // either way.
                loadMoreDefault.fixNumAndClear();
                loadMoreDefault.loadMoreFinish(data == null ? null : data.getList());
                view.updateList();
            }
        }, new BaseToastNetError<SpeakDetailActivity>() {
            @Override
            public void call(SpeakDetailActivity view, Throwable throwable) {
                DialogManager.getInstance().dismissNetLoadingView();
                super.call(view, throwable);
            }
        });
    }

    /**
     * Adds the next request of a two-way paged list: "direction" (UP: before the anchor, DOWN:
     * after it), "orderList" (the anchor, absent from the start) and "size".
     */
    public static void addPaging(MultipartBody.Builder builder, TwoFrontPagerAble pager) {
        // Example: a pager going DOWN from anchor 42 adds direction=DOWN, orderList=42 and
        // size=10; with a null anchor the orderList part is left out.
        builder.addFormDataPart("direction", pager.direction.name());
        if (pager.anchor != null) {
            builder.addFormDataPart("orderList", String.valueOf(pager.anchor));
        }
        builder.addFormDataPart("size", "10");
    }

    /** The post given by the view. */
    public void setBroadSpeak(BroadSpeak broadSpeak) {
        this.broadSpeak = broadSpeak;
    }

    /** Loads the post, then the view shows it (initBroadSpeak). */
    public void getBroadSpeak(long id) {
        // speakBody is shared by both post requests, so the id built last is the one either
        // request sends.
        speakBody = getBuilder().addFormDataPart("id", String.valueOf(id)).build();
        start(REQUEST_SPEAK);
    }

    /** Reloads the post's counts and state for the head (refreshBroadSpeak). */
    public void refreshBroadSpeak(long id) {
        speakBody = getBuilder().addFormDataPart("id", String.valueOf(id)).build();
        start(REQUEST_REFRESH_SPEAK);
    }

    /** The comments page loadMoreDefault points at. */
    public void getSpeakList() {
        MultipartBody.Builder builder = getBuilder();
        // Requires broadSpeak to be set, by setBroadSpeak or a finished getBroadSpeak, because its
        // identification is the topic id of the comment list.
        builder.addFormDataPart("topicId", String.valueOf(broadSpeak.getIdentification()));
        addPaging(builder, loadMoreDefault.pagerAble);
        listBody = builder.build();
        start(REQUEST_COMMENTS);
    }

    @Override
    public void addCommentCallView(SpeakDetailActivity view, OpenResponse openResponse) {
        // Only the local copy's count is raised, by one per successful comment; the post is not
        // reloaded.
        broadSpeak.commentCount++;
        view.addCommentSuccess();
    }

    /** viewLike showed the like already. */
    @Override
    public void likeCallView(SpeakDetailActivity view, OpenResponse openResponse) {
    }
}
