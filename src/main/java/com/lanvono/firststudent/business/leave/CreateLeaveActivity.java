/*
 * Lets a student fill in or edit a leave request (start and end dates, an am/pm/full-day span, a
 * text reason and images) and submit it through CreateLeavePresenter. onCreate reads an optional
 * LeaveBean and prefills the form from it. On submit the form is checked and local images are
 * compressed. Each local image is then uploaded to OSS with its own request, and the presenter's
 * createLeave runs once the uploads have URLs. The presenter answers through onSucceed or
 * onFailed, which close the loading dialog and then either open the detail page or return the
 * leave to the caller with RESULT_CREATE.
 */
package com.lanvono.firststudent.business.leave;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chenenyu.router.annotation.Route;
import com.renlarel.base.ImgPickWithTxtActivity;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.wheelview.DayPickerPopWin;
import com.renlarel.common.view.wheelview.SinglePickerPopWin;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建、修改请假
 */
@Route("createLeaveActivity")
@RequiresPresenter(CreateLeavePresenter.class)
public class CreateLeaveActivity extends ImgPickWithTxtActivity<CreateLeavePresenter> {
    private String TAG = "CreateLeaveActivity ";

    public static final int CREATE_ACTION = 0;
    public static final int EDIT_ACTION = 1;
    /**
     * Request code for the detail page opened after a successful submit; RESULT_CREATE is the
     * result code this screen always hands back in onBack.
     */
    public static final int REQUEST_CREATE = 400;
    public static final int RESULT_CREATE = 401;
    @BindView(R.id.leave_begin_tv)
    TextView mBeginTv;
    @BindView(R.id.leave_end_tv)
    TextView mEndTv;
    @BindView(R.id.leave_space_tv)
    TextView mSpaceTv;
    private DayPickerPopWin mStartDayPickerPopWin;
    private SinglePickerPopWin mPickerPopWin;
    private DayPickerPopWin mEndDayPickerPopWin;
    /**
     * Which picker is open, START_DATE or END_DATE; setStartOrEndDate reads it to decide which
     * field the chosen date goes to.
     */
    private int mDateType;
    public static final int START_DATE = 12;
    public static final int END_DATE = 13;
    /**
     * Id of the leave being edited; stays 0 for a new one and is passed to every createLeave call.
     */
    private int mLeaveId;
    /**
     * 0 新建 1：修改
     */
    private int mAtionType;
    /**
     * Leave from the intent, replaced by the server's copy in onSucceed or by the detail page's
     * copy in onActivityResult; onBack returns it to the caller.
     */
    private LeaveBean mLeaveBean;
    //为1时修改成功后也进入请假详情页
    private int mIsSignInto;

    @Override
    protected int getCotentViewId() {
        return R.layout.activity_create_leave;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bean and the five-image limit are set before super.onCreate runs the base class
        // setup.
        getIntentData();
        maxImgCount = 5;
        super.onCreate(savedInstanceState);
        // Binding must come before init, because init writes to the bound TextViews through
        // setViewDate.
        ButterKnife.bind(this);

        init();
    }

    private void getIntentData() {
        mLeaveBean = (LeaveBean) getIntent().getSerializableExtra("params1");
    }

    private void init() {
        initTitleText(getResources().getString(R.string.apply_leave));
        setTitleRightText("提交", view -> createLeave());
        isGone = false;
        // inputnum is also the length limit that checkEmpty enforces on the trimmed reason.
        inputnum = 200;
        initDatePicker();
        // 0 creates a new leave. An incoming LeaveBean with an id switches to 1, edit, and its id
        // is sent with the submit; a prefilled bean without one (a sign's leave) is a new leave.
        mAtionType = 0;//新建
        if (mLeaveBean != null) {
            mLeaveId = mLeaveBean.getId();
            mAtionType = mLeaveId != 0 ? 1 : 0;//编辑
            mIsSignInto = mLeaveBean.getIsSignInto();
            setViewDate(mLeaveBean);
        }
    }

    private void setViewDate(LeaveBean mLeaveBean) {
        mBeginTv.setText(mLeaveBean.getBeginDate());
        mEndTv.setText(mLeaveBean.getEndDate());
        mSpaceTv.setText(CommonUtils.getSpace(mLeaveBean.getTimeType()));
        edit_speak_content.setText(mLeaveBean.getContent());
        List pictureList = mLeaveBean.getPictureList();
        if (pictureList != null && pictureList.size() > 0) {
            // Existing pictures are converted to ImageItems by the presenter and shown in the
            // picker grid.
            List<ImageItem> alreadyImgs = getPresenter().getAlreadyImgs(pictureList, imagePicker);
            adapter.setImages(alreadyImgs);
        }
        //上下午
        String beginTime = mLeaveBean.getBeginTime();
        String endTime = mLeaveBean.getEndTime();
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
            DateUtil.getCurrentDateHHmm();
            //结束不晚于12点为上午，开始晚于12点为下午，否则全天
            int beginR = DateUtil.compareToHHmm(beginTime, "12:00");
            int endR = DateUtil.compareToHHmm(endTime, "12:00");

            if (endR <= 0) {
                mSpaceTv.setText(getResources().getString(R.string.am));
            } else {
                if (beginR > 0) {
                    mSpaceTv.setText(getResources().getString(R.string.pm));
                } else {
                    mSpaceTv.setText(getResources().getString(R.string.day));
                }
            }
        }
    }

    //初始化时间选择器
    private void initDatePicker() {
        StrUtils.getCurrentDate();
        // Two pickers are built alike, one per field, each spanning the current year to ten years
        // later and starting at the current date and time; both pass the chosen date to
        // setStartOrEndDate, which routes it by mDateType.
        mStartDayPickerPopWin = new DayPickerPopWin.Builder(this, (year, month, day, date, time) -> setStartOrEndDate(date))
                .textCentre("永久")
                .minYear(Integer.parseInt(StrUtils.getCurrentDelayYear(0))) //min year in loop
                .maxYear(Integer.parseInt(StrUtils.getCurrentDelayYear(10))) // max year in loop
                .setCurrentValidate(true)
                .initDateTime(StrUtils.getCurrentDateTime())
                .build();
        mStartDayPickerPopWin.setSizeSwith(0);

        mEndDayPickerPopWin = new DayPickerPopWin.Builder(this, (year, month, day, date, time) -> setStartOrEndDate(date))
                .textCentre("永久")
                .minYear(Integer.parseInt(StrUtils.getCurrentDelayYear(0))) //min year in loop
                .maxYear(Integer.parseInt(StrUtils.getCurrentDelayYear(10))) // max year in loop
                .setCurrentValidate(true)
                .initDateTime(StrUtils.getCurrentDateTime())
                .build();
        mEndDayPickerPopWin.setSizeSwith(0);
    }


    protected void showDatePicker(int dateType) {
        // The type must be recorded before the popup opens, since the picker callback carries only
        // the date and not which field it is for.
        this.mDateType = dateType;
        if (dateType == START_DATE) {
            mStartDayPickerPopWin.setCentreBtn("");
            mStartDayPickerPopWin.showPopWin(this);
        } else {
            mEndDayPickerPopWin.setCentreBtn("");
            mEndDayPickerPopWin.showPopWin(this);
        }
    }

    /**
     * compareDate returning 1 means the first date is later; the rejected date is not stored and
     * the same picker reopens so the user picks again. An empty date is ignored and leaves both
     * fields unchanged.
     */
    protected void setStartOrEndDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        if (mDateType == START_DATE) {
            String endTime = mEndTv.getText().toString();
            int compareDate = StrUtils.compareDate(date, endTime);
            if (compareDate == 1) {
                //开始日期大于结束日期
                showToast("结束日期必须大于等于开始时间，请重新选择");
                showDatePicker(START_DATE);
            } else {
                mBeginTv.setText(date);
            }
        } else {
            String beginTime = mBeginTv.getText().toString();
            int compareDate = StrUtils.compareDate(beginTime, date);
            if (compareDate == 1) {
                showToast("结束日期必须大于等于开始时间，请重新选择");
                showDatePicker(END_DATE);
            } else {
                mEndTv.setText(date);
            }
        }
    }

    private void showSpaceSelectPicker() {
        // Built lazily on first use from the presenter's list and then reused; the chosen text
        // goes straight into mSpaceTv, which createLeave later maps back to a type through
        // getSpaceType.
        if (mPickerPopWin == null) {
            mPickerPopWin = new SinglePickerPopWin.Builder(this,
                    data -> mSpaceTv.setText(data))
                    .dataList(getPresenter().getSpaceList())
                    .build();
        }
        mPickerPopWin.showPopWin(this);
    }

    //提交请假
    protected void createLeave() {
        // Validates, then takes one of three paths: no images selected, all selected images
        // already remote ("net"), or some local ones that must be uploaded first. The first two
        // submit at once with no new images; the third fetches an OSS token, uploads each local
        // image, and submits from the upload callback that finds every URL set.
        try {
            checkEmpty();
            String beginDate = mBeginTv.getText().toString();
            String endDate = mEndTv.getText().toString();

            String timeType = getPresenter().getSpaceType(mSpaceTv.getText().toString());
            String content = edit_speak_content.getText().toString().trim();
            String servceTime = TApplication.getInstance().getServceTime();
            LogUtil.i(TAG, "createLeave servceTime = " + servceTime);
            //开始日期为服务器当天且已是下午时，只能请下午假
            if (DateUtil.getTime42Millions(Long.parseLong(servceTime)).equals(beginDate)
                    && "PM".equals(DateUtil.checkAPM()) && !"PM".equals(timeType)) {
                ToastUtils.show(this, "当前时间仅支持请下午假，请重新选择时段");
                return;
            }
            // The loading dialog shown here is closed by onSucceed, onFailed or an upload failure.
            DialogManager.getInstance().showNetLoadingView(mContext, "处理中请稍等...");
            if (imagePicker == null || imagePicker.getSelectedImages().isEmpty()) {
                getPresenter().createLeave(mAtionType, mLeaveId, beginDate, endDate, timeType, content, null, getDeleteImgId());
            } else {
                ArrayList<ImageItem> imageList = imagePicker.getSelectedImages();//选择的图片地址列表
                // netSize counts images already remote; 3 of 3 marked "net" goes straight to
                // submit, while 2 of 3 triggers an upload of the third.
                int netSize = 0;
                if (imageList != null && !imageList.isEmpty()) {
                    for (int i = 0; i < imageList.size(); i++) {
                        ImageItem item = imageList.get(i);
                        if ("net".equals(item.mimeType)) {
                            netSize++;
                        } else {
                            //压缩图片
                            item.compressUrl = ImageCompressUtils.getScaledImage(mContext, item.path);
                            getPresenter().checkImgHeightAndWidth(item);
                            // a url kept from an earlier try is not counted as uploaded
                            item.url = null;
                        }
                    }

                }
                if (netSize == imageList.size()) {
                    getPresenter().createLeave(mAtionType, mLeaveId, beginDate, endDate, timeType, content, null, getDeleteImgId());
                } else {
                    // The token request uses the same business type string that is stamped on each
                    // uploaded image.
                    getPresenter().asyncGetOSSTokenclient("USER_ASK_FOR_LEAVE", new OnOSSInfoListener() {
                        @Override
                        public void onOSSloadSuccess(OSS oss, OSSInfoBean ossInfoBean) {
                            // Only local images are collected, so the completion check compares
                            // against the number of images that actually upload.
                            ArrayList<ImageItem> uploadList = new ArrayList<>(5);
                            for (ImageItem image : imageList) {
                                if (!"net".equals(image.mimeType)) {
                                    //加入上传队列
                                    uploadList.add(image);
                                }
                            }
                            for (ImageItem image : uploadList) {
                                if (!"net".equals(image.mimeType)) {
                                    //上传压缩图
                                    String originalImagePath_200x200 = image.compressUrl;
                                    // Uploads run asynchronously, so their callbacks may arrive in
                                    // any order.
                                    oss.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, originalImagePath_200x200), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                            String path_200x200 = ossInfoBean.getUrlDomain() + request.getObjectKey();
                                            // Locking uploadList makes the set-URL-then-count step
                                            // atomic across callbacks, so each finished upload
                                            // sees one more URL; with three uploads the counts are
                                            // 1, 2 and 3, and only the last one submits.
                                            synchronized (uploadList) {
                                            image.url = path_200x200;
                                            image.type = "USER_ASK_FOR_LEAVE";
                                            ImageCompressUtils.setTransScale("USER_ASK_FOR_LEAVE", image);
                                            int urlSize = getPresenter().getRemoteUrlSize(uploadList);
                                            if (urlSize == uploadList.size()) {
                                                //全部上传完成 提交请假
                                                getPresenter().createLeave(mAtionType, mLeaveId, beginDate, endDate, timeType, content, uploadList, getDeleteImgId());
                                            }
                                            }
                                        }

                                        @Override
                                        public void onFailure(PutObjectRequest requet, ClientException clientExcepion, ServiceException serviceException) {
                                            // One failed upload closes the dialog without waiting
                                            // for the others; submitting again re-compresses and
                                            // re-uploads every local image, since their URLs are
                                            // cleared first.
                                            DialogManager.getInstance().dismissNetLoadingView();
                                            ToastUtils.show(CreateLeaveActivity.this, "上传凭证失败，请重试");
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }

        } catch (InputNullException e) {
            // Validation failures from checkEmpty land here with the message to show; nothing has
            // been sent yet.
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private List<String> getDeleteImgId() {
        // Lists ids of remote images the user removed: it starts from all remote ids the presenter
        // holds and drops each id that matches the name of a still-selected "net" image. E.g.
        // remote ids a, b, c with a and c still selected gives [b]; a null selection gives an
        // empty list.
        List<String> delefile = new ArrayList<>();
        ArrayList<ImageItem> selectedImages = imagePicker.getSelectedImages();
        if (selectedImages == null) {
            return delefile;
        }
        List<String> netImageIds = getPresenter().getNetImageIds();
        delefile.addAll(netImageIds);

        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.size() > 0) {
                if ("net".equals(selectedImages.get(i).mimeType)) {
                    for (int j = 0; j < netImageIds.size(); j++) {
                        if (netImageIds.get(j).equals(selectedImages.get(i).name)) {
                            delefile.remove(netImageIds.get(j));
                        }
                    }

                }
            }
        }

        return delefile;

    }

    protected void checkEmpty() throws InputNullException {
        // Each check throws InputNullException with its own message, so only the first failing
        // check is shown.
        StrUtils.checkEditString(mBeginTv, "请选择开始日期");
        StrUtils.checkEditString(mEndTv, "请选择结束日期");
        StrUtils.checkEditString(edit_speak_content, "请输入请假说明");
        StrUtils.checkString(edit_speak_content.getText().toString().trim().length() <= inputnum, "内容不能超过" + inputnum + "字");
    }

    /**
     * 提交成功
     */
    public void onSucceed(LeaveBean leaveBean) {
        LogUtil.i(TAG, "onSucceed");
        DialogManager.getInstance().dismissNetLoadingView();
        edit_speak_content.setText("");
        this.mLeaveBean = leaveBean;
        Toast.makeText(this, "申请提交成功", Toast.LENGTH_SHORT).show();
        // A new leave, or an edit with mIsSignInto 1, goes on to the detail page for a result;
        // other edits return straight to the caller.
        if (mAtionType == 0 || mIsSignInto == 1) {
            Intent intent = new Intent(this, LeaveDetailStuActivity.class);
            intent.putExtra("params1", mLeaveBean);
            intent.putExtra("params2", mLeaveBean.getIdentification());
            startActivityForResult(intent, REQUEST_CREATE);
        } else {
            onBack();
        }


    }

    /**
     * 提交失败
     */
    public void onFailed(String msg) {
        LogUtil.i(TAG, "onFailed msg = " + msg);
        DialogManager.getInstance().dismissNetLoadingView();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.leave_start_layout, R.id.leave_end_layout, R.id.leave_space_layout})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The three layout rows open the start picker, the end picker or the span picker; the
        // tracking call after the switch records every click for analytics.
        switch (view.getId()) {
            case R.id.leave_start_layout:
                showDatePicker(START_DATE);

                break;
            case R.id.leave_end_layout:
                showDatePicker(END_DATE);


                break;
            case R.id.leave_space_layout:
                showSpaceSelectPicker();


                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // Only the detail page's result code 301 closes this screen, taking the updated leave if
        // one came back; any other result leaves the form open.
        if (requestCode == REQUEST_CREATE && resultCode == 301) {
            if (data != null) {
                LeaveBean leaveBean = (LeaveBean) data.getSerializableExtra("params1");
                if (leaveBean != null) {
                    mLeaveBean = leaveBean;
                }
            }
            onBack();
        }
    }

    public void onBack() {
        // Attaches the current leave when there is one, so the caller can refresh from it.
        if (mLeaveBean != null) {
            Intent intent = new Intent();
            intent.putExtra("params1", mLeaveBean);
            setResult(RESULT_CREATE, intent);
        } else {
            setResult(RESULT_CREATE);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
