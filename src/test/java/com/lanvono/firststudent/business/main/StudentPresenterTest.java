package com.lanvono.firststudent.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanvono.face2facecommon.factory.ActivityTaskBean;
import com.lanvono.firststudent.factory.bean.courses.StudentCoursesBean;
import com.renlarel.factory.bean.ActivityBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

/**
 * The home list is rendered once the index, homework and evaluation replies are all in, whatever
 * their order, with the homework row before the evaluation row.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentPresenterTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    /** The home page as the presenter sees it: keeps what it is told to show. */
    public static class HomeView extends StudentFragment {
        StudentCoursesBean shown;
        int renders;

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void onSuccess(StudentCoursesBean bean) {
            shown = bean;
            renders++;
        }
    }

    private static List<ActivityBean> activities(String... titles) {
        List<ActivityBean> list = new ArrayList<>();
        for (String title : titles) {
            ActivityBean bean = new ActivityBean();
            bean.setTitle(title);
            list.add(bean);
        }
        return list;
    }

    private static List<Integer> types(StudentCoursesBean bean) {
        List<Integer> types = new ArrayList<>();
        for (ActivityTaskBean row : bean.getActivityTaskList()) {
            types.add(row.getItemType());
        }
        return types;
    }

    @Test
    public void homeListMergesTheThreeRepliesInTheCodesOrder() {
        StudentPresenter presenter = new StudentPresenter();
        presenter.create(null);
        HomeView view = new HomeView();
        presenter.takeView(view);

        // evaluation answers before homework: nothing shows until the third reply
        presenter.setStudentCoursesBean(new StudentCoursesBean(), 1, null);
        presenter.setStudentCoursesBean(null, 3, activities("课程评价"));
        assertNull(view.shown);
        presenter.setStudentCoursesBean(null, 2, activities("作业一", "作业二"));
        assertEquals(List.of(109, 140, 141), types(view.shown));
        List<ActivityTaskBean> rows = view.shown.getActivityTaskList();
        assertEquals("我的任务", rows.get(0).getTodayCourses());
        assertEquals("作业一", rows.get(1).getHomework().getActivityName());
        assertEquals("作业二", rows.get(1).getHomework().getItem_name());
        assertEquals("课程评价", rows.get(2).getEvaluation().getActivityName());

        // a fresh index restarts the count; an empty evaluation reply still counts
        presenter.setStudentCoursesBean(new StudentCoursesBean(), 1, null);
        presenter.setStudentCoursesBean(null, 2, activities("作业三"));
        presenter.setStudentCoursesBean(null, 3, null);
        assertEquals(2, view.renders);
        assertEquals(List.of(109, 140), types(view.shown));
        assertEquals("作业三", view.shown.getActivityTaskList().get(1).getHomework().getActivityName());
    }
}
