/*
 * Sends a new picture-wall post to the server for SendPicWallActivity. onCreate registers one
 * restartable request under REQUEST_CREATE_PIC whose factory picks an endpoint by whether mRequest
 * is set. The form overload of createPicWall clears it and prepares a multipart body, while the
 * list overload fills it from content, activity id and pictures. Both end in start for the same
 * id. The shared completion and error handlers close the loading dialog and record a statistics
 * event; on success they also run clearImg and call sendSuccess.
 */
package com.lanvono.firststudent.business.picturewall;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ExceptionToastUtil;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.picturewall.PicWallRequest;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.SendImgPresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class SendPicWallPresenter extends SendImgPresenter<SendPicWallActivity> {
    /**
     * Id that ties start calls to the request registered in onCreate.
     */
    public final int REQUEST_CREATE_PIC = 500;
    /**
     * Null means the next request sends the multipart body; non-null means it sends this object.
     * Each createPicWall overload sets it before start.
     */
    private PicWallRequest mRequest;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_CREATE_PIC,
                new Func0<Observable<OpenResponse>>() {
                    @Override
                    public Observable<OpenResponse> call() {
                        // Student id and class id go through Long.parseLong, so they must be
                        // numeric strings for the request to be built.
                        String stuId = TApplication.getInstance().getUid();
                        String token = TApplication.getInstance().getToken();
                        String classId = TApplication.getInstance().getClassId();
                        // The form overload clears mRequest and sends its body as a form.
                        if (mRequest == null) {
                            return TApplication.getServerAPI().savePhotoWall(body);
                        }
                        return HttpMethods.getInstance(true).getCommonServerAPI().savePhotoWallNew(Long.parseLong(stuId), token, Long.parseLong(classId), mRequest);
                    }
                },
                new NetCompleteBack<SendPicWallActivity>() {
                    @Override
                    public void onComplete(SendPicWallActivity activity, OpenResponse response) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        TongjiUtil.tongJiOnEvent(activity, activity.getResources().getString(
                                R.string.id_pic_wall_succeed));
                        // clearImg runs before sendSuccess opens the list screen and finishes the
                        // activity.
                        clearImg();
                        activity.sendSuccess();
                    }
                },
                new BaseToastNetError<SendPicWallActivity>() {
                    @Override
                    public void call(SendPicWallActivity activity, Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        TongjiUtil.tongJiOnEvent(activity, activity.getResources().getString(
                                R.string.id_pic_wall_failed));
                        // Hands the last network rate from the activity, a fixed upload-failed
                        // message and the photowall tag to the shared HTTP error handler.
                        ExceptionToastUtil.checkHttpException(throwable,activity.getInternetStr(), "上传失败,请重试","photowall");

                    }
                });
    }

    /**
     * Multipart path: content and activityId are added only when non-empty, so a blank value is
     * left out rather than sent empty.
     */
    public void createPicWall(SendPicWallActivity activity, String content, String activityId, boolean isCompress) {
        mRequest = null;
        MultipartBody.Builder builder = getBuilder();
        if (!TextUtils.isEmpty(content))
            builder.addFormDataPart("content", content);
        if (!TextUtils.isEmpty(activityId))
            builder.addFormDataPart("activityId", activityId);
        // With isCompress the builder and request id go to the inherited setUploadBitmap;
        // otherwise the form is built into body and sent at once. The statistics event below is
        // recorded in both cases.
        if (isCompress)
            setUploadBitmap(builder, REQUEST_CREATE_PIC);
        else {
            body = builder.build();
            start(REQUEST_CREATE_PIC);
        }
        TongjiUtil.tongJiOnEvent(activity, activity.getResources().getString(
                R.string.id_pic_wall));
    }

    /**
     * Request-object path used after the OSS upload; the first picture already carries the
     * uploaded url and type, set in place by the activity.
     */
    public void createPicWall(String content, String activityId, ArrayList<ImageItem> pictures) {
        mRequest = new PicWallRequest();
        mRequest.setContent(content);
        mRequest.setActivityId(activityId);
        mRequest.setPictures(pictures);
        LogUtil.i("PicWall","createPicWall = "+pictures.size());
        // Runs the factory registered in onCreate, which finds mRequest set and calls
        // savePhotoWallNew.
        start(REQUEST_CREATE_PIC);


    }

}
