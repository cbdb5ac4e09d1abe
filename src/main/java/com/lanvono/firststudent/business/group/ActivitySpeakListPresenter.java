/*
 * Fetches the class speak list and polls how many newer posts exist, for SpeakListActivity. An
 * OrderListHelper keyed by user and class keeps the highest orderList seen. updateList advances it
 * from each loaded list, and getNewSpeakCount sends that value so the server can count posts past
 * it. The count request body is held in requestNewCount and must be built before
 * start(REQUEST_NEWCOUNT) runs the registered factory that reads it.
 */
package com.lanvono.firststudent.business.group;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.StrUtils;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.group.BroadSpeakListBean;
import com.lanvono.firststudent.helpers.OrderListHelper;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class ActivitySpeakListPresenter extends SpeakBasePresenter<SpeakListActivity> {

    private MultipartBody requestNewCount;
    public final int REQUEST_NEWCOUNT = 2;
    private OrderListHelper helper;

    public ActivitySpeakListPresenter() {
        // The MD5 of "clazzTopic" plus user id plus class id keys the helper, so each user and
        // class pair keeps its own stored maximum.
        String md5 = StrUtils.string2md5("clazzTopic" + TApplication.getInstance().getUserId_2()
                + TApplication.getInstance().getClazzId());

        helper = new OrderListHelper(md5);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_NEWCOUNT, new Func0<Observable<OpenResponse<Integer>>>() {
            @Override
            public Observable<OpenResponse<Integer>> call() {
                return TApplication.getServerAPI().getNewSpeakNewCount(requestNewCount);
            }
        }, new NetCallBack<SpeakListActivity, Integer>() {
            @Override
            public void callBack(SpeakListActivity speakListActivity, Integer integer) {
                // A count of zero or less leaves the view untouched, so only a positive count
                // triggers onNewCount.
                if (integer > 0){
                    speakListActivity.onNewCount(integer);
                }
            }
        }, new BaseToastNetError());
    }

    @Override
    public void updateList(SpeakListActivity speakListActivity, BroadSpeakListBean broadSpeakListBean) {
        // The maximum is advanced before the view refreshes, so a count request sent after this
        // load measures from the newest post just received.
        updateMaxOrderList(broadSpeakListBean);
        speakListActivity.updateList();
    }

    @Override
    public Observable<OpenResponse<BroadSpeakListBean>> onCall(MultipartBody requestBody) {
        return TApplication.getServerAPI().getSpeakList(requestBody);
    }

    public void getNewSpeakCount() {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("orderList", String.valueOf(helper.getMaxOrderList()));
        builder.addFormDataPart("clazzId", String.valueOf(TApplication.getInstance().getClazzId()));
        requestNewCount = builder.build();
        start(REQUEST_NEWCOUNT);
    }

    private void updateMaxOrderList(BroadSpeakListBean broadSpeakListBean) {
        helper.updateMaxOrderList(broadSpeakListBean);
    }
}
