/*
 * Shows a bottom-anchored dialog with a month calendar in multi-select mode, preloaded with the
 * given dates, and returns the chosen dates through OnMultiSelectDialogListener when confirm is
 * tapped. The calendar's change callback is the one place shared state is written: it records the
 * first day of the shown month and the latest selection, and enables or dims the backward buttons.
 * Month buttons page the calendar directly. Year buttons step a year from the recorded month, and
 * the backward one refuses to land before the current month.
 */
package com.renlarel.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.R;
import com.renlarel.common.view.calendar.BaseCalendar;
import com.renlarel.common.view.calendar.MonthCalendar;
import com.renlarel.common.view.calendar.OnCalendarMultipleChangedListener;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * 多选日期 弹窗
 */
public class MultipleSelectDateDialog extends Dialog {
    /**
     * First day of the month the calendar shows, rewritten by each change callback and read by the
     * year buttons; until the first callback it holds today's date.
     */
    private LocalDate   currentLocalDate =      new LocalDate();
    private OnMultiSelectDialogListener         onSelectDialogClick;
    /**
     * Latest selection reported by the calendar callback; it stays null until that callback runs,
     * and the confirm button treats null the same as an empty selection.
     */
    private List<LocalDate> allSelectList;

    public MultipleSelectDateDialog(Context context, final List<LocalDate> list) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_multiple_date_select);
        Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes().gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.MyPopwindow_anim_style);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);

        TextView        selectOk                = findViewById(R.id.selectOk);
        final TextView  selectYearTv            = findViewById(R.id.selectYearTv);
        final ImageView selectYearLeft          = findViewById(R.id.selectYearLeft);
        final ImageView selectMonthLeft         = findViewById(R.id.selectMonthLeft);
        ImageView       selectMonthRight        = findViewById(R.id.selectMonthRight);
        ImageView       selectYearRight         = findViewById(R.id.selectYearRight);
        final MonthCalendar   monthCalendar     = findViewById(R.id.monthCalendar);

        monthCalendar.setMultipleSelset(true);
        monthCalendar.setMultipleDefaultDateList(list);

        // The earliest selectable date is today, unless the preset list's first entry is in the
        // past; then the range starts at that entry so it stays selectable. With today the 10th, a
        // first entry on the 5th starts the range on the 5th, while one on the 20th leaves it on
        // the 10th.
        String startDate = new LocalDate().toString();
        if (list != null && !list.isEmpty()){
            LocalDate startLocalDate = list.get(0);
            if (startLocalDate.isBefore(new LocalDate())){
                startDate = startLocalDate.toString();
            }
        }
        monthCalendar.setDateInterval(startDate,"2049-12-31");
        monthCalendar.setOnCalendarMultipleChangedListener(new OnCalendarMultipleChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, List<LocalDate> localDate,List<LocalDate> selectList) {
                LocalDate localNow = new LocalDate();
                // Set to day 1 so the year buttons step between month starts; month is compared
                // with Joda's 1-to-12 month of year below, so the same numbering applies here.
                currentLocalDate = new LocalDate(year,month,1);

                allSelectList = selectList;
                //判断一下 是否选择 返回本月和上一个月的点
                if (localNow.getYear() == year && localNow.getMonthOfYear() == month){
                    selectMonthLeft.setAlpha(0.5F);
                    selectYearLeft.setAlpha(0.5F);
                    selectMonthLeft.setEnabled(false);
                    selectYearLeft.setEnabled(false);
                }else{
                    selectMonthLeft.setAlpha(1F);
                    selectYearLeft.setAlpha(1F);
                    selectMonthLeft.setEnabled(true);
                    selectYearLeft.setEnabled(true);
                }
                selectYearTv.setText((year+"年"+month+"月"));
            }
        });

        //上一月
        selectMonthLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                monthCalendar.toLastPager();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //下一月
        selectMonthRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                monthCalendar.toNextPager();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //上一年
        selectYearLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Stepping back from the 1st of a month one year ahead gives the 1st of the
                // current month. The check compares against the 1st of the current month, so the
                // current month stays reachable this way on any day.
                LocalDate localDate = currentLocalDate.minusYears(1);
                // Example: while viewing a month three months ahead, one year back is nine months
                // ago, which is before the first of the current month. A toast is shown, the
                // calendar stays put, and the click is still tracked before returning.
                if (localDate.isBefore(new LocalDate().withDayOfMonth(1))){
                    ToastUtils.showShort("不能跳转过去的时间");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                monthCalendar.jump(localDate,false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //下一年
        selectYearRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // No bound is checked here; the target is always one year after the recorded month
                // start.
                LocalDate localDate = currentLocalDate.plusYears(1);
                monthCalendar.jump(localDate,false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //确定按钮
        selectOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A selection that is empty or was never reported blocks confirmation with a
                // prompt and leaves the dialog open.
                if (allSelectList == null || allSelectList.isEmpty()){
                    ToastUtils.showShort("请选择签到日期");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (onSelectDialogClick !=null){
                    // The listener gets the list reference the calendar last reported, and the
                    // dialog closes whether or not a listener is set.
                    onSelectDialogClick.onSelectFinish(allSelectList);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //取消按钮
        findViewById(R.id.selectOr).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The confirm click reads this field when tapped, so the receiver can be set at any time
     * before that.
     */
    public void setOnSelectListener(OnMultiSelectDialogListener onSelectDialogClick) {
        this.onSelectDialogClick = onSelectDialogClick;
    }

    public interface OnMultiSelectDialogListener {
        void onSelectFinish(List<LocalDate> allSelectList);
    }
}
