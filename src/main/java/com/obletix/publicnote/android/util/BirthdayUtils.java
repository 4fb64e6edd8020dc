package com.obletix.publicnote.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 生日、时间、计数和大小的格式化
 */
public final class BirthdayUtils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    };

    /** 按生日（yyyy-MM-dd）算周岁，生日在今天之后时为负，生日为空或无法解析时为 0 */
    public static int getAge(String birthday) {
        if (birthday == null || birthday.length() == 0) {
            return 0;
        }
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(DATE_FORMAT.get().parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // Subtracts one when this year's birthday has not come yet. Born in August and today
            // in July, the year difference minus one is the age.
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            return age;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 距现在一小时内显示“x分钟前”，今天内显示“x小时前”，更早显示日期 */
    public static String formatTime(Long time) {
        long elapsed = System.currentTimeMillis() - time;
        // Integer division truncates: 90 s gives 1分钟前, and 5,400,000 ms (90 min) gives 1小时前.
        if (elapsed < 60 * 1000L) {
            return "刚刚";
        }
        if (elapsed < 60 * 60 * 1000L) {
            return elapsed / (60 * 1000L) + "分钟前";
        }
        if (elapsed < 24 * 60 * 60 * 1000L) {
            return elapsed / (60 * 60 * 1000L) + "小时前";
        }
        return DATE_FORMAT.get().format(new Date(time));
    }

    /** 未读数等计数，超过 99 显示 99+ */
    public static String formatCount(long count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /** 缓存大小，如 0B、12.3KB、4.5MB */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // For example, 1536 gives 1.5KB and 5,000,000 gives 4.8MB.
        if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", size / 1024.0);
        }
        return String.format(Locale.CHINA, "%.1fMB", size / (1024.0 * 1024.0));
    }
}
