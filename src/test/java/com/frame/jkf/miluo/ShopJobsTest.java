/*
 * Robolectric tests of the shop and product screens, run against the backend that Backend.store()
 * reads and Backend.down switches off. Each test reaches a screen through the app's own taps,
 * chiefly shopFromList from the shop-list tab, or by building the activity from an intent, and
 * then asserts on the text shown and on the intents its taps start. tapStarts retries a tap until
 * it starts something, withText finds a view by its text, and share runs the share board.
 * moreProducts edits the store directly, so it must run before any screen pages through those
 * products.
 */
package com.frame.jkf.miluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.frame.jkf.miluo.activity.ImageDetailsActivity;
import com.frame.jkf.miluo.activity.ProductActivity;
import com.frame.jkf.miluo.activity.ProductDetailActivity;
import com.frame.jkf.miluo.activity.ShopCommentListActivity;
import com.frame.jkf.miluo.activity.ShopDetailActivity;
import com.frame.jkf.miluo.activity.ShopMapActivity;
import com.frame.jkf.miluo.activity.ShopPayActivity;
import com.frame.jkf.miluo.activity.ShopPayCalendarActivity;
import com.frame.jkf.miluo.model.CalenderModel;
import com.frame.jkf.miluo.network.NetworkHelper;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.util.FrameUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends AppTestSupport {

    /**
     * Clicks on every poll until a start is seen, because a screen may ignore the tap until its
     * data has loaded; the intent is then taken off the queue, so the next call sees only the next
     * start.
     */
    private static Intent tapStarts(Activity a, int id) {
        View v = a.findViewById(id);
        waitFor(() -> v.performClick() && shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }


    /**
     * Depth-first over the view tree, returning the first TextView whose text equals the given
     * string, or null when none does; callers click the result directly, so a missing text ends in
     * a NullPointerException.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps 分享: the share board offers the platforms, and a tap on the first one shares and closes it. */
    private static void share(Activity a) {
        withText(a.getWindow().getDecorView(), "分享").performClick();
        ViewGroup board = shareBoard();
        // textOf ends each text with a bar, so the four platforms read as four entries followed by
        // a trailing bar.
        assertEquals("微信|朋友圈|QQ|QQ空间|", textOf(board));
        board.getChildAt(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Shop-list tab → the first shop (老码头火锅, shop 1). */
    private ShopDetailActivity shopFromList() {
        // A fresh MainActivity per call; the list is polled because its rows are not there right
        // after the tab switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bb_tab2).performClick();
        waitFor(() -> {
            RecyclerView l = main.findViewById(R.id.f2_recyclerView1);
            return l != null && l.getChildCount() > 0;
        });
        ((RecyclerView) main.findViewById(R.id.f2_recyclerView1)).getChildAt(0).performClick();
        ShopDetailActivity shop = next(main, ShopDetailActivity.class);
        waitFor(() -> text(shop, R.id.tv_shopdetail_shopname).equals("老码头火锅"));
        return shop;
    }

    @Test
    public void shopDetailShowsTheShopAndLeadsOn() {
        // Member 13800000003 is logged in so that the visit leaves a browse record under that
        // member's token, checked at the end.
        loginAs("13800000003");
        ShopDetailActivity shop = shopFromList();
        String s = screenText(shop);
        for (String part : new String[]{"4.6分", "10:00-23:00", "芙蓉区五一大道118号", "(距您", "代金券(1)", "团购(2)",
                "双人火锅套餐", "100元代金券", "3张图片", "全部评论(3条)", "代金券很划算。", "街角粉面馆"}) {
            assertTrue(part, s.contains(part));
        }
        // Each tapStarts call consumes its intent, so the taps are checked one by one in this
        // order.
        Intent pics = tapStarts(shop, R.id.iv_shopdetail_image);
        assertEquals(3, pics.getStringArrayExtra("urls").length);
        assertEquals("tel:0731-80000001", tapStarts(shop, R.id.img_lianxishangjia).getDataString());
        assertEquals("1", tapStarts(shop, R.id.tv_allcomment).getStringExtra("shop_id"));
        Intent map = tapStarts(shop, R.id.tv_shopdetail_map);
        assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("112.98", map.getStringExtra("x"));
        assertEquals("老码头火锅", map.getStringExtra("shopname"));
        share(shop);
        // the browse record the visit left
        String records = NetworkHelper.POST(UrlManager.browseRecord,
                Collections.singletonMap("token", backend.Backend.store().token("13800000003")));
        // A shop visit is recorded with p_id 0, unlike the product visit in the next test, which
        // records p_id 8.
        assertTrue(records, records.contains("\"shop_id\":\"1\"") && records.contains("\"p_id\":\"0\""));
    }

    @Test
    public void productDetailFromTheHomeRowShowsTheProductAndLeadsOn() {
        // The product id is read from the started intent rather than assumed.
        loginAs("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recyclerView1);
        waitFor(() -> home.getChildCount() > 0);
        home.getChildAt(0).performClick();
        ProductDetailActivity product = next(main, ProductDetailActivity.class);
        String id = product.getIntent().getStringExtra("product_id");
        waitFor(() -> text(product, R.id.tv_jianjie).length() > 0);
        String s = screenText(product);
        // screenText joins the shown texts with bars, so these runs check neighbouring values in
        // screen order.
        assertTrue(s, s.contains("1张图片|2D电影票|已售500件|35|团购价60元") && s.contains("湘江影城|4.5分|岳麓区枫林路300号")
                && s.contains("用户评价(1)") && s.contains("座位舒服，音效好。"));
        // The details come from a WebView loading productContent with the product id appended.
        assertEquals(UrlManager.productContent + id, shadowOf((WebView) product.findViewById(R.id.wv_xiangqing)).getLastLoadedUrl());
        Intent buy = tapStarts(product, R.id.tv_buy);
        // Joining class name and p_id checks both in one assert: the buy tap must open
        // ShopPayActivity for this same product.
        assertEquals(ShopPayActivity.class.getName() + id, buy.getComponent().getClassName() + buy.getStringExtra("p_id"));
        assertEquals("5", tapStarts(product, R.id.tv_shopname).getStringExtra("shop_id"));
        assertTrue(tapStarts(product, R.id.iv_shopdetail_image).getStringArrayExtra("urls").length > 0);
        Intent map = tapStarts(product, R.id.tv_shopdetail_map);
        assertEquals(text(product, R.id.tv_shopdetail_map), map.getStringExtra("address"));
        share(product);
        String records = NetworkHelper.POST(UrlManager.browseRecord,
                Collections.singletonMap("token", backend.Backend.store().token("13800000002")));
        // p_id 8 in the record shows that the first home row is product 8.
        assertTrue(records, records.contains("\"p_id\":\"8\""));
    }

    /** Eight more products of shop 1 on the server: eleven in all. */
    @SuppressWarnings("unchecked")
    private static void moreProducts() throws Exception {
        // The store's list is reached by reflection and changed while holding the store's monitor.
        synchronized (backend.Backend.store()) {
            List<JSONObject> products = (List<JSONObject>) field(backend.Backend.store(), "products");
            // Each copy round-trips product 0 through its JSON text, so setting the id on the copy
            // leaves product 0 unchanged; the ids run 80 to 87.
            for (int i = 0; i < 8; i++) products.add(new JSONObject(products.get(0).toString()).put("id", "8" + i));
        }
    }

    @Test
    public void theGroupBuyCountOpensTheShopsProductsWhichPage() throws Exception {
        moreProducts();
        // Under Robolectric the started intent is only recorded, so the test builds
        // ProductActivity from it itself.
        Intent products = tapStarts(shopFromList(), R.id.tv_productnum);
        assertEquals(ProductActivity.class.getName() + "|1", products.getComponent().getClassName() + "|" + products.getStringExtra("shop_id"));
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class, products).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_flow);
        // Eleven products in pages of ten leave one for the second page.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // The RecyclerView has children only after layout, which the row checks below need.
        layout(rows);
        String s = textOf(rows.getChildAt(0));
        assertTrue(s, s.contains("|双人火锅套餐|") && s.contains("|128|团购价198|"));
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.img_product)).getDrawable());
        // Scrolling to the end loads the one remaining product, and row 0 stays product 1.
        scrollToEnd(rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        rows.getChildAt(0).performClick();
        assertEquals("1", next(list, ProductDetailActivity.class).getIntent().getStringExtra("product_id"));
    }

    @Test
    public void aFailedProductPageOrPullStopsTheSpinnerAndTheNextScrollLoadsThatPage() throws Exception {
        moreProducts();
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class, tapStarts(shopFromList(), R.id.tv_productnum)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_flow);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // After the failure and the retry all eleven products are listed.
        assertEquals("11", failThenScrollAgain(rows));
    }

    @Test
    public void commentTabsFilterAndPicturesOpenTheViewer() {
        ShopDetailActivity shop = shopFromList();
        shop.findViewById(R.id.tv_allcomment).performClick();
        ShopCommentListActivity comments = next(shop, ShopCommentListActivity.class);
        RecyclerView list = comments.findViewById(R.id.rlv_comment_recyclerView1);
        // All three comments first; the picture tab must then leave exactly one, both in the
        // adapter and laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        comments.findViewById(R.id.tv_comment_piccomment).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertTrue(screenText(comments).contains("锅底很香，菜量足。"));
        ViewGroup strip = list.getChildAt(0).findViewById(R.id.ll_comment_image);
        // Tapping the second picture opens the viewer at 2/2; moving to page 0 must update the
        // counter to 1/2.
        strip.getChildAt(1).performClick();
        ImageDetailsActivity viewer = next(comments, ImageDetailsActivity.class);
        assertEquals("2/2", text(viewer, R.id.page_text));
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertEquals("1/2", text(viewer, R.id.page_text));
        viewer.findViewById(R.id.iv_imageDetails_back).performClick();
        assertTrue(viewer.isFinishing());
        comments.findViewById(R.id.tv_comment_allcomment).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void mapShowsTheShopAndNavigatesWithConvertedCoordinates() {
        ShopDetailActivity shop = shopFromList();
        shop.findViewById(R.id.tv_shopdetail_map).performClick();
        ShopMapActivity map = next(shop, ShopMapActivity.class);
        assertEquals("老码头火锅", text(map, R.id.tv_map_shopname));
        AMap amap = ((MapView) map.findViewById(R.id.mv_shop_map)).getMap();
        // The camera centres on the shop's latitude 28.196, with one marker.
        assertEquals(28.196, amap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(1, amap.getMapScreenMarkers().size());
        View navi = map.findViewById(R.id.ll_map_navi);
        // openLocalNavi is called directly with a null view and must show the navigation panel.
        map.openLocalNavi(null);
        assertEquals(View.VISIBLE, navi.getVisibility());
        map.findViewById(R.id.tv_map_amapuri).performClick();
        // With no such package installed, the tap only shows a toast.
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing a package named com.baidu.BaiduMap makes the next tap start an intent instead
        // of a toast.
        shadowOf(map.getPackageManager()).installPackage(baidu);
        String uri = tapStarts(map, R.id.tv_map_baidumap).getDataString();
        // GCJ-02 (112.98, 28.196) → BD-09 through the replacement server
        String[] latlng = uri.replaceAll(".*\\|latlng:([^&]*)&.*", "$1").split(",");
        assertEquals(28.2022, Double.parseDouble(latlng[0]), 0.001);
        assertEquals(112.9865, Double.parseDouble(latlng[1]), 0.001);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.map";
        shadowOf(map.getPackageManager()).installPackage(qq);
        // The QQ map URI keeps the unconverted coordinates, latitude first.
        assertTrue(tapStarts(map, R.id.tv_map_qqmap).getDataString().contains("tocoord=28.196,112.98"));
    }

    @Test
    public void theShopsPayDaysOpenFromItsDetailAndMarkEveryDayItOffers() {
        Intent days = tapStarts(shopFromList(), R.id.tv_shopdetail_payday);
        assertEquals(ShopPayCalendarActivity.class.getName() + "|1", days.getComponent().getClassName() + "|" + days.getStringExtra("shop_id"));
        ShopPayCalendarActivity pay = Robolectric.buildActivity(ShopPayCalendarActivity.class, days).setup().get();
        GridView month = pay.findViewById(R.id.gv_calender1);
        waitFor(() -> month.getAdapter() != null);
        int marked = 0;
        for (int i = 0; i < month.getAdapter().getCount(); i++) {
            // A cell counts as offered when its back colour is the primary colour resource id.
            if (((CalenderModel) month.getAdapter().getItem(i)).getBackColor() == R.color.colorPrimary) marked++;
        }
        // Every adapter cell is counted, so the total must equal this month's length, e.g. 30 in a
        // 30-day month, meaning no padding cell may be marked; the expected value depends on the
        // run date.
        assertEquals(LocalDate.now().lengthOfMonth(), marked); // 老码头火锅 offers every weekday
    }

    @Test
    public void collectTogglesBack() {
        loginAs("13800000003");
        // Built straight from an intent with shop 1, skipping the list, and polled until the name
        // shows before the star is used.
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shop_id", "1")).setup().get();
        waitFor(() -> text(shop, R.id.tv_shopdetail_shopname).length() > 0);
        View star = shop.findViewById(R.id.ib_shopdetail_collect);
        assertFalse(star.isSelected());
        star.performClick();
        // The star changes some time after the tap, so each state is polled; the second tap undoes
        // the first with its own toast.
        waitFor(() -> star.isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        star.performClick();
        waitFor(() -> !star.isSelected());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("product_id", "1")).setup().get();
        waitFor(() -> text(product, R.id.tv_jianjie).length() > 0);
        View pstar = product.findViewById(R.id.ib_shopdetail_collect);
        pstar.performClick();
        waitFor(() -> pstar.isSelected());
        // A new ProductDetailActivity must show the star already selected, so the collected state
        // comes from the server and not from the earlier screen.
        ProductDetailActivity again = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("product_id", "1")).setup().get();
        waitFor(() -> text(again, R.id.tv_jianjie).length() > 0);
        assertTrue(again.findViewById(R.id.ib_shopdetail_collect).isSelected());
        again.findViewById(R.id.ib_shopdetail_collect).performClick();
        waitFor(() -> !again.findViewById(R.id.ib_shopdetail_collect).isSelected());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProductOrShopThatFailedToLoadIgnoresTheTapsThatNeedItAndStillCollects() {
        loginAs("13800000003");
        // With the backend down, both screens fail their first load, and the two toasts show that
        // both failures were reported.
        backend.Backend.down = true;
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("product_id", "1")).setup().get();
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shop_id", "1")).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The backend is back up before the taps, so any request they made would succeed; the taps
        // that need loaded data must still start nothing.
        backend.Backend.down = false;
        for (int id : new int[]{R.id.img_lianxishangjia, R.id.tv_shopdetail_map, R.id.tv_shopname}) product.findViewById(id).performClick();
        withText(product.getWindow().getDecorView(), "分享").performClick();
        for (int id : new int[]{R.id.img_lianxishangjia, R.id.tv_shopdetail_map}) shop.findViewById(id).performClick();
        assertNull(shadowOf(product).getNextStartedActivity());
        assertNull(shadowOf(shop).getNextStartedActivity());
        for (Activity a : new Activity[]{product, shop}) {
            // The count is taken before each tap, so the wait sees the toast from this screen's
            // collect and not an earlier one.
            int toasts = ShadowToast.shownToastCount();
            a.findViewById(R.id.ib_shopdetail_collect).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anUnknownProductIsRefused() {
        // For an id the store does not have, the screen shows a toast, leaves the intro empty and
        // never loads the details page.
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("product_id", "999")).setup().get();
        waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(product, R.id.tv_jianjie));
        assertNull(shadowOf((WebView) product.findViewById(R.id.wv_xiangqing)).getLastLoadedUrl());
    }
}
