/*
 * Shows a user's profile page and, when that user is the signed-in one, lets them edit it.
 * onCreate reads the target ids from the intent, and initView asks the presenter to load that
 * user. loadSucess then fills the header, detail rows and statistics, and chooses the student or
 * manager panel from the loaded role. When the loaded identification equals the signed-in id,
 * loadSucess unlocks edit icons and row clicks, which feed the shared onClick. Edits go either
 * through pickers, confirmed by modifySucess and modifyXueDuanSucess, or through child activities
 * whose answers arrive in onActivityResult, which also runs the avatar flow: pick an image,
 * compress it, upload it to OSS, and confirm through uploadAvatarSucess.
 */
package com.lanvono.firststudent.business.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.wheelview.SinglePickerPopWin;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.bean.UserStatisticsBean;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.ImageCompressUtils;
import com.renlarel.utils.IntegralFormatUtils;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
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
import com.lanvono.firststudent.ease.ChatActivity;
import com.lanvono.firststudent.factory.enumeration.ModifyUserInfoEnum;
import com.lanvono.firststudent.presenter.StudentPersonalPresenter;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.AppBarStateChangeListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心
 */
@Route({"studentpersonalctivity", "studentpersonalpageactivity"})
@RequiresPresenter(StudentPersonalPresenter.class)
public class StudentPersonalActivity extends BaseActivity<StudentPersonalPresenter>
        implements View.OnClickListener
{
    // Log tag built from the runtime class name; loadSucess and the upload callback use it with
    // LogUtil.
    private     String TAG                 = getClass().getSimpleName();
    //个人
    @BindView(R.id.personal_iamge)        SimpleDraweeView    personalIamge;
    @BindView(R.id.personal_name)         TextView            personalName;
    // These unannotated views are looked up by hand in initView, so they stay null until initView
    // has run.
    private     TextView            integralTv;
    private     TextView            rankTv;
    @BindView(R.id.app_status)            ImageView           app_status;
    private     TextView            groupTv;
    // These count labels are filled only for non-student roles, through setManagerCount.
    private     TextView            clazzCountTv,studentCountTv,activitysCountTv;
    @BindView(R.id.gender_text)           TextView            genderText;
    @BindView(R.id.xueduan_text)          TextView            xueduanText;
    @BindView(R.id.person_xueduan_layout) RelativeLayout      personXueduanLayout;
    @BindView(R.id.person_unit_text)      TextView            person_unit_text;
    RelativeLayout person_unit_layout;
    @BindView(R.id.person_xueke_layout)   RelativeLayout      personXuekeLayout;
    @BindView(R.id.xueke_text)            TextView            xuekeText;
    @BindView(R.id.banji_text)            TextView            banjiText;
    @BindView(R.id.person_gender_layout)  RelativeLayout      personGenderLayout;
    @BindView(R.id.mobile_layout)         RelativeLayout      mobile_layout;
    @BindView(R.id.iv_edit_phone)         ImageView           ivEditPhone;
    @BindView(R.id.iv_edit_sex)           ImageView           ivEditSex;
    @BindView(R.id.iv_edit_unit)          ImageView           ivEditUnit;
    @BindView(R.id.tv_phone)              TextView            tv_phone;
    @BindView(R.id.tv_loginname)          TextView            tv_loginname;
    @BindView(R.id.touch_he)              TextView            touch_he;
    @BindView(R.id.person_intime_layout)  RelativeLayout      personIntimeLayout;
    @BindView(R.id.intime_text)           TextView            intimeText;
    // The eight statistic labels are always written by setStatesData, with the real counts or with
    // zeros.
    private     TextView            evaluate_tv,discuss_tv,sign_tv,qa_tv,topic_tv,homework_tv,pic_tv,leave_tv;
    // headOver and uploadhead_img point at the same view id: this one is bound by ButterKnife, the
    // other is found in initView.
    @BindView(R.id.uploadhead_img)        ImageView           headOver;       //头像遮罩
    private     TextView            mTitleTv;
    private     ImageView           mBackBtn;
    TextView            role_text,tvTopRole;
    private View mTopLayout,mHalfBg;
    private AppBarLayout appBarLayout;

    // REQUEST_NAME, REQUEST_PHONE and REQUEST_UNIT are matched against requestCode in
    // onActivityResult to choose which label takes the returned "params1" string.
    final int REQUEST_NAME = 100;
    final int REQUEST_PHONE = 200;
    final int REQUEST_UNIT = 300;
    //我加入的班级
    private TextView clazz_info_tv;
    private RelativeLayout clazzLayout;
    private ImageView switchIv;
    private LinearLayout ll_stu,ll_mgr;
    RelativeLayout person_role_layout;

    private LinearLayout ll_stuCoursesLabel,ll_stuImLabel;
    private TextView tv_stuCoursesLabelTitle,tv_stuImLabelTitle;

    // The loaded user's role string, such as "STUDENT". It chooses the panel in loadSucess and is
    // also passed on when the avatar is drawn.
    String currentDesc;     //身份
    UserBean userInfo;
    // Load id used when no "params1" id came in the intent. initView copies it from
    // toChatUsername, and onActivityResult uses it again for reloads.
    String identification;
    // Preferred id for loading the profile, taken from the "params1" extra.
    String currentUserId ;
    // Chat target passed to ChatActivity. It comes from the "userId" extra, or from "params1" when
    // that extra is empty.
    String  toChatUsername;
    // Read from "params2" only in initView's fallback path.
    boolean  ISSTARTCHAT;
    // This helper is kept for uploadAvatarSucess; loadSucess draws the avatar through a fresh
    // AvatarHelper instead.
    private AvatarHelper             avatarHelper = new AvatarHelper();

    private ImageView uploadhead_img,iv_edit_xueke,iv_edit_xueduan;
    private Toolbar tb_toolbar;


    // Answering false turns off the base class's fit-system setting for this page; initSystemBar
    // offsets the toolbar through mImmersionBar instead.
    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read first, because initView uses currentUserId and toChatUsername to
        // decide what to load.
        getIntentData();
        setContentView(R.layout.activity_student_personal);
        // Binding has to come before initView, which already uses bound views such as touch_he.
        ButterKnife.bind(this);
        initView();
        // The toolbar is looked up just before initSystemBar, which hands it to
        // mImmersionBar.titleBar.
        tb_toolbar = findViewById(R.id.tb_toolbar);
        initSystemBar();
        EaseUserUtils.clearCache();
    }
    private void getIntentData() {
        // "params1" is read here as the profile id; initView reads the same extra again as the
        // chat id when "userId" is empty.
        currentUserId = getIntent().getStringExtra("params1");
        toChatUsername = getIntent().getStringExtra("userId");
    }
    private void initSystemBar() {
        mImmersionBar.titleBar(tb_toolbar).init();
    }
    // Looks up the views that are not bound, fills the picker lists, wires the app bar listeners,
    // then works out whose profile to show and starts the load. It returns early, with the chat
    // button hidden, when no contact id can be found.
    private void initView() {
        mBackBtn = findViewById(R.id.back_iv);
        mTitleTv = findViewById(R.id.title_tv);
        groupTv = findViewById(R.id.group_tv);
        integralTv = findViewById(R.id.integral_tv);
        rankTv = findViewById(R.id.rank_tv);
        person_unit_layout = findViewById(R.id.person_unit_layout);
        person_role_layout = findViewById(R.id.person_role_layout);

        role_text = findViewById(R.id.role_text);
        tvTopRole = findViewById(R.id.tv_top_role_text);

        clazzCountTv = findViewById(R.id.tv_student_presonal_clazznumber);
        studentCountTv = findViewById(R.id.tv_student_presonal_studentnumber);
        activitysCountTv = findViewById(R.id.tv_student_presonal_actiivtynumber);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mBackBtn = (ImageView) findViewById(R.id.back_iv);
        mTopLayout = findViewById(R.id.top_layout);
        mHalfBg = findViewById(R.id.half_bg);

        homework_tv = (TextView) findViewById(R.id.homework_tv);    // 作业
        qa_tv = (TextView)findViewById(R.id.qa_tv);                 //问卷
        evaluate_tv = (TextView)findViewById(R.id.evaluate_tv);     //评价
        sign_tv = (TextView)findViewById(R.id.sign_tv);             //签到
        topic_tv = (TextView)findViewById(R.id.topic_tv);           //话题
        discuss_tv = (TextView)findViewById(R.id.discuss_tv);       //讨论
        pic_tv = (TextView)findViewById(R.id.pic_tv);               //照片
        leave_tv = (TextView)findViewById(R.id.leave_tv);           //留言

        clazz_info_tv = (TextView) findViewById(R.id.clazz_info_tv);
        clazzLayout = (RelativeLayout) findViewById(R.id.person_clazz_layout);
        switchIv = (ImageView) findViewById(R.id.clazz_switch_iv);
        iv_edit_xueke = (ImageView) findViewById(R.id.iv_edit_xueke);
        iv_edit_xueduan = (ImageView) findViewById(R.id.iv_edit_xueduan);
        uploadhead_img = (ImageView)findViewById(R.id.uploadhead_img); //头像默认选图标
        ll_stu = (LinearLayout) findViewById(R.id.ll_student_presonal_stu);
        ll_mgr = (LinearLayout) findViewById(R.id.ll_student_presonal_mgr);

        //标签
        tv_stuCoursesLabelTitle = (TextView) findViewById(R.id.create_courses_label);
        ll_stuCoursesLabel = (LinearLayout) findViewById(R.id.ll_create_courses_label);
        tv_stuImLabelTitle = (TextView)findViewById(R.id.tv_stu_im_label);
        ll_stuImLabel = (LinearLayout) findViewById(R.id.ll_stu_im_label);

        // The picker lists must exist before showGenderDialog or showStageDialog runs. The string
        // picked from them is sent to the presenter as it stands.
        pickerStageData = new ArrayList<>();
        pickerStageData.add("男");
        pickerStageData.add("女");
        xueduanStageData = new ArrayList<>();
        xueduanStageData.add("高中");
        xueduanStageData.add("初中");
        xueduanStageData.add("小学");
        xueduanStageData.add("幼儿园");

        //监听AppbarLayout收起与展开 更新标题栏 区分 TextView 和 back_btn 颜色
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    mTitleTv.setTextColor(getResources().getColor(R.color.black));
                    mBackBtn.setImageResource(R.mipmap.icon_back_allclass);
                    mTitleTv.setVisibility(View.VISIBLE);
                } else {
                    //中间状态
                    mTitleTv.setTextColor(getResources().getColor(R.color.white));
                    mTitleTv.setVisibility(View.GONE);
                    mBackBtn.setImageResource(R.mipmap.icon_back_allclass_white);
                }
            }
        });
        //设置 透明背景 渐变
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Gives the fraction of the header still open. For example, with totalScrollRange
                // 400 and verticalOffset -100, percent = 1 - 100/400 = 0.75; at -400 it is 0, and
                // the top layout fades out completely.
                float percent = 1.0f - Math.abs((1.0f * verticalOffset)) / appBarLayout.getTotalScrollRange();
                // The two clamps keep the alpha within 0..1 if the offset ever goes past the
                // scroll range.
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 1) {
                    percent = 1;
                }
                mTopLayout.setAlpha(percent);
            }
        });

        // Fallback when the "userId" extra is empty: the chat id comes from "params1", the same
        // extra that filled currentUserId, and the "params2" flag is read with it.
        if (TextUtils.isEmpty(toChatUsername)) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                toChatUsername =extras.getString("params1");
                ISSTARTCHAT = extras.getBoolean("params2");
            }
        }
        // With no chat id the method returns before any load starts, even when currentUserId is
        // set, and the page keeps its layout defaults.
        if (TextUtils.isEmpty(toChatUsername)) {
            showToast("联系人id为空");
            touch_he.setVisibility(View.GONE);
            return;
        }
        // This loading dialog is dismissed at the end of loadSucess, or in the empty-id branch
        // below.
        DialogManager.getInstance().showNetLoadingView(mContext);
        // currentUserId wins when present. Otherwise the chat id becomes the load id and is kept
        // in identification for later reloads.
        if (currentUserId != null && !"".equals(currentUserId)) {
            getPresenter().getList(currentUserId);
        } else {
            identification = toChatUsername;
            if (!TextUtils.isEmpty(identification)) {
                getPresenter().getList(identification);
            } else {
                DialogManager.getInstance().dismissNetLoadingView();
                showToast("联系人id为空");
            }
        }
    }

    // Receives the loaded user and fills the page in order: role, owner-only unlocking, the role
    // panel, header fields, status icon, points, statistics, and finally the loading dialog is
    // dismissed. Both owner checks compare getUserId_2() with getIdentification() using ==.
    public void loadSucess(final UserBean u) {
        userInfo = u;

        currentDesc = userInfo.getRole();

        // The signed-in user's role, read from the UserBean kept in PreferencesHelper.
        String clientRole = PreferencesHelper.getInstance().getBean(UserBean.class).getRole();
        if (!clientRole.equals("PROFESSOR")) {
            currentDesc.equals("STUDENT");
        }
        LogUtil.i(TAG, "role = " + currentDesc);

        // Owner check. When the ids match, the avatar mask opens the image picker, and the phone
        // and gender rows are routed to onClick.
        if (TApplication.getInstance().getUserId_2() == userInfo.getIdentification()) {
            headOver.setVisibility(View.VISIBLE);
                headOver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Storage permission is requested first; only once it is granted is the
                        // picker reset to a single selection and opened with request code 99,
                        // which onActivityResult handles.
                        requestPermission(null, new GrantedListener<List<String>>() {
                            @Override
                            public void permissionSuccess(List<String> data) {
                                TongjiUtil.tongJiOnEvent(StudentPersonalActivity.this,"id_portrait","");
                                // 打开选择,本次允许选择的数量
                                TApplication.getInstance().changePickerModeAndClear(false, 1);
                                // The camera entry is hidden on this path, while the avatar click
                                // in onClick shows it.
                                ImagePicker.getInstance().setShowCamera(false);
                                Intent intent = new Intent(mContext, ImageGridActivity.class);
                                startActivityForResult(intent, 99);
                            }
                        }, Permission.Group.STORAGE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

            //设置可编辑
            ivEditPhone.setVisibility(View.VISIBLE);
            ivEditSex.setVisibility(View.VISIBLE);
            mobile_layout.setOnClickListener(this);
            personGenderLayout.setOnClickListener(this);
        }
        // Students get the stage, unit, subject and join-date rows plus the chat button. Every
        // other role gets the management counts, and the presenter sets the role label and the
        // chat button.
        if ("STUDENT".equals(currentDesc)) {
            ll_stu.setVisibility(View.VISIBLE);
            ll_mgr.setVisibility(View.GONE);
            xueduanText.setText(userInfo.getLearningStage());
            person_unit_text.setText(userInfo.getWorkPlace());
            xuekeText.setText(userInfo.getSubject());
            intimeText.setText(userInfo.getCreateDate());
            personXueduanLayout.setVisibility(View.VISIBLE);
            person_unit_layout.setVisibility(View.VISIBLE);
            personXuekeLayout.setVisibility(View.VISIBLE);
            personIntimeLayout.setVisibility(View.VISIBLE);
            touch_he.setVisibility(View.VISIBLE);
        } else {
            ll_stu.setVisibility(View.GONE);
            ll_mgr.setVisibility(View.VISIBLE);
            // 标签
            ll_stuCoursesLabel.setVisibility(View.GONE);
            tv_stuCoursesLabelTitle.setVisibility(View.GONE);
            ll_stuImLabel.setVisibility(View.GONE);
            tv_stuImLabelTitle.setVisibility(View.GONE);
            setManagerCount(userInfo);
            getPresenter().setRoleUI(tvTopRole, currentDesc, touch_he);
        }

        // Second owner block: it unlocks the remaining rows and the class switch, and it hides the
        // chat button on one's own page.
        if (TApplication.getInstance().getUserId_2() == userInfo.getIdentification()) {

                //可以修改个人信息
                ivEditSex.setVisibility(View.VISIBLE);
                ivEditPhone.setVisibility(View.VISIBLE);
                ivEditUnit.setVisibility(View.VISIBLE);
                switchIv.setVisibility(View.VISIBLE);
                iv_edit_xueke.setVisibility(View.VISIBLE);
                iv_edit_xueduan.setVisibility(View.VISIBLE);

                personalName.setOnClickListener(this);
                mobile_layout.setOnClickListener(this);
                personGenderLayout.setOnClickListener(this);
                person_unit_layout.setOnClickListener(this);
                clazzLayout.setOnClickListener(this);
                personXuekeLayout.setOnClickListener(this);
                personXueduanLayout.setOnClickListener(this);

                // This runs after the student branch, so on one's own page it overrides the
                // VISIBLE set there.
                touch_he.setVisibility(View.GONE);
                userInfo.getMiniAvatar();
                uploadhead_img.setVisibility(View.VISIBLE);

                // Storing the loaded user means later reads of the stored UserBean, such as the
                // avatar check and the class switch in onClick, see the fresh data.
                PreferencesHelper.getInstance().saveBean(userInfo);
         }
        // Sets the static refresh flag on MemberManagementActivity when status is 1 and the role
        // is neither "ORGADMIN" nor "ADMIN".
        if (userInfo.getStatus() == 1 && !userInfo.getRole().equals("ORGADMIN") &&
                !userInfo.getRole().equals("ADMIN")) {
            MemberManagementActivity.refresh = true;
        }

        //头像
        final String clientRole1 = currentDesc;
        // The avatar is drawn without a click handler, from the mini avatar URL and the loaded
        // role.
        new AvatarHelper().initAvatarNoClick(mContext, personalIamge, userInfo.getMiniAvatar(), clientRole1);
        mTitleTv.setText(userInfo.getName());
        //姓名
        personalName.setText(userInfo.getName());
        //性别
        genderText.setText(userInfo.getSex());
        //我加入的班级
        clazz_info_tv.setText(PreferencesHelper.getInstance().getBean(ClassEntity.class).name);


        //手机号
        String phone = userInfo.getPhone();
        tv_phone.setText(phone);
        tv_loginname.setText(userInfo.getUsername());
        // appStatus 1 shows the student icon when the loaded role is "STUDENT" and the contact
        // icon for any other role; any other status shows the _nor icon.
        if (userInfo.getAppStatus() == 1) {
            if ("STUDENT".equals(clientRole1)) {
                app_status.setImageResource(R.mipmap.img_phone_personalstudent);
            } else {
                app_status.setImageResource(R.mipmap.img_phone_linkman);
            }
        } else {
            app_status.setImageResource(R.mipmap.img_phone_linkman_nor);
        }
        // An empty group name makes the label INVISIBLE, so it keeps its space in the layout
        // instead of collapsing.
        if (!TextUtils.isEmpty(userInfo.getGroupName())) {
            groupTv.setText(userInfo.getGroupName());
            groupTv.setVisibility(View.VISIBLE);
        }else{
            groupTv.setVisibility(View.INVISIBLE);
        }
        // The points value goes through IntegralFormatUtils before display, and the rank fills the
        // format argument of R.string.rank.
        String stringIntegral = IntegralFormatUtils.getIntegral(userInfo.getIntegral());
        integralTv.setText("积分:" + stringIntegral);
        rankTv.setText(getResources().getString(R.string.rank, userInfo.getRank()));

        //学习情况
        UserStatisticsBean userStatistics = userInfo.getUserStatistics();
        setStatesData(userStatistics);

        // Closes the dialog opened in initView, or the one opened again for a reload in
        // onActivityResult.
        DialogManager.getInstance().dismissNetLoadingView();


    }

    // A null statistics object shows every label as 0; otherwise each count is appended to its
    // label.
    private void setStatesData(UserStatisticsBean userStatistics) {
        if (userStatistics != null){
            homework_tv.setText("作业：" + userStatistics.getHomeworkCount());
            qa_tv.setText("问卷：" + userStatistics.getQuestionnaireCount());
            evaluate_tv.setText("评价：" + userStatistics.getEvaluationCount());
            sign_tv.setText("签到：" + userStatistics.getSignCount());
            topic_tv.setText("发帖" + userStatistics.getTopicCount());
            discuss_tv.setText("讨论：" + userStatistics.getDiscussCount());
            pic_tv.setText("照片：" + userStatistics.getPhotowallCount());
            leave_tv.setText("留言：" + userStatistics.getLeaveMessageCount());
        }else{
            homework_tv.setText("作业：0");
            qa_tv.setText("问卷：0");
            evaluate_tv.setText("评价：0");
            sign_tv.setText("签到：0");
            topic_tv.setText("发帖：0");
            discuss_tv.setText("讨论：0");
            pic_tv.setText("照片：0");
            leave_tv.setText("留言：0");
        }
    }

    // Appending "" turns each count into text before it reaches setText.
    private void setManagerCount(UserBean userInfo) {
        clazzCountTv.setText(userInfo.getClazzCount()+"");
        studentCountTv.setText(userInfo.getStudentCount()+"");
        activitysCountTv.setText(userInfo.getActivityCount()+"");
    }

    // One handler serves the ButterKnife @OnClick ids and the rows registered with
    // setOnClickListener(this) in loadSucess. mobile_layout and person_unit_layout reach it only
    // through that registration, and personalName has no case, so it falls to default.
    @Override
    @OnClick({R.id.touch_he, R.id.tv_phone, R.id.personal_iamge, R.id.person_gender_layout, R.id.back_iv, R.id.person_xueke_layout, R.id.person_xueduan_layout, R.id.person_clazz_layout})
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = null;
        // The binding gives the stage, subject and class rows this listener on every page; they
        // edit one's own profile only, as on the page loadSucess unlocks.
        if ((view.getId() == R.id.person_xueduan_layout || view.getId() == R.id.person_xueke_layout || view.getId() == R.id.person_clazz_layout)
                && (userInfo == null || TApplication.getInstance().getUserId_2() != userInfo.getIdentification())) {
            return;
        }
        switch (view.getId()) {
            //点击头像
            case R.id.personal_iamge:
                // The owner gets the picker with the camera shown. Anyone else opens the enlarged
                // image through ScreenUtils. Ownership here is judged against the stored UserBean,
                // not getUserId_2().
                if (userInfo != null) {
                    UserBean user = PreferencesHelper.getInstance().getBean(UserBean.class);
                    if (user != null) {
                        //除非是本人，否则没有点击权限
                        if (userInfo.getIdentification() == user.getIdentification()) {
                            requestPermission(null, new GrantedListener<List<String>>() {
                                @Override
                                public void permissionSuccess(List<String> data) {
                                    TongjiUtil.tongJiOnEvent(StudentPersonalActivity.this,"id_portrait");
                                    ImagePicker.getInstance().setShowCamera(true);
                                    // 打开选择,本次允许选择的数量
                                    TApplication.getInstance().changePickerModeAndClear(false, 1);
                                    Intent intent = new Intent(mContext, ImageGridActivity.class);
                                    startActivityForResult(intent, 99);
                                }
                            }, Permission.Group.STORAGE);

                        } else {
                            //点击头像浏览大图
                            ScreenUtils.onImgClick(StudentPersonalActivity.this, userInfo.getAvatar(), userInfo.getMiniAvatar(), userInfo.getRole(), personalIamge);

                        }
                    }
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.mobile_layout:
                // The request code is the MODIFY_PHONE value, and onActivityResult applies the
                // answer only when resultCode carries that same value.
                intent = new Intent(mContext, BindPhoneActivity.class);  //绑定手机
                intent.putExtra("type", ModifyUserInfoEnum.MODIFY_PHONE);
                intent.putExtra("value", "" + tv_phone.getText().toString());
                startActivityForResult(intent, ModifyUserInfoEnum.MODIFY_PHONE.getValue());
                break;
            case R.id.person_gender_layout:
                showGenderDialog();
                break;
            case R.id.person_xueduan_layout:
                showStageDialog();
                break;
            case R.id.person_unit_layout:
                // Unit and subject share ModifyUserInfoActivity. The current label, trimmed, is
                // sent as the starting value, and each uses its own enum value as the request
                // code.
                intent = new Intent(mContext, ModifyUserInfoActivity.class);
                intent.putExtra("type", ModifyUserInfoEnum.MODIFY_UNIT);
                intent.putExtra("value", "" + person_unit_text.getText().toString().trim());
                startActivityForResult(intent, ModifyUserInfoEnum.MODIFY_UNIT.getValue());
                break;
            case R.id.person_xueke_layout:
                intent = new Intent(mContext, ModifyUserInfoActivity.class);
                intent.putExtra("type", ModifyUserInfoEnum.MODIFY_XUEKE);
                intent.putExtra("value", "" + xuekeText.getText().toString().trim());
                startActivityForResult(intent, ModifyUserInfoEnum.MODIFY_XUEKE.getValue());
                break;
            //修改班级
            case R.id.person_clazz_layout:
                // The stored UserBean, which loadSucess saved on one's own page, is passed along.
                // The activity is started without a result, so this page does not refresh the
                // class label afterwards.
                intent = new Intent(this, SwitchClassActivity.class);
                UserBean user = PreferencesHelper.getInstance().getBean(UserBean.class);
                intent.putExtra("USER", user);
                startActivity(intent);
                break;
            case R.id.touch_he:
                // Opens a chat with the id resolved in initView, using chatType 1.
                intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("userId", toChatUsername);
                intent.putExtra("chatType", 1);
                startActivity(intent);
                break;
            case R.id.tv_phone:
                // The dial goes straight to the number on screen with ACTION_CALL, and only after
                // the CALL_PHONE permission is granted.
                requestPermission(null, new GrantedListener<List<String>>() {
                    @Override
                    public void permissionSuccess(List<String> data) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data2 = Uri.parse("tel:" + tv_phone.getText().toString());
                        intent.setData(data2);
                        startActivity(intent);
                    }
                }, Manifest.permission.CALL_PHONE);
                break;
            default:
                break;
        }
        // Records the click for analytics after each case, including the ones that return no
        // result.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    // Three independent checks run on every result. Non-empty data updates a label by its REQUEST_
    // code and reloads the profile. Result code 1004 on request 99 runs the avatar upload. The
    // modify codes set labels from "requestData". One result can pass more than one check; a phone
    // edit that returns data, for example, also triggers a reload.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!EmptyUtil.isEmpty(data)) {
            String result = data.getStringExtra("params1");
            switch (requestCode) {
                case REQUEST_NAME:
                    personalName.setText(result);
                    break;
                case REQUEST_PHONE:
                    tv_phone.setText(result);
                    break;
                case REQUEST_UNIT:
                    person_unit_text.setText(result);
                    break;

            }
            // The reload follows the same id choice as initView, with identification as the
            // fallback.
            if (currentUserId != null && !"".equals(currentUserId)) {
                getPresenter().getList(currentUserId);
            } else {
                getPresenter().getList(identification);
            }
        }
        // The avatar flow runs only when resultCode is 1004 and requestCode is 99, the code both
        // picker launches use.
        if (resultCode == 1004) {
            if (data != null && requestCode == 99) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && !images.isEmpty()) {
                    final String originPath = images.get(0).path;
                    // The first picked image is scaled with the bounds 620 and 760. Its path is
                    // stored on the item as compressUrl, and that is the file that gets uploaded.
                    final String comperPicPath = ImageCompressUtils.getScaledImage(BaseApplication.getInstance().getApplicationContext(), originPath, 620, 760);
                    images.get(0).compressUrl = comperPicPath;
                    getPresenter().checkImgHeightAndWidth(images.get(0));
                    // The presenter supplies an OSS client for "USER_AVATAR". Once it is ready, an
                    // upload dialog is shown and the compressed file is put asynchronously.
                    // Success hands the remote URL to upLoadAvatar, whose outcome arrives in
                    // uploadAvatarSucess; failure closes the dialog and shows a toast.
                    getPresenter().asyncGetOSSTokenclient("USER_AVATAR", new OnOSSInfoListener() {
                        @Override
                        public void onOSSloadSuccess(OSS oss, final OSSInfoBean ossInfoBean) {
                            DialogManager.getInstance().showNetLoadingView(mContext, "头像上传中...");
                            oss.asyncPutObject(getPresenter().buildUploadRequest(ossInfoBean, comperPicPath),
                                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                            // The URL is plain concatenation, so getUrlDomain()
                                            // must already end with whatever separator comes
                                            // before the object key.
                                            String remoteUrl = ossInfoBean.getUrlDomain() + request.getObjectKey();
                                            getPresenter().upLoadAvatar(remoteUrl);
                                            LogUtil.i(TAG, "remoteUrl = " + remoteUrl);
                                        }

                                        @Override
                                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                            DialogManager.getInstance().dismissNetLoadingView();
                                            ToastUtils.show(StudentPersonalActivity.this, "上传失败,请重试");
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
        //修改个人信息
        if (requestCode == ModifyUserInfoEnum.MODIFY_PHONE.getValue()) {
            if (resultCode == ModifyUserInfoEnum.MODIFY_PHONE.getValue()) {
                tv_phone.setText("" + data.getStringExtra("requestData"));
            }
        }
        if (requestCode == ModifyUserInfoEnum.MODIFY_XUEKE.getValue()) {
            //选择结过返回
            if (resultCode == ModifyUserInfoEnum.MODIFY_XUEKE.getValue()) {
                xuekeText.setText("" + data.getStringExtra("requestData"));
            }
        }
        if (requestCode == ModifyUserInfoEnum.MODIFY_UNIT.getValue()) {
            //选择结过返回
            if (resultCode == ModifyUserInfoEnum.MODIFY_UNIT.getValue()) {
                person_unit_text.setText("" + data.getStringExtra("requestData"));
            }
        }

    }

    // Option lists filled in initView: two gender entries and four school stages, shown in that
    // order.
    List<String> pickerStageData;
    List<String> xueduanStageData;
    // The chosen value is kept in selectSex before the presenter call, so modifySucess can display
    // it once the change is confirmed.
    private void showGenderDialog() {
        new SinglePickerPopWin.Builder(mContext, new SinglePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(String status) {
                selectSex = status;
                getPresenter().modifySex(status);
            }
        }).dataList(pickerStageData).build().showPopWin(this);
    }
    private String selectSex;
    private String selectXueDuan;
    // Same pattern as gender: selectXueDuan keeps the pick for modifyXueDuanSucess.
    private void showStageDialog() {
        new SinglePickerPopWin.Builder(mContext, new SinglePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(String status) {
                selectXueDuan = status;
                getPresenter().modifyXueDuan(status);
            }
        }).dataList(xueduanStageData).build().showPopWin(this);
    }
    // Shows the last picked gender. selectSex is set only in the picker callback, so it is null if
    // no pick has happened yet.
    public void modifySucess(){
        genderText.setText(selectSex);
        showToast("修改成功");
    }

    public void modifyXueDuanSucess() {
        xueduanText.setText(selectXueDuan);
        showToast("修改成功");
    }

    // Hides the upload hint, redraws the avatar from the returned user, stores that user, and
    // posts EventUpdateUserinfo so subscribers can refresh. A nonzero changeAvatorRewards, for
    // example 5, adds "+5积分" to the toast.
    public void uploadAvatarSucess(final UserBean user) {
        if (uploadhead_img.getVisibility() == View.VISIBLE ){
            uploadhead_img.setVisibility(View.GONE);
        }
        avatarHelper.initAvatarNoClick(mContext, personalIamge, user.getMiniAvatar(), user.getRole());
        PreferencesHelper.getInstance().saveBean(user);
        EventBus.getDefault().post(new EventUpdateUserinfo(user));

        showToast("上传头像成功" + (user.changeAvatorRewards != 0 ? "+" + user.changeAvatorRewards + "积分" : ""));
        TongjiUtil.tongJiOnEvent(this,"id_portraitok");
    }


}
