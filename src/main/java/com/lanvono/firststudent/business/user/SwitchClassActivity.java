package com.lanvono.firststudent.business.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.user.SwitchClazzAdapter;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.CommityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class chooser. After a login with several classes the user entries ("params1"), their classes
 * ("CLAZZS") and "params2" = true come in the intent; from the app it loads the classes itself.
 * A tap runs the login chain for the chosen class.
 */
@RequiresPresenter(TokenToMemberToEasechatPresenter.class)
public class SwitchClassActivity extends TokenToMemberToEasechatActivity<TokenToMemberToEasechatPresenter> {

    private List<UserBean> userList;
    /** True when opened by the login: no class is current yet, so every choice logs in. */
    private boolean fromLogin;
    private RecyclerView recyclerView;
    private SwitchClazzAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_class);
        initTitleText("切换班级");
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString().trim());
                }
            }
        });
        userList = (List<UserBean>) getIntent().getSerializableExtra("params1");
        fromLogin = getIntent().getBooleanExtra("params2", false);
        if (userList != null) {
            // the login's loading view is still up on the login screen
            DialogManager.getInstance().dismissNetLoadingView();
            showClazzs((List<ClassEntity>) getIntent().getSerializableExtra("CLAZZS"));
        } else {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().getClazzList(TApplication.getInstance().getUid(), TApplication.getInstance().getToken());
        }
    }

    @Override
    public void loadClazzListSucess(List<UserBean> userList) {
        DialogManager.getInstance().dismissNetLoadingView();
        this.userList = userList;
        showClazzs(CommityUtils.getClzzListFromUserList(userList));
    }

    /** A second answer (cache, then network) refills the same adapter. */
    private void showClazzs(List<ClassEntity> clazzs) {
        if (clazzs == null) {
            clazzs = new ArrayList<>();
        }
        View noData = findViewById(R.id.no_data_view);
        if (adapter != null) {
            adapter.setNewData(clazzs, 0);
        } else {
            adapter = new SwitchClazzAdapter(clazzs, fromLogin ? 0 : TApplication.getInstance().getClazzId(), noData);
            adapter.setOnRecyclerViewItemClickListener((view, position) -> {
                ClassEntity entity = adapter.getData().get(position);
                UserBean user = CommityUtils.getClazzInUser(userList, entity.userid);
                if (fromLogin) {
                    initClassBginLogin(entity, user);
                } else {
                    selectClazz(entity, user);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        noData.setVisibility(clazzs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
