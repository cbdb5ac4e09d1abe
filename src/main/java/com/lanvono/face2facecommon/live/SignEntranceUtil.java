/*
 * Decides, for a live course, whether to show the sign-in already in progress or offer to start
 * one. isOpenSign stores the screen width and course id, then asks the server for a sign-in in
 * progress. A non-zero identification opens ManagerSignDialog; otherwise a confirm dialog is shown
 * whose click calls opensign. opensign starts a sign-in on the server, announces it over the live
 * business channel through LivingCenterController, and opens the same dialog. Both requests show a
 * loading view, run on the io scheduler, deliver on the main thread, and are skipped with a toast
 * when offline.
 */
package com.lanvono.face2facecommon.live;

import android.content.Context;
import android.content.DialogInterface;

import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.lanvono.face2facecommon.CommonApplication;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.basecommon.HttpResponseFunc;
import com.lanvono.face2facecommon.factory.sign.SignResponse;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.sign.LivingSignInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*************************签到入口判断*************/
public class SignEntranceUtil {
    private Context mContext ;
    private String  courseId;
    /**
     * Width passed to isOpenSign; the sign dialog is given three fifths of it.
     */
    private int widht ;

    /**
     * Created on first need and reused by both the in-progress and the newly opened paths.
     */
    private ManagerSignDialog managerSignDialog;
    private LivingCenterController centerController;


    public SignEntranceUtil(Context context,LivingCenterController centerController){
        this.mContext = context;
        this.centerController = centerController;
        // Only logs the screen height and width.
        LogUtil.e("screentHeight=="+ ScreenUtils.getScreenHeight(context)+"==  scrrentWidth=="+ScreenUtils.getScreenWidth(context));
    }

    /**
     * Sets the fields that toSignRequest and opensign read; calling toSignRequest directly uses
     * whatever values were stored last.
     */
    public void isOpenSign(int widht,String courseId){
        this.widht = widht;
        this.courseId = courseId;
       toSignRequest();
    }

    public void toSignRequest(){
        if(!NetworkUtils.isConnected(CommonApplication.getInstance())){
            ToastUtils.showShort("网络连接断开，请稍后再试");
            return;
        }
        DialogManager.getInstance().showNetLoadingView(mContext);
        HashMap<String, String> hashMap =new HashMap<>() ;
        // The map is empty, so the request carries only what signForm adds.
        FormBody formBody = HttpMethods.getInstance().signForm(hashMap);
        HttpMethods.getInstance().getCommonServerAPI().inprogressSign(formBody).map(new HttpResponseFunc<SignResponse>()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SignResponse>() {
            @Override
            public void onCompleted() {
                DialogManager.getInstance().dismissNetLoadingView();
            }

            @Override
            public void onError(Throwable e) {
                DialogManager.getInstance().dismissNetLoadingView();
            }

            @Override
            public void onNext(SignResponse signResponse) {
                DialogManager.getInstance().dismissNetLoadingView();
                // A null response or an identification of 0 counts as no sign-in in progress.
                if(signResponse != null && signResponse.getIdentification() != 0 ){
                    // Integer division runs first: a width of 1080 gives 1080 / 5 = 216, then 216
                    // * 3 = 648.
                    if(managerSignDialog == null)managerSignDialog = new ManagerSignDialog(mContext,widht/5*3,centerController);
                    managerSignDialog.show(signResponse);
                }else{
                    LiveDialogManager.whetherToSignOpenDialog(mContext,ledgeDialogListener);
                }
            }
        });

    }

    /**
     * Handles the click on the confirm dialog: it closes the dialog and starts a sign-in for the
     * stored courseId.
     */
    DialogInterface.OnClickListener ledgeDialogListener = new DialogInterface.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            opensign(courseId);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    };

    public void opensign(String courseId){

        if(!NetworkUtils.isConnected(CommonApplication.getInstance())){
            ToastUtils.showShort("网络连接断开，请稍后再试");
            return;
        }
        DialogManager.getInstance().showNetLoadingView(mContext);
        HashMap<String, String> hashMap =new HashMap<>() ;
        hashMap.put("courseId",courseId);
        FormBody formBody = HttpMethods.getInstance().signForm(hashMap);
        HttpMethods.getInstance().getCommonServerAPI().opensign(formBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OpenResponse>() {
                    @Override
                    public void onNext(OpenResponse response) {
                        // The response data is cast to SignResponse; null data shows the server's
                        // message as a toast.
                        SignResponse signResponse = (SignResponse) response.getData();
                        DialogManager.getInstance().dismissNetLoadingView();
                        if(signResponse != null){

                            //发送开启签到信息
                            ChatMessageModel model = centerController.buildActivityMsgChatModel("SIGN",null);
                            model.getActivityInfo().setStatus(1);
                            model.getActivityInfo().getExt().setTaskId(signResponse.getIdentification()+"");
                            // The same id is also serialized to JSON as the value of the
                            // "sign_task" system attribute.
                            LivingSignInfo livingSignInfo = new LivingSignInfo(signResponse.getIdentification()+"",1,0L);
                            String livingSignInfoJson = centerController.getGsonInstance().toJson(livingSignInfo);
                            ChatAttrModel chatAttrModel = new ChatAttrModel("sign_task");
                            chatAttrModel.setSystemAttr(true);
                            List<String> livingSignInfoList = new ArrayList<>();
                            livingSignInfoList.add(livingSignInfoJson);
                            ChatAttrModel chatAttrModelOld = centerController.getLiController().getAttrModel("sign_task");
                            // The attribute is sent as an update when the channel already holds
                            // values under "sign_task", and as an add otherwise.
                            if(chatAttrModelOld != null && chatAttrModelOld.getAttrValues()!= null){
                                chatAttrModel.setUpdate(livingSignInfoList);
                            }else {
                                chatAttrModel.setAdd(livingSignInfoList);
                            }
                            // The message and the attribute change go out in one send.
                            centerController.getLiController().sendMsg2BusinessChannel(model,chatAttrModel);

                            if(managerSignDialog == null)managerSignDialog = new ManagerSignDialog(mContext,widht/5*3,centerController);
                            managerSignDialog.show(signResponse);
                        }else{
                            ToastUtils.showShort(response.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        DialogManager.getInstance().dismissNetLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading view is closed and a generic failure toast is
                        // shown.
                        DialogManager.getInstance().dismissNetLoadingView();
                        ToastUtils.showShort("开启签到失败，请稍后再试");
                    }
                });

    }

}
