package com.lanvono.firststudent.business.picturewall;

import android.os.Bundle;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenListBean;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;

import java.util.HashMap;

import okhttp3.FormBody;

/**
 * Loads the picture wall page by page into the screen's list.
 */
public class PictureWallListPresenter extends BasePresenter<PictureWallListActivity> {

    private static final int REQUEST_LIST = 1;
    private FormBody body;
    /** Paging of the screen's list; set by the screen before the first getList. */
    public OpenLoadMoreDefault<PhotoWallBean> loadMoreDefault;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LIST, () -> HttpMethods.getInstance().getCommonServerAPI().getPhotoWallPage(body),
                new NetCallBack<PictureWallListActivity, OpenListBean<PhotoWallBean>>() {
                    @Override
                    public void callBack(PictureWallListActivity view, OpenListBean<PhotoWallBean> data) {
                        loadMoreDefault.fixNumAndClear();
                        loadMoreDefault.loadMoreFinish(data == null ? null : data.getList());
                        view.updateList();
                    }
                }, new BaseToastNetError<PictureWallListActivity>());
    }

    /**
     * The next page: of the whole class, or only mine; of one wall when activityId is given.
     */
    public void getList(boolean mine, String activityId) {
        HashMap<String, String> map = new HashMap<>(loadMoreDefault.pagerAble);
        if (activityId != null) {
            map.put("activityId", activityId);
        }
        if (mine) {
            map.put("userId", BaseApplication.getInstance().getAppSettingOption().getUid());
        }
        body = signForm(map);
        start(REQUEST_LIST);
    }
}
