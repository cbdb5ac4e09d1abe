/*
 * Loads the user's course list, groups it by calendar day and passes the grouped map, a date range
 * and a selected day to CourseMainActivity. It also deletes courses, checks whether a course
 * selection exists and looks up a live room's status. onCreate registers four restartable
 * requests, each under a REQUEST_ key, and each request's factory reads a request-body field only
 * when it runs. Each public trigger method first builds and stores that body and then calls start
 * with the matching key, so the field is always set before the request reads it. Results reach the
 * activity through view callbacks, and errors go to BaseToastNetError.
 */
package com.lanvono.face2facecommon.course;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.calendar.CalendarUtils;
import com.lanvono.face2facecommon.course.bean.CoursesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import org.joda.time.DateTime;

import rx.Observable;
import rx.functions.Func0;

public class CourseMainPresenter extends CommonPresenter<CourseMainActivity> {

    public final int REQUEST_REGIST = 1;
    public final int REQUEST_DELETE = 2;
    private final int REQUEST_SELECTCOUNT = 3;
    private String mainTeacherId;
    private String roomCode;
    private final int REQUEST_ROOM_STATUS = 4;
    /**
     * Shared by the course-list and selection-count requests. Whichever trigger ran last sets it,
     * and both build it with signForm(null).
     */
    private FormBody formBody;
    private MultipartBody body;
    private FormBody courseDetailBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The list callback overrides callBackResponse rather than callBack because it needs the
        // response's server time as well as its data.
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<List<CoursesBean>>>>() {
            @Override
            public Observable<OpenResponse<List<CoursesBean>>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().get36CourseList(formBody);
            }
        }, new NetCallBack<CourseMainActivity, List<CoursesBean>>() {
            @Override
            public void callBack(CourseMainActivity activity, List<CoursesBean> coursesBean) {

            }

            @Override
            public void callBackResponse(CourseMainActivity activity, OpenResponse<List<CoursesBean>> response) {
                hanlderCourse(activity, response.getData(), response.getTime());
            }
        }, new BaseToastNetError<CourseMainActivity>() {
            @Override
            public void call(CourseMainActivity activity, Throwable throwable) {
                super.call(activity, throwable);
            }
        });

        restartableFirst(REQUEST_DELETE, new Func0<Observable<OpenResponse>>() {
            @Override
            public Observable<OpenResponse> call() {
                return HttpMethods.getInstance().getCommonServerAPI().deleteCourses(body);
            }
        }, new NetCompleteBack<CourseMainActivity>() {
            @Override
            public void onComplete(CourseMainActivity mView, OpenResponse response) {
                mView.deleteCourseUpdateView();
            }
        }, new BaseToastNetError());

        restartableFirst(REQUEST_SELECTCOUNT, new Func0<Observable<OpenResponse<String>>>() {
            @Override
            public Observable<OpenResponse<String>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().isExistSelectCourse(formBody);
            }
        }, new NetCallBack<CourseMainActivity, String>() {
            @Override
            public void callBack(CourseMainActivity activity, String result) {
                activity.existSelectCourseResult(result);
            }
        }, new BaseToastNetError<CourseMainActivity>() {
            @Override
            public void call(CourseMainActivity activity, Throwable throwable) {
                super.call(activity, throwable);
            }
        });

        // The status is forwarded together with the teacher id and room code that getRoomStatus
        // stored before starting this request.
        restartableFirst(REQUEST_ROOM_STATUS, new Func0<Observable<OpenResponse<String>>>() {
            @Override
            public Observable<OpenResponse<String>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getLiverRoomStatus(courseDetailBody);
            }
        }, new NetCallBack<CourseMainActivity, String>() {
            @Override
            public void callBack(CourseMainActivity activity, String status) {
                activity.forwardLivingRoom(mainTeacherId, roomCode, status);
            }
        }, new BaseToastNetError());
    }

    /**
     * The reference "today" is the server time parsed as epoch milliseconds. If that value is
     * empty or not a number, the device clock is kept. With no courses, the range falls back to
     * today's whole month.
     */
    private void hanlderCourse(CourseMainActivity activity, List<CoursesBean> courses, String serverTime) {
        activity.setmCourseList(courses);
        DateTime dateTime = new DateTime();
        if (!TextUtils.isEmpty(serverTime)) {
            try {
                long millis = Long.parseLong(serverTime);
                dateTime = new DateTime(millis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, List<CoursesBean>> map = new Hashtable<>();
        if (null != courses && !courses.isEmpty()) {
            for (CoursesBean coursesBean : courses) {
                addCourse(coursesBean, map);
            }
        }

        DateTime today = dateTime;
        if (null != courses && !courses.isEmpty()) {
            // Both bounds start from the first course's date and are then widened by every day key
            // in the map. This lets a MULTI course push the latest bound out to its end day.
            DateTime earlierst = new DateTime(courses.get(0).courseDate);
            DateTime later = new DateTime(courses.get(0).courseDate);
            for (String key : map.keySet()) {
                // Keys are yyyy-MM-dd strings, so each one parses to the start of that day.
                DateTime e = new DateTime(key);
                if (e.isBefore(earlierst)) {
                    earlierst = e;
                }
                if (e.isAfter(later)) {
                    later = e;
                }
            }
            // Before the last course day, today stays selected.
            if (today.isBefore(later)) {
            } else if (dateTime2Str(today).equals(dateTime2Str(later)) || dateTime2Str(today).equals(dateTime2Str(earlierst)) || !today.isAfter(earlierst)) {
            } else {
                // Reached only when today falls on a date after the latest course day. The map is
                // checked only after a day has been subtracted, and the loop stops at the first
                // earlier day that has entries. If it steps exactly onto the earliest instant
                // first, today is set to null instead. Example: with latest course day L having
                // entries and today L+2, the loop checks L+1 (empty) and then L (found), so L is
                // selected.
                do {
                    if (today.equals(earlierst)) {
                        today = null;
                        break;
                    }
                    today = today.minusDays(1);
                } while (map.get(dateTime2Str(today)) == null);
            }
            activity.setDateOver(dateTime2Str(earlierst), dateTime2Str(later), dateTime2Str(today), map);

        } else {
            // The range runs from day 1 to the day number CalendarUtils.getLastDay returns for
            // today, and today stays selected.
            DateTime earlierst = today.withDayOfMonth(1);
            int lastDay = CalendarUtils.getLastDay(today);
            DateTime later = today.withDayOfMonth(lastDay);
            activity.setDateOver(dateTime2Str(earlierst), dateTime2Str(later), dateTime2Str(today), map);

        }
    }

    /**
     * Only type MULTI spans from courseDate to getEndDate. Any other type is filed under its
     * courseDate alone. Empty dates add nothing, and a MULTI course whose start is after its end
     * is dropped.
     */
    private void addCourse(CoursesBean coursesBean, Map<String, List<CoursesBean>> map) {
        if ("MULTI".equals(coursesBean.getType())) {
            String startTimeStr = coursesBean.courseDate;
            String endTimeStr = coursesBean.getEndDate();
            if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                DateTime startDate = new DateTime(startTimeStr);
                DateTime endDate = new DateTime(endTimeStr);
                // The loop stops when whole-day steps reach the calendar day of endDate, whatever
                // the time of day. For a course starting on day D and ending on D+2, it is listed
                // under D, D+1 and D+2.
                if (startDate.isBefore(endDate)) {
                    while (!dateTime2Str(startDate).equals(dateTime2Str(endDate))) {
                        addCourseToMap(map, startDate, coursesBean);
                        startDate = startDate.plusDays(1);
                    }
                    addCourseToMap(map, startDate, coursesBean);
                } else if (startDate.equals(endDate)) {
                    // Equal start and end instants file the course once under that single day.
                    addCourseToMap(map, startDate, coursesBean);
                }
            }
        } else {
            String timeStr = coursesBean.courseDate;//startTime
            if (!TextUtils.isEmpty(timeStr)) {
                DateTime today = new DateTime(timeStr);
                addCourseToMap(map, today, coursesBean);
            }
        }
    }

    /**
     * Builds a fresh map for one course so the caller can merge it into its own grouping.
     * Presenter fields are left untouched.
     */
    public Map<String, List<CoursesBean>> addNewCourse(CoursesBean coursesBean) {
        Map<String, List<CoursesBean>> map = new Hashtable<>();
        addCourse(coursesBean, map);
        return map;
    }


    /**
     * A day's list is created on first use, so any key in the map has at least one course. The
     * same course object can appear under several days.
     */
    private void addCourseToMap(Map<String, List<CoursesBean>> map, DateTime today, CoursesBean
            coursesBean) {
        List<CoursesBean> coursesOfDay = map.get(dateTime2Str(today));
        if (coursesOfDay == null) {
            coursesOfDay = new ArrayList<>();
            map.put(dateTime2Str(today), coursesOfDay);
        }
        coursesOfDay.add(coursesBean);
    }

    /**
     * Formats in the DateTime's own zone. Every day key and same-day comparison in this class goes
     * through this method.
     */
    private String dateTime2Str(DateTime today) {
        return today.toString("yyyy-MM-dd");
    }

    public void getAllCourse() {
        formBody = signForm(null);
        start(REQUEST_REGIST);
    }

    /**
     * idStr is sent unchanged as courseId in a multipart body obtained from getBuilder.
     */
    public void deleteCourses(String idStr) {
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("courseId", idStr);
        body = builder.build();
        start(REQUEST_DELETE);
    }

    public void isExistSelectCourse() {
        formBody = signForm(null);
        start(REQUEST_SELECTCOUNT);
    }

    /**
     * The ids are kept in fields because the status callback needs them after the request returns.
     */
    public void getRoomStatus(String mainTeacherId, String roomId) {
        this.mainTeacherId = mainTeacherId;
        this.roomCode = roomId;
        HashMap<String, String> param = new HashMap<>();
        param.put("roomCode", roomId);
        courseDetailBody = signForm(param);
        start(REQUEST_ROOM_STATUS);
    }
}
