/*
 * Sends one like or unlike request. like stores the picture and the flag, signs a form of the
 * picture's id and likeFlag into body, and starts REQUEST_LIKE, whose factory posts body to
 * likePhotoWall. When the request completes, the view's likeSuccess gets the stored picture and
 * flag back, so it learns which picture changed and to which state. Errors go to
 * BaseToastNetError.
 */
package com.lanvono.face2facecommon.picwall;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Likes a picture-wall picture or takes the like back.
 */
public class PicWallLikePresenter extends CommonPresenter<PicWallCommPcitureActivity> {

    private static final int REQUEST_LIKE = 1;
    private FormBody body;
    /**
     * Kept only for the completion callback. A second like call before the first completes
     * overwrites them, so the callback reports the values stored last.
     */
    private PhotoWallBean mBean;
    private boolean mLike;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIKE, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return HttpMethods.getInstance().getCommonServerAPI().likePhotoWall(body);
            }
        }, new NetCompleteBack<PicWallCommPcitureActivity>() {
            @Override
            public void onComplete(PicWallCommPcitureActivity view, OpenResponse response) {
                view.likeSuccess(mBean, mLike);
            }
        }, new BaseToastNetError<PicWallCommPcitureActivity>());
    }

    public void like(PhotoWallBean bean, boolean like) {
        mBean = bean;
        mLike = like;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(bean.getIdentification()));
        // true is sent as "1" and false as "0".
        map.put("likeFlag", like ? "1" : "0");
        body = signForm(map);
        start(REQUEST_LIKE);
    }
}
