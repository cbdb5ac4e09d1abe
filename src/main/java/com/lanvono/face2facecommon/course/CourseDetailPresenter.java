/*
 * Wraps the course-detail network calls for CourseDetailActivity: onCreate registers one
 * restartable request per id, each with a factory that builds the call, a success handler and a
 * toast-on-error handler. The public methods fill the body field their request reads, then call
 * start with that id. The factory reads the field only when the request runs, so the body must be
 * assigned before start. The three delete requests share the single body field. getCourseBeanStr
 * separately turns a course into a JSON string for sharing.
 */
package com.lanvono.face2facecommon.course;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.google.gson.Gson;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.course.bean.ResourceUrlBean;
import com.lanvono.face2facecommon.factory.live.LivingShareBean;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class CourseDetailPresenter extends CommonPresenter<CourseDetailActivity>  {
    public final int REQUEST_DELETE = 2;
    public final int REQUEST_REGIST = 1;
    public final int REQUEST_RESURL = 3;
    public final int REQUEST_DELETE_RESOURCE = 4;
    public final int REQUEST_QUERT_LIVINGSTATUS=5;
    private final int REQUEST_VIEW_COUNT = 6;
    private final int REQUEST_DELETE_VIDEO = 7;

    public FormBody addressBody;
    private FormBody formBody;
    private MultipartBody body;
    private FormBody reportBody;
    /**
     * Row position of the recording being deleted, kept until the delete-video request completes
     * so the view knows which entry to remove.
     */
    private int videoIndex;//要删除直播录像的位置

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //课程详情
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<CoursesBean>>>() {
            @Override
            public Observable<OpenResponse<CoursesBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI()
                        .getCourseDetail(formBody);
            }
        }, new NetCallBack<CourseDetailActivity, CoursesBean>() {
            @Override
            public void callBackResponse(CourseDetailActivity view, OpenResponse<CoursesBean> response) {
                super.callBackResponse(view, response);
                DialogManager.getInstance().dismissNetLoadingView();
                if(null != response) {
                    view.setViewData(response);
                }

            }

            @Override
            public void callBack(CourseDetailActivity view, CoursesBean data) {

            }
        }, new BaseToastNetError<CourseDetailActivity>() {
            @Override
            public void call(CourseDetailActivity view, Throwable error) {
                super.call(view, error);
            }
        });

        //删除课程
        restartableFirst(REQUEST_DELETE, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return HttpMethods.getInstance().getCommonServerAPI().deleteCourses(body);
            }
        }, new NetCompleteBack<CourseDetailActivity>() {
            @Override
            public void onComplete(CourseDetailActivity view, OpenResponse response) {
                view.deleteCourseUpdateView();

            }
        },new BaseToastNetError());

        //删除课程内容
        restartableFirst(REQUEST_DELETE_RESOURCE, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return HttpMethods.getInstance().getCommonServerAPI()
                        .deleteCourseResource(body);
            }
        }, new NetCompleteBack<CourseDetailActivity>() {
            @Override
            public void onComplete(CourseDetailActivity view, OpenResponse response) {
                view.deleteCourseResource();
            }
        }, new BaseToastNetError());

        //获得课程 附件地址
        restartableFirst(REQUEST_RESURL, new Func0<Observable<OpenResponse<ResourceUrlBean>>>() {
            @Override
            public Observable<OpenResponse<ResourceUrlBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI()
                        .getResourceAddress(addressBody);
            }
        }, new NetCallBack<CourseDetailActivity, ResourceUrlBean>() {
            @Override
            public void callBack(CourseDetailActivity view, ResourceUrlBean data) {


            }
        }, new BaseToastNetError<CourseDetailActivity>() {
            @Override
            public void call(CourseDetailActivity view, Throwable error) {
                super.call(view, error);
            }
        });


        //上报直播观看次数
        restartableFirst(REQUEST_VIEW_COUNT, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return HttpMethods.getInstance().getCommonServerAPI()
                        .reportLiveCount(reportBody);
            }
        }, new NetCompleteBack<CourseDetailActivity>() {
            @Override
            public void onComplete(CourseDetailActivity view, OpenResponse response) {
            }
        }, new BaseToastNetError());

        //删除课程中的某一个直播回放视频
        restartableFirst(REQUEST_DELETE_VIDEO, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return HttpMethods.getInstance().getCommonServerAPI()
                    .deleteLivingVideo(body);
            }
        }, new NetCompleteBack<CourseDetailActivity>() {
            @Override
            public void onComplete(CourseDetailActivity view, OpenResponse response) {
                view.deleteLivingVideo(videoIndex);
            }
        }, new BaseToastNetError());



    }

    /**
     * courseId is always sent; type is added only when non-empty, so a null or "" type leaves it
     * out of the signed form.
     */
    public void getCourseDetail(String id, String type) {
        HashMap<String,String> paramsMap = new HashMap<> ();
        paramsMap.put("courseId",id);
        if(!TextUtils.isEmpty(type)){
            paramsMap.put("type",type);
        }

        // The inherited signForm turns the parameter map into the form body that the detail
        // request factory reads when start runs.
        formBody = signForm(paramsMap);

        start(REQUEST_REGIST);
    }

    public void deleteCourses(String id) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("courseId",id);
        body = builder.build();

        start(REQUEST_DELETE);
    }

    public void deleteResource(String idStr){
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("courseResourceId",idStr);
        body = builder.build();

        start(REQUEST_DELETE_RESOURCE);
    }

    /**
     * Both identifiers go into one multipart body, and videoIndex is stored first so the
     * completion callback can call view.deleteVideoRes's counterpart deleteLivingVideo with the
     * right position.
     */
    public void deleteVideoRes(String roomCode, String record_id,int videoIndex) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("roomCode",roomCode);
        builder.addFormDataPart("recordId",record_id);

        this.videoIndex = videoIndex;
        body = builder.build();

        start(REQUEST_DELETE_VIDEO);
    }

    public void getResourceAddress(String id){
        HashMap<String,String> parmasMap = new HashMap<>();
        parmasMap.put("id",id);

        addressBody = signForm(parmasMap);
        start(REQUEST_RESURL);
    }

    /**
     * Builds a signed form with courseId into addressBody, the same field the attachment-address
     * request uses, and starts the live-status request id.
     */
    public void getLiveStatus(String courseId){
        HashMap<String,String> parmasMap = new HashMap<>();
        parmasMap.put("courseId",courseId);

        addressBody = signForm(parmasMap);
        start(REQUEST_QUERT_LIVINGSTATUS);
    }

    /**
     * The live record id is sent under the key recordingId together with the room code; completion
     * does nothing, and errors are shown as a toast.
     */
    public void reportLiveRecordCount(String liveId, String roomCode) {
        HashMap<String,String> parmasMap = new HashMap<>();
        parmasMap.put("recordingId",liveId);
        parmasMap.put("roomCode",roomCode);

        reportBody = signForm(parmasMap);
        start(REQUEST_VIEW_COUNT);
    }


    /**
     * 将LivingShareBean转换为json串  用于分享
     */
    public String getCourseBeanStr(CoursesBean item){
        // A null item yields an empty string rather than JSON.
        if(null != item) {
            LivingShareBean bean = new LivingShareBean();
            Gson gson = new Gson();

            bean.setIdentification(item.getIdentification() + "");      //课程ID
            bean.setSubjectTypeName(item.subjectTypeName);              //课程类型
            bean.setCourseDate(item.courseDate);                        //课程日期
            bean.setCourseTime(item.getCourseTime());                   //课程时间
            bean.setMainTeacherName(item.getMainTeacherName());         //主讲老师
            bean.setName(item.getName());                               //课程名称
            bean.setDescription(item.getDescription());                 //课程描述
            // Serialising and parsing back with Gson creates a separate copy of the live-room
            // info, so clearing the role on the next line changes only the shared bean and leaves
            // the item's own object untouched.
            bean.setLiveRoomAuthInfo(gson.fromJson(gson.toJson(item.getLiveRoomAuthInfo()),
                    item.getLiveRoomAuthInfo().getClass()));            //直播间信息
            bean.getLiveRoomAuthInfo().setRole("");                     //设置直播间角色
            bean.setMainTeacher(item.getMainTeacher());                 //主讲老师账号

            String jsonStr = gson.toJson(bean);

            return jsonStr;
        }

        return "";

    }



}
