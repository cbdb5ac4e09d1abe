/*
 * Presenter for the integral ranking screen that runs three server requests, one each for the
 * class ranking, the user's own integral and the recommended tasks. onCreate registers a request
 * factory with success and error callbacks under each id, and getSort, getPersonIntegral and
 * getRecommend build a form body, store it in a field and start the matching id. Results go back
 * to IntegralSortActivity through loadRankingSuccess, showHeadView and loadTaskSuccess.
 */
package com.lanvono.firststudent.business.integral;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.factory.integral.IntegralTaskBean;
import com.lanvono.face2facecommon.factory.integral.RankingBean;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class IntegralSortPresenter extends BasePresenter<IntegralSortActivity> {
    /**
     * Request ids used with restartableFirst and start; REQUEST_REGIST is the ranking request.
     */
    public final int REQUEST_PERSON_INTEGRAL = 1;
    public final int REQUEST_REGIST = 2;
    public final int REQUEST_RECOMMEND = 3;
    /**
     * Shared by the ranking and recommend requests; each getter sets it before start, and the
     * factories read it when they run.
     */
    private FormBody body;
    private FormBody personBody;
    /**
     * Set by the activity in initView and cleared in onDestroy.
     */
    public OpenLoadMoreDefault<RankingBean> loadMoreDefault;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<List<RankingBean>>>>() {
                    @Override
                    public Observable<OpenResponse<List<RankingBean>>> call() {
                        return TApplication.getServerAPI().getRankByClazzId(body);
                    }
                }, new NetCallBack<IntegralSortActivity, List<RankingBean>>() {

                    @Override
                    public void callBack(IntegralSortActivity activity, List<RankingBean> data) {
                        // The ranking is dropped while loadMoreDefault is null, as before the
                        // activity assigns it or after onDestroy.
                        if(loadMoreDefault==null){
                            return;
                        }
                        activity.loadRankingSuccess(data);
                        loadMoreDefault.fixNumAndClear();
                        // Hands the helper only the first element of a non-empty ranking, e.g.
                        // five rows become a one-item sublist; an empty or null list is passed
                        // unchanged.
                        loadMoreDefault.loadMoreFinish(!EmptyUtil.isEmpty(data)? data.subList(0,1):data);
                    }
                },
                new BaseToastNetError<IntegralSortActivity>() {
                    @Override
                    public void call(IntegralSortActivity activity, Throwable throwable) {
                        super.call(activity, throwable);
                        // After the base error handling, the loading dialog is closed so a failed
                        // ranking request does not leave it up.
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                });

        restartableFirst(REQUEST_PERSON_INTEGRAL, new Func0<Observable<OpenResponse<RankingBean>>>() {
                    @Override
                    public Observable<OpenResponse<RankingBean>> call() {
                        return TApplication.getServerAPI().getPersonalIntegral(personBody);
                    }
                }, new NetCallBack<IntegralSortActivity, RankingBean>() {

                    @Override
                    public void callBack(IntegralSortActivity activity, RankingBean data) {
                        activity.showHeadView(data);
                    }
                },
                new BaseToastNetError<>());

        restartableFirst(REQUEST_RECOMMEND, new Func0<Observable<OpenResponse<IntegralTaskBean>>>() {
                    @Override
                    public Observable<OpenResponse<IntegralTaskBean>> call() {
                        return TApplication.getServerAPI().getRecommend(body);
                    }
                }, new NetCallBack<IntegralSortActivity, IntegralTaskBean>() {

                    @Override
                    public void callBack(IntegralSortActivity activity, IntegralTaskBean data) {
                        activity.loadTaskSuccess(data);
                    }
                },
                new BaseToastNetError<IntegralSortActivity>() {
                    @Override
                    public void call(IntegralSortActivity activity, Throwable throwable) {
                        super.call(activity, throwable);
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadMoreDefault = null;
    }

    public void getSort() {
        Map<String,String> maps=new HashMap<>();
        // An empty map passed to signForm, so the ranking request carries no parameters of its
        // own.
        body = signForm(maps);
        start(REQUEST_REGIST);
    }

    public void getPersonIntegral() {
        Map<String,String> maps=new HashMap<>();
        // The only parameter is the current user's id as a string under "identification".
        maps.put("identification",TApplication.getInstance().getUserId_2()+"");
        personBody = signForm(maps);
        start(REQUEST_PERSON_INTEGRAL);
    }

    public void getRecommend() {
        Map<String,String> maps=new HashMap<>();
        // Overwrites the shared body with a new one built from an empty map before starting the
        // recommend request.
        body = signForm(maps);
        start(REQUEST_RECOMMEND);
    }
}
