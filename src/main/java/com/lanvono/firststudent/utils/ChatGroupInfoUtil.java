package com.lanvono.firststudent.utils;

import com.renlarel.factory.bean.ClazzMemberBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.LogUtil;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.ClazzMemberBase;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps the locally stored member list of the current class up to date.
 */
public class ChatGroupInfoUtil {

    /**
     * Asks the server for the member changes since the stored version, stores them, then calls
     * back on the main thread (the stored members are then current). A failed request is only
     * logged and calls nothing.
     */
    public static void getClassMemberList(final Action1<ClazzMemberBase> callback) {
        final long clazzId = TApplication.getInstance().getClazzId();
        HashMap<String, String> map = new HashMap<>();
        map.put("version", String.valueOf(DBManager.getMemberVersion(clazzId)));
        TApplication.getServerAPI().getClazzMembers(HttpMethods.getInstance().signForm(map))
                .subscribeOn(Schedulers.io())
                .map(new Func1<OpenResponse<ClazzMemberBean>, ClazzMemberBase>() {
                    @Override
                    public ClazzMemberBase call(OpenResponse<ClazzMemberBean> response) {
                        if (response.getStatus() == 200) {
                            DBManager.updateClazzMembers(clazzId, response.getData(), DateUtil.getTime4Millions());
                        } else {
                            throw new IllegalStateException("status " + response.getStatus());
                        }
                        ClazzMemberBase base = new ClazzMemberBase();
                        base.clazzId = clazzId;
                        base.version = DBManager.getMemberVersion(clazzId);
                        return base;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("ChatGroupInfoUtil", "class members: " + throwable);
                    }
                });
    }
}
