/*
 * Shows two month grids, the current month and the next, and returns the day the user taps to the
 * activity that started it. onCreate reads any earlier choice (selectID, isNextMonth) from the
 * intent and sets both month headers. It then puts the seven weekday cells at the head of each
 * list, and initCalendarData fills each list with leading, in-month and trailing day cells before
 * loadData hands both lists to adapters. A tap on either grid finishes with RESULT_OK plus the
 * date, the day number and the month flag, while the right button finishes with result code 100
 * and no data.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.ShopNoticeCalenderAdapter;
import com.frame.jkf.miluo.model.NoticeCalenderModel;
import com.frame.jkf.miluo.util.FrameUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShopNoticeCalendarActivity extends BaseActivity {
    private GridView gv_calender1, gv_calender2;
    private TextView tv_pay_calender1, tv_pay_calender2;
    private List<NoticeCalenderModel> calenderStringList1, calenderStringList2;
    /**
     * Day number chosen earlier, or -1 when the caller passed none; together with isNextMonth it
     * decides which grid highlights that day.
     */
    private int selectID;
    private boolean isNextMonth;

    @Override
    public void rightClick(View view) {
        // Result code 100 with no intent tells the caller to clear its chosen date, as opposed to
        // RESULT_OK, which always carries one.
        setResult(100);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_paycalendar);
        setActivityTitle("选择预告日期");
        selectID = getIntent().getIntExtra("selectID", -1);
        isNextMonth = getIntent().getBooleanExtra("isNextMonth", false);
        setRightButton("重置");

        findViewId();
        registerListener();

        calenderStringList1 = new ArrayList<>();
        calenderStringList2 = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so 1 is added before the month is turned into its header
        // text.
        tv_pay_calender1.setText(calendar.get(Calendar.YEAR) + "年" + FrameUtil.getUpperMonth(calendar.get(Calendar.MONTH) + 1));
        // Calendar.add rolls the year, so in December the second header shows January of the
        // following year.
        calendar.add(Calendar.MONTH, 1);
        tv_pay_calender2.setText(calendar.get(Calendar.YEAR) + "年" + FrameUtil.getUpperMonth(calendar.get(Calendar.MONTH) + 1));

        // Weekday header cells start at Sunday; the same model object goes into both lists, and
        // setClick(false) marks these cells as not selectable.
        String[] week = {"日", "一", "二", "三", "四", "五", "六"};
        for (String string : week) {
            NoticeCalenderModel noticeCalenderModel = new NoticeCalenderModel();
            noticeCalenderModel.setDay(string);
            noticeCalenderModel.setTextColor(R.color.text_black);
            noticeCalenderModel.setBackColor(R.color.transparency);
            noticeCalenderModel.setClick(false);
            calenderStringList1.add(noticeCalenderModel);
            calenderStringList2.add(noticeCalenderModel);
        }
        initCalendarData(calenderStringList1, false);
        initCalendarData(calenderStringList2, true);
        loadData();
    }

    /**
     * Appends one grid's day cells to a list that already holds the weekday row: greyed days from
     * the month before, the days of the shown month, then greyed days to pad the last week. The
     * isNextMonth parameter picks which FrameUtil helpers supply the weekday offset and month
     * lengths; it shadows the field, which is read through this.isNextMonth.
     */
    private void initCalendarData(List<NoticeCalenderModel> list, boolean isNextMonth) {
        int num = FrameUtil.getWayByMonth();
        int month = FrameUtil.getPreviousMonth();
        if (isNextMonth) {
            num = FrameUtil.getWayByNextMonth();
            month = FrameUtil.getMonth();
        }
        // The counter starts one below the first leading value and is raised before each use, so
        // the num - 1 cells end on that month's last day: with 30 days and num = 4, days starts at
        // 27 and the cells read 28, 29, 30.
        int days = FrameUtil.getMonthDays(month) - num + 1;
        for (int i = 0; i < num - 1; i++) {
            days += 1;
            NoticeCalenderModel noticeCalenderModel = new NoticeCalenderModel();
            noticeCalenderModel.setDay(days + "");
            noticeCalenderModel.setTextColor(R.color.text_gray);
            noticeCalenderModel.setBackColor(R.color.transparency);
            list.add(noticeCalenderModel);
        }
        // Length of the month the grid shows: the current month by default, or the month
        // FrameUtil.getNextMonth returns for the second grid.
        int monthDay = FrameUtil.getMonthDays();
        if (isNextMonth) {
            month = FrameUtil.getNextMonth();
            monthDay = FrameUtil.getMonthDays(month);
        }
        for (int i = 1; i <= monthDay; i++) {
            NoticeCalenderModel noticeCalenderModel = new NoticeCalenderModel();
            noticeCalenderModel.setDay(i + "");
            // The highlight goes only to the grid whose month flag matches the one passed in, so
            // the same day number is not marked in both grids.
            if (i == selectID && this.isNextMonth == isNextMonth) {
                noticeCalenderModel.setTextColor(R.color.white);
                noticeCalenderModel.setBackColor(R.color.colorPrimary);
            } else {
                noticeCalenderModel.setTextColor(R.color.text_black);
                noticeCalenderModel.setBackColor(R.color.back_gray);
            }
            // In the current month, days up to and including today are greyed and left
            // unclickable, which also overrides the selected highlight; every later day, and every
            // day of the next month, gets setClick(true).
            if (i < FrameUtil.getDay() + 1 && !isNextMonth) {
                noticeCalenderModel.setTextColor(R.color.text_gray);
                noticeCalenderModel.setBackColor(R.color.transparency);
            } else {
                noticeCalenderModel.setClick(true);
            }
            list.add(noticeCalenderModel);
        }

        // Weekday index used to pad the final row: cells numbered from 1 are added until the index
        // reaches 7, so an index of 4 yields three cells (1, 2, 3) and an index of 7 or more
        // yields none.
        int week = FrameUtil.getWayByMonth(monthDay);
        if (isNextMonth) {
            week = FrameUtil.getWayByNextMonth(monthDay);
        }
        int s = 0;
        for (; week < 7; week++) {
            s++;
            NoticeCalenderModel noticeCalenderModel = new NoticeCalenderModel();
            noticeCalenderModel.setDay(s + "");
            noticeCalenderModel.setTextColor(R.color.text_gray);
            noticeCalenderModel.setBackColor(R.color.transparency);
            list.add(noticeCalenderModel);
        }

    }

    private void loadData() {
        ShopNoticeCalenderAdapter calenderAdapter = new ShopNoticeCalenderAdapter(this, calenderStringList1);
        gv_calender1.setAdapter(calenderAdapter);
        ShopNoticeCalenderAdapter calenderAdapter2 = new ShopNoticeCalenderAdapter(this, calenderStringList2);
        gv_calender2.setAdapter(calenderAdapter2);
    }

    private void findViewId() {
        tv_pay_calender1 = findViewById(R.id.tv_pay_calender1);
        gv_calender1 = findViewById(R.id.gv_calender1);
        tv_pay_calender2 = findViewById(R.id.tv_pay_calender2);
        gv_calender2 = findViewById(R.id.gv_calender2);
    }

    private void registerListener() {
        // The date string joins today's year and month with the tapped cell's day text, and
        // selectID is that same text parsed by FrameUtil.parseInt.
        gv_calender1.setOnItemClickListener((parent, view, position, id) -> {
            String day = calenderStringList1.get(position).getDay();
            Calendar calendar = Calendar.getInstance();
            String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + day;
            setResult(RESULT_OK, new Intent()
                    .putExtra("selectID", FrameUtil.parseInt(day))
                    .putExtra("date", date)
                    .putExtra("isNextMonth", false));
            finish();
        });

        gv_calender2.setOnItemClickListener((parent, view, position, id) -> {
            String day = calenderStringList2.get(position).getDay();
            Calendar calendar = Calendar.getInstance();
            // Moving the calendar forward one month before reading the year and month makes the
            // returned date fall in the next month, rolling into the next year in December.
            calendar.add(Calendar.MONTH, 1);
            String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + day;
            setResult(RESULT_OK, new Intent()
                    .putExtra("selectID", FrameUtil.parseInt(day))
                    .putExtra("date", date)
                    .putExtra("isNextMonth", true));
            finish();
        });
    }
}
