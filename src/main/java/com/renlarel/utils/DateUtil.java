package com.renlarel.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的解析与显示。服务端的时间是 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"
 * 或毫秒数字符串
 */
public class DateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Reads any of the server's forms; null when it is none of them.
     */
    static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String value = time.trim().replaceAll("\\s+", " ");
        if (value.matches("^\\d{10,}$")) {
            return new Date(Long.parseLong(value));
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String reformat(String time, String pattern) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format(pattern, date);
    }

    /**
     * "AM" before noon of the server clock, "PM" from noon on.
     */
    public static String checkAPM() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Config.getCurrentServerTime());
        return calendar.get(Calendar.HOUR_OF_DAY) < 12 ? Config.AM : Config.PM;
    }

    /**
     * Sign of taskDate minus serverTime (a millisecond string): positive means taskDate is still
     * ahead. 0 when either cannot be read.
     */
    public static int compareTaskDate(String taskDate, String serverTime) {
        Date task = parse(taskDate);
        Date server = parse(serverTime);
        if (task == null || server == null) {
            return 0;
        }
        return Integer.signum(task.compareTo(server));
    }

    /**
     * Compares only the "HH:mm" ending of time with hhmm, e.g. "2024-05-01 13:30" against "12:00"
     * gives 1.
     */
    public static int compareToHHmm(String time, String hhmm) {
        int t = minutesOfDay(time);
        int other = minutesOfDay(hhmm);
        if (t < 0 || other < 0) {
            return 0;
        }
        return Integer.signum(t - other);
    }

    private static int minutesOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(time);
        // the first "HH:mm", which follows any date part
        return m.find() ? Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)) : -1;
    }

    /**
     * The date part, e.g. "2024.05.01".
     */
    public static String converToDate(String time) {
        return reformat(time, "yyyy.MM.dd");
    }

    /**
     * Milliseconds of a date string; type 1 reads "yyyy-MM-dd HH:mm:ss", other types any server
     * form. "0" when it cannot be read.
     */
    public static String date2timeStamp(String date, int type) {
        Date d = null;
        if (type == 1 && !TextUtils.isEmpty(date)) {
            try {
                d = new SimpleDateFormat(PATTERNS[0], Locale.CHINA).parse(date);
            } catch (ParseException e) {
                d = null;
            }
        }
        if (d == null) {
            d = parse(date);
        }
        return String.valueOf(d == null ? 0L : d.getTime());
    }

    public static String getCurrentDateHHmm() {
        return format("HH:mm", new Date());
    }

    public static String getCurrentMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Days, hours, minutes and seconds from now (server clock) to endDate; all 0 once passed.
     */
    public static long[] getDateDistanceNowTime(String endDate) {
        long[] result = new long[4];
        Date end = parse(endDate);
        if (end == null) {
            return result;
        }
        long seconds = (end.getTime() - Config.getCurrentServerTime()) / 1000;
        if (seconds <= 0) {
            return result;
        }
        result[0] = seconds / 86400;
        result[1] = seconds % 86400 / 3600;
        result[2] = seconds % 3600 / 60;
        result[3] = seconds % 60;
        return result;
    }

    public static String getHHMM(String time) {
        return reformat(time, "HH:mm");
    }

    /**
     * Month, day and time, e.g. "05-01 14:30".
     */
    public static String getHHPMM(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    /**
     * Full date and time without seconds, e.g. "2024-05-01 14:30".
     */
    public static String getYYPHHPMM(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * "今天 14:30", "昨天 14:30", "05-01 14:30" in the current year, else "2023-05-01 14:30".
     */
    public static String getLiveStrTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Config.getCurrentServerTime());
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String hhmm = format("HH:mm", date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return "今天 " + hhmm;
            } else if (days == 1) {
                return "昨天 " + hhmm;
            }
            return format("MM-dd HH:mm", date);
        }
        return format("yyyy-MM-dd HH:mm", date);
    }

    /**
     * The day of a millisecond time, e.g. "2024-05-01".
     */
    public static String getTime42Millions(long millis) {
        return format("yyyy-MM-dd", new Date(millis));
    }

    /**
     * The current time as a millisecond string.
     */
    public static String getTime4Millions() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getYyyyMmDdHm(long millis) {
        return format("yyyy-MM-dd HH:mm", new Date(millis));
    }

    /**
     * Fills result[0] with the remaining time as "X天X时X分X秒" and result[1] with the part to
     * highlight, the same text.
     */
    public static void msToDHMSMS(long ms, String[] result) {
        long seconds = Math.max(ms, 0) / 1000;
        String text = seconds / 86400 + "天" + seconds % 86400 / 3600 + "时" + seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
        result[0] = text;
        result[1] = text;
    }

    /**
     * Milliseconds as "HH:mm:ss", e.g. 3723000 gives "01:02:03".
     */
    public static String msToHMS(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Seconds as hours with one decimal, e.g. 5400 gives "1.5小时".
     */
    public static String secondToHour(long seconds) {
        return StrUtils.decimal2returnString(Math.round(Math.max(seconds, 0) / 360.0) / 10.0) + "小时";
    }
}
