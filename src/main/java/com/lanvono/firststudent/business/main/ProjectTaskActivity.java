/*
 * Reuses the course task screen and its presenter to list project tasks. It sets its own title
 * from a string resource and replaces the base data load with getProjectTaskList.
 */
package com.lanvono.firststudent.business.main;

import android.os.Bundle;

import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.courses.CoursesTaskActivity;
import com.lanvono.firststudent.business.courses.CoursesTaskPresenter;

@RequiresPresenter(CoursesTaskPresenter.class)
public class ProjectTaskActivity extends CoursesTaskActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleText(getResources().getString(R.string.project_task));
    }

    @Override
    public void loadData() {
        getPresenter().getProjectTaskList();
    }
}
