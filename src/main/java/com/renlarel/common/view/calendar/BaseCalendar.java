package com.renlarel.common.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A calendar showing one page of dates in a 7-column grid under a week-day header (Sunday
 * first). Dates of the page inside the date interval can be tapped to select them, one at a time
 * or several. Subclasses say what a page is.
 */
public abstract class BaseCalendar extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private LocalDate pageDate;
    private LocalDate startDate;
    private LocalDate endDate;
    private boolean multipleSelect;
    private final TreeSet<LocalDate> selectSet = new TreeSet<>();
    private OnCalendarMultipleChangedListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        circlePaint.setColor(Color.parseColor("#2A7DF6"));
        pageDate = getPageStart(new LocalDate());
    }

    /** First date of the page that holds {@code date}. */
    protected abstract LocalDate getPageStart(LocalDate date);

    /** First date of the page {@code count} pages after {@code pageStart}. */
    protected abstract LocalDate stepPage(LocalDate pageStart, int count);

    /** The dates drawn for the page, a whole number of weeks. */
    protected abstract List<LocalDate> getPageDateList(LocalDate pageStart);

    /** Whether {@code date} belongs to the page (others in the grid are left blank). */
    protected abstract boolean isInPage(LocalDate pageStart, LocalDate date);

    /** Lets several dates be selected at once; otherwise a tap replaces the selection. */
    public void setMultipleSelset(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    /** Dates selected from the start; null or empty selects nothing. */
    public void setMultipleDefaultDateList(List<LocalDate> list) {
        selectSet.clear();
        if (list != null) {
            selectSet.addAll(list);
        }
        changed();
    }

    /** Only dates from {@code startFormatDate} to {@code endFormatDate} (yyyy-MM-dd) can be shown and picked. */
    public void setDateInterval(String startFormatDate, String endFormatDate) {
        startDate = new LocalDate(startFormatDate);
        endDate = new LocalDate(endFormatDate);
        pageDate = getPageStart(clamp(pageDate));
        changed();
    }

    /** Sets the listener and tells it the current state at once. */
    public void setOnCalendarMultipleChangedListener(OnCalendarMultipleChangedListener listener) {
        this.listener = listener;
        changed();
    }

    public void toLastPager() {
        toPage(stepPage(pageDate, -1));
    }

    public void toNextPager() {
        toPage(stepPage(pageDate, 1));
    }

    /**
     * Shows the page of {@code date} (kept inside the interval) and, when {@code isSelect}, selects it.
     */
    public void jump(LocalDate date, boolean isSelect) {
        date = clamp(date);
        pageDate = getPageStart(date);
        if (isSelect) {
            select(date);
        }
        changed();
    }

    private void toPage(LocalDate page) {
        if (startDate != null && page.isBefore(getPageStart(startDate))) {
            return;
        }
        if (endDate != null && page.isAfter(getPageStart(endDate))) {
            return;
        }
        pageDate = page;
        changed();
    }

    private LocalDate clamp(LocalDate date) {
        if (startDate != null && date.isBefore(startDate)) {
            return startDate;
        }
        if (endDate != null && date.isAfter(endDate)) {
            return endDate;
        }
        return date;
    }

    private boolean isEnabled(LocalDate date) {
        return !(startDate != null && date.isBefore(startDate)) && !(endDate != null && date.isAfter(endDate));
    }

    private void select(LocalDate date) {
        if (multipleSelect) {
            if (!selectSet.remove(date)) {
                selectSet.add(date);
            }
        } else {
            selectSet.clear();
            selectSet.add(date);
        }
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onCalendarChange(this, pageDate.getYear(), pageDate.getMonthOfYear(),
                    getPageDateList(pageDate), new ArrayList<>(selectSet));
        }
    }

    private float headerHeight() {
        return 30 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (headerHeight() + 6 * 44 * density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LocalDate> dates = getPageDateList(pageDate);
        int rows = dates.size() / 7;
        float cellW = getWidth() / 7f;
        float header = headerHeight();
        float cellH = (getHeight() - header) / rows;
        float offset = (textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), header / 2 - offset, textPaint);
        }
        LocalDate today = new LocalDate();
        float radius = Math.min(cellW, cellH) * 0.4f;
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            if (!isInPage(pageDate, date)) {
                continue;
            }
            float cx = cellW * (i % 7 + 0.5f);
            float cy = header + cellH * (i / 7 + 0.5f);
            if (selectSet.contains(date)) {
                canvas.drawCircle(cx, cy, radius, circlePaint);
                textPaint.setColor(Color.WHITE);
            } else if (!isEnabled(date)) {
                textPaint.setColor(Color.parseColor("#CCCCCC"));
            } else if (date.equals(today)) {
                textPaint.setColor(Color.parseColor("#2A7DF6"));
            } else {
                textPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, cy - offset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            List<LocalDate> dates = getPageDateList(pageDate);
            float header = headerHeight();
            float cellH = (getHeight() - header) / (dates.size() / 7);
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) ((event.getY() - header) / cellH);
            int index = row * 7 + column;
            if (event.getY() >= header && column >= 0 && column < 7 && index < dates.size()) {
                LocalDate date = dates.get(index);
                if (isInPage(pageDate, date) && isEnabled(date)) {
                    select(date);
                    changed();
                }
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
