/*
 * Loads the chat group lists for a ConversationListFragment through two server requests, which
 * onCreate registers and getGroupList fires. Each request id pairs three handlers. A factory posts
 * a signed form to the server API. A callback hands the returned List<ChatGroupItem> to
 * updateGroupListInfo. An error handler defers to BaseToastNetError. The form bodies are kept in
 * fields because the factories read them only when invoked, so getGroupList assigns each body
 * before starting its request.
 */
package com.lanvono.firststudent.business.member;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.factory.subgroup.ChatGroupItem;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class ConversationPresenter extends BasePresenter<ConversationListFragment> {
    public final int REQUEST_REGIST = 2;
    /**
     * Signed form for the getDiscussList request; it stays null until getGroupList assigns it.
     */
    private FormBody body;
    public final int REQUEST_CHAT = 1;
    /**
     * Signed form for the userGroupList request, read by the REQUEST_CHAT factory when it is
     * called.
     */
    private FormBody fenzuBody;
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<List<ChatGroupItem>>>>() {
            @Override
            public Observable<OpenResponse<List<ChatGroupItem>>> call() {
                return TApplication.getServerAPI().getDiscussList(body);
            }
        }, new NetCallBack<ConversationListFragment, List<ChatGroupItem>>() {
            @Override
            public void callBack(ConversationListFragment chatactivity, List<ChatGroupItem> data) {
                chatactivity.updateGroupListInfo(data);
            }
        }, new BaseToastNetError<ConversationListFragment>() {
            @Override
            public void call(ConversationListFragment conversationfragment, Throwable error) {
                super.call(conversationfragment, error);
            }
        });
        restartableFirst(REQUEST_CHAT, new Func0<Observable<OpenResponse<List<ChatGroupItem>>>>() {
            @Override
            public Observable<OpenResponse<List<ChatGroupItem>>> call() {
                return TApplication.getServerAPI().userGroupList(fenzuBody);
            }
        }, new NetCallBack<ConversationListFragment, List<ChatGroupItem>>() {
            @Override
            public void callBack(ConversationListFragment discusslistactivity, List<ChatGroupItem> data) {
                discusslistactivity.updateGroupListInfo(data);
            }
        }, new BaseToastNetError<ConversationListFragment>() {
            @Override
            public void call(ConversationListFragment discusslistactivity, Throwable error) {
                super.call(discusslistactivity, error);
            }
        });
    }
    /**
     * Set at the end of the first getGroupList call and never cleared in this class, so any later
     * call sends nothing.
     */
    private boolean intoFirst;

    public void getGroupList() {
        if(!intoFirst) {
            Map<String, String> map = new HashMap<>();
            map.put("clazzId", "" + TApplication.getInstance().getClazzId());
            // Assigned before start because the factory reads this field when it runs, not when it
            // is registered.
            body = signForm(map);
            start(REQUEST_REGIST);
            Map<String, String> map1 = new HashMap<>();
            // Sent under the same clazzId key as the first form, but the value comes from
            // getClassId.
            map1.put("clazzId", "" + TApplication.getInstance().getClassId());
            fenzuBody = signForm(map1);
            start(REQUEST_CHAT);
            intoFirst=true;
        }

    }
}
