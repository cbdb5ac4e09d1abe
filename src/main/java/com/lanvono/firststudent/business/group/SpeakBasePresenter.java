package com.lanvono.firststudent.business.group;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.firststudent.factory.bean.group.BroadSpeakListBean;

import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Paged list of class posts with likes. The view sets loadMoreDefault over its list; each answered
 * page goes into that list, then updateList lets the view redraw. Subclasses pick the endpoint.
 */
public abstract class SpeakBasePresenter<View> extends CommentAndLikePresenter<View> {

    public final int REQUEST_LIST = 1;
    /** Paging over the view's list; null once the view is gone. */
    public OpenLoadMoreDefault<BroadSpeak> loadMoreDefault;
    private MultipartBody listBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<BroadSpeakListBean>>>() {
            @Override
            public Observable<OpenResponse<BroadSpeakListBean>> call() {
                return onCall(listBody);
            }
        }, new NetCallBack<View, BroadSpeakListBean>() {
            @Override
            public void callBack(View view, BroadSpeakListBean data) {
                if (loadMoreDefault != null) {
                    loadMoreDefault.fixNumAndClear();
                    loadMoreDefault.loadMoreFinish(data == null ? null : data.getList());
                }
                updateList(view, data);
            }
        }, new BaseToastNetError<View>() {
            @Override
            public void call(View view, Throwable throwable) {
                DialogManager.getInstance().dismissNetLoadingView();
                super.call(view, throwable);
            }
        });
    }

    /**
     * Asks for the page loadMoreDefault points at (the first after its refresh()).
     */
    public void getSpeakList() {
        // as a Map: the HashMap overload of CommonPresenter builds no form type
        Map<String, String> page = loadMoreDefault.pagerAble;
        listBody = getBuilder(page).build();
        start(REQUEST_LIST);
    }

    /** The page is already in the view's list. */
    public abstract void updateList(View view, BroadSpeakListBean body);

    public abstract Observable<OpenResponse<BroadSpeakListBean>> onCall(MultipartBody body);

    /** The like was shown at once by viewLike; nothing more to do. */
    @Override
    public void likeCallView(View view, OpenResponse openResponse) {
    }

    /** Lists take no comments. */
    @Override
    public void addCommentCallView(View view, OpenResponse openResponse) {
    }
}
