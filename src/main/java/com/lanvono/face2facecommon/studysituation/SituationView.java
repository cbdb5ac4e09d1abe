/*
 * Builds a student's learning report as rows appended to this vertical layout, one section per
 * call. Each set method works out a section grade, adds a bold title row with it through addLine,
 * and in most cases then adds a plain row per item. Grades go through grade(), which formats with
 * CommonUtils.floatHandler and appends 分. Nothing is cleared between calls, so sections appear in
 * the order the caller invokes them.
 */
package com.lanvono.face2facecommon.studysituation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlarel.utils.ScreenUtils;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;
import com.lanvono.face2facecommon.factory.studysituation.OnlineCourseItem;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudyResourceBean;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;
import com.lanvono.face2facecommon.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * A student's learning situation, one section per call: a title with the section's grade, then a
 * row per item (name, done / required, grade). SituationType decides the sections; type is the
 * view kind it was given.
 */
public class SituationView extends LinearLayout {

    public SituationView(Context context) {
        this(context, null);
    }

    public SituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Grade of the synchronous (live) training: the sum of the sync items. */
    public void setSyncTaskScoreType(StudentStudySituation situation) {
        // A null sync list leaves the grade at 0. Only the title row is added here, with no item
        // rows.
        float grade = 0;
        if (situation.getSyncItems() != null) {
            for (ActivityItemType item : situation.getSyncItems()) {
                grade += item.itemGrade;
            }
        }
        addLine("同步培训", grade(grade), true);
    }

    public void setAsyncTaskScoreType(double score) {
        // The double score is narrowed to float for formatting.
        addLine("异步培训", grade((float) score), true);
    }

    public void setLivingType(StudentStudySituation situation, Map<String, ActivityItemType> types, int type) {
        addItems("直播学习", types.values());
    }

    public void setClassInteractType(StudentStudySituation situation, Map<String, ActivityItemType> types, int type) {
        addItems("课堂互动", types.values());
    }

    public void setLiveAddScoreType(StudentStudySituation situation, Map<String, ActivityItemType> types, int type) {
        addItems("直播加分", types.values());
    }

    public void setSyncOhterType(StudentStudySituation situation, ActivityItemType item, int type) {
        addLine("同步其他岗位", grade(item.itemGrade), true);
        addItem(item);
    }

    /** The tasks; totalGrade is the configured full grade of the tasks, or null. */
    public void setActivityType(StudentStudySituation situation, List<ActivityItemType> items, String totalGrade, int type) {
        // The full grade is appended only when given, e.g. "10" gives 学习任务（满分10）; null or empty
        // leaves the bare title.
        addItems("学习任务" + (TextUtils.isEmpty(totalGrade) ? "" : "（满分" + totalGrade + "）"), items);
    }

    public void setOtherType(StudentStudySituation situation, ActivityItemType sign, String signGrade, int type) {
        // The title shows the sign item's own grade, then the item is added as its own row.
        addLine("签到" + (TextUtils.isEmpty(signGrade) ? "" : "（满分" + signGrade + "）"), grade(sign.itemGrade), true);
        addItem(sign);
    }

    public void setResourceType(String activityGrade, StudentStudyResourceBean resource, int type) {
        addLine(resourceTitle(activityGrade), grade(resource.getItemGrade()), true);
        addLine("查看资源  " + resource.getDoneViewCount() + "/" + resource.getMinViewCount(), "", false);
        // Both learn times are divided by 60 before the 分钟 label.
        addLine("学习时长  " + resource.getDoneLearnTime() / 60 + "/" + resource.getMinLearnTime() / 60 + "分钟", "", false);
    }

    /** The resources from the RESOURCE_VIEW and RESOURCE_LEARN items, either may be null. */
    public void setResourceType(String activityGrade, ActivityItemType viewItem, ActivityItemType learnItem, int type) {
        // A missing item counts as 0, e.g. a view item of 2 and no learn item give a title grade
        // of 2.
        float total = (viewItem == null ? 0 : viewItem.itemGrade) + (learnItem == null ? 0 : learnItem.itemGrade);
        addLine(resourceTitle(activityGrade), grade(total), true);
        if (viewItem != null) {
            addItem(viewItem);
        }
        if (learnItem != null) {
            // The learn item shows its times divided by 60 as minutes rather than finish/total
            // counts, so it does not go through addItem.
            addLine(learnItem.itemName + "  " + learnItem.finishResourceLeanTime / 60 + "/"
                    + learnItem.totalResourceLeanTime / 60 + "分钟", itemGrade(learnItem), false);
        }
    }

    public void setInteractType(StudentStudySituation situation, List<ActivityItemType> items, int type) {
        addItems("互动交流", items);
    }

    /** Online courses: learned / required hours and grade, required and optional. */
    public void setOnlineRate(StudentStudySituation situation, OnlineCourseItem course, int type) {
        // The title adds both course grades whatever their flags; a row whose flag is not 1 shows
        // 不计分 instead of its grade.
        addLine("网络课程", grade(course.requiredCourseGrade + course.optionalCourseGrade), true);
        addLine("必修课  " + hours(course.learnedRequiredCourseTime) + "/" + hours(course.minRequiredCourseLearnTime) + "小时",
                course.requiredCourseFlag == 1 ? grade(course.requiredCourseGrade) : "不计分", false);
        addLine("选修课  " + hours(course.learnedOptionalCourseTime) + "/" + hours(course.minOptionalCourseLearnTime) + "小时",
                course.optionalCourseFlag == 1 ? grade(course.optionalCourseGrade) : "不计分", false);
    }

    /** Grade added or taken off by hand: the total, then each change. */
    public void setGradeOptions(List<ActivityItemType> items, float manuallyOperateGrade) {
        // The title shows manuallyOperateGrade as passed in, not a sum of the rows below.
        addLine("成绩调整", grade(manuallyOperateGrade), true);
        for (ActivityItemType item : items) {
            // The sign comes from the item type and the amount from the absolute grade, e.g. a
            // MANUALLY_OPERATE_GRADE_REDUCE item with grade -2 shows "-" followed by grade(2); any
            // other type is prefixed with "+".
            addLine(item.itemName, ("MANUALLY_OPERATE_GRADE_REDUCE".equals(item.itemType) ? "-" : "+")
                    + grade(Math.abs(item.itemGrade)), false);
        }
    }

    private String resourceTitle(String activityGrade) {
        return "学习资源" + (TextUtils.isEmpty(activityGrade) ? "" : "（满分" + activityGrade + "）");
    }

    private void addItems(String title, Iterable<ActivityItemType> items) {
        // Iterates the items twice, first to total the grades for the title and then to add a row
        // per item, so the title always comes before its rows.
        float total = 0;
        for (ActivityItemType item : items) {
            total += item.itemGrade;
        }
        addLine(title, grade(total), true);
        for (ActivityItemType item : items) {
            addItem(item);
        }
    }

    private void addItem(ActivityItemType item) {
        // Row text is the name, two spaces, then the done/total counts.
        addLine(item.itemName + "  " + item.finishCount + "/" + item.totalCount, itemGrade(item), false);
    }

    private String itemGrade(ActivityItemType item) {
        // Items whose assessFlag is not 1 show 不计分 in place of a grade.
        return item.assessFlag == 1 ? grade(item.itemGrade) : "不计分";
    }

    private String grade(float grade) {
        return CommonUtils.floatHandler(grade) + "分";
    }

    private String hours(double hours) {
        return CommonUtils.floatHandler((float) hours);
    }

    private void addLine(String left, String right, boolean title) {
        LinearLayout line = new LinearLayout(getContext());
        // Title rows get 12dp vertical padding and a 15dp left inset, item rows 6dp and 25dp, so
        // items sit 10dp further in; the right inset is 15dp for both.
        int padding = ScreenUtils.dip2px(getContext(), title ? 12 : 6);
        int side = ScreenUtils.dip2px(getContext(), title ? 15 : 25);
        line.setPadding(side, padding, ScreenUtils.dip2px(getContext(), 15), padding);
        // Zero width with weight 1 lets the left text take all the space the right text leaves,
        // pushing the grade to the right edge.
        line.addView(text(left, title), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        line.addView(text(right, title));
        addView(line);
    }

    private TextView text(String text, boolean title) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // Sizes are in sp: 16 and fake bold for titles, 14 for item rows.
        textView.setTextSize(title ? 16 : 14);
        textView.setTextColor(Color.parseColor(title ? "#333333" : "#666666"));
        textView.getPaint().setFakeBoldText(title);
        return textView;
    }
}
