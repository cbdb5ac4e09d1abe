/*
 * Shows and edits the current user's profile: avatar, name, phone, gender, learning stage,
 * subject, workplace, class and join date. onCreate builds the picker choices, shows the loading
 * overlay, asks PersonalPagePresenter for the user record and starts a network-speed monitor whose
 * latest reading lands in currentDesc. The public methods loadSucess, modifySucess,
 * modifyXueDuanSucess and uploadAvatarSucess are the entry points that update views after a
 * request. Gender and stage are edited in place through a single-choice picker. Phone, subject and
 * workplace open other screens whose results return in onActivityResult, keyed by
 * ModifyUserInfoEnum values, while the avatar goes through the image picker, compression, an
 * object-storage upload and presenter.upLoadAvatar.
 */
package com.lanvono.firststudent.business.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.wheelview.SinglePickerPopWin;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.PackageUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.renlarel.utils.TrafficBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.face2facecommon.im.EaseUserUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.EventUpdateUserinfo;
import com.lanvono.firststudent.business.member.MemberManagementActivity;
import com.lanvono.firststudent.factory.enumeration.ModifyUserInfoEnum;
import com.lanvono.firststudent.presenter.PersonalPagePresenter;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@RequiresPresenter(PersonalPagePresenter.class)
public class MyPersonalPageActivity extends BaseActivity<PersonalPagePresenter> {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.personal_iamge)
    SimpleDraweeView personalIamge;
    @BindView(R.id.personal_name)
    TextView personalName;
    @BindView(R.id.person_phone_layout)
    RelativeLayout personPhoneLayout;
    @BindView(R.id.person_gender_layout)
    RelativeLayout personGenderLayout;
    @BindView(R.id.phone_text)
    TextView phoneText;
    @BindView(R.id.gender_text)
    TextView genderText;
    @BindView(R.id.xueke_text)
    TextView xueke_text;


    @BindView(R.id.banji_text)
    TextView banjiText;
    @BindView(R.id.banji_time)
    TextView banji_time;
    @BindView(R.id.xueduan_text)
    TextView xueduan_text;
    @BindView(R.id.unit_text)
    TextView unit_text;
    private AvatarHelper avatarHelper = new AvatarHelper();

    @BindView(R.id.person_xueke_layout)
    RelativeLayout person_xueke_layout;
    @BindView(R.id.person_xueduan_layout)
    RelativeLayout person_xueduan_layout;
    @BindView(R.id.person_unit_layout)
    RelativeLayout person_unit_layout;
    @BindView(R.id.app_status)
    ImageView app_status;

    /**
     * Returns false so BaseActivity's fit-system option stays off for this screen.
     */
    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    /**
     * Hold the value picked in a dialog until modifySucess or modifyXueDuanSucess copies it to its
     * label; a new pick before that callback replaces it.
     */
    private String selectSex;
    private String selectXueDuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page);
        ButterKnife.bind(this);


        // 性别
        pickerStageData = new ArrayList<>();
        pickerStageData.add("男");
        pickerStageData.add("女");

        // Learning-stage choices; the chosen string itself is passed to modifyXueDuan, so the
        // order here only sets the display order.
        xueduanStageData = new ArrayList<>();
        xueduanStageData.add("高中");
        xueduanStageData.add("初中");
        xueduanStageData.add("小学");
        xueduanStageData.add("幼儿园");


        // The overlay is closed at the end of loadSucess.
        DialogManager.getInstance().showNetLoadingView(mContext);

        getPresenter().getList("" + TApplication.getInstance().getUserId_2());

        // Speed readings arrive on this handler; only what == 1 messages are used, stored with a
        // "kb/s" suffix in currentDesc for getInternetStr. The monitor is bound to this app's uid,
        // looked up from its process name, and runs until onDestroy stops it.
        trafficBean = new TrafficBean(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    currentDesc = msg.obj + "kb/s";
                    LogUtil.e("currentDesc==" + currentDesc);
                }
                super.handleMessage(msg);
            }
        }, PackageUtils.getApplicationUid(this.getApplication(), PackageUtils.getAppProcessName(mContext)));
        //开始网络监测
        trafficBean.startCalculateNetSpeed();
        EaseUserUtils.clearCache();
    }

    /**
     * Fills every label from the fetched record and saves the record in preferences; the class
     * label comes from the ClassEntity stored in preferences, not from userBean.
     */
    public void loadSucess(UserBean userBean) {
        avatarHelper.initAvatarNoClick(mContext, personalIamge, userBean.getMiniAvatar(), userBean.getRole());
        personalName.setText(userBean.getName());
        phoneText.setText(userBean.getPhone());
        genderText.setText(userBean.getSex());
        xueduan_text.setText(userBean.getLearningStage());
        unit_text.setText(userBean.getWorkPlace());
        xueke_text.setText(userBean.getSubject());
        banji_time.setText(userBean.getCreateDate());
        ClassEntity entity = PreferencesHelper.getInstance().getBean(ClassEntity.class);
        banjiText.setText(entity.name);
        // App status 1 selects the img_phone_linkman icon; any other value uses
        // img_phone_linkman_nor.
        if (userBean.getAppStatus() == 1) {
            app_status.setImageResource(R.mipmap.img_phone_linkman);
        } else {
            app_status.setImageResource(R.mipmap.img_phone_linkman_nor);
        }
        //如果提交了，回到成员列表要即时刷新
        if (userBean.getStatus() == 1 && !userBean.getRole().equals("ORGADMIN")) {
            DBManager.saveClazzMember(userBean.getName(), userBean.getMiniAvatar(),
                    TApplication.getInstance().getClazzId(),
                    userBean.getRole(), userBean.getIdentification(), userBean.getAppStatus(), userBean.getWorkPlace(), userBean.getUsername(), userBean.getPhone());

            MemberManagementActivity.refresh = true;
        }



        if (userBean!= null){
            PreferencesHelper.getInstance().saveBean(userBean);
        }
        DialogManager.getInstance().dismissNetLoadingView();
    }


    /**
     * One handler serves every bound view; whichever branch runs, the click is reported to
     * analytics at the end.
     */
    @OnClick({R.id.btn_back, R.id.person_xueduan_layout, R.id.person_gender_layout, R.id.person_phone_layout, R.id.person_xueke_layout, R.id.personal_iamge, R.id.person_unit_layout})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.person_gender_layout:
                showGenderDialog();
                break;
            case R.id.personal_iamge:
                //获取权限
                requestPermission(null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> data) {
                        TongjiUtil.tongJiOnEvent(MyPersonalPageActivity.this, "id_portrait");
                        TApplication.getInstance().changePickerModeAndClear(false, 1);
                        ImagePicker.getInstance().setShowCamera(true);
                        Intent intent = new Intent(mContext, ImageGridActivity.class);
                        startActivityForResult(intent, 99);
                    }
                }, Permission.Group.STORAGE);


                break;
            case R.id.person_phone_layout:
                //修改电话
                Intent intent3 = new Intent(mContext, BindPhoneActivity.class);
                intent3.putExtra("type", ModifyUserInfoEnum.MODIFY_PHONE);
                intent3.putExtra("value", "" + phoneText.getText().toString());
                startActivityForResult(intent3, ModifyUserInfoEnum.MODIFY_PHONE.getValue());
                break;
            case R.id.person_xueke_layout:
                //修改学科
                Intent intent1 = new Intent(mContext, ModifyUserInfoActivity.class);
                intent1.putExtra("type", ModifyUserInfoEnum.MODIFY_XUEKE);
                intent1.putExtra("value", "" + xueke_text.getText().toString().trim());
                startActivityForResult(intent1, ModifyUserInfoEnum.MODIFY_XUEKE.getValue());
                break;
            case R.id.person_xueduan_layout:
                //修改学段
                showStageDialog();
                break;

            case R.id.person_unit_layout:
                //修改学校
                Intent intent2 = new Intent(mContext, ModifyUserInfoActivity.class);
                intent2.putExtra("type", ModifyUserInfoEnum.MODIFY_UNIT);
                intent2.putExtra("value", "" + unit_text.getText().toString().trim());
                startActivityForResult(intent2, ModifyUserInfoEnum.MODIFY_UNIT.getValue());
                break;
            default:
                break;


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    List<String> pickerStageData;
    List<String> xueduanStageData;


    /**
     * The picked value goes to the presenter at once; the label itself changes only in
     * modifySucess.
     */
    private void showGenderDialog() {


        SinglePickerPopWin picker1 = new SinglePickerPopWin.Builder(mContext,
                new SinglePickerPopWin.OnDatePickedListener() {

                    @Override
                    public void onDatePickCompleted(String selectedValueText) {
                        selectSex = selectedValueText;
                        getPresenter().modifySex(selectedValueText);
                    }
                })
                .dataList(pickerStageData)
                .build();
        picker1.showPopWin(this);

    }

    private void showStageDialog() {

        SinglePickerPopWin picker1 = new SinglePickerPopWin.Builder(mContext,
                new SinglePickerPopWin.OnDatePickedListener() {

                    @Override
                    public void onDatePickCompleted(String selectedValueText) {
                        selectXueDuan = selectedValueText;
                        getPresenter().modifyXueDuan(selectedValueText);
                    }
                })
                .dataList(xueduanStageData)
                .build();
        picker1.showPopWin(this);
    }


    public void modifySucess() {
        genderText.setText(selectSex);
        showToast("修改成功");
    }

    public void modifyXueDuanSucess() {
        xueduan_text.setText(selectXueDuan);
        showToast("修改成功");
    }

    /**
     * Refreshes the avatar, saves the new record and posts EventUpdateUserinfo so subscribed
     * screens can update. The toast appends a reward only when changeAvatorRewards is non-zero;
     * for example, 5.0 adds "+5.0积分".
     */
    public void uploadAvatarSucess(UserBean bean) {
        //头像修改成功,修改home和目录tab的头像
        avatarHelper.initAvatarNoClick(mContext, personalIamge, bean.getMiniAvatar(), bean.getRole());

        PreferencesHelper.getInstance().saveBean(bean);
        //通知更新目录页
        EventBus.getDefault().post(new EventUpdateUserinfo(bean));

        showToast("上传头像成功" + (bean.changeAvatorRewards != 0.0 ? "+" + bean.changeAvatorRewards + "积分" : ""));
        TongjiUtil.tongJiOnEvent(this, "id_portraitok");


    }


    /**
     * Result code 1004 with request 99 and a non-null intent carries the picked images; a 1004
     * result that fails either check shows the nothing-selected toast. The three edit checks below
     * run independently of this branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1004: image picker returned selected items
        if (resultCode == 1004) {
            if (intent != null && requestCode == 99) {
                final ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
                if (images != null && !images.isEmpty()) {
                    DialogManager.getInstance().showNetLoadingView(mContext, "头像上传中" + "...");

                    // A storage token is fetched first; in its callback only the first picked
                    // image is scaled, wrapped in an upload request and sent asynchronously.
                    getPresenter().asyncGetOSSTokenclient("USER_AVATAR", new OnOSSInfoListener() {
                        @Override
                        public void onOSSloadSuccess(final OSS oss, final OSSInfoBean ossInfoBean) {
                            /**
                             * 图片压缩，并设置尺寸
                             */
                            String scaledPath = ImageCompressUtils.getScaledImage(BaseApplication.getInstance().getApplicationContext(), images.get(0).path, 620, 760);
                            PutObjectRequest request = getPresenter().buildUploadRequest(ossInfoBean, scaledPath);
                            oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest put, PutObjectResult putObjectResult) {
                                    // The public URL is domain plus object key; for example,
                                    // domain "d/" and key "a.jpg" give "d/a.jpg".
                                    String remoteUrl = ossInfoBean.getUrlDomain() + put.getObjectKey();
                                    getPresenter().upLoadAvatar(remoteUrl);
                                    LogUtil.i("SetHeadActivity", "remoteUrl = " + remoteUrl);

                                }

                                @Override
                                public void onFailure(PutObjectRequest put, ClientException clientException, ServiceException serviceException) {
                                    // Only the failure path closes the overlay here; the success
                                    // path leaves it open and hands over to upLoadAvatar.
                                    DialogManager.getInstance().dismissNetLoadingView();
                                    ToastUtils.show(MyPersonalPageActivity.this, "上传失败,请重试");
                                }
                            });
                        }
                    });


                } else {
                    showToast(R.string.select_pick_none);
                }
            } else {
                showToast(R.string.select_pick_none);
            }
        }
        /*修改电话返回*/
        if (requestCode == ModifyUserInfoEnum.MODIFY_PHONE.getValue()) {
            if (resultCode == ModifyUserInfoEnum.MODIFY_PHONE.getValue()) {
                phoneText.setText("" + intent.getStringExtra("requestData"));
            }
        }
        /*修改学科返回*/
        if (requestCode == ModifyUserInfoEnum.MODIFY_XUEKE.getValue()) {
            if (resultCode == ModifyUserInfoEnum.MODIFY_XUEKE.getValue()) {
                xueke_text.setText("" + intent.getStringExtra("requestData"));
            }
        }
        if (requestCode == ModifyUserInfoEnum.MODIFY_UNIT.getValue()) {
            if (resultCode == ModifyUserInfoEnum.MODIFY_UNIT.getValue()) {
                unit_text.setText("" + intent.getStringExtra("requestData"));
            }
        }

    }


    /**
     * Stops the monitor started in onCreate; the null check covers a destroy that happens before
     * it was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //结束网络监测
        if (trafficBean != null) {
            trafficBean.stopCalculateNetSpeed();
        }
    }

    TrafficBean trafficBean;
    String currentDesc;

    /**
     * Returns the last measured speed text, such as "12kb/s", or an empty string before the first
     * reading arrives.
     */
    public String getInternetStr() {


        if (!TextUtils.isEmpty(currentDesc)) {
            return currentDesc;
        } else {
            return "";
        }


    }

}
