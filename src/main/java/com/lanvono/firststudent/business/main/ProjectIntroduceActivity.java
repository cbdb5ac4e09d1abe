/*
 * Shows the organization, project, class name and training period of the current class, fetched
 * once when the screen opens. onCreate shows a loading view and asks the presenter to load. The
 * presenter calls loadSucess with the result, which stores the entity and fills the text views.
 * Four buttons, bound by ButterKnife, then open ClassIntroduceActivity with a title, an id taken
 * from the entity and a type key.
 */
package com.lanvono.firststudent.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

@RequiresPresenter(ProjectIntroducePresenter.class)
public class ProjectIntroduceActivity extends BaseActivity<ProjectIntroducePresenter> {

    TextView tv_organization, tv_projectname, tv_clazz, tv_clazz_time;
    View btn_organization, btn_project;
    ClassEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_introduce);
        // Binding wires the four buttons to onClickEvent; the text views are still looked up by
        // hand below.
        ButterKnife.bind(this);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tv_projectname = (TextView) findViewById(R.id.tv_projectname);
        tv_clazz = (TextView) findViewById(R.id.tv_clazz);
        tv_clazz_time = (TextView) findViewById(R.id.tv_clazz_time);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        initTitle("");

        // The presenter's success and error callbacks both dismiss this loading view.
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getList();
    }

    @OnClick({R.id.btn_organization, R.id.btn_life, R.id.btn_class, R.id.btn_project})
    public void onClickEvent(View v) {

        // Taps that arrive before the load has delivered an entity are ignored, since every branch
        // reads ids from it.
        if (entity == null) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_organization:
                intent = new Intent(this, ClassIntroduceActivity.class);
                intent.putExtra("params1", "机构介绍");
                intent.putExtra("params2", entity.organizationId);
                intent.putExtra("params3", "organization");
                break;
            case R.id.btn_project:
                intent = new Intent(this, ClassIntroduceActivity.class);
                intent.putExtra("params1", "项目信息");
                intent.putExtra("params2", entity.projectId);
                intent.putExtra("params3", "project");
                break;
            // The class and living-guide buttons both send the class id. Only the title and the
            // params3 type key tell the target screen which content to show.
            case R.id.btn_class:
                intent = new Intent(this, ClassIntroduceActivity.class);
                intent.putExtra("params1", "班级介绍");
                intent.putExtra("params2", entity.clazzId);
                intent.putExtra("params3", "clazz");
                break;
            case R.id.btn_life:
                intent = new Intent(this, ClassIntroduceActivity.class);
                intent.putExtra("params1", "生活服务");
                intent.putExtra("params2", entity.clazzId);
                intent.putExtra("params3", "livingGuide");
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void loadSucess(ClassEntity entity) {
        this.entity = entity;
        tv_organization.setText(entity.organizationName);
        tv_projectname.setText(entity.projectName);
        tv_clazz.setText(entity.clazzName);

        // The period is shown only when both dates are present; otherwise the label keeps its
        // layout text. Dashes become dots, so YYYY-MM-DD and YYYY-MM-DD become "YYYY.MM.DD -
        // YYYY.MM.DD".
        if (!EmptyUtil.isEmpty(entity.trainingBeginDate) && !EmptyUtil.isEmpty(entity.trainingEndDate)) {
            tv_clazz_time.setText(entity.trainingBeginDate.replace("-", ".") + " - " + entity.trainingEndDate.replace("-", "."));
        }
    }
}
