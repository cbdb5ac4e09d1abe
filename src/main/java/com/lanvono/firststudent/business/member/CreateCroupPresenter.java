/*
 * Creates a discussion group for CreateGroupActivity by posting a multipart form to the server
 * API's createCroup call. onCreate registers the request under REQUEST_REGIST. Its factory reads
 * the inherited body field, and its completion callback calls uploadSucess on the activity, while
 * errors go to BaseToastNetError. createGroup fills the form from its arguments. It then either
 * builds the form and starts the request itself or, when a file is attached, passes the builder to
 * setUploadBitmap.
 */
package com.lanvono.firststudent.business.member;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.cache.ClazzMember;
import com.lanvono.firststudent.business.baseandcommon.SendImgPresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class CreateCroupPresenter extends SendImgPresenter<CreateGroupActivity> {
    public final int REQUEST_REGIST = 2;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().createCroup(body);
            }
        }, new NetCompleteBack<CreateGroupActivity>() {

            @Override
            public void onComplete(CreateGroupActivity registActivity, OpenResponse data) {
                registActivity.uploadSucess();
            }
        }, new BaseToastNetError<CreateGroupActivity>() {
            @Override
            public void call(CreateGroupActivity registActivity, Throwable error) {
                super.call(registActivity, error);
            }
        });
    }

    /**
     * discussGroupName is sent as the content part and content as the title part. The type, title,
     * endTime, specifyStudent and courseId parts are added on every call.
     */
    public void createGroup(List<ClazzMember> memberList, String discussGroupName, String content, String discussGroupType,long courseid,String endTime,int specifyStudent, boolean hasFile) {
        MultipartBody.Builder builder = getBuilder();
        if (!TextUtils.isEmpty(discussGroupName)) {
            builder.addFormDataPart("content", discussGroupName);
        }
        builder.addFormDataPart("type", discussGroupType);
        builder.addFormDataPart("title", content);
        builder.addFormDataPart("endTime", endTime);
        builder.addFormDataPart("specifyStudent", specifyStudent + "");
        builder.addFormDataPart("courseId", String.valueOf(courseid));
        // Members are listed only when specifyStudent is 1. Each member becomes its own userIdList
        // part, so three members give three parts with the same name.
        if (specifyStudent == 1 && memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                builder.addFormDataPart("userIdList", String.valueOf(memberList.get(i).memberid));
            }
        }
        if (hasFile) {
            setUploadBitmap(builder, REQUEST_REGIST);
        } else {
            // The body is built and stored before start because the factory reads it when called.
            body = builder.build();
            start(REQUEST_REGIST);
        }
    }
}
