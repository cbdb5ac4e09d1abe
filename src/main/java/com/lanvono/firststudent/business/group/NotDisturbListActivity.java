/*
 * Lists the current class's group and its discussion groups, each with a switch that mutes it.
 * onCreate sets up the list and asks the presenter for the discussions. Both the success and the
 * error path end in loadSucess, which puts the class group first, so that group is offered even
 * when the request fails. Toggling a switch changes the per-user mute set through GroupUtils and
 * then asks the IM notifier, when one exists, to reload that set.
 */
package com.lanvono.firststudent.business.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easechat.F2fEaseHelper;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.GroupUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 消息免打扰: the class group and the class's discussion groups, each with a switch that stops its
 * message notifications (GroupUtils, as the group's member screen does).
 */
@RequiresPresenter(NotDisturbListActivity.NotDisturbPresenter.class)
public class NotDisturbListActivity extends BaseActivity<NotDisturbListActivity.NotDisturbPresenter> {

    private OnionRecycleAdapter<ActivityBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        initTitleText("消息免打扰");
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The user id is read once; every switch reads and writes the mute set under this id.
        final long uid = TApplication.getInstance().getUserId_2();
        adapter = new OnionRecycleAdapter<>(R.layout.item_two_line, null);
        adapter.setCallBack((holder, item) -> {
            holder.setText(R.id.tv_title, item.getName());
            holder.setText(R.id.tv_sub, item.getCourseName());
            CheckBox box = holder.getView(R.id.cb_switch);
            box.setVisibility(View.VISIBLE);
            // Rows are recycled, so the old listener is removed first; otherwise setChecked on a
            // reused row would fire a mute or unmute for the group it showed before.
            box.setOnCheckedChangeListener(null);
            // The checked state comes from the stored mute set each time the row binds, not from a
            // field of the item.
            box.setChecked(GroupUtils.getUnNotifyGroups(uid).contains(item.getImId()));
            box.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    GroupUtils.addUnNotify(item.getImId(), uid);
                } else {
                    GroupUtils.removeUnNotify(item.getImId(), uid);
                }
                // The notifier may not exist yet; the stored set has already changed either way.
                if (F2fEaseHelper.getInstance().getNotifier() != null) {
                    F2fEaseHelper.getInstance().getNotifier().updateUnNotify();
                }
            });
        });
        recyclerView.setAdapter(adapter);
        getPresenter().getGroupList();
    }

    /**
     * The class group first, then the discussions that have an IM group.
     */
    public void loadSucess(List<ActivityBean> discussions) {
        List<ActivityBean> groups = new ArrayList<>();
        ClassEntity clazz = TApplication.getInstance().getCurrentClazz();
        // The class group is added only when there is a current class with an IM id; e.g. no class
        // plus a failed request leaves groups empty, so the empty view shows.
        if (clazz != null && !TextUtils.isEmpty(clazz.clazzGroupImid)) {
            ActivityBean classGroup = new ActivityBean();
            classGroup.setName(clazz.name);
            classGroup.setImId(clazz.clazzGroupImid);
            classGroup.setCourseName("班级群");
            groups.add(classGroup);
        }
        if (discussions != null) {
            for (ActivityBean bean : discussions) {
                // Discussions without an IM id cannot be muted, so they are left out.
                if (!TextUtils.isEmpty(bean.getImId())) {
                    groups.add(bean);
                }
            }
        }
        adapter.setNewData(groups);
        findViewById(R.id.no_data_view).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static class NotDisturbPresenter extends BasePresenter<NotDisturbListActivity> {
        private static final int REQUEST_LIST = 1;
        /**
         * Set by getGroupList right before start; the request factory reads it when the request
         * runs.
         */
        private FormBody body;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<List<ActivityBean>>>>() {
                @Override
                public Observable<OpenResponse<List<ActivityBean>>> call() {
                    return HttpMethods.getInstance().getCommonServerAPI().getDiscussActivityList(body);
                }
            }, new NetCallBack<NotDisturbListActivity, List<ActivityBean>>() {
                @Override
                public void callBack(NotDisturbListActivity view, List<ActivityBean> data) {
                    view.loadSucess(data);
                }
            }, new BaseToastNetError<NotDisturbListActivity>() {
                @Override
                public void call(NotDisturbListActivity view, Throwable throwable) {
                    super.call(view, throwable);
                    // Called with null after the error toast, so the list still shows the class
                    // group alone.
                    view.loadSucess(null);
                }
            });
        }

        public void getGroupList() {
            // An empty map: the form carries only what signForm adds.
            body = signForm(new HashMap<String, String>());
            start(REQUEST_LIST);
        }
    }
}
