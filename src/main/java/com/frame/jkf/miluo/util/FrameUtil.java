/*
 * Holds app-wide static state: the logged-in member, the preferences helper, city and coordinates,
 * and the latest Ver. It also supplies helpers for MD5 hex hashing and request signing, lenient
 * number parsing that returns -1, date and duration formatting, a dialer intent, and calendar
 * lookups for the current, next and previous month. The fields are plain mutable globals with no
 * synchronization. memberModel must therefore be assigned before any code that reads it runs, such
 * as UploadImageNetwork.uploadimg.
 */
package com.frame.jkf.miluo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.frame.jkf.miluo.model.MemberModel;
import com.frame.jkf.miluo.model.Ver;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FrameUtil {
    public static final String TELEPHONE = "400-000-0000";
    /**
     * Null until assigned elsewhere; UploadImageNetwork.uploadimg reads its token from here.
     */
    public static MemberModel memberModel;
    public static final String LOCALMEMBER = "LOCALMEMBER";
    public static final String LOCALDATAFILENAME = "AUDIO_DATA";
    public static final String ISFIRSTIN = "ISFIRSTIN";
    public static final String ISCLEANTOKEN = "ISCLEANTOKEN";
    public static SharePreferenceUtil sharePreferenceUtil;
    public static String cityName;
    public static String cityid;
    public static String province;
    public static final int RECENTBROWSE = 3;

    public static double Latitude;
    public static double Longitude;
    public static Ver ver;
    public static int weixinstaute = 999;


    /**
     * MD5加密.
     *
     * @param message the message
     * @return string
     */
    public static String MD5(String message) {
        // Hashes the string's bytes in the platform default charset. A null message throws inside
        // the try, and that failure, like a missing MD5 algorithm, returns null.
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组,这就是那128位了
            byte[] bytes = md.digest(message.getBytes());
            // 把数组每一字节换成16进制连成md5字符串
            StringBuilder hex = new StringBuilder();
            for (byte d : bytes) {
                // Masking with 0xFF turns a signed byte such as -1 into 255. Values under 16 get a
                // leading zero, so each byte gives two hex digits and the result is 32 characters.
                int b = (d & 0xFF);
                if (b < 0x10) {
                    hex.append('0');
                }
                hex.append(Integer.toHexString(b));
            }

            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins the arguments with no separator, appends a fixed suffix and returns the MD5 hex. So
     * getSign("ab","c") equals getSign("a","bc"), and a null argument is appended as the text
     * "null".
     */
    public static String getSign(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string);
        }
        builder.append("SIGN_SALT_PLACEHOLDER");
        return MD5(builder.toString());
    }

    /**
     * Any failure, including null or "12a", returns -1, which cannot be told apart from a parsed
     * "-1".
     */
    public static int parseInt(String key) {
        int re = -1;
        try {
            re = Integer.parseInt(key);
        } catch (Exception e) {
            re = -1;
        }
        return re;
    }

    public static double parseDouble(String key) {
        double re = -1.0;
        try {
            re = Double.parseDouble(key);
        } catch (Exception e) {
            re = -1.0;
        }
        return re;
    }

    public static String formatTime(String key) {
        return formatTime(parseInt(key));
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12". The String overload first maps
     * unparseable text to -1.
     */
    public static String formatTime(int time) {
        return time > 9 ? time + "" : "0" + time;
    }

    /**
     * Parses the pattern yyyy年MM月dd日 HH:mm and keeps the first 10 digits of the epoch
     * milliseconds. That equals whole seconds while the milliseconds have 13 digits. It returns
     * null if parsing fails.
     */
    public static String getIntTime(String time) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        long intTime = 0;
        try {
            intTime = format.parse(time).getTime();
            return String.valueOf(intTime).substring(0,10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long parseLong(String str) {
        long re = -1;
        try {
            re = Long.parseLong(str);
        } catch (Exception e) {
            re = -1;

        }
        return re;
    }

    /**
     * Exactly 10 characters are read as seconds and multiplied by 1000; any other length is read
     * as milliseconds. Unparseable text, or "-1", returns the fixed "1970-01-01" string instead of
     * the 年月日 pattern.
     */
    public static String getDateSortCN(String time) {
        long longint = parseLong(time);
        if (longint == -1) {
            return "1970-01-01";
        } else {
            if (time.length() == 10) {
                longint = longint * 1000;
            }
        }

        Date date = new Date(longint);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());

        return format.format(date);
    }

    public static boolean isEmpty(String input) {
        // The literal text "null" and whitespace-only strings also count as empty.
        return input == null || input.equals("null") || input.trim().length() == 0;
    }

    /**
     * 秒转时间.
     *
     * @param second the second
     * @return string
     */
    public static String sToh(long second) {
        // 3725 s gives minute 62, hour 1 and the text "01:02:05". Under an hour the hour part is
        // omitted, as in "02:05".
        long minute = second / 60;
        int hour = (int) (minute / 60);
        int second_ = (int) (second % 60);
        int minute_ = (int) (minute % 60);
        StringBuffer buffer = new StringBuffer(formatTime(minute_) + ":" + formatTime(second_));
        if (hour > 0) {
            buffer.insert(0, formatTime(hour) + ":");
        }
        return buffer.toString();
    }

    /**
     * 打电话.
     *
     * @param context the context
     * @param phone   the phone
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7.
     */
    public static int getWay() {
        Calendar cal = Calendar.getInstance();

        return cal.get(cal.DAY_OF_WEEK);

    }

    public static int getWayByMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        return cal.get(cal.DAY_OF_WEEK);
    }

    public static int getWayByNextMonth() {
        Calendar cal = Calendar.getInstance();
        // 跳到下个月
        cal.add(Calendar.MONTH, 1);
        // 跳到1号
        cal.set(Calendar.DATE, 1);
        return cal.get(cal.DAY_OF_WEEK);

    }

    /**
     * The default lenient Calendar rolls a day past the month's length forward, so day 32 of a
     * 31-day month gives the weekday of the next month's 1st.
     */
    public static int getWayByMonth(int days) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, days);
        return cal.get(cal.DAY_OF_WEEK);
    }

    public static int getWayByNextMonth(int days) {
        Calendar cal = Calendar.getInstance();
        // 跳到下个月
        cal.add(Calendar.MONTH, 1);
        // 跳到指定日期
        cal.set(Calendar.DATE, days);
        return cal.get(cal.DAY_OF_WEEK);

    }


    public static int getDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(cal.DATE);
    }

    public static int getYear() {
        Calendar cal = Calendar.getInstance();

        return cal.get(Calendar.YEAR);
    }

    public static int getMonth() {
        Calendar cal = Calendar.getInstance();

        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getNextMonth() {
        Calendar cal = Calendar.getInstance();
        // In December the month wraps to January, so this returns 1; getPreviousMonth returns 12
        // in January.
        cal.add(Calendar.MONTH, 1);
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getPreviousMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getMonthDays() {
        return getMonthDays(getMonth());
    }

    /**
     * Handles months 1 to 12 and returns -1 for any other value. February's length comes from the
     * current year via getYear, giving 29 when that year is divisible by 4, whatever month is
     * passed.
     */
    public static int getMonthDays(int month) {

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                if (getYear() % 4 == 0 || getYear() % 400 == 0) {
                    return 29;
                } else {
                    return 28;
                }
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
        }

        return -1;
    }

    /**
     * Index 0 is empty so month numbers index directly: 3 gives 三月. Values outside 0 to 12 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String getUpperMonth(int month) {
        String[] uppermonths = new String[]{"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
        return uppermonths[month] + "月";
    }

    /**
     * 获取当前时间的 秒.
     *
     * @return string
     */
    public static String getTime() {
        // Current epoch time in whole seconds as text, the 10-character form that getDateSortCN
        // reads as seconds.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

}
