/*
 * Presenter for the homework-writing screen: onCreate registers six server requests under integer
 * ids, and public methods build a payload and then call start with the matching id. There are two
 * payload forms: a multipart body kept in the inherited body field, and a HomeworkRequest kept in
 * mRequest. The draft and submit requests pick their endpoint by whether mRequest is null, so each
 * public save method sets or clears mRequest before starting. Results reach WriteWorkActivity
 * through its handler methods. The presenter also turns server images into picker items and shows
 * a dialog of the assignment's requirements.
 */
package com.lanvono.firststudent.business.work;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ExtfileEntity;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ExceptionToastUtil;
import com.renlarel.utils.PreferencesUtils;
import com.renlarel.utils.TongjiUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.adapter.WorkRequestExtFileAdapter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.entity.HomeWorkStatus;
import com.lanvono.face2facecommon.homework.HomeworkRequest;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.SendImgPresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class WriteWorkPresenter extends SendImgPresenter<WriteWorkActivity> {
    /**
     * Identifications of the server images loaded by getAlreadyImgs, kept as strings; it stays
     * null until that method runs.
     */
    private List<String> netImageIds;
    /**
     * Whether the latest submission carried pictures; the submit error handlers pass it to
     * ExceptionToastUtil.checkHttpException.
     */
    private boolean mHavePic;

    /**
     * Ids for the requests registered in onCreate. Each start call must use one of these ids, and
     * every id must be distinct.
     */
    private final int REQUEST_HOMEWORK_DETAIL = 4;
    private final int REQUEST_SAVE_DRAFT = 5;
    private final int REQUEST_SAVE_HOMEWORK = 6;
    private final int REQUEST_HOMEWORK_STATUS = 7;
    public final int REQUEST_ACTIVITY_DETAIL = 3;
    public final int REQUEST_SAVE_REVIEW_HOMEWORK = 8;//以复习状态提交作业

    /**
     * Set by saveDraftHomework and read only in the draft success callback, which hands it to
     * handlerSaveDraft.
     */
    private boolean forward;
    /**
     * Typed payload for the draft, submit and review-submit requests. A null value makes draft and
     * submit fall back to the multipart body.
     */
    private HomeworkRequest mRequest;

    @Override
    protected void onCreate(Bundle savedState) {
        // The super call comes first; the restartableFirst calls below then pair each id with a
        // request factory, a success callback and an error callback.
        super.onCreate(savedState);
        restartableFirst(REQUEST_HOMEWORK_DETAIL, new Func0<Observable<OpenResponse<HomeworkBean>>>() {
                    @Override
                    public Observable<OpenResponse<HomeworkBean>> call() {
                        // The factory reads body when the request runs. getHomeworkDetail must
                        // therefore assign body before calling start.
                        return TApplication.getServerAPI().getHomeworkDetail(body);
                    }

                }, new NetCallBack<WriteWorkActivity, HomeworkBean>() {

                    @Override
                    public void callBack(WriteWorkActivity activity, HomeworkBean homeworkBean) {//只回调成功

                        DialogManager.getInstance().dismissNetLoadingView();
                        activity.handlerHomewordDetail(homeworkBean);
                    }
                }, new BaseToastNetError()

        );
        restartableFirst(REQUEST_SAVE_DRAFT, new Func0<Observable<OpenResponse<HomeworkBean>>>() {
                    @Override
                    public Observable<OpenResponse<HomeworkBean>> call() {
                        // userId and clazzId are turned into strings and parsed back to long.
                        // Long.parseLong throws NumberFormatException if the stored text is not a
                        // decimal integer.
                        String userId = String.valueOf(PreferencesUtils.getInstance().getUserId());
                        String token = PreferencesUtils.getInstance().getToken();
                        String clazzId = String.valueOf(PreferencesUtils.getInstance().getClazzId());
                        // The form overload clears mRequest and sends its body as a form.
                        if (mRequest == null) {
                            return TApplication.getServerAPI().saveHomework2Draft(body);
                        }
                        // Unlike the other requests, the typed draft goes through
                        // HttpMethods.getInstance(true).getCommonServerAPI() rather than
                        // TApplication.getServerAPI().
                        return HttpMethods.getInstance(true).getCommonServerAPI().saveHomeworkDraft(Long.parseLong(userId), token,
                                Long.parseLong(clazzId), mRequest);
                    }

                }, new NetCallBack<WriteWorkActivity, HomeworkBean>() {

                    @Override
                    public void callBack(WriteWorkActivity activity, HomeworkBean response) {

                        DialogManager.getInstance().dismissNetLoadingView();
                        // forward is read at callback time, so a later saveDraftHomework call
                        // replaces the value for any draft still in flight.
                        activity.handlerSaveDraft(response, forward);

                    }


                },
                new BaseToastNetError()

        );

        restartableFirst(REQUEST_SAVE_HOMEWORK, new Func0<Observable<OpenResponse<HomeworkBean>>>() {
                    @Override
                    public Observable<OpenResponse<HomeworkBean>> call() {
                        String userId = String.valueOf(PreferencesUtils.getInstance().getUserId());
                        String token = PreferencesUtils.getInstance().getToken();
                        String clazzId = String.valueOf(PreferencesUtils.getInstance().getClazzId());
                        // The form overload clears mRequest and sends its body as a form.
                        if (mRequest == null) {
                            return TApplication.getServerAPI().writeHomework(body);
                        }
                        // This typed submit goes to saveHomeworkAudit. The review variant below
                        // sends the same kind of object to saveHomework instead.
                        return TApplication.getServerAPI().saveHomeworkAudit(Long.parseLong(userId), token,
                                Long.parseLong(clazzId), mRequest);
                    }

                }, new NetCallBack<WriteWorkActivity, HomeworkBean>() {

                    @Override
                    public void callBack(WriteWorkActivity activity, HomeworkBean dataBean) {

                        // The success path does not dismiss the loading view here, unlike the
                        // error path below. clearImg runs after the activity has handled the
                        // result.
                        activity.workCommitSuccess(dataBean);
                        clearImg();
                    }
                },
                new BaseToastNetError<WriteWorkActivity>() {
                    @Override
                    public void call(WriteWorkActivity activity, Throwable throwable) {
                        // A failure analytics event is logged before the toast. It goes through
                        // getView(), not the activity argument.
                        TongjiUtil.tongJiOnEvent(getView(), getView().getString(R.string.id_do_homework_failed));
                        DialogManager.getInstance().dismissNetLoadingView();
                        // mHavePic tells the error handler whether this submission carried images.
                        // Both the multipart and the HomeworkRequest variants set it before start.
                        ExceptionToastUtil.checkHttpException(throwable,
                                activity.getInternetStr(),
                                "提交失败", "homeworkSave", false, activity, mHavePic);
                    }

                }

        );

        restartableFirst(REQUEST_SAVE_REVIEW_HOMEWORK, new Func0<Observable<OpenResponse<HomeworkBean>>>() {
                    @Override
                    public Observable<OpenResponse<HomeworkBean>> call() {
                        String userId = String.valueOf(PreferencesUtils.getInstance().getUserId());
                        String token = PreferencesUtils.getInstance().getToken();
                        String clazzId = String.valueOf(PreferencesUtils.getInstance().getClazzId());
                        // There is no null check on mRequest here. Only saveOrUpdateReviewHomework
                        // fills mRequest before this request starts.
                        return TApplication.getServerAPI().saveHomework(Long.parseLong(userId), token,
                                Long.parseLong(clazzId), mRequest);
                    }

                }, new NetCallBack<WriteWorkActivity, HomeworkBean>() {

                    @Override
                    public void callBack(WriteWorkActivity activity, HomeworkBean dataBean) {

                        activity.workCommitSuccess(dataBean);
                        clearImg();
                    }
                },
                new BaseToastNetError<WriteWorkActivity>() {
                    @Override
                    public void call(WriteWorkActivity activity, Throwable throwable) {
                        TongjiUtil.tongJiOnEvent(getView(), getView().getString(R.string.id_do_homework_failed));
                        DialogManager.getInstance().dismissNetLoadingView();
                        ExceptionToastUtil.checkHttpException(throwable,
                                activity.getInternetStr(),
                                "提交失败", "homeworkSave", false, activity, mHavePic);
                    }

                }

        );
        //获取作业状态：activityId课程下的某个作业的外键
        restartableFirst(REQUEST_HOMEWORK_STATUS, new Func0<Observable<OpenResponse<HomeWorkStatus>>>() {
                    @Override
                    public Observable<OpenResponse<HomeWorkStatus>> call() {
                        // The status request sends the form built by getHomeworkStatus, which
                        // holds only activityId.
                        return TApplication.getServerAPI().getHomeworkStatus(body);
                    }

                }, new NetCallBack<WriteWorkActivity, HomeWorkStatus>() {

                    @Override
                    public void callBack(WriteWorkActivity activity, HomeWorkStatus homeworkBean) {//只回调成功

                        DialogManager.getInstance().dismissNetLoadingView();
                        activity.handlerHomeworkStatus(homeworkBean);
                    }
                }, new BaseToastNetError()

        );

//获取作业详情：activityId课程下的某个作业的外键
        restartableFirst(REQUEST_ACTIVITY_DETAIL, new Func0<Observable<OpenResponse<ActivityBean>>>() {
                    @Override
                    public Observable<OpenResponse<ActivityBean>> call() {
                        // The body comes from getWorkDetail and carries activityId and courseId.
                        return TApplication.getServerAPI().getActiveBeanById(body);
                    }

                }, new NetCallBack<WriteWorkActivity, ActivityBean>() {

                    @Override
                    public void callBack(WriteWorkActivity activity, ActivityBean activityBean) {//只回调成功

                        // The menu data is not handled here. callBackResponse below receives the
                        // whole response and passes response.getData() on.
                        DialogManager.getInstance().dismissNetLoadingView();
                    }

                    @Override
                    public void callBackResponse(WriteWorkActivity activity, OpenResponse<ActivityBean> response) {
                        // The base handling runs first, then the loading view is dismissed, then
                        // the popup menu is filled from the payload.
                        super.callBackResponse(activity, response);
                        DialogManager.getInstance().dismissNetLoadingView();
                        activity.initPopMenuData(response.getData());
                    }

                    @Override
                    public void callBackServerError(WriteWorkActivity activity, OpenResponse response) {
                        super.callBackServerError(activity, response);
                        DialogManager.getInstance().dismissNetLoadingView();
                        // Only server statuses 205 and 900 close the activity. Any other server
                        // error leaves the screen open after the base handling and the dismissal.
                        if (response.getStatus() == 205 || response.getStatus() == 900) {
                            activity.finish();
                        }
                    }
                }, new BaseToastNetError<WriteWorkActivity>() {
                    @Override
                    public void call(WriteWorkActivity activity, Throwable throwable) {
                        // A transport failure only dismisses the loading view and shows nothing
                        // more.
                        DialogManager.getInstance().dismissNetLoadingView();

                    }

                }
        );
    }

    //提交作业，带图片，图片可以接收集合
    public void saveOrUpdateHomework(String id, String title, String content, String activityId, String courseId, boolean haveImg, List<String> deletePictureIdList, List<String> deleteAttachmentIdList) {
        // Clearing mRequest makes the submit factory choose writeHomework(body) over the typed
        // endpoint.
        mRequest = null;
        MultipartBody.Builder builder = getBuilder();
        // An empty or null id leaves out the id part, so the server sees a new submission rather
        // than an update. The same test picks the analytics event at the end.
        if (!TextUtils.isEmpty(id)) {
            builder.addFormDataPart("id", id);
        }
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("courseId", courseId);
        // Each id becomes its own form part under the same name. For example, ["a","b"] yields two
        // deletePictureIdList parts.
        if (deletePictureIdList != null && deletePictureIdList.size() > 0) {
            for (int i = 0; i < deletePictureIdList.size(); i++) {
                builder.addFormDataPart("deletePictureIdList", deletePictureIdList.get(i));
            }
        }
        if (deleteAttachmentIdList != null && !deleteAttachmentIdList.isEmpty()) {
            for (int i = 0; i < deleteAttachmentIdList.size(); i++) {
                builder.addFormDataPart("deleteAttachmentIdList", deleteAttachmentIdList.get(i));
            }
        }
        // With images, the builder and REQUEST_SAVE_HOMEWORK go to setUploadBitmap. This method
        // neither builds body nor calls start on that path.
        if (haveImg) {
            mHavePic = haveImg;
            setUploadBitmap(builder, REQUEST_SAVE_HOMEWORK);
        } else {
            mHavePic = false;

            // body must be assigned before start, because the factory reads the field when the
            // request runs.
            body = builder.build();
            start(REQUEST_SAVE_HOMEWORK);
        }

        if (!TextUtils.isEmpty(id)) {
            // The analytics event is logged right after the request is handed off, whatever the
            // outcome of that request.
            TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_reset_homework));
        } else {
            TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_do_homework));
        }
    }

    public void saveOrUpdateHomework(long id, String title, String content, String activityId, String courseId, List<String> deletePictureIdList, List<String> deleteAttachmentIdList, ArrayList<ImageItem> pictureList) {
        // A new HomeworkRequest makes the submit factory take the saveHomeworkAudit branch.
        mRequest = new HomeworkRequest();
        // Zero means no existing homework, so no id is set and the create event is logged. Any
        // other value updates that id.
        if (id != 0) {
            mRequest.setId(id);
        }
        mRequest.setTitle(title);
        mRequest.setContent(content);
        mRequest.setCourseId(courseId);
        mRequest.setActivityId(activityId);
        mRequest.setCourseId(courseId);
        mRequest.setDeletePictureIdList(deletePictureIdList);
        mRequest.setDeleteAttachmentIdList(deleteAttachmentIdList);
        mRequest.setPictureList(pictureList);
        // For example, a pictureList of three items gives true, while null or an empty list gives
        // false.
        mHavePic = pictureList != null && !pictureList.isEmpty();

        start(REQUEST_SAVE_HOMEWORK);

        if (id != 0) {
            TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_reset_homework));
        } else {
            TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_do_homework));
        }
    }

    /**
     * Builds the same typed payload as the long-id saveOrUpdateHomework but starts
     * REQUEST_SAVE_REVIEW_HOMEWORK. That request always reads mRequest, so it must be started from
     * here.
     */
    public void saveOrUpdateReviewHomework(long id, String title, String content, String activityId, String courseId, List<String> deletePictureIdList, List<String> deleteAttachmentIdList, ArrayList<ImageItem> pictureList) {
        mRequest = new HomeworkRequest();
        if (id != 0) {
            mRequest.setId(id);
        }
        mRequest.setTitle(title);
        mRequest.setContent(content);
        mRequest.setCourseId(courseId);
        mRequest.setActivityId(activityId);
        mRequest.setCourseId(courseId);
        mRequest.setDeletePictureIdList(deletePictureIdList);
        mRequest.setDeleteAttachmentIdList(deleteAttachmentIdList);
        mRequest.setPictureList(pictureList);
        mHavePic = pictureList != null && !pictureList.isEmpty();

        start(REQUEST_SAVE_REVIEW_HOMEWORK);

        if (id != 0) {
            TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_reset_homework));
        } else {
            TongjiUtil.tongJiOnEvent(getView(), getView().getResources().getString(R.string.id_do_homework));
        }
    }

    /**
     * This is the multipart form of the draft save. No id part is sent, so drafts are always
     * posted without an id field.
     */
    public void saveDraftHomework(String title, String content, String activityId, String courseId, boolean haveImg, List<String> deletePictureIdList, List<String> deleteAttachmentIdList, boolean forward) {
        // forward is stored before any request starts, so the success callback sees this call's
        // value.
        this.forward = forward;
        mRequest = null;
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("title", title);
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("courseId", courseId);
        if (deletePictureIdList != null && deletePictureIdList.size() > 0) {
            for (int i = 0; i < deletePictureIdList.size(); i++) {
                builder.addFormDataPart("deletePictureIdList", deletePictureIdList.get(i));
            }
        }
        if (deleteAttachmentIdList != null && !deleteAttachmentIdList.isEmpty()) {
            for (int i = 0; i < deleteAttachmentIdList.size(); i++) {
                builder.addFormDataPart("deleteAttachmentIdList", deleteAttachmentIdList.get(i));
            }
        }
        // Mirrors the submit path: with images, setUploadBitmap gets the builder and
        // REQUEST_SAVE_DRAFT; without images, body is built here and the draft starts at once.
        if (haveImg) {
            mHavePic = haveImg;
            setUploadBitmap(builder, REQUEST_SAVE_DRAFT);
        } else {
            mHavePic = false;
            body = builder.build();
            start(REQUEST_SAVE_DRAFT);
        }
    }

    /**
     * Typed draft save. Setting mRequest sends the draft through the common API's
     * saveHomeworkDraft with userId, token and clazzId.
     */
    public void saveDraftHomework(String title, String content, String activityId, String courseId, List<String> deletePictureIdList, List<String> deleteAttachmentIdList, boolean forward, ArrayList<ImageItem> pictures) {
        this.forward = forward;
        mRequest = new HomeworkRequest();
        mRequest.setTitle(title);
        mRequest.setContent(content);
        mRequest.setCourseId(courseId);
        mRequest.setActivityId(activityId);
        mRequest.setCourseId(courseId);
        mRequest.setDeletePictureIdList(deletePictureIdList);
        mRequest.setDeleteAttachmentIdList(deleteAttachmentIdList);
        mRequest.setPictureList(pictures);
        // mHavePic is left unchanged here; only the submit error handlers read it.
        start(REQUEST_SAVE_DRAFT);
    }



    /**
     * Builds a two-field form, assigns it to body, then starts the detail request. The result
     * reaches handlerHomewordDetail.
     */
    public void getHomeworkDetail(String activityId, String userId) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("userId", userId);
        body = builder.build();
        start(REQUEST_HOMEWORK_DETAIL);//进行网络请求
    }

    /**
     * The result is passed to the activity's handlerHomeworkStatus.
     */
    public void getHomeworkStatus(String activityId) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("activityId", activityId);
        body = builder.build();
        start(REQUEST_HOMEWORK_STATUS);//进行网络请求
    }


    /**
     * Converts server images into picker items and preselects them. For example, infos with
     * identifications 11 and 12 give two items named "11" and "12", selected at positions 0 and 1,
     * and netImageIds becomes ["11","12"].
     */
    public List<ImageItem> getAlreadyImgs(List<ImageInfo> imageInfos, ImagePicker imagePicker) {

        // netImageIds is replaced on every call, so it only reflects the latest list. A null or
        // empty input leaves it as an empty list.
        netImageIds = new ArrayList<>();
        //从网络拉取的图片
        List<ImageItem> allScanImgs = new ArrayList<>();
        if (imageInfos != null && imageInfos.size() > 0) {
            for (int i = 0; i < imageInfos.size(); i++) {
                ImageInfo imageInfo = imageInfos.get(i);

                ImageItem image = new ImageItem();

                image.path = imageInfo.getUrl();
                // The mimeType "net" marks the item as a server image, and the name holds its
                // identification as text.
                image.mimeType = "net";
                image.name = imageInfo.getIdentification() + "";
                allScanImgs.add(image);
                // The index i is the position in the input list, so picker selection follows
                // server order.
                imagePicker.addSelectedImageItem(i, image, true);//设置选中状态
                netImageIds.add(imageInfo.getIdentification() + "");
            }
        }
        return allScanImgs;
    }

    /**
     * Before getAlreadyImgs has run, a new empty list is returned and not stored, so changes to it
     * are lost.
     */
    public List<String> getNetImageIds() {
        return netImageIds == null ? new ArrayList<String>() : netImageIds;
    }

    /**
     * The ActivityBean from this request ends up in the activity's initPopMenuData.
     */
    public void getWorkDetail(String activityId, String courseId) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("activityId", activityId);
        builder.addFormDataPart("courseId", courseId);
        body = builder.build();
        start(REQUEST_ACTIVITY_DETAIL);//进行网络请求
    }


    /**
     * Builds and shows a modal summary of the assignment: title, requirements, attachments,
     * deadline and minimum word count.
     */
    public void showWriteWorkAsk(Context context, ActivityBean activityBean) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setContentView(R.layout.dialog_write_work);
        // The close and confirm views share this listener, so both only dismiss the dialog.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        //获取控件
        TextView write_work_tv_title = (TextView) dialog.findViewById(R.id.tv_dialog_write_work_title);//作业标题
        TextView write_work_tv_expiry_date = (TextView) dialog.findViewById(R.id.tv_dialog_write_work_expiry_date);//截止日期
        TextView write_work_tv_text_ask = (TextView) dialog.findViewById(R.id.tv_dialog_write_work_text_ask);//最低字数限制
        TextView write_work_tv_content_ask = (TextView) dialog.findViewById(R.id.tv_dialog_write_work_content_ask);//作业文字要求
        TextView write_work_tv_annex = (TextView) dialog.findViewById(R.id.tv_dialog_write_work_annex);//附件
        TextView write_work_tv_close = (TextView) dialog.findViewById(R.id.tv_dialog_write_work_close);
        write_work_tv_close.setOnClickListener(listener);
        TextView write_work_tv_ok = (TextView) dialog.findViewById(R.id.tv_dialog_write_work_ok);
        RecyclerView write_work_rcv_annex = (RecyclerView) dialog.findViewById(R.id.rcv_dialog_write_work);
        write_work_tv_ok.setOnClickListener(listener);
        //数据填充
        write_work_tv_title.setText("作业标题：" + activityBean.getTitle());

        if (activityBean != null) {//作业内容
            if (!TextUtils.isEmpty(activityBean.getContent())) {
                write_work_tv_content_ask.setText("具体要求：" + activityBean.getContent());
            }
        }
        //附件

        List<ExtfileEntity> fileEntityList = activityBean.getPublishhomeworkAttachmentList();
        // A null attachment list hides the list and sets the "none" label. An empty list hides it
        // but leaves the label text as the layout defines it.
        if (fileEntityList != null) {

            if (!fileEntityList.isEmpty()) {
                write_work_rcv_annex.setVisibility(View.VISIBLE);
                // The adapter uses getView() as its context and item-click listener, not the
                // context argument.
                write_work_rcv_annex.setLayoutManager(new LinearLayoutManager(getView()));
                write_work_rcv_annex.setHasFixedSize(true);
                WorkRequestExtFileAdapter workRequestExtFileAdapter = new WorkRequestExtFileAdapter(getView(), true);
                write_work_rcv_annex.setAdapter(workRequestExtFileAdapter);
                workRequestExtFileAdapter.setAllNewData(fileEntityList);
                workRequestExtFileAdapter.setListItemClickListener(getView());
            } else {
                write_work_rcv_annex.setVisibility(View.GONE);
            }

        } else {
            write_work_rcv_annex.setVisibility(View.GONE);
            write_work_tv_annex.setText("附件：暂无");
        }
        //截止日期
        String expiryDateStr = activityBean.getEndTime();
        // An empty or null end time shows the fixed no-deadline label.
        write_work_tv_expiry_date.setText("截止日期：" + (TextUtils.isEmpty(expiryDateStr) ? "永久" : expiryDateStr));
        //最少字数
        String textLimitCount = activityBean.getLimitCount();
        // The limit is shown as sent. An empty or null value shows the "none" label.
        if (!TextUtils.isEmpty(textLimitCount)) {
            write_work_tv_text_ask.setText("最低字数限制：" + textLimitCount);
        } else {
            write_work_tv_text_ask.setText("最低字数限制：暂无");
        }
        dialog.setCancelable(true);
        // The back key can close the dialog, but a tap outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
