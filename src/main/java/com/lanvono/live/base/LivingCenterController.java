/*
 * Ties the live room's three parts together: the view, the business presenter and the live
 * controller, all supplied by a CenterControllerInterface. The constructor stores all three, then
 * calls init on each with this instance. unregister later drops all three references. The
 * constants are the message vocabulary that the builders and callers share: command types, basic
 * and activity keys, room attribute keys, roles and link statuses. The builders produce
 * ChatMessageModel and ChatAttrModel objects filled from the presenter's current user and room.
 * Calls that reach the presenter without a check, the builders included, need the controller to be
 * still registered.
 */
package com.lanvono.live.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.renlarel.utils.Config;
import com.renlarel.utils.ToastUtils;
import com.google.gson.Gson;
import com.lanvono.live.base.model.ActivityInfoDetail;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.TourClassReport;
import com.lanvono.live.util.LivingUtils;
import com.lanvono.live.view.LivingRtmpVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingCenterController<LivingControl extends LivingContract> {
    public static final String CHAT_MSG_TYPE_CHAT = "Normal";
    public static final String CHAT_MSG_TYPE_NOTICE = "Notice";
    public static final String CHAT_MSG_TYPE_SYSTEM = "System";
    public static final String CHAT_MSG_TYPE_PERSONAL = "mgr_pivate_msg";

    public static final String CHAT_TYPE_GROUP = "GROUP";
    public static final String CHAT_TYPE_ROOM = "ROOM";
    public static final String CHAT_TYPE_USER = "USER";

    public static final String CONTENT_TYPE_AUDIO = "AUDIO";
    public static final String CONTENT_TYPE_IMG = "IMG";
    public static final String CONTENT_TYPE_TXT = "TXT";
    public static final String CONTENT_TYPE_VIDEO = "VIDEO";

    public static final String COMMAND_ANSWER = "ANSWER";
    public static final String COMMAND_CHAT = "CHAT";
    public static final String COMMAND_REWARD = "REWARD";

    public static final String COMMAND_TYPES_CHAT = "chat";
    public static final String COMMAND_TYPES_BASIC = "basic";
    public static final String COMMAND_TYPES_ACTIVITY = "activity";

    public static final String COMMAND_GROUP_ONLINE_NUM_SERVER = "group_online_num_server";
    //房间在线人数管理
    public static final String COMMAND_USER_STATE = "user_state_server";
    //房间在线人名单管理数
    public static final String COMMAND_USER_DELETE_SERVER = "user_delete_server";
    //头像链接为空
    public static final String COMMAND_FACEURL_NIL_SEVER = "faceUrl_nil_sever";
    //辅导状态
    public static final String COMMAND_LISTEN_CLASS = "listenclass_states";
    //上下线管理
    public static final String COMMAND_ONLINE = "online_states";
    //连线管理
    public static final String COMMAND_INTERACTIVE = "interactive_states";
    //允许上传音频消息
    public static final String COMMAND_OPEN_AUDIO = "audio_msg_states";
    //允许上传视频消息
    public static final String COMMAND_OPEN_VEDIO = "vedio_msg_states";
    //主动取消连线
    public static final String COMMAND_CANCEL_INTERACTIVE = "user_cancel_interactive_link";
    //可关闭全体学生麦克风
    public static final String COMMAND_TURN_OFF_ALL_MIC = "all_speak_states";
    //可关闭单体学生麦克风
    public static final String COMMAND_TURN_OFF_SINGLE_MIC = "banned_msg_states";
    //学生用户搜索清单
    public static final String COMMAND_LOOK_STU_STATUS = "look_stu_status";
    //课程状态
    public static final String COMMAND_STATES_CLASS = "class_states";
    //学生上麦申请
    public static final String COMMAND_APPLY_STATE = "all_apply_states";
    public static final String COMMAND_REPORT_STATUS = "report_status";
    //学生主动取消上麦申请
    public static final String COMMAND_STU_CANCEL_REQUEST = "user_cancel_apply_link";
    public static final String USER_APPLY_LINK = "user_apply_link";

    //辅助、主播接收学生消息
    public static final String USER_ACCEPT_LINK = "user_accept_link";
    //1.邀请连线Accept
    public static final String INVITE_ACCEPTED = "mgr_accept_link";
    //2.主播邀请连线link
    public static final String INVITE_LINK = "mgr_invite_link";
    //3.辅助邀请上线
    public static final String COMMAND_INV_ONINE = "assistant_invite_link";
    //4.辅助接受连线
    public static final String COMMAND_INV_CONNECT = "assistant_accept_link";

    //5.设备暂不支持连线
    public static final String STU_REFUSE_LINK = "user_no_devices";
    //取消订阅
    public static final String COMMAND_UNLINK = "force_unlink";
    //课程变更，客户端强杀
    public static final String COMMAND_CLIENT_KILL = "force_client_kill";
    //课程删除，客户端退出
    public static final String COMMAND_EXIT_ROOM = "force_exit_room";
    //断开连接
    public static final String COMMAND_KICK_OUT = "force_kickout";
    //断开连线
    public static final String COMMAND_SHUTDOWN_LINK = "mgr_Unlink";
    //已废弃
    @Deprecated
    public static final String COMMAND_TOURCLASS_OPEN = "tour_class_states_none";
    //(发数据)作业巡检状态,巡检结束状态
    public static final String COMMAND_TOURCLASS_COMPLETE = "complete_tourclass";
    //作业巡检状态[包括发题随堂开始，结束，学生答题,巡检开始，结束]
    public static final String COMMAND_TOURCLASS_STATES = "tourclass_states";
    //学生完成任务
    public static final String FINISHED_TASK = "commit_answer";
    //学生完成签名
    public static final String FINISHED_SIGN = "commit_sign";

    //房间自定义属性相关定义
    public static final String ATTR_LINE_USER_LIST = "wheat_by_interactive_user_list";
    public static final String ATTR_TOUR_CLASS = "interactive_user_list";
    //申请列表
    public static final String ATTR_KEY_APPLY_USERLIST = "apply_users";
    //非接入名单
    public static final String ATTR_KEY_NON_ACESS_USERLIST = "non_access_users";
    //不可上麦名单
    public static final String ATTR_KEY_NON_SPEAK_USERLIST = "non_speak_users";
    //可申请
    public static final String ATTR_KEY_CAN_APPLY = "can_apply";
    //全员可发言
    public static final String ATTR_KEY_CAN_SPEAK = "can_speak";
    //访客禁言
    public static final String ATTR_VISITOR_SPEAK = "visitor_mute";
    public static final String ATTR_SIGN_TASK = "sign_task";
    //不可发送音频列表
    public static final String ATTR_KEY_DISAUDIO_LIST = "disaudio_list";
    //不可发送视频列表
    public static final String ATTR_KEY_DISVIDEO_LIST = "disvideo_list";

    //Broadcaster/Assistant主播辅助，Audience观众
    public static final String ROLE_BROADCASTER = "Broadcaster";
    public static final String ROLE_ASSISTANT = "Assistant";
    public static final String ROLE_ADMIN = "Admin";
    public static final String ROLE_ATTENDEE = "Attendee";
    public static final String ROLE_AUDIENCE = "Audience";

    /**
     * 未请求上麦状态
     */
    public static final int LINK_STATUS_NOREQUEST = 1;

    /**
     * 请求上麦
     */
    public static final int LINK_STATUS_REQUEST_ING = 2;

    /**
     * 已连上
     */
    public static final int LINK_STATUS_LINK_ING = 3;

    /**
     * 设备类型
     */
    public static final String DEVICE = "Android";

    //大屏用户的Attr属性
    public static final String ATTR_BIG_USER = "big_screen_user";
    public static final int MAX_ATTR_NUMBER = 15;

    /**
     * This flag is only stored and returned here.
     */
    private boolean floatWindowModel;

    /**
     * The constructor reads its three parts from here, once each.
     */
    public interface CenterControllerInterface {
        LivingContract.LivingView getViewImpl();

        LivingContract.LivingBusiness getLivingPresenterImpl();

        LivingContract.LivingController getLivingControllermpl();
    }

    protected LivingContract.LivingView liView;
    protected LivingContract.LivingBusiness liPresenter;
    protected LivingContract.LivingController liController;

    /**
     * The handler is bound to the main looper, so anything posted through getCommonHandler runs on
     * the UI thread.
     */
    private Handler commonHandler = new Handler(Looper.getMainLooper());

    private Gson gson;

    /**
     * All three fields are set before initImpl runs. So by the time any part's init is called, the
     * getters already return the other two parts.
     */
    public LivingCenterController(CenterControllerInterface control) {
        LivingUtils.printLog("-----------初始化控制器--------");
        liView = control.getViewImpl();
        liPresenter = control.getLivingPresenterImpl();
        liController = control.getLivingControllermpl();
        gson = new Gson();
        initImpl();
    }

    //初始化MVP实现
    private void initImpl() {
        // The check happens before any init call, so one missing part means no part is
        // initialised.
        if (liView == null || liPresenter == null || liController == null) {
            throw new RuntimeException("未初始化实现类");
        }
        // Initialisation runs in a fixed order: view, then presenter, then controller.
        liView.init(this);
        liPresenter.init(this);
        liController.init(this);
    }

    //注销控制器
    public void unregister() {
        // After this, the builders and getCurrentRoleStatus reach a null presenter; getLivingRole
        // is the only one shown that checks for it. Setters exist for the view and the presenter
        // but not for the controller.
        liView = null;
        liPresenter = null;
        liController = null;
    }


    public LivingContract.LivingView getLiView() {
        return liView;
    }

    public LivingContract.LivingBusiness getLiPresenter() {
        return liPresenter;
    }

    public LivingContract.LivingController getLiController() {
        return liController;
    }

    public void setLiView(LivingContract.LivingView liView) {
        this.liView = liView;
    }

    public void setLiPresenter(LivingContract.LivingBusiness liPresenter) {
        this.liPresenter = liPresenter;
    }

    public boolean isFloatWindowModel() {
        return floatWindowModel;
    }

    public void setFloatWindowModel(boolean floatWindowModel) {
        this.floatWindowModel = floatWindowModel;
    }

    /*
     * 当前用户身份标记
     * 必须在初始化时设定Livingrole，否则无法登陆房间
     */
    public String getCurrentRoleStatus() {
        // Used by the waiting-line adapter to pick click behaviour and by buildFromUser to fill
        // the sender role.
        return liPresenter.getLivingRole();
    }

    public Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /*
    * 实例一条chat的消息。群成员or全员消息
    */
    public ChatMessageModel buildSimpleMsgChatModel(String text,
                                                    String account, String groupIds) {
        // The message is addressed by account: a non-null account targets that user, while null
        // sets isChannel to 1 for the whole channel. toClass is never null: it holds groupIds when
        // one is given and is empty otherwise. Example: ("hi", null, "g1") gives isChannel 1,
        // toClass ["g1"], key Normal, type TXT, content "hi".
        ChatMessageModel model = new ChatMessageModel();
        model.setCommand(COMMAND_TYPES_CHAT);
        ChatMessageModel.UserBean fromUser = buildFromUser();

        model.setFromUser(fromUser);

        model.setRoomCode(getLiPresenter().getRoomCode());

        if (account != null) {
            ChatMessageModel.UserBean user = new ChatMessageModel.UserBean();
            user.setAccount(String.valueOf(account));
            model.setUser(user);
        } else {
            model.setIsChannel(1);
        }
        List<String> toClass = new ArrayList<>(1);
        if (groupIds != null) {
            toClass.add(groupIds);
        }

        model.setToClass(toClass);

        ChatMessageModel.ChatInfoBean chatInfo = new ChatMessageModel.ChatInfoBean();
        //消息类型先发普通类型
        chatInfo.setKey(CHAT_MSG_TYPE_CHAT);

        chatInfo.setContentType(CONTENT_TYPE_TXT);

        chatInfo.setContent(text);
        model.setChatInfo(chatInfo);
        // The timestamp is the local clock, not getCurrentServerTime.
        model.setTime(System.currentTimeMillis());
        return model;
    }

    /*
    * 实例一条activity的消息。群成员or全员消息
    */
    public ChatMessageModel buildActivityMsgChatModel(String msgType,
                                                      String account) {
        // Uses the same addressing rule as the chat builder, but leaves toClass unset.
        ChatMessageModel model = new ChatMessageModel();
        model.setCommand(COMMAND_TYPES_ACTIVITY);

        model.setRoomCode(getLiPresenter().getRoomCode());
        ChatMessageModel.UserBean fromUser = buildFromUser();

        model.setFromUser(fromUser);

        if (account != null) {
            ChatMessageModel.UserBean user = new ChatMessageModel.UserBean();
            user.setAccount(String.valueOf(account));
            model.setUser(user);
        } else {
            model.setIsChannel(1);
        }

        ChatMessageModel.ActivityInfo activityInfo = new ChatMessageModel.ActivityInfo();
        activityInfo.setKey(msgType);
        // A fresh ext object is attached here, so callers such as sendTourClassStatus can call
        // getExt() setters straight away.
        activityInfo.setExt(new ActivityInfoDetail());
        model.setActivityInfo(activityInfo);

        model.setTime(System.currentTimeMillis());
        return model;
    }

    public ChatMessageModel buildCommandMsgChatModel(String msgType,
                                                     String account) {
        // Builds a "basic" command message with the same addressing rule. A null msgType fails at
        // the String switch below.
        ChatMessageModel model = new ChatMessageModel();
        model.setCommand(COMMAND_TYPES_BASIC);
        ChatMessageModel.UserBean fromUser = buildFromUser();

        model.setFromUser(fromUser);

        model.setRoomCode(getLiPresenter().getRoomCode());
        if (account != null) {
            ChatMessageModel.UserBean user = new ChatMessageModel.UserBean();
            user.setAccount(String.valueOf(account));
            model.setUser(user);
        } else {
            model.setIsChannel(1);
        }

        ChatMessageModel.BasicInfoBean basicInfoBean = new ChatMessageModel.BasicInfoBean();
        basicInfoBean.setKey(msgType);
        //单独处理下对象类型
        switch (msgType) {
            // Only the two invite keys get an ext. It is a JSON object whose groupId is the first
            // of the presenter's channels. Example: channels ["c1","c2"] give {"groupId":"c1"}. A
            // null or empty list gives "{}". Every other key leaves ext unset.
            case INVITE_LINK: // 主播等：邀请连线invite_link
            case INVITE_ACCEPTED: {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (getLiPresenter() != null && getLiPresenter().getChannelList() != null) {
                        List<String> channel = getLiPresenter().getChannelList();
                        if (channel != null && channel.size() > 0) {
                            jsonObject.put("groupId", channel.get(0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                basicInfoBean.setExt(jsonObject.toString());
                break;
            }
        }
        model.setBasicInfo(basicInfoBean);
        model.setTime(System.currentTimeMillis());
        return model;
    }

    /**
     * Captures the current user's id, role, avatar, name and rtm account at build time. The device
     * name is always "Android".
     */
    private ChatMessageModel.UserBean buildFromUser() {
        ChatMessageModel.UserBean fromUser = new ChatMessageModel.UserBean();
        fromUser.setUserid(getLiPresenter().getCurrentUid());
        fromUser.setRole(getCurrentRoleStatus());
        fromUser.setAvatar(getLiPresenter().getCurrentAvatar());
        fromUser.setName(getLiPresenter().getUserName());
        fromUser.setAccount(getLiPresenter().getRtmAccount());
        fromUser.setDeviceName(DEVICE);
        return fromUser;
    }


    /**
     * Returns null when the key or the list is null, so callers must handle a null model.
     * Otherwise the model is named by key and carries the list as additions.
     */
    public ChatAttrModel buildUpdateAttrModel(String key,
                                              List<String> addList) {
        if (key == null || addList == null) {
            return null;
        }
        ChatAttrModel chatAttrModel = new ChatAttrModel(key);
        chatAttrModel.setAdd(addList);
        return chatAttrModel;
    }

    //删除list中的某些对象
    public ChatAttrModel buildDeleteAttrModel(String key,
                                              List<String> delList) {
        // Same null rule as the update builder, but the list is carried as deletions.
        if (key == null || delList == null) {
            return null;
        }
        ChatAttrModel chatAttrModel = new ChatAttrModel(key);
        chatAttrModel.setDelete(delList);
        return chatAttrModel;
    }

    /**
     * Marks every entry under the key for removal, with no list needed.
     */
    public ChatAttrModel buildDeleteAllAttrModel(String key) {
        if (key == null) {
            return null;
        }
        ChatAttrModel chatAttrModel = new ChatAttrModel(key);
        chatAttrModel.setDeleteAll();
        return chatAttrModel;
    }

    /**
     * 截取json中的ext
     */
    public String getExtStr(String json) {
        // Returns null for null or empty input and for text that does not parse as a JSON object.
        // When the object has no ext, org.json's optString returns an empty string. When ext is a
        // nested object, it comes back as that object's JSON text.
        String ext = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject model = new JSONObject(json);
                ext = model.optString("ext");
                return ext;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ext;
    }

    //播放大流中
    public void removeAllViewsStopPlay(FrameLayout view) {
        // Only the first child is checked for a LivingRtmpVideoView and released, and the release
        // happens before the children are removed. Any other children are removed without a
        // release call.
        if (view != null) {
            if (view.getChildCount() > 0) {
                View renderView = view.getChildAt(0);
                if (renderView instanceof LivingRtmpVideoView) {
                    ((LivingRtmpVideoView) renderView).release();
                }
            }
            if (view.getChildCount() > 0) {
                view.removeAllViews();
            }
        }
    }


    public Handler getCommonHandler() {
        return commonHandler;
    }

    //作为im主频道
    public String imChannel() {
        // Both channel getters pass the ChannelType to the presenter. IM picks the chat channel
        // and BUSINESS the channel used for commands.
        return liPresenter.getChannelByType(ChannelType.IM);
    }

    /**
     * 作为业务通道的共用channel
     */
    public String businessChannel() {
        return liPresenter.getChannelByType(ChannelType.BUSINESS);
    }

    /**
     * 返回登录频道处的角色，返回null表示未登录
     *
     * @return null未登录，Admin管理员登录,Assitant辅助登录，Broadcaster主播登陆，Audience观众进入
     */
    public String getLivingRole() {
        if (liPresenter == null) {
            return null;
        }

        return liPresenter.getLivingRole();
    }

    public long getCurrentServerTime() {
        return Config.getCurrentServerTime();
    }

    /**
     * 发送巡检状态
     */
    public void sendTourClassStatus(TourClassReport model) {
        // The message is built with a null account, so it goes channel-wide, and its toClass is
        // then replaced with the presenter's current class id. The toast only appears when the
        // report has an avatar. Activity status 1 marks the inspection as finished, and the
        // report's time goes into the ext's end timestamp. The message is sent through the
        // business channel.
        String status = model.getAbnormalStatus();
        String avatar = model.getAvatar();
        String tourId = model.getLivePatrolId();
        if (!TextUtils.isEmpty(avatar)) {
            ToastUtils.showShort("上传完成");
        }
        ChatMessageModel msgModel = buildActivityMsgChatModel(
                COMMAND_TOURCLASS_COMPLETE,
                null);
        List<String> to_class = new ArrayList<>(1);
        to_class.add(getLiPresenter().getCurrentClassId());
        msgModel.setToClass(to_class);
        msgModel.getActivityInfo().setStatus(1); //巡检结束
        msgModel.getActivityInfo().getExt().setTourStatus(status);
        msgModel.getActivityInfo().getExt().setTourId(tourId);
        msgModel.getActivityInfo().getExt().setTourclassAvatar(avatar);
        msgModel.getActivityInfo().getExt().setEndTimeStamp(model.getPatrolTime());

        getLiController().sendMsg2BusinessChannel(msgModel, null);
    }
}
