package com.renlarel.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.renlarel.base.BaseApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串校验与格式化
 */
public class StrUtils {

    private static long lastClickTime;

    /**
     * Returns the trimmed text of the field, or throws with message when it is empty.
     */
    public static String checkEditString(TextView textView, String message) throws InputNullException {
        String text = textView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            throw new InputNullException(message);
        }
        return text;
    }

    /**
     * Throws with message when the condition does not hold.
     */
    public static void checkString(boolean condition, String message) throws InputNullException {
        if (!condition) {
            throw new InputNullException(message);
        }
    }

    /**
     * True when at least interval ms have passed since the last accepted click; that click is
     * then recorded. False means the click came too fast and should be dropped.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isMobileNum(String mobile) {
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    /**
     * 8 to 18 characters holding a digit, a lower-case and an upper-case letter.
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])\\S{8,18}$");
    }

    public static boolean isNumeric(String str) {
        return str != null && str.matches("^\\d+$");
    }

    /**
     * The current year plus delay, e.g. "2025" for 0 in 2025.
     */
    public static String getCurrentDelayYear(int delay) {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + delay);
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 1 when first is later than second, -1 when earlier, 0 when equal or either cannot be read.
     */
    public static int compareDate(String first, String second) {
        Date d1 = DateUtil.parse(first);
        Date d2 = DateUtil.parse(second);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return Integer.signum(d1.compareTo(d2));
    }

    /**
     * Colours text[start, end) with the colour resource colorRes.
     */
    public static SpannableString setSpannaalTextColor(String text, int start, int end, int colorRes) {
        SpannableString span = new SpannableString(text);
        if (start >= 0 && end > start && end <= text.length()) {
            int color = BaseApplication.getInstance().getResources().getColor(colorRes);
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * At most two decimals, cut rather than rounded, without trailing zeros: 66.666 gives "66.66".
     */
    public static String decimal2returnString(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String string2md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(str);
        }
    }

    /**
     * Opens a QQ chat with the given number, or says QQ is missing.
     */
    public static void talk2QQ(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, "请先安装QQ");
        }
    }
}
