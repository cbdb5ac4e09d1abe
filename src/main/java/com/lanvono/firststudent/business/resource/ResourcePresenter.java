/*
 * Runs the resource screen's network requests for its fragment. onCreate registers four requests,
 * each under an integer id, and each has a factory that reads a form-body field when the request
 * starts. Each public method signs its parameters into that field and then starts the matching id,
 * so the body must be set before start. resView and getResList share resBody, and a request uses
 * whichever body was written last. The list callback attaches download tasks, appends the page and
 * tells the fragment to redraw. The statistics callback hands its bean to the fragment's header.
 */
package com.lanvono.firststudent.business.resource;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.ResDownloadEntity;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.course.bean.ResourceUrlBean;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.downloadmanager.TasksManager;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.ResourceList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class ResourcePresenter extends BasePresenter<ResourceFragment> {

    /**
     * getResList and resView both write this field, and each factory reads its field only when the
     * request starts.
     */
    public FormBody resBody;
    public FormBody addressBody;
    public FormBody switchBody;
    public FormBody statisticsBody;
    private MultipartBody body;
    /**
     * Each id is passed to start() and matches exactly one registration in onCreate.
     */
    public final int REQUEST_RESVIEW = 3;
    public final int REQUEST_RESURL = 4;
    public final int REQUEST_STATISTICS = 2;
    public final int REQUEST_RES_LIST = 6;

    /**
     * The fragment assigns this in initView. While it is null, getResList and the list callback
     * return early.
     */
    public OpenLoadMoreDefault<ResourceBean> loadMoreDefault;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Reports a resource view. The result is ignored and errors go to the default toast
        // handler.
        restartableFirst(REQUEST_RESVIEW, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return TApplication.getServerAPI().resourceview(resBody);
            }
        }, new NetCompleteBack<ResourceFragment>() {
            @Override
            public void onComplete(ResourceFragment resourceFragment, OpenResponse openResponse) {
            }
        }, new BaseToastNetError());

        // The address result callback does nothing with the returned URL bean.
        restartableFirst(REQUEST_RESURL, new Func0<Observable<OpenResponse<ResourceUrlBean>>>() {
            @Override
            public Observable<OpenResponse<ResourceUrlBean>> call() {
                return TApplication.getServerAPI().getResourceAddress(addressBody);
            }
        }, new NetCallBack<ResourceFragment, ResourceUrlBean>() {
            @Override
            public void callBack(ResourceFragment resourceFragment, ResourceUrlBean resourceUrlBean) {
            }
        }, new BaseToastNetError<ResourceFragment>() {
            @Override
            public void call(ResourceFragment resourceFragment, Throwable throwable) {
                super.call(resourceFragment, throwable);
            }
        });

        restartableFirst(REQUEST_RES_LIST, new Func0<Observable<OpenResponse<ResourceList>>>() {
            @Override
            public Observable<OpenResponse<ResourceList>> call() {
                return TApplication.getServerAPI().getResourceList(resBody);
            }
        }, new NetCallBack<ResourceFragment, ResourceList>() {
            @Override
            public void callBack(ResourceFragment resourceFragment, ResourceList resourceList) {
                // Pages that arrive after onDestroy nulls the pager are dropped.
                if (loadMoreDefault == null) {
                    return;
                }
                // Download entities are attached to the new page before loadMoreFinish takes it.
                // The fragment redraws only after both steps are done.
                loadMoreDefault.fixNumAndClear();
                bindTaskBean(resourceList.getContent());
                loadMoreDefault.loadMoreFinish(resourceList.getContent());
                resourceFragment.updateList();
            }
        }, new BaseToastNetError<ResourceFragment>() {
            @Override
            public void call(ResourceFragment resourceFragment, Throwable throwable) {
                super.call(resourceFragment, throwable);
            }
        });

        restartableFirst(REQUEST_STATISTICS, new Func0<Observable<OpenResponse<StudyStatisticsBean>>>() {
            @Override
            public Observable<OpenResponse<StudyStatisticsBean>> call() {
                // Statistics use the common server API from HttpMethods rather than the
                // application's server API.
                return HttpMethods.getInstance().getCommonServerAPI().getStudyStatistics(statisticsBody);
            }
        }, new NetCallBack<ResourceFragment, StudyStatisticsBean>() {
            @Override
            public void callBack(ResourceFragment resourceFragment, StudyStatisticsBean studyStatisticsBean) {
                resourceFragment.setStatisticsData(studyStatisticsBean);
            }
        }, new BaseToastNetError<ResourceFragment>() {
            @Override
            public void call(ResourceFragment resourceFragment, Throwable throwable) {
                super.call(resourceFragment, throwable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the pager before dropping it, so a late list response finds null and returns.
        loadMoreDefault.recycle();
        loadMoreDefault = null;
    }

    /**
     * Looks up each bean by its identification in the TasksManager download map. A bean with no
     * task gets null, which clears any entity it held before. An empty list or a null map leaves
     * the beans unchanged.
     */
    public void bindTaskBean(List<ResourceBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<Long, ResDownloadEntity> map = TasksManager.getImpl().getDownloadList();
        if (map == null) {
            return;
        }

        for (ResourceBean bean : list) {
            bean.setResDownloadEntity(map.get(bean.getIdentification()));
        }
    }

    /**
     * 获取资源列表
     */
    public void getResList(String id) {
        if (loadMoreDefault == null) {
            return;
        }
        // parentId goes into the pager's own parameter map, and the whole map is signed, so any
        // paging entries it holds travel with the request.
        loadMoreDefault.pagerAble.put("parentId", id);
        resBody = signForm(loadMoreDefault.pagerAble);
        start(REQUEST_RES_LIST);
    }

    /**
     * 上报预览数据
     */
    public void resView(long id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        resBody = signForm(params);
        start(REQUEST_RESVIEW);
    }

    /**
     * 获取资源地址
     */
    public void getResourceAddress(long id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        addressBody = signForm(params);
        start(REQUEST_RESURL);

    }

    /**
     * 学习统计
     */
    public void userLearnStatistics(String userId) {
        HashMap<String ,String > params = new HashMap<>();
        params.put("userId" ,userId);
        // itemType is fixed to RESOURCE_VIEW for this screen's statistics.
        params.put("itemType" ,"RESOURCE_VIEW");
        statisticsBody = signForm(params);
        start(REQUEST_STATISTICS);
    }
}
