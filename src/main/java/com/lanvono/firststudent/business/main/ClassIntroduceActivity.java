/*
 * Fetches one introduction and shows its name and rich text. The activity passes the kind from
 * "params3" and the id from "params2" to the presenter, which stores the request path and a signed
 * form in fields before starting its one request. The result map comes back to loadSucess.
 */
package com.lanvono.firststudent.business.main;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * One introduction of the project screen: title "params1", id "params2" and kind "params3"
 * (organization, project, clazz or livingGuide). Shows the name and the rich-text introduction.
 */
@RequiresPresenter(ClassIntroduceActivity.IntroducePresenter.class)
public class ClassIntroduceActivity extends BaseActivity<ClassIntroduceActivity.IntroducePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_introduce);
        initTitleText(getIntent().getStringExtra("params1"));
        // A missing "params2" sends id 0.
        getPresenter().getIntroduce(getIntent().getStringExtra("params3"), getIntent().getLongExtra("params2", 0));
    }

    public void loadSucess(Map<String, Object> data) {
        Object name = data == null ? null : data.get("name");
        // The text comes from "introduction" whenever that key exists, even with a null value, and
        // otherwise from "content"; a null or empty text shows "暂无介绍", anything else is rendered
        // as HTML.
        Object text = data == null ? null : data.containsKey("introduction") ? data.get("introduction") : data.get("content");
        ((TextView) findViewById(R.id.tv_name)).setText(name == null ? "" : name.toString());
        ((TextView) findViewById(R.id.tv_content)).setText(text == null || TextUtils.isEmpty(text.toString()) ? "暂无介绍" : Html.fromHtml(text.toString()));
    }

    public static class IntroducePresenter extends BasePresenter<ClassIntroduceActivity> {
        private static final int REQUEST_INTRODUCE = 1;
        /**
         * Both are read by the request factory when the request runs, so getIntroduce sets them
         * before start.
         */
        private String path;
        private FormBody body;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            restartableFirst(REQUEST_INTRODUCE, new Func0<Observable<OpenResponse<HashMap<String, Object>>>>() {
                @Override
                public Observable<OpenResponse<HashMap<String, Object>>> call() {
                    return HttpMethods.getInstance().getCommonServerAPI().getIntroduce(path, body);
                }
            }, new NetCallBack<ClassIntroduceActivity, HashMap<String, Object>>() {
                @Override
                public void callBack(ClassIntroduceActivity view, HashMap<String, Object> data) {
                    view.loadSucess(data);
                }
            }, new BaseToastNetError<ClassIntroduceActivity>());
        }

        /** The living guide is found by the class id, the others by their own id. */
        public void getIntroduce(String kind, long id) {
            // Example: "project" gives "project/getById.json" and "livingGuide" gives
            // "livingGuide/getByClazzId.json"; a null kind becomes "null/getById.json".
            path = kind + ("livingGuide".equals(kind) ? "/getByClazzId.json" : "/getById.json");
            HashMap<String, String> map = new HashMap<>();
            // Every kind sends its id under "id".
            map.put("id", String.valueOf(id));
            body = signForm(map);
            start(REQUEST_INTRODUCE);
        }
    }
}
