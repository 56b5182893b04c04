/*
 * Robolectric tests drive the app's discovery screens: the home feed, the city picker, the
 * category grid, the shop-list tab, the day list, the notice calendar and search. They run against
 * a Backend store and check the rows shown, the intents opened and the toasts. Before each test
 * the static city fields are cleared and the user is placed at a fixed point, so the city comes
 * from location. A test moves between screens by clicking a view, taking the intent it opened,
 * building the target activity from that intent and handing its result back through receiveResult.
 * Loads are awaited with waitFor on row names or adapter counts, and addShops grows the server's
 * data to create paging cases.
 */
package com.frame.jkf.miluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.jkf.miluo.activity.FenLeiActivity;
import com.frame.jkf.miluo.activity.PersonalDataActivity;
import com.frame.jkf.miluo.activity.ProductDetailActivity;
import com.frame.jkf.miluo.activity.SearchShopActivity;
import com.frame.jkf.miluo.activity.SearchShopResultActivity;
import com.frame.jkf.miluo.activity.SelectCityActivity;
import com.frame.jkf.miluo.activity.ShopDayListActivity;
import com.frame.jkf.miluo.activity.ShopDetailActivity;
import com.frame.jkf.miluo.activity.ShopNoticeCalendarActivity;
import com.frame.jkf.miluo.activity.WebViewActivity;
import com.frame.jkf.miluo.model.AreaModel;
import com.frame.jkf.miluo.model.NoticeCalenderModel;
import com.frame.jkf.miluo.model.ShopType;
import com.frame.jkf.miluo.util.FrameUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import backend.Backend;

/** Home, city, categories, shop lists with filters and search, reached as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest extends AppTestSupport {

    @Before
    public void standAtTheCinema() {
        // FrameUtil's city fields are static and survive between tests, and some tests set them,
        // so they are cleared here to make home resolve the city again.
        FrameUtil.cityid = null;
        FrameUtil.cityName = null;
        // The 湘江影城 row on home is expected to read 0.00km, so the distance is measured from these
        // coordinates.
        standAt(112.95, 28.23);   // 湘江影城, 长沙
    }

    @Test
    public void homeShowsCityBannerCategoriesAndShopRows() {
        // Ten rows is one full first page for the 长沙 data.
        MainActivity main = home(10);
        assertEquals("长沙", text(main, R.id.tv_top_left));
        RecyclerView list = main.findViewById(R.id.recyclerView1);
        View row = list.getChildAt(0);
        // (?s) lets the dots cross line breaks, so the pattern only checks that the fragments
        // appear in this order.
        assertTrue(textOf(row).matches("(?s).*湘江影城.*0\\.00km.*2D电影票.*已售500.*IMAX.*"));
        row.performClick();
        assertEquals("8", opened(main, ProductDetailActivity.class).getStringExtra("product_id"));

        View banner = main.findViewById(R.id.banner);
        // The banner's page views exist only after layout, so the nested child clicked next would
        // be missing without it.
        layout(banner);
        ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick();
        // The expected URL is built from the store's base, so it matches wherever the backend is
        // served.
        assertEquals(Backend.store().base() + "/?c=help&a=show&id=3", opened(main, WebViewActivity.class).getStringExtra("url"));

        main.findViewById(R.id.ib_f1_button4).performClick();
        Intent ktv = opened(main, ShopDayListActivity.class);
        // Joining the three extras with "|" lets one assertion show every mismatch at once.
        assertEquals("2|10|KTV", ktv.getStringExtra("type_id") + "|" + ktv.getStringExtra("id") + "|" + ktv.getStringExtra("title"));
        main.findViewById(R.id.ib_f1_button15).performClick();
        opened(main, FenLeiActivity.class);
        main.findViewById(R.id.icon_my).performClick();
        opened(main, PersonalDataActivity.class);
    }

    @Test
    public void aChosenCityReloadsHomeAndTheShopListTab() {
        MainActivity main = home(10);
        main.findViewById(R.id.bb_tab2).performClick();
        // The tab's first ten rows are awaited first, so the check after the city change sees a
        // reload rather than a first load.
        waitFor(() -> names(main.findViewById(R.id.f2_recyclerView1)).split(",").length == 10);
        main.findViewById(R.id.bb_tab1).performClick();
        main.findViewById(R.id.tv_top_left).performClick();
        Intent pick = opened(main, SelectCityActivity.class);
        // The picker is built from the intent home actually sent, so it gets the same extras.
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ViewGroup open = city.findViewById(R.id.tl_selectcity_yikai);
        // Two open cities, 长沙 and 岳阳, must be listed before any child is clicked.
        waitFor(() -> open.getChildCount() == 2);
        assertEquals("长沙|定位城市已开通|", textOf(city.findViewById(R.id.ll_location)));
        assertEquals("长沙|", textOf(city.findViewById(R.id.tl_selectcity_zuijin)));
        assertEquals("长沙|岳阳|", textOf(open));
        // Child 1 is 岳阳, and its result carries cityid "2".
        open.getChildAt(1).performClick();
        assertTrue(city.isFinishing());
        Intent chosen = shadowOf(city).getResultIntent();
        assertEquals("2", chosen.getStringExtra("cityid"));
        // receiveResult hands the picker's result to home the way the system would after the
        // picker finishes.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, chosen);
        waitFor(() -> names(main.findViewById(R.id.recyclerView1)).contains("洞庭鱼馆"));
        assertEquals("岳阳", text(main, R.id.tv_top_left));
        main.findViewById(R.id.bb_tab2).performClick();
        // The tab now lists exactly 岳阳's four shops; names ends each one with a comma.
        waitFor(() -> names(main.findViewById(R.id.f2_recyclerView1)).equals("洞庭鱼馆,巴陵小吃,君山美甲,净衣坊,"));
    }

    @Test
    public void categoriesOpenTheShopListOfASubType() {
        MainActivity main = home(10);
        main.findViewById(R.id.ib_f1_button15).performClick();
        FenLeiActivity fenLei = next(main, FenLeiActivity.class);
        ListView types = fenLei.findViewById(R.id.lv_list);
        waitFor(() -> types.getAdapter() != null);
        // Nine top-level types are expected.
        assertEquals(9, types.getAdapter().getCount());
        // Passing null as the convertView inflates row 1 directly, without laying out the
        // ListView.
        View leisure = types.getAdapter().getView(1, null, types);
        GridView subs = leisure.findViewById(R.id.gv_fenlei);
        assertEquals("休闲娱乐", text(leisure, R.id.tv_title));
        // The click handler is on the title view of the sub-type cell, not on the cell itself.
        subs.getAdapter().getView(0, null, subs).findViewById(R.id.tv_title).performClick();
        ShopDayListActivity day = next(fenLei, ShopDayListActivity.class);
        // the list and the class filter's label come from two requests
        waitFor(() -> names(day.findViewById(R.id.rlv_day_recyclerView1)).equals("星光KTV,") && text(day, R.id.tv_shopClass).equals("KTV"));
    }

    @Test
    public void theShopListTabFiltersByClassAndOpensAShop() {
        MainActivity main = home(10);
        RecyclerView list = shopTab(main);
        ListView classes = main.findViewById(R.id.mlv_shopClass), subs = main.findViewById(R.id.mlv_shopClass2);
        ListView areas = main.findViewById(R.id.mlv_shopArea);
        // Position 0 of each filter list is the added "all" entry, not a server type or area.
        assertEquals("全部分类", ((ShopType) classes.getItemAtPosition(0)).getType_name());
        assertEquals("全城", ((AreaModel) areas.getItemAtPosition(0)).getName());
        main.findViewById(R.id.tv_shopClass).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_framekuang).getVisibility());
        // Position 1 is 美食; choosing it fills the second list, whose first entry is 全部美食.
        classes.performItemClick(null, 1, 1);
        assertEquals("全部美食", ((ShopType) subs.getItemAtPosition(0)).getType_name());
        subs.performItemClick(null, 0, 0);
        // The three 美食 shops, in the tab's default order.
        waitFor(() -> names(list).equals("老码头火锅,街角粉面馆,甜心烘焙,"));
        assertEquals("全部美食", text(main, R.id.tv_shopClass));
        // The third row is 甜心烘焙, whose shop_id is "3".
        list.getChildAt(2).performClick();
        assertEquals("3", opened(main, ShopDetailActivity.class).getStringExtra("shop_id"));
    }

    @Test
    public void theShopListTabFiltersByANoticeDayFromTheCalendarAndResets() {
        MainActivity main = home(10);
        main.findViewById(R.id.bb_tab2).performClick();
        // The date filter view is looked up again on each check, because the tab's views may not
        // exist yet right after the click.
        waitFor(() -> main.findViewById(R.id.tv_shopDate) != null);
        RecyclerView list = main.findViewById(R.id.f2_recyclerView1);
        waitFor(() -> names(list).contains("星光KTV,"));
        main.findViewById(R.id.tv_shopDate).performClick();
        Intent pick = opened(main, ShopNoticeCalendarActivity.class);
        // -1 means no day has been chosen yet.
        assertEquals(-1, pick.getIntExtra("selectID", 0));
        ShopNoticeCalendarActivity calendar = Robolectric.buildActivity(ShopNoticeCalendarActivity.class, pick).setup().get();
        GridView next = calendar.findViewById(R.id.gv_calender2);
        // The scan starts at cell 7 and moves forward to the cell whose day is "1"; that index is
        // where next month's first day sits in the grid.
        int first = 7;
        while (!"1".equals(((NoticeCalenderModel) next.getAdapter().getItem(first)).getDay())) first++;
        // nextOrSame picks the 1st itself when it is a Monday; if next month starts on a
        // Wednesday, this gives the 6th.
        LocalDate monday = LocalDate.now().plusMonths(1).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        // The Monday's cell is the first day's index plus its day minus one; for example, if day 1
        // is at cell 9 and Monday is the 6th, the click goes to cell 14.
        next.performItemClick(null, first + monday.getDayOfMonth() - 1, 0);
        // The calendar's own result code and intent are forwarded, so home takes the same branch
        // it would in the app.
        shadowOf(main).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        // 星光KTV (Friday to Sunday) and 剪艺造型 (from Tuesday) have no offers on a Monday
        waitFor(() -> names(list).startsWith("老码头火锅,街角粉面馆,甜心烘焙,湘江影城,快洁洗车,"));
        assertFalse(names(list).contains("剪艺造型"));
        // The label is year-month-day with no zero padding on month or day.
        assertEquals(monday.getYear() + "-" + monday.getMonthValue() + "-" + monday.getDayOfMonth(), text(main, R.id.tv_shopDate));
        main.findViewById(R.id.tv_shopDate).performClick();
        Intent again = opened(main, ShopNoticeCalendarActivity.class);
        // Reopening sends the chosen day and the next-month flag, so the calendar can mark the
        // current choice.
        assertEquals(monday.getDayOfMonth() + "|true", again.getIntExtra("selectID", 0) + "|" + again.getBooleanExtra("isNextMonth", false));
        ShopNoticeCalendarActivity reset = Robolectric.buildActivity(ShopNoticeCalendarActivity.class, again).setup().get();
        // btn_right on the calendar clears the choice, and no result intent is passed back with
        // it.
        reset.findViewById(R.id.btn_right).performClick();
        shadowOf(main).receiveResult(again, shadowOf(reset).getResultCode(), null);
        waitFor(() -> names(list).contains("星光KTV,"));
        // With no day chosen, the label goes back to the 预告日期 placeholder.
        assertEquals("预告日期", text(main, R.id.tv_shopDate));
    }

    @Test
    public void shopDayListFiltersSortsAndShowsNoData() {
        MainActivity main = home(10);
        main.findViewById(R.id.ib_f1_button1).performClick();
        ShopDayListActivity day = next(main, ShopDayListActivity.class);
        RecyclerView list = day.findViewById(R.id.rlv_day_recyclerView1);
        ListView classes = day.findViewById(R.id.lv_shopClass), subs = day.findViewById(R.id.lv_shopClass2);
        ListView areas = day.findViewById(R.id.lv_shopArea), sorts = day.findViewById(R.id.lv_shopSort);
        // The area list, the class list and the first 美食 page are awaited together, so filter
        // clicks never reach an empty adapter.
        waitFor(() -> areas.getAdapter() != null && classes.getAdapter() != null && names(list).equals("老码头火锅,街角粉面馆,甜心烘焙,"));
        assertEquals("美食", text(day, R.id.tv_shopClass));
        sorts.performItemClick(null, 2, 2);                       // 评分
        // Sorting by rating puts 甜心烘焙 first while keeping the 美食 filter.
        waitFor(() -> names(list).equals("甜心烘焙,老码头火锅,街角粉面馆,"));
        day.findViewById(R.id.tv_shopClass).performClick();
        subs.performItemClick(null, 1, 1);                        // 火锅
        // Sub-type 1 narrows the list to the one hot-pot shop.
        waitFor(() -> names(list).equals("老码头火锅,"));
        classes.performItemClick(null, 0, 0);                     // 全部分类
        // 全部分类 drops the class filter, so shops from other classes join under the rating order.
        waitFor(() -> names(list).startsWith("甜心烘焙,老码头火锅,湘江影城,"));
        sorts.performItemClick(null, 1, 1);                       // 离我最近
        // Nearest-first puts 湘江影城 at the top, since the user stands at it.
        waitFor(() -> names(list).startsWith("湘江影城,老码头火锅,街角粉面馆,星光KTV,"));
        areas.performItemClick(null, 2, 2);                       // 天心区
        // Area 2 with every class leaves two shops.
        waitFor(() -> names(list).equals("街角粉面馆,剪艺造型,"));
        classes.performItemClick(null, 3, 3);                     // 丽人, then 全部丽人
        subs.performItemClick(null, 0, 0);
        waitFor(() -> names(list).equals("剪艺造型,"));
        // The no-data panel stays hidden while at least one row is shown.
        assertEquals(View.GONE, day.findViewById(R.id.rl_datanull).getVisibility());
        areas.performItemClick(null, 3, 3);                       // 岳麓区
        waitFor(() -> day.findViewById(R.id.rl_datanull).getVisibility() == View.VISIBLE);
        // names returns an empty string when there are no rows.
        assertEquals("", names(list));
    }

    @Test
    public void homePagesByTenUntilAShortPageAndStartsAgainOnRefreshOrCity() throws Exception {
        // With five extra shops the city has 18: a first page of 10, then a short page of 8.
        addShops(5);
        MainActivity main = home(10);
        RecyclerView list = main.findViewById(R.id.recyclerView1);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        addShops(10);
        scrollToEnd(list);
        // waitFor cannot show that nothing happens, so the looper is pumped for a while before the
        // count is checked.
        settle();
        // Still 18: the short page ended paging, so the ten shops added since are not loaded by
        // scrolling.
        assertEquals(18, list.getAdapter().getItemCount());
        refresh(main.findViewById(R.id.st_CustomSwipeToRefresh));
        // A refresh starts again from the first page, and paging resumes.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list);
        // 28 shops are on the server now, so the second page is full and the count reaches 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        main.findViewById(R.id.tv_top_left).performClick();
        shadowOf(main).receiveResult(opened(main, SelectCityActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("cityid", "2").putExtra("cityname", "岳阳"));
        // A city change restarts paging too; 岳阳 has four shops.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void homeAndTheShopListTabBringAFailedPageOnTheNextScroll() throws Exception {
        MainActivity main = home(10);
        // 13 is a full page of 10 plus the 3 on the second page; the second page is requested once
        // and fails, then the next scroll loads it.
        assertEquals("13", failThenScrollAgain(main.findViewById(R.id.recyclerView1)));
        assertEquals("13", failThenScrollAgain(shopTab(main)));
    }

    @Test
    public void aClassOpenedButNotChosenLeavesTheShownClassFilter() {
        MainActivity main = home(10);
        RecyclerView list = shopTab(main);
        ListView classes = main.findViewById(R.id.mlv_shopClass), subs = main.findViewById(R.id.mlv_shopClass2);
        main.findViewById(R.id.tv_shopClass).performClick();
        classes.performItemClick(null, 1, 1);                     // 美食, then 全部美食
        subs.performItemClick(null, 0, 0);
        waitFor(() -> names(list).equals("老码头火锅,街角粉面馆,甜心烘焙,"));
        main.findViewById(R.id.tv_shopClass).performClick();
        // Opening 丽人 only fills its sub-type list; with no row chosen, the active filter stays
        // 全部美食.
        classes.performItemClick(null, 3, 3);                     // 丽人 opened, none of its rows chosen
        main.findViewById(R.id.tv_shopSort).performClick();
        ((ListView) main.findViewById(R.id.mlv_shopSort)).performItemClick(null, 2, 2);   // 评分
        // The sort reload keeps the three 美食 shops, so the half-opened class did not change the
        // query.
        waitFor(() -> names(list).equals("甜心烘焙,老码头火锅,街角粉面馆,"));
        assertEquals("全部美食", text(main, R.id.tv_shopClass));

        main.findViewById(R.id.ib_f1_button1).performClick();     // the same in the home screen's 美食 list
        ShopDayListActivity day = next(main, ShopDayListActivity.class);
        RecyclerView shops = day.findViewById(R.id.rlv_day_recyclerView1);
        ListView dayClasses = day.findViewById(R.id.lv_shopClass);
        // The class adapter must exist before its rows are clicked.
        waitFor(() -> dayClasses.getAdapter() != null && names(shops).equals("老码头火锅,街角粉面馆,甜心烘焙,"));
        day.findViewById(R.id.tv_shopClass).performClick();
        dayClasses.performItemClick(null, 3, 3);                  // 丽人 opened, none of its rows chosen
        ((ListView) day.findViewById(R.id.lv_shopSort)).performItemClick(null, 2, 2);
        // The day list also keeps its 美食 filter after the sort.
        waitFor(() -> names(shops).equals("甜心烘焙,老码头火锅,街角粉面馆,"));
    }

    @Test
    public void recentCitiesKeepTheNewestFourAndAClosedLocatedCityCannotBeChosen() {
        // These coordinates override the ones set by standAt, so the located city is one that is
        // not open.
        FrameUtil.Longitude = 113.134;  // 株洲, not open
        FrameUtil.Latitude = 27.8274;
        SelectCityActivity city = null;
        // Each picker opened with a different current city adds one entry to the recent cities,
        // five in all.
        for (int i = 1; i <= 5; i++) {
            FrameUtil.cityid = "c" + i;
            FrameUtil.cityName = "城" + i;
            city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        }
        String recent = textOf(city.findViewById(R.id.tl_selectcity_zuijin));
        // Only four entries are kept.
        assertEquals(4, recent.split("\\|").length);
        assertTrue(recent.contains("城5"));
        // The oldest, 城1, is the one dropped; passing recent as the message shows the whole list
        // on failure.
        assertFalse(recent, recent.contains("城1"));
        SelectCityActivity last = city;
        // city is reassigned in the loop and cannot be captured by the lambda, so it is copied
        // into a final local.
        waitFor(() -> text(last, R.id.tv_location_state).length() > 0);
        assertEquals("株洲|定位城市未开通|", textOf(city.findViewById(R.id.ll_location)));
        city.findViewById(R.id.ll_location).performClick();
        // A city that is not open is shown, but tapping it does not close the picker.
        assertFalse(city.isFinishing());
    }

    @Test
    public void searchKeepsHistoryPagesResultsAndClearsHistory() throws Exception {
        addShops(12);
        MainActivity main = home(10);
        main.findViewById(R.id.tv_search_key).performClick();
        // The controller is kept so the search screen can be paused and resumed later, as when the
        // user comes back to it.
        ActivityController<SearchShopActivity> entry = Robolectric.buildActivity(SearchShopActivity.class, opened(main, SearchShopActivity.class)).setup();
        SearchShopActivity search = entry.get();
        ((EditText) search.findViewById(R.id.et_search_key)).setText("分店");
        search.findViewById(R.id.btn_right).performClick();
        Intent key = opened(search, SearchShopResultActivity.class);
        assertEquals("分店", key.getStringExtra("searchKey"));
        SearchShopResultActivity result = Robolectric.buildActivity(SearchShopResultActivity.class, key).setup().get();
        RecyclerView list = result.findViewById(R.id.recyclerView1);
        // 12 branches match "分店": a first page of 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list);
        // The second page brings the last 2.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Pausing and resuming makes the screen show the history again, which now holds the key
        // just searched.
        entry.pause().resume();
        assertEquals("分店|", textOf(search.findViewById(R.id.tl_search_record)));
        ((ViewGroup) search.findViewById(R.id.tl_search_hotkey)).getChildAt(3).performClick();
        assertEquals("火锅", opened(search, SearchShopResultActivity.class).getStringExtra("searchKey"));
        search.findViewById(R.id.tv_clear_record).performClick();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.tl_search_record)).getChildCount());
        // A new search screen also shows no history, so clearing removed the stored record as well
        // as the views.
        SearchShopActivity again = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.tl_search_record)).getChildCount());
    }

    @Test
    public void anEmptySearchIsRefusedAndANoMatchShowsNoData() {
        SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_key)).setText("  ");
        search.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        // No activity was started, so nothing was searched.
        assertNull(shadowOf(search).getNextStartedActivity());
        // The result screen is built directly, so the city id is set here by hand.
        FrameUtil.cityid = "1";
        SearchShopResultActivity result = Robolectric.buildActivity(SearchShopResultActivity.class,
                new Intent().putExtra("searchKey", "没有这家")).setup().get();
        waitFor(() -> result.findViewById(R.id.rl_datanull).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) result.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadPullOrPageStopsTheSpinnerAndTheNextScrollLoadsThatPage() throws Exception {
        addShops(12);
        MainActivity main = home(10);
        main.findViewById(R.id.ib_f1_button1).performClick();
        int toasts = ShadowToast.shownToastCount();
        // While down is set, every backend request fails; the day list makes three requests and
        // each shows a toast.
        Backend.down = true;
        ShopDayListActivity day = next(main, ShopDayListActivity.class);
        // Toasts are counted from the total before the failure, because earlier toasts are still
        // in the count.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3); // classes, areas and shops
        // The class tab must still open when its list failed to load.
        day.findViewById(R.id.tv_shopClass).performClick();       // the class tab opens with no classes
        Backend.down = false;
        RecyclerView shops = day.findViewById(R.id.rlv_day_recyclerView1);
        refresh(day.findViewById(R.id.st_CustomSwipeToRefresh));
        waitFor(() -> shops.getAdapter().getItemCount() == 10);
        // 3 美食 shops plus the 12 branches give 15: a page of 10, then 5 after one failed request.
        assertEquals("15", failThenScrollAgain(shops));
        SearchShopResultActivity result = Robolectric.buildActivity(SearchShopResultActivity.class, new Intent().putExtra("searchKey", "分店")).setup().get();
        RecyclerView found = result.findViewById(R.id.recyclerView1);
        waitFor(() -> found.getAdapter().getItemCount() == 10);
        // 12 branches match: a page of 10, then 2 after the failed request.
        assertEquals("12", failThenScrollAgain(found));
    }

    // ---- helpers ----

    /** The app opened as a launcher opens it, with the home tab's rows loaded. */
    private static MainActivity home(int rows) {
        // launchApp starts the app the way a launcher would, and home's first page is awaited.
        MainActivity main = launchApp().get();
        RecyclerView list = main.findViewById(R.id.recyclerView1);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        // Layout turns the adapter's items into child views, so callers can reach rows with
        // getChildAt.
        layout(list);
        return main;
    }

    /** The text of a view inside a row; a screen's text is read by AppTestSupport.text. */
    private static String text(View row, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps 商家 and waits for its class and area lists and its first ten shops; the shop list. */
    private static RecyclerView shopTab(MainActivity main) {
        main.findViewById(R.id.bb_tab2).performClick();
        // Idling the looper lets the tab's views be created before they are looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.f2_recyclerView1);
        // Both filter adapters and ten rows are awaited together, so every caller starts from a
        // loaded tab.
        waitFor(() -> ((ListView) main.findViewById(R.id.mlv_shopClass)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.mlv_shopArea)).getAdapter() != null && names(list).split(",").length == 10);
        return list;
    }

    /** The shop names of the rows, in order, each followed by a comma. */
    private static String names(RecyclerView list) {
        // Only the children that layout creates are read, so names lists the rows currently laid
        // out.
        layout(list);
        StringBuilder sb = new StringBuilder();
        // Every name ends with a comma, so an empty list gives "" and equals comparisons are
        // exact.
        for (int i = 0; i < list.getChildCount(); i++) sb.append(text(list.getChildAt(i), R.id.tv_title)).append(',');
        return sb.toString();
    }

    private static void settle() throws InterruptedException {
        // 30 rounds of idling with 10 ms pauses, about 300 ms, give any pending response time to
        // arrive before a check that nothing changed.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** More 长沙 shops on the server ("老码头火锅分店N", one product each), far from the user. */
    @SuppressWarnings("unchecked")
    private static void addShops(int n) throws Exception {
        Object store = Backend.store();
        // The lists are changed while holding the store's lock, so any code that also locks the
        // store never sees them half-updated.
        synchronized (store) {
            // The store's lists are read through field, which returns them by name.
            List<JSONObject> shops = (List<JSONObject>) field(store, "shops"), products = (List<JSONObject>) field(store, "products");
            for (int i = 0; i < n; i++) {
                // The id is "9" followed by the current list size, so it changes as the list
                // grows; for a size of 20 it is "920", and the name ends with it.
                String id = "9" + shops.size();
                // Each new shop copies the first shop and moves it to x 113.5, east of the user's
                // 112.95, so distance sorts put it after the nearby shops.
                shops.add(new JSONObject(shops.get(0).toString()).put("id", id).put("name", "老码头火锅分店" + id).put("x", 113.5));
                // One product is copied from the first product and tied to the new shop by
                // shop_id.
                products.add(new JSONObject(products.get(0).toString()).put("id", id).put("shop_id", id));
            }
        }
    }
}
