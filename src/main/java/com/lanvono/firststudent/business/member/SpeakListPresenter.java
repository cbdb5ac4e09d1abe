/*
 * Supplies SpeakListFragment with the post list and the number of new posts. List pages come from
 * SpeakBasePresenter through onCall. After each page, the helper records the highest order value
 * seen, and then the fragment redraws. getNewSpeakCount sends that stored value and the class id
 * as form fields and starts the request registered in onCreate, which reports only a positive
 * count.
 */
package com.lanvono.firststudent.business.member;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.StrUtils;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.group.SpeakBasePresenter;
import com.lanvono.firststudent.factory.bean.group.BroadSpeakListBean;
import com.lanvono.firststudent.helpers.OrderListHelper;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class SpeakListPresenter extends SpeakBasePresenter<SpeakListFragment> {
    /**
     * 查询新讲坛数量的请求
     */
    public final int REQUEST_NEWCOUNT = 2;

    private OrderListHelper helper;

    public SpeakListPresenter() {
        super();
        // The helper is keyed by an MD5 of a fixed prefix, the user id and the class id, so each
        // user and class keeps its own highest order value.
        helper=new OrderListHelper(StrUtils.string2md5("clazzTopic"+TApplication.getInstance().getUserId_2()+TApplication.getInstance().getClazzId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         *查询新讲坛数量
         */
        restartableFirst(REQUEST_NEWCOUNT,
                //请求
                new Func0<Observable<OpenResponse<Integer>>>() {
                    @Override
                    public Observable<OpenResponse<Integer>> call() {
                        // requestNewCount is read when the request runs, so getNewSpeakCount must
                        // build it before calling start.
                        return TApplication.getServerAPI().getNewSpeakNewCount(requestNewCount);
                    }
                },
                //成功
                new NetCallBack<SpeakListFragment, Integer>() {
                    @Override
                    public void callBack(SpeakListFragment ui, Integer count) {
                        if (count > 0)
                            ui.onNewCount(count);
                    }
                },
                //失败
                new BaseToastNetError());
    }


    @Override
    public void updateList(final SpeakListFragment ui, BroadSpeakListBean body) {
        // The order value is updated before the view redraws, so a later new-count request
        // compares against this page.
        updateMaxOrderList(body);
        ui.updateList();
    }

    @Override
    public Observable<OpenResponse<BroadSpeakListBean>> onCall(MultipartBody body) {
        return TApplication.getServerAPI().getSpeakList(body);
    }


    private MultipartBody requestNewCount;

    public void getNewSpeakCount() {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("orderList", String.valueOf(helper.getMaxOrderList()));
        builder.addFormDataPart("clazzId", String.valueOf(TApplication.getInstance().getClazzId()));
        requestNewCount = builder.build();
        start(REQUEST_NEWCOUNT);
    }



    private void updateMaxOrderList(BroadSpeakListBean speakListResponse) {
        helper.updateMaxOrderList(speakListResponse);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放loadMoreDefault引用
        loadMoreDefault=null;

        LogUtil.i("SpeakListPresenter", "onDestroy speakListPresenter");
    }
}
