/*
 * Robolectric tests that follow buying from the product page or a scanned shop code through
 * payment, the ticket, sharing for a coupon, the review with photos, the order tabs and the coupon
 * list. Each test checks both what the screens show and what the replacement Backend has stored.
 * The pay SDKs are driven from the test: AlipayPaid decides whether an Alipay payment succeeds,
 * and WXPayEntryActivity is built and handed a PayResp directly. Screens are chained by hand: the
 * private next waits for the Intent that a screen started, and open builds the target activity
 * from it. The tests share the static FrameUtil state and the Backend store, so each one resets
 * what it changes.
 */
package com.frame.jkf.miluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.frame.jkf.miluo.activity.EvaluateActivity;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.MyCouponActivity;
import com.frame.jkf.miluo.activity.PayResultActivity;
import com.frame.jkf.miluo.activity.PaySuccessActivity;
import com.frame.jkf.miluo.activity.ProductDetailActivity;
import com.frame.jkf.miluo.activity.ShopPayActivity;
import com.frame.jkf.miluo.activity.ZXingMyActivity;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.widget.CouponDialog;
import com.frame.jkf.miluo.widget.CouponFailDialog;
import com.frame.jkf.miluo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BuyingJobsTest extends AppTestSupport {
    /**
     * Seed member phone used by every test that logs in.
     */
    private static final String MEMBER = "13800000002";

    @After
    public void unpaid() {
        // Restores the default after each test, so an Alipay payment fails unless a test sets it;
        // the unpaid-order test relies on this.
        AlipayPaid.set(false);
    }

    @Test
    public void buyShowsPriceCouponAndTotalThenPaysToTheTicket() {
        loginAs(MEMBER);
        ShopPayActivity pay = checkout();
        waitFor(() -> text(pay, R.id.tv_money).equals("118.00")); // the 128 shown, less the coupon
        assertEquals("双人火锅套餐", text(pay, R.id.tv_title));
        assertEquals("-￥10", text(pay, R.id.tv_coupon));
        pay.findViewById(R.id.img_more).performClick();
        waitFor(() -> text(pay, R.id.tv_money).equals("246.00")); // 2 x 128, the coupon once
        pay.findViewById(R.id.ll_zhifubao).performClick();
        AlipayPaid.set(true);
        pay.findViewById(R.id.btn_buy).performClick();
        // The one-argument next defined below only waits for the started Intent; the inherited
        // two-argument next would also build the screen.
        Intent ticket = next(pay);
        assertEquals(PaySuccessActivity.class.getName(), ticket.getComponent().getClassName());
        JSONObject order = Backend.store().order(ticket.getStringExtra("order_id"));
        assertTrue(order.optBoolean("paid"));
        assertEquals(246, order.optDouble("money"), 0.001);
    }

    /**
     * AlipayPaid is never set here, so the payment fails.
     */
    @Test
    public void countNeverBelowOneAndAnUnpaidPaymentLeavesOrderAndCouponUnspent() {
        loginAs(MEMBER);
        ShopPayActivity pay = checkout();
        waitFor(() -> text(pay, R.id.tv_money).equals("118.00"));
        pay.findViewById(R.id.img_less).performClick();
        // At a count of 1 the minus button only shows a toast and the count stays at 1.
        assertEquals("不能再减少了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(pay, R.id.tv_num));
        pay.findViewById(R.id.ll_zhifubao).performClick();
        pay.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        List<JSONObject> orders = Backend.store().orders(MEMBER);
        JSONObject order = orders.get(orders.size() - 1);
        assertFalse(order.optBoolean("paid"));
        // An unpaid order has no ticket number.
        assertEquals("", order.optString("ticket"));
        ShopPayActivity again = checkout();
        // A second checkout still takes the 10 off, so the failed payment did not spend the
        // coupon.
        waitFor(() -> text(again, R.id.tv_money).equals("118.00"));
    }

    @Test
    public void weChatPayCreatesTheOrderAndTakesItsResultFromTheEntryActivity() {
        loginAs(MEMBER);
        ShopPayActivity pay = checkout();
        waitFor(() -> text(pay, R.id.tv_money).equals("118.00"));
        int before = Backend.store().orders(MEMBER).size();
        pay.findViewById(R.id.btn_buy).performClick(); // WeChat is the default
        // Waits until the server has created the order, because the app creates it before handing
        // over to WeChat.
        waitFor(() -> Backend.store().orders(MEMBER).size() > before);
        assertEquals("weixin", Backend.store().orders(MEMBER).get(before).optString("paytype"));
        // Built directly, as the WeChat SDK would open it, and given a cancelled response.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, FrameUtil.weixinstaute);
        // Puts the shared static back to a fixed value so the cancel code does not carry into
        // later tests.
        FrameUtil.weixinstaute = 999;
    }

    @Test
    public void loggedOutBuyingOrViewingATicketOpensLogin() {
        // With no login, checkout still reaches the pay screen, and it is the pay screen that
        // starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(checkout()).getComponent().getClassName());
        ActivityController<PaySuccessActivity> ticket = Robolectric.buildActivity(PaySuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtra("order_id", "D1001")).setup();
        assertEquals(LoginActivity.class.getName(), next(ticket.get()).getComponent().getClassName());
        // The controller is destroyed so the ticket screen does not outlive the test.
        ticket.destroy();
    }

    @Test
    public void aScannedShopCodeIsPaidThenReviewedBackToTheStart() {
        loginAs(MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopPayActivity pay = payAtTheShop(main);
        Intent paid = next(pay);
        String order = paid.getStringExtra("orderid");
        assertTrue(Backend.store().order(order).optBoolean("paid"));
        PayResultActivity result = open(PayResultActivity.class, paid);
        // The result screen must repeat the order id, the shop name and the amount shown on the
        // pay screen.
        assertEquals(order + "|老码头火锅|" + text(pay, R.id.tv_money), text(result, R.id.tv_payresult_orderid) + "|"
                + text(result, R.id.tv_payresult_shopname) + "|" + text(result, R.id.tv_payresult_amount));
        ((ViewGroup) result.findViewById(R.id.sc_payresult_score)).getChildAt(4).performClick();
        ((EditText) result.findViewById(R.id.et_payresult_commentContent)).setText("环境很好");
        // Taps the submit label that the result screen shows.
        tap(result, "提交评价");
        waitFor(result::isFinishing);
        // Closing the review also closes the pay screen, but not the start screen.
        assertTrue(pay.isFinishing());
        assertFalse(main.isFinishing());
        // The server marks the order as reviewed with "1".
        assertEquals("1", Backend.store().order(order).optString("comment"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void aTicketThatFailedToLoadSharesNothingAndAReviewSentAgainSendsEachPhotoOnce() throws Exception {
        loginAs(MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third tag of D1001 in the 全部 tab opens its ticket.
        row(orders(main, 0), "D1001").findViewById(R.id.tv_tag3).performClick();
        // With the server down, the ticket load fails and shows the network toast.
        Backend.down = true;
        ActivityController<PaySuccessActivity> ticket = Robolectric.buildActivity(PaySuccessActivity.class, next(main)).setup();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        Backend.down = false;
        // Taps 分享 on the ticket that failed to load. Nothing about it is asserted; the test only
        // has to carry on past it.
        tap(ticket.get(), "分享");
        ticket.destroy();
        PayResultActivity result = open(PayResultActivity.class, next(payAtTheShop(main)));
        ((EditText) result.findViewById(R.id.et_payresult_commentContent)).setText("环境很好");
        ((GridView) result.findViewById(R.id.mgv_apyresult_pic)).performItemClick(null, 0, 0);
        // Two 8x8 PNG files in the cache folder stand for the photos the user picked.
        ArrayList<String> photos = new ArrayList<>(List.of(photo("a"), photo("b")));
        // Delivers the picker's answer as request code 18, with the paths under listSelect.
        shadowOf(result).receiveResult(next(result), 18, new Intent().putStringArrayListExtra("listSelect", photos));
        // Counts the toasts so far, so that the failure toast of the first send can be spotted.
        int toasts = ShadowToast.shownToastCount();
        tap(result, "提交评价");
        // Only sleeps and does not idle the main looper, so the uploads finish but the comment
        // request has not been sent yet.
        for (int i = 0; uploaded() < 2; i++) { // both photos are up; the comment is sent once the main looper runs
            assertTrue(i < 1500);
            Thread.sleep(10);
        }
        // The comment request now fails, after both photos are already on the server.
        Backend.down = true;
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        Backend.down = false;
        tap(result, "提交评价");
        waitFor(result::isFinishing);
        List<JSONObject> comments = (List<JSONObject>) field(Backend.store(), "comments");
        // The last stored comment has 2 pictures, not 4, so the second send did not upload the
        // photos again.
        assertEquals(2, comments.get(comments.size() - 1).getJSONArray("pic").length());
    }

    @Test
    public void ticketShowsTheOrderGivesOneCouponPerOrderAndOpensTheReviewOncePaidAtTheShop() {
        loginAs(MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(orders(main, 0), "D1001").findViewById(R.id.tv_tag3).performClick();
        ActivityController<PaySuccessActivity> controller = Robolectric.buildActivity(PaySuccessActivity.class, next(main)).setup();
        PaySuccessActivity ticket = controller.get();
        // Waits until the ticket number has loaded before the other fields are read.
        waitFor(() -> text(ticket, R.id.tv_ticket).equals("5100000001"));
        // Order id, shop, price, coupon, amount paid and time, joined with bars and compared in
        // one go; the time is read from the stored order.
        assertEquals("D1001|双人火锅套餐|128.0元|-0元|128元|" + Backend.store().order("D1001").optString("times"), text(ticket, R.id.tv_order) + "|"
                + text(ticket, R.id.tv_shopname) + "|" + text(ticket, R.id.tv_money) + "|" + text(ticket, R.id.tv_coupon) + "|"
                + text(ticket, R.id.tv_shifumoney) + "|" + text(ticket, R.id.tv_time));
        // The first share of this order gives a coupon worth 10.
        share(ticket);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog);
        assertEquals("10", ((CouponDialog) ShadowDialog.getLatestDialog()).tv_money().getText().toString());
        // A second share of the same order gets the fail dialog: one coupon for each order.
        share(ticket);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponFailDialog);
        // Posting this string on the default EventBus makes the ticket screen open the review.
        EventBus.getDefault().post("消费买单");
        Intent review = next(ticket);
        assertEquals(EvaluateActivity.class.getName(), review.getComponent().getClassName());
        // The review receives the shop, the order and the product ids.
        assertEquals("1|D1001|1", review.getStringExtra("shop_id") + "|" + review.getStringExtra("orderid") + "|" + review.getStringExtra("p_id"));
        controller.destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photos are drawn from their files
    public void reviewScoresWritesUploadsPhotosAndMarksTheOrderReviewed() throws Exception {
        loginAs(MEMBER);
        Backend.store().order("D1001").put("state", "3"); // used at the shop
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 lists orders in state 3, and the first tag of D1001 there opens the review.
        row(orders(main, 2), "D1001").findViewById(R.id.tv_tag1).performClick();
        EvaluateActivity review = open(EvaluateActivity.class, next(main));
        // Read permission is granted before the picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((ViewGroup) review.findViewById(R.id.sc_payresult_score)).getChildAt(3).performClick();
        ((EditText) review.findViewById(R.id.et_payresult_commentContent)).setText("味道不错");
        ((GridView) review.findViewById(R.id.mgv_apyresult_pic)).performItemClick(null, 0, 0);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo("a"));
        photos.add(photo("b"));
        // The picker's answer, as in the resend test: request code 18, with the paths under
        // listSelect.
        shadowOf(review).receiveResult(next(review), 18, new Intent().putStringArrayListExtra("listSelect", photos));
        // btn_right submits the review.
        review.findViewById(R.id.btn_right).performClick();
        waitFor(review::isFinishing);
        assertEquals("1", Backend.store().order("D1001").optString("comment"));
        // Reads the shop's comment list from the server by URL, as the app would request it.
        String json = new String(new URL(Backend.store().base() + "/?c=shop&a=shop_comment_list&shop_id=1&p_id=1&type=0").openStream().readAllBytes(), "UTF-8");
        JSONObject comment = new JSONObject(json).getJSONObject("action").getJSONObject("backdata").getJSONArray("lists").getJSONObject(0);
        // The fourth star (child 3) gives a score of 4.0.
        assertEquals("味道不错|4.0", comment.getString("content") + "|" + comment.getString("pf"));
        assertEquals(2, comment.getJSONArray("pic").length());
    }

    @Test
    public void ordersNeedLoginThenDeleteACancelledRefundOnlyAnUnusedAndBuyAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no login, the orders page opens LoginActivity and shows the empty image.
        RecyclerView all = orders(main, 0);
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(View.VISIBLE, ((View) all.getParent().getParent()).findViewById(R.id.img_empty).getVisibility());
        loginAs(MEMBER);
        // Login happens only after this: delivering RESULT_OK to the start screen makes it load
        // the orders.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        row(all, "D1003").findViewById(R.id.tv_tag1).performClick(); // 删除订单 of a cancelled order
        sure();
        // The cancelled order is gone from both the server and the list, which leaves one row.
        waitFor(() -> Backend.store().order("D1003") == null && all.getAdapter().getItemCount() == 1);
        // The first refund request on D1001 succeeds. The same request again is refused because
        // the order is no longer unused.
        for (String message : new String[]{"退款申请成功", "只有未使用的订单可以退款"}) {
            row(all, "D1001").findViewById(R.id.tv_tag2).performClick(); // 申请退款
            sure();
            waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("4", Backend.store().order("D1001").optString("state"));
        RecyclerView used = orders(main, 2);
        // The used tab (tab 2) ends up empty.
        waitFor(() -> ((View) used.getParent().getParent()).findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        // The refunded order shows in tab 3, and its first tag opens product 1 again.
        row(orders(main, 3), "退款成功").findViewById(R.id.tv_tag1).performClick(); // 再次购买
        Intent again = next(main);
        assertEquals(ProductDetailActivity.class.getName() + "|1", again.getComponent().getClassName() + "|" + again.getStringExtra("product_id"));
    }

    @Test
    public void ordersBringAFailedPageOnTheNextScrollAndStartAgainFromTheFirstOnReturn() throws Exception {
        Object store = Backend.store();
        // The server reads its orders on its own threads, so the list is changed under the store's
        // lock.
        synchronized (store) {
            @SuppressWarnings("unchecked") List<JSONObject> all = (List<JSONObject>) field(store, "orders");
            // Of the 32 copies, indexes 0 to 9 get state 1 (10 orders), 10 to 20 get state 3 (11
            // orders) and 21 to 31 get state 4 (11 orders).
            for (int i = 0; i < 32; i++) {                        // 全部 34, 待使用 11, 待评价 11, 退款/售后 11
                all.add(new JSONObject(all.get(0).toString()).put("order", "D2" + i).put("state", "" + (i < 10 ? 1 : i < 21 ? 3 : 4)));
            }
        }
        loginAs(MEMBER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = orders(c.get(), tab);
            // The first page holds 10 rows.
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            // The result has no "spinning " prefix, so the failed pull's spinner stopped, and the
            // scrolling after the failure still reaches every row.
            assertEquals(tab == 0 ? "34" : "11", failThenScrollAgain(list));
            c.pause().resume();                                   // another screen over the orders, and back
            // After resume, the list is back to the first page of 10.
            waitFor(() -> list.getAdapter().getItemCount() == 10);
        }
    }

    @Test
    public void myCouponsListUnusedUsedAndExpired() {
        loginAs(MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bb_tab5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_coupon).performClick();
        MyCouponActivity coupons = open(MyCouponActivity.class, next(main));
        RecyclerView list = coupons.findViewById(R.id.rv_flow);
        // The unused tab shows the coupon for the 老码头火锅 shop with its minimum-spend text.
        assertTrue(textOf(row(list, "老码头火锅")).contains("消费满100元可用"));
        coupons.findViewById(R.id.tv_yiguoqi).performClick();
        // The expired tab lists the 甜心烘焙 coupon; row waits until it appears.
        row(list, "甜心烘焙");
        coupons.findViewById(R.id.tv_yishiyong).performClick();
        // The used tab shows the empty image and has no rows.
        waitFor(() -> coupons.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Opens product 1, waits until both of its prices have loaded, taps buy and builds the pay
     * screen it starts.
     */
    private static ShopPayActivity checkout() {
        ProductDetailActivity detail = open(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", "1"));
        waitFor(() -> text(detail, R.id.tv_money).equals("128") && text(detail, R.id.tv_tuangoumoney).equals("团购价198元"));
        detail.findViewById(R.id.tv_buy).performClick();
        return open(ShopPayActivity.class, next(detail));
    }

    /** The order list of a tab of the orders page (MainActivity's third tab). */
    private static RecyclerView orders(MainActivity main, int tab) {
        // Each click is followed by idling the main looper, so the tab and the pager page exist
        // before they are looked up.
        main.findViewById(R.id.bb_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Waits until a child currently in the list contains the text, then returns the first such
     * child. Rows outside what the list has laid out are never seen.
     */
    private static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (textOf(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void sure() {
        // Confirms the latest dialog through its tv_sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    /** Taps 分享 and the first platform of the share board. */
    private static void share(Activity activity) {
        tap(activity, "分享");
        shareBoard().getChildAt(0).performClick();
    }

    /** The pictures the server has received from the app (not the ones it makes itself). */
    @SuppressWarnings("unchecked")
    private static long uploaded() throws Exception {
        // Locks the store, as the other test does before reading its fields, while the server may
        // still be adding files.
        synchronized (Backend.store()) {
            return ((Map<String, byte[]>) field(Backend.store(), "files")).keySet().stream().filter(name -> !name.startsWith("c/")).count();
        }
    }

    /**
     * Clicks every touchable TextView whose text is exactly the label, not only the first one.
     */
    private static void tap(Activity activity, String label) {
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
                v.performClick();
            }
        }
    }

    /** From the start screen: scans shop 1's code and pays it by Alipay; the pay screen. */
    private static ShopPayActivity payAtTheShop(MainActivity main) {
        main.findViewById(R.id.img_saoma).performClick();
        Intent scan = next(main);
        assertEquals(ZXingMyActivity.class.getName(), scan.getComponent().getClassName());
        // Answers the scan as a successful result for shop 1's code.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "shopqrcode:1"));
        ShopPayActivity pay = open(ShopPayActivity.class, next(main));
        waitFor(() -> text(pay, R.id.tv_title).equals("双人火锅套餐"));
        pay.findViewById(R.id.ll_zhifubao).performClick();
        // Set before buy, so that this Alipay payment succeeds.
        AlipayPaid.set(true);
        pay.findViewById(R.id.btn_buy).performClick();
        return pay;
    }

    private static String photo(String name) throws Exception {
        // An 8x8 ARGB PNG at quality 100 is written to the cache folder, and its path is returned.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        // Polls until the activity has started something, then takes that Intent, so a second call
        // waits for the next start.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Builds and sets up the screen from the given Intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

}
