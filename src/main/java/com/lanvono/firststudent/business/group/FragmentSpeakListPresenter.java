/*
 * Loads the discovery feed for SpeakListFragment, along with the new-post count, whether the class
 * is live, the live feature switch and the top photo-wall entries, on top of the inherited comment
 * and like requests. Each public starter builds a body field and starts an id whose factory,
 * registered in onCreate, reads that field when run. The living, switch and photo-wall requests
 * share mBody, which each starter rebuilds from an empty signed map just before its start. The
 * list and photo-wall requests also take a cache action that parses a raw OpenResponse itself.
 */
package com.lanvono.firststudent.business.group;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.CacheAble;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.SwitchBean;
import com.lanvono.face2facecommon.factory.live.LivingBean;
import com.lanvono.face2facecommon.factory.picturewall.TopPhotoWall;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.DiscoveryBean;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;

public class FragmentSpeakListPresenter extends CommentAndLikePresenter<SpeakListFragment> {

    /**
     * Ids 2, 10, 14, 15 and 99 sit alongside the inherited 107 to 110 on one presenter, so a new
     * request needs an id outside all of them.
     */
    public final int REQUEST_NEWCOUNT = 2;
    public final int REQUEST_HAVE_LIVING = 10;
    public final int REQUEST_LIVING_SWITCH = 14;
    private final int REQUEST_PICWALL_LIST = 15;

    private MultipartBody requestNewCount;

    private FormBody mBody;
    private MultipartBody getListBody;
    public final int REQUEST_LIST = 99;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_NEWCOUNT, new Func0<Observable<OpenResponse<Integer>>>() {
            @Override
            public Observable<OpenResponse<Integer>> call() {
                return TApplication.getServerAPI().getNewSpeakNewCount(requestNewCount);
            }
        }, new NetCallBack<SpeakListFragment, Integer>() {
            @Override
            public void callBack(SpeakListFragment speakListActivity, Integer integer) {
                // Counts of zero or less are dropped, so onNewCount only sees positive values.
                if (integer > 0){
                    speakListActivity.onNewCount(integer);
                }
            }
        }, new BaseToastNetError());

        restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<DiscoveryBean>>>() {
            @Override
            public Observable<OpenResponse<DiscoveryBean>> call() {
                // Goes through onCall, so replacing the feed endpoint means overriding that method
                // rather than this factory.
                return onCall(getListBody);
            }
        }, new NetCallBack<SpeakListFragment, DiscoveryBean>() {
            @Override
            public void callBack(SpeakListFragment fragment, DiscoveryBean discoveryBean) {
                fragment.onSccessd(discoveryBean);
            }
        }, new BaseToastNetError<SpeakListFragment>() {
            @Override
            public void call(SpeakListFragment speakListFragment, Throwable error) {
                // Only defers to the base toast handler, so list failures are shown like any other
                // network error.
                super.call(speakListFragment, error);
            }
        },CacheAble.CacheType.After,new Action2<SpeakListFragment, OpenResponse>() {
            @Override
            public void call(SpeakListFragment speakListFragment, OpenResponse o) {
                // The loading view is dismissed before parsing. If parseBean or delivery throws a
                // NullPointerException, it is printed and the fragment gets nothing.
                DialogManager.getInstance().dismissNetLoadingView();
                try {
                    DiscoveryBean discoveryBean = (DiscoveryBean)o.parseBean(DiscoveryBean.class);
                    // Delivers to the view argument, the fragment currently attached.
                    speakListFragment.onSccessd(discoveryBean);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        //是否有直播
        restartableFirst(REQUEST_HAVE_LIVING, new Func0<Observable<OpenResponse<LivingBean>>>() {
            @Override
            public Observable<OpenResponse<LivingBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getClazzIsLiving(mBody);
            }
        }, new NetCallBack<SpeakListFragment, LivingBean>() {
            @Override
            public void callBack(SpeakListFragment speakListFragment, LivingBean haveLiving) {
                // A null LivingBean is skipped, so the fragment's living state stays as it was.
                if (haveLiving != null) {
                    LogUtil.i("SpeakListFragment", "String state = " + haveLiving.getResult());
                    // "1" while a live course of the class is on
                    speakListFragment.onSuccessForLivingState("1".equals(haveLiving.getResult()) ? 1 : 0);
                }
            }
        }, new BaseToastNetError<SpeakListFragment>() {
            // Empty handler: a failed living check shows no toast and leaves the fragment
            // unchanged. The same holds for the switch and photo-wall requests.
            @Override
            public void call(SpeakListFragment speakListFragment, Throwable error) {
            }
        });

        restartableFirst(REQUEST_LIVING_SWITCH, new Func0<Observable<OpenResponse<SwitchBean>>>() {
            @Override
            public Observable<OpenResponse<SwitchBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getFunSwitch(mBody);
            }
        }, new NetCallBack<SpeakListFragment, SwitchBean>() {
            @Override
            public void callBack(SpeakListFragment fragment, SwitchBean livingSwitch) {
                if (livingSwitch != null) {
                    LogUtil.i("TeacherPresenter", "has living = " + livingSwitch.toString());
                    // Only the value of getLive() reaches the fragment; the whole bean is only
                    // logged.
                    fragment.onSueecssForSwitch(livingSwitch.getLive());
                }
            }
        }, new BaseToastNetError<SpeakListFragment>() {
            @Override
            public void call(SpeakListFragment speakListFragment, Throwable error) {

            }
        });

        //我的图片墙
        restartableFirst(REQUEST_PICWALL_LIST, new Func0<Observable<OpenResponse<TopPhotoWall>>>() {
            @Override
            public Observable<OpenResponse<TopPhotoWall>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getPhotowallTop(mBody);
            }
        }, new NetCallBack<SpeakListFragment, TopPhotoWall>() {
            @Override
            public void callBack(SpeakListFragment fragment, TopPhotoWall photoWallTopBean) {
                if (photoWallTopBean != null) {
                    fragment.setPhotoWallTop(photoWallTopBean);
                }
            }
        }, new BaseToastNetError<SpeakListFragment>() {
            @Override
            public void call(SpeakListFragment getTWallTopBeanSpeakListFragment, Throwable error) {

            }
        }, CacheAble.CacheType.After, new Action2<SpeakListFragment, OpenResponse>() {
            @Override
            public void call(SpeakListFragment speakListFragment, OpenResponse o) {
                // Mirrors the list cache action: it dismisses the loading view, parses a
                // TopPhotoWall and swallows a NullPointerException by printing it.
                DialogManager.getInstance().dismissNetLoadingView();
                try {
                    TopPhotoWall photoWallTopBean = (TopPhotoWall) o.parseBean(TopPhotoWall.class);
                    // Like the list cache action, this delivers to the view argument.
                    speakListFragment.setPhotoWallTop(photoWallTopBean);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Comment and like responses are ignored here, so the fragment gets no callback from them.
     */
    @Override
    public void addCommentCallView(SpeakListFragment view, OpenResponse openResponse) {

    }

    @Override
    public void likeCallView(SpeakListFragment view, OpenResponse openResponse) {

    }

    public Observable<OpenResponse<DiscoveryBean>> onCall(MultipartBody requestBody) {
        return TApplication.getServerAPI().getDiscovery(requestBody);
    }

    public void getSpeakList(SpeakListFragment speakListFragment) {
        // The body holds only what getBuilder adds, with no extra form parts.
        getListBody = getBuilder().build();
        start(REQUEST_LIST);
    }

    /**
     * How many posts are newer than the newest one shown (orderList); a positive count reaches the
     * fragment's onNewCount.
     */
    public void getNewCount(long orderList) {
        MultipartBody.Builder builder = getBuilder();
        // Unlike getNewSpeakCount in the activity presenter, no clazzId part is added; the caller
        // supplies the orderList to count past.
        builder.addFormDataPart("orderList", String.valueOf(orderList));
        requestNewCount = builder.build();
        start(REQUEST_NEWCOUNT);
    }

    public void getClazzIsLiving() {
        HashMap<String, Object> dataMap = new HashMap<>();
        // An empty data map goes to signForm, so the form holds only what signForm adds. mBody is
        // overwritten here, and the factory reads it only when the request runs.
        mBody = signForm(dataMap);
        start(REQUEST_HAVE_LIVING);
    }

    public void getLiveSwitch() {
        HashMap<String, Object> dataMap = new HashMap<>();
        // Rebuilds the shared mBody the same way before starting the switch request.
        mBody = signForm(dataMap);
        start(REQUEST_LIVING_SWITCH);
    }

    public void getPicTopWall(SpeakListFragment speakListFragment) {
        HashMap<String, Object> dataMap = new HashMap<>();
        // Builds the same empty signed form again into mBody for the photo-wall request.
        mBody = signForm(dataMap);
        start(REQUEST_PICWALL_LIST);
    }
}
