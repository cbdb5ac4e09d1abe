/*
 * Loads pages of notices for NoticeActivity and keeps each notice's read state in a local database
 * keyed by class id and notice id. getList turns the helper's paging state into a form, stores it
 * in body and starts REQUEST_REGIST, whose factory posts body. On success the dialog is dismissed
 * and the page, with read flags taken from the database, goes to loadMoreDefault. OrderListHelper
 * is then updated with the response and the activity redraws. On failure a toast is shown and the
 * dialog is dismissed. NoticeActivity must assign loadMoreDefault before the first getList call.
 */
package com.lanvono.firststudent.business.notice;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.NoticeBean;
import com.lanvono.firststudent.factory.bean.NoticeList;
import com.lanvono.firststudent.helpers.OrderListHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class NoticePresenter extends BasePresenter<NoticeActivity> {
    private MultipartBody body;
    /**
     * Given each successful list response through updateMaxOrderList.
     */
    private OrderListHelper helper= new OrderListHelper("noticenew");
    public OpenLoadMoreDefault<NoticeBean> loadMoreDefault;
    public final int REQUEST_REGIST= 2;



    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        restartableFirst(REQUEST_REGIST,
                new Func0<Observable<OpenResponse<NoticeList>>>() {
                    @Override
                    public Observable<OpenResponse<NoticeList>> call() {
                        return TApplication.getServerAPI().getNoticeList(body);
                    }
                }, new NetCallBack<NoticeActivity, NoticeList>() {
                    @Override
                    public void callBack(NoticeActivity noticeActivity, NoticeList data) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        loadMoreDefault.fixNumAndClear();
                        loadMoreDefault.loadMoreFinish(getPackageNoticeList(data.getContent()));
                        helper.updateMaxOrderList(data);
                        noticeActivity.updateList();
                    }
                }, new BaseToastNetError<NoticeActivity>(){
                        @Override
                        public void call(NoticeActivity noticeActivity, Throwable throwable) {
                            super.call(noticeActivity, throwable);
                            DialogManager.getInstance().dismissNetLoadingView();
                        }
                });

    }

    public void getList(){
        // The form is built from the helper's current paging state. body must be set before start,
        // because the factory reads it.
        MultipartBody.Builder builder = getBuilder(loadMoreDefault.pagerAble);
        body = builder.build();
        start(REQUEST_REGIST);
    }

    /**
     * 包装通知的列表
     */
    public List<NoticeBean> getPackageNoticeList(List<NoticeBean> beanList){
        List<NoticeBean> list= new ArrayList<>();
        // A null or empty page yields an empty list, never null.
        if(beanList!=null&&beanList.size()>0){
            for(int i= 0;i<beanList.size();i++){
                NoticeBean bean = beanList.get(i);
                int isRead = getIsRead(bean.getIdentification());
                // Each bean is changed in place, and the same bean objects go into the new list.
                // The read state comes from the local database, not the server, so a tap saved
                // with status 1 reappears as isRead 1 on a later reload.
                bean.setIsRead(isRead);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 获取某个通知是否已经读取
     * @param noticeId 通知id
     * @return 1:已读,0:未读
     */
    public int getIsRead(long noticeId){
        // Scoped by the current class id, so the same notice id under another class has its own
        // state.
        return DBManager.getIsRead(TApplication.getInstance().getClazzId(),noticeId);
    }

    /**
     * 保存通知读取状态
     * @param noticeId 通知id
     * @param status 读取状态
     */
    public void saveNoticeRead(long noticeId,int status){
        // Writes under the same class-and-notice key that getIsRead reads. NoticeActivity passes
        // status 1 on a tap.
        DBManager.saveNoticeRead(TApplication.getInstance().getClazzId(),noticeId,status);
    }

}
