/*
 * Shows two month grids for a shop, the current month and the next, and marks the days the server
 * returns. onCreate titles each grid with its year and month, puts seven weekday headers into both
 * cell lists, then calls initCalendarData to append leading filler days, the month's own days and
 * trailing filler days. loadData then fetches the shop's dates from ShopNetwork.day, sorts each
 * day into one of the two months, recolors matching cells and only then attaches an adapter to
 * each GridView. The cell lists must be complete before loadData runs, because its callback edits
 * them in place.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.ShopCalenderAdapter;
import com.frame.jkf.miluo.model.CalenderModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.FrameUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家巨惠日
 */

public class ShopPayCalendarActivity extends BaseActivity
{

    private TextView tv_pay_calender1;
    private GridView gv_calender1;
    private TextView tv_pay_calender2;
    private GridView gv_calender2;
    private String shop_id;
    /**
     * Day-of-month parts of the server dates, refilled on each successful response: stringList1
     * holds the current month and stringList2 every other month.
     */
    private List<String> stringList1;
    private List<String> stringList2;
    /**
     * Cell models for the two grids in display order: seven weekday headers first, then the cells
     * that initCalendarData appends.
     */
    private List<CalenderModel> calenderStringList1;
    private List<CalenderModel> calenderStringList2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_paycalendar);
        setActivityTitle("商家巨惠日");
        shop_id = getIntent().getStringExtra("shop_id");

        findViewId();
        registerListener();
        stringList1 = new ArrayList<>();
        stringList2 = new ArrayList<>();
        calenderStringList1 = new ArrayList<>();
        calenderStringList2 = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "年";
        String month = FrameUtil.getUpperMonth(calendar.get(Calendar.MONTH) + 1);
        tv_pay_calender1.setText(year + month);
        // Moves the same Calendar forward one month so the second title follows the first;
        // Calendar.add rolls the year, so a current month of 12 gives the next year and month 1.
        calendar.add(Calendar.MONTH, 1);
        String year2 = calendar.get(Calendar.YEAR) + "年";
        String month2 = FrameUtil.getUpperMonth(calendar.get(Calendar.MONTH) + 1);
        tv_pay_calender2.setText(year2 + month2);

        String[] strings = {
                "日",
                "一",
                "二",
                "三",
                "四",
                "五",
                "六"
        };
        // Each header model is added to both lists as one shared object, so setSelect(false) after
        // adding still applies to both, and it keeps headers out of the day matching in loadData.
        for (String day : strings) {
            CalenderModel calenderModel = new CalenderModel();
            calenderModel.setDay(day);
            calenderModel.setTextColor(R.color.text_black);
            calenderModel.setBackColor(R.color.transparency);
            calenderStringList1.add(calenderModel);
            calenderStringList2.add(calenderModel);
            calenderModel.setSelect(false);
        }
        initCalendarData(calenderStringList1, false);
        initCalendarData(calenderStringList2, true);
        for (CalenderModel calenderModel : calenderStringList2) {
            Log.i("CalenderModel.aa", calenderModel.getDay());
        }
        loadData();
    }

    /**
     * 初始化日历
     *
     * @param calender 日历格子列表
     * @param isNextMonth true 时为下个月，否则为本月
     */
    private void initCalendarData(List<CalenderModel> calender, boolean isNextMonth) {
        // firstDay acts as a 1-based column for the month's first day: firstDay - 1 filler cells
        // from the month before are drawn, so a value of 1 gives none. For the next month, the
        // month before is the current one, hence FrameUtil.getMonth().
        int firstDay = FrameUtil.getWayByMonth();
        int prevMonths = FrameUtil.getPreviousMonth();
        if (isNextMonth) {
            prevMonths = FrameUtil.getMonth();
            firstDay = FrameUtil.getWayByNextMonth();
        }
        // Worked example: if the month before has 31 days and firstDay is 4, days starts at 31 - 3
        // + 1 = 29 and the three filler cells read 29, 30 and 31.
        int num = FrameUtil.getMonthDays(prevMonths);
        //上个月补位格子的起始日期
        int days = num - (firstDay - 1) + 1;

        //周日开始，到周六
        for (int i = 0; i < firstDay - 1; i++) {
            CalenderModel calenderModel = new CalenderModel();
            calenderModel.setDay("" + days);
            calenderModel.setTextColor(R.color.text_gray);
            calenderModel.setBackColor(R.color.transparency);
            // Filler cells are unselectable, so loadData never highlights them even when their
            // number equals a server day.
            calenderModel.setSelect(false);
            calender.add(calenderModel);
            days++;
        }
        num = FrameUtil.getMonthDays();
        if (isNextMonth) {
            num = FrameUtil.getMonthDays(FrameUtil.getNextMonth());
        }
        //从1号开始,1号~这个月的最后一天
        for (int i = 1; i <= num; i++) {
            CalenderModel calenderModel = new CalenderModel();
            calenderModel.setDay("" + i);
            calenderModel.setTextColor(R.color.text_black);
            calenderModel.setBackColor(R.color.back_gray);
            calenderModel.setSelect(true);
            calender.add(calenderModel);
        }
        // The column of the last day is taken here, and the loop below appends gray cells 1, 2, …
        // until that column reaches 7: a value of 5 adds cells 1 and 2, and a value of 7 adds
        // none.
        if (isNextMonth) {
            firstDay = FrameUtil.getWayByNextMonth(num);
        } else {
            firstDay = FrameUtil.getWayByMonth(num);
        }
        //下个月补位格子，从1号开始
        int nextDay = 1;
        while (firstDay < 7) {
            firstDay++;
            CalenderModel calenderModel = new CalenderModel();
            calenderModel.setDay("" + nextDay);
            calenderModel.setTextColor(R.color.text_gray);
            calenderModel.setBackColor(R.color.transparency);
            calenderModel.setSelect(false);
            calender.add(calenderModel);
            nextDay++;
        }
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        // The success callback builds both grids; on error only a toast is shown and neither
        // GridView gets an adapter.
        ShopNetwork.day(this, map, new INetworkHelper<List<String>>() {
            @Override
            public void success(List<String> strings) {
                stringList1.clear();
                stringList2.clear();
                for (String string : strings) {
                    // Each entry is split on '-' and needs at least three parts: the second is
                    // compared with the current month and the third is kept as the day, so any
                    // month other than the current one goes to the second grid.
                    String[] split = string.split("-");
                    if (FrameUtil.parseInt(split[1]) == FrameUtil.getMonth()) {
                        stringList1.add(split[2]);
                    } else {
                        stringList2.add(split[2]);
                    }
                }
                // For each server day, the first selectable cell with the same number is recolored
                // and the inner loop stops, so one date marks at most one cell.
                for (String string : stringList1) {
                    for (CalenderModel calenderModel : calenderStringList1) {
                        if (calenderModel.isSelect()) {
                            if (FrameUtil.parseInt(string) == FrameUtil.parseInt(calenderModel.getDay())) {
                                calenderModel.setBackColor(R.color.colorPrimary);
                                calenderModel.setTextColor(R.color.white);
                                break;
                            }
                        }
                    }
                }
                ShopCalenderAdapter calenderAdapter = new ShopCalenderAdapter(ShopPayCalendarActivity.this, calenderStringList1);
                gv_calender1.setAdapter(calenderAdapter);
                for (String string : stringList2) {
                    for (CalenderModel calenderModel : calenderStringList2) {
                        if (calenderModel.isSelect()) {
                            if (FrameUtil.parseInt(string) == FrameUtil.parseInt(calenderModel.getDay())) {
                                calenderModel.setBackColor(R.color.colorPrimary);
                                calenderModel.setTextColor(R.color.white);
                                break;
                            }
                        }
                    }
                }
                ShopCalenderAdapter calenderAdapter2 = new ShopCalenderAdapter(ShopPayCalendarActivity.this, calenderStringList2);
                gv_calender2.setAdapter(calenderAdapter2);
            }

            @Override
            public void error(String string) {
                showToast(string);
            }
        });
    }

    private void findViewId() {
        tv_pay_calender1 = findViewById(R.id.tv_pay_calender1);
        gv_calender1 = findViewById(R.id.gv_calender1);
        tv_pay_calender2 = findViewById(R.id.tv_pay_calender2);
        gv_calender2 = findViewById(R.id.gv_calender2);
    }

    private void registerListener() {

    }
}
