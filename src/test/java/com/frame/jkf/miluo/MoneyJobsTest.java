/*
 * Drives the money and member screens reached from the account tab: VIP purchase, money flow,
 * browse records and collections, recommendations with commission, the poster, withdrawal,
 * recharge and the mall page. Server state is seeded either through Backend.store() or by calling
 * the server over HTTP with post(). Screens are opened with fromAccountTab and tap, which keep the
 * latest MainActivity and started intent in static fields for later receiveResult calls. Payment
 * outcomes are steered with AlipayPaid.set and put back to false in finally blocks.
 */
package com.frame.jkf.miluo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.frame.jkf.miluo.activity.BecomeVipActivity;
import com.frame.jkf.miluo.activity.BindAlipayActivity;
import com.frame.jkf.miluo.activity.BrowseRecordActivity;
import com.frame.jkf.miluo.activity.ChengdanActivity;
import com.frame.jkf.miluo.activity.CollectionActivity;
import com.frame.jkf.miluo.activity.CommisionFlowActivity;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.MoneyFlowActivity;
import com.frame.jkf.miluo.activity.MyRecommendActivity;
import com.frame.jkf.miluo.activity.PaySuccessActivity;
import com.frame.jkf.miluo.activity.PosterActivity;
import com.frame.jkf.miluo.activity.ProductDetailActivity;
import com.frame.jkf.miluo.activity.RechargeActivity;
import com.frame.jkf.miluo.activity.ShopDetailActivity;
import com.frame.jkf.miluo.activity.ShopWebActivity;
import com.frame.jkf.miluo.activity.TakeoutMoneyActivity;
import com.frame.jkf.miluo.activity.WeiChengDanActivity;
import com.frame.jkf.miluo.fragment.Fragment4;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.widget.PayDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** The money and member jobs, reached from the "my account" tab against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends AppTestSupport {

    /**
     * Shared by the helpers and tests; every tap() overwrites started, so a test that needs an
     * earlier intent copies it first, as the recharge test does.
     */
    static MainActivity main;
    static Intent started;

    /** Logs in, opens MainActivity's 5th tab and taps the row with the given id; returns the started screen. */
    static <T extends Activity> T fromAccountTab(String phone, int rowId, Class<T> screen) {
        // Logging in before main is built makes the tab load this member.
        loginAs(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bb_tab5).performClick();
        // The nickname view appears only once tab 5 inflates, and the logged-out text stays until
        // the member's data arrives.
        waitFor(() -> main.findViewById(R.id.tv_nickname) != null
                && !"您尚未登录".equals(text(main, R.id.tv_nickname)));
        return tap(main, rowId, screen);
    }

    /** Taps the view and builds the screen it starts. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // Kept so a test can later return a result to this screen's caller through receiveResult.
        started = opened(from, screen);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Waits for the screen's loading dialog to close. */
    static void loaded() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits until the list shows n rows, lays the screen out and returns its text. */
    static String rows(Activity a, int listId, int n) {
        RecyclerView list = a.findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() == n);
        // Measuring and laying out the decor view at 720×6000 makes the RecyclerView bind rows for
        // the items; without a layout it has no row views, and screenText and row() find none.
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 6000);
        return screenText(a);
    }

    static View row(Activity a, int listId, int i) {
        // Valid only after rows() has laid the list out; otherwise there is no view holder and
        // this throws.
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(i).itemView;
    }


    static boolean shown(Activity a, int id) {
        // GONE and INVISIBLE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String post(String query, String body) throws Exception {
        // Calls the server directly, around the app, to seed state or to read what the server
        // holds.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start() + query).openConnection();
        // With no body nothing is written and HttpURLConnection sends a GET; writing a body turns
        // it into a POST.
        c.setDoOutput(body != null);
        if (body != null) {
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // ISO-8859-1 maps each byte to one char, so a binary reply such as the poster image comes
        // back unchanged through getBytes(ISO_8859_1).
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** A recharge paid at the server (an income row in the member's money flow). */
    static void recharge(String token, String money) throws Exception {
        String back = new JSONObject(post("/include/alipay/index.php", "token=" + token + "&money=" + money))
                .getJSONObject("action").getJSONObject("backdata").getString("back");
        // The decoded back string carries the order parameters; the out_trade_no value is cut from
        // it and that payment is marked paid.
        Backend.store().paid(new String(Base64.getDecoder().decode(back), StandardCharsets.UTF_8).replaceAll("out_trade_no=(\\w+).*", "$1"));
    }

    @Test
    public void becomeVipFailsUnpaidAndMakesTheMemberVipWhenPaid() throws Exception {
        // Member 13800000002 starts without VIP, as the vip "0" check below shows.
        BecomeVipActivity vip = fromAccountTab("13800000002", R.id.img_vip, BecomeVipActivity.class);
        // The price comes from the server, so the wait ends when it is shown.
        waitFor(() -> text(vip, R.id.tv_tv1).contains("99"));
        assertTrue(text(vip, R.id.tv_tv3).contains("20%"));
        // First pass: payment fails, a toast shows, the screen stays and vip is still "0". Second
        // pass: payment succeeds and the screen finishes.
        for (boolean paid : new boolean[]{false, true}) {
            AlipayPaid.set(paid);
            vip.findViewById(R.id.btn_sure).performClick();
            Dialog choose = ShadowDialog.getLatestDialog();
            assertEquals("￥99.0", ((TextView) choose.findViewById(R.id.tv_money)).getText().toString());
            choose.findViewById(R.id.ll_zhifubao).performClick();
            choose.findViewById(R.id.btn_sure).performClick();
            if (!paid) {
                waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(vip.isFinishing());
                assertEquals("0", Backend.store().member("13800000002").optString("vip"));
            }
        }
        // AlipayPaid is set back even if the wait fails, so later tests start unpaid.
        try {
            waitFor(vip::isFinishing);
        } finally {
            AlipayPaid.set(false);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertEquals("1", Backend.store().member("13800000002").optString("vip"));
        // Returning OK to the account tab makes it reload, and the VIP icon then switches to the
        // active drawable.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        ImageView icon = main.findViewById(R.id.img_vip);
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.my_icon_vip_now);
    }

    @Test
    public void moneyFlowShowsIncomeAndSpendingOrAnEmptyView() throws Exception {
        // Member 13800000003 has no flow rows, so only the empty image shows.
        MoneyFlowActivity none = fromAccountTab("13800000003", R.id.ll_flow, MoneyFlowActivity.class);
        loaded();
        assertTrue(shown(none, R.id.img_empty));
        // Paying D1003 and a 30 recharge give member 2 exactly two rows.
        Backend.store().paid("D1003");
        recharge("tok-member-2", "30");
        MoneyFlowActivity flow = fromAccountTab("13800000002", R.id.ll_flow, MoneyFlowActivity.class);
        String shown = rows(flow, R.id.rv_flow, 2);
        // The recharge row with +30.00 comes before the 70.00 purchase; [^￥]* lets other text sit
        // between a label and its amount without running into another amount.
        assertTrue(shown, shown.matches(".*账户充值\\|[^￥]*\\+￥30.00\\|购买 2D电影票\\|[^￥]*-￥70.00\\|"));
        assertFalse(shown(flow, R.id.img_empty));
    }

    @Test
    public void recordsAndCollectionsOpenTheShopOrProductAndDeleteOnLongPress() throws Exception {
        // As member 2: browse shop 2 then product 5, and collect shop 1 and product 4.
        post("/?c=shop&a=shop_view", "token=tok-member-2&shop_id=2");
        post("/?c=shop&a=product", "token=tok-member-2&p_id=5");
        post("/?c=shop&a=collection", "token=tok-member-2&shop_id=1");
        post("/?c=shop&a=collection_p", "token=tok-member-2&p_id=4");
        BrowseRecordActivity records = fromAccountTab("13800000002", R.id.ll_browseRecord, BrowseRecordActivity.class);
        String shown = rows(records, R.id.rv_flow, 2);
        // The product, browsed second, is listed above the shop.
        assertTrue(shown, shown.indexOf("六寸蛋糕") < shown.indexOf("街角粉面馆"));
        // Each row opens its detail screen with the matching id.
        row(records, R.id.rv_flow, 0).performClick();
        assertEquals("5", opened(records, ProductDetailActivity.class).getStringExtra("product_id"));
        row(records, R.id.rv_flow, 1).performClick();
        assertEquals("2", opened(records, ShopDetailActivity.class).getStringExtra("shop_id"));

        CollectionActivity collection = fromAccountTab("13800000002", R.id.ll_collection, CollectionActivity.class);
        shown = rows(collection, R.id.rv_flow, 2);
        assertTrue(shown, shown.contains("招牌牛肉粉") && shown.contains("老码头火锅"));
        View held = row(collection, R.id.rv_flow, 1);     // a finger held past the long-press time, then lifted
        long t = SystemClock.uptimeMillis();
        // A touch down, then one simulated second on the main looper, longer than the platform's
        // long-press timeout, then an up at the same point.
        held.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        held.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press opens no screen; a confirmation dialog shows instead.
        assertNull(shadowOf(collection).getNextStartedActivity());
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除本条记录吗？", ((TextView) sure.findViewById(R.id.tv_title)).getText().toString());
        sure.findViewById(R.id.tv_sure).performClick();
        // After confirming, the list reloads with one row left.
        shown = rows(collection, R.id.rv_flow, 1);
        assertFalse(shown, shown.contains("老码头火锅"));
        // The deletion is also gone from the server's own collection list.
        assertFalse(post("/?c=users&a=collection", "token=tok-member-2").contains("老码头火锅"));
    }

    @Test
    public void recommendingShowsCommissionInviteesFlowAndDeals() throws Exception {
        // Paying D1003 raises member 1's commission: 64.00 here against 50.00 in the withdraw
        // test, the +14.00 the commission flow shows.
        Backend.store().paid("D1003");
        MyRecommendActivity mine = fromAccountTab("13800000001", R.id.ll_recommend, MyRecommendActivity.class);
        String shown = rows(mine, R.id.lv_record, 2);
        assertEquals("64.00", text(mine, R.id.tv_money));
        assertTrue(shown, shown.contains("爱吃的小李|13800000002|2|") && shown.contains("路过的张三|13800000003|1|"));
        shown = rows(tap(mine, R.id.tv_record, CommisionFlowActivity.class), R.id.rv_flow, 1);
        assertTrue(shown, shown.contains("+￥14.00"));
        shown = rows(tap(mine, R.id.tv_chengdan, ChengdanActivity.class), R.id.rv_list, 1);
        // Each invitee appears in exactly one of the two deal lists.
        assertTrue(shown, shown.contains("路过的张三") && !shown.contains("爱吃的小李"));
        shown = rows(tap(mine, R.id.tv_weichengdan, WeiChengDanActivity.class), R.id.rv_list, 1);
        assertTrue(shown, shown.contains("爱吃的小李") && !shown.contains("路过的张三"));
        // The poster and withdraw screens only need to open from this screen.
        tap(mine, R.id.img_poster, PosterActivity.class);
        tap(mine, R.id.tv_getmoney, TakeoutMoneyActivity.class);
    }

    @Test
    public void posterShowsTheServersPictureSavesItAndSharesIt() throws Exception {
        PosterActivity poster = tap(fromAccountTab("13800000001", R.id.ll_recommend, MyRecommendActivity.class), R.id.img_poster, PosterActivity.class);
        ImageView img = poster.findViewById(R.id.img_poster);
        // The poster image comes from the server, so the wait ends when it is set.
        waitFor(() -> img.getDrawable() != null);
        // The same file is fetched over GET and later compared byte for byte with the saved copy.
        byte[] pic = post("/files/poster-1.png", null).getBytes(StandardCharsets.ISO_8859_1);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beauty");
        poster.findViewById(R.id.btn_getpic).performClick();
        waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the first file in the folder is read, so the folder must hold just the saved
        // poster.
        assertArrayEquals(pic, Files.readAllBytes(dir.listFiles()[0].toPath()));
        poster.findViewById(R.id.btn_right).performClick();
        // The share button shows a loading dialog first; the wait ends when the latest dialog has
        // no loading view, the share board.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading) == null);
        // Tapping the first share target closes the board.
        shareBoard().getChildAt(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withdrawBindsAnAccountThenTakesTheAmountFromTheCommission() throws Exception {
        TakeoutMoneyActivity out = tap(fromAccountTab("13800000003", R.id.ll_recommend, MyRecommendActivity.class), R.id.tv_getmoney, TakeoutMoneyActivity.class);
        // Member 3 has no bound account yet, so the placeholder text shows.
        waitFor(() -> "点击设置".equals(text(out, R.id.tv_alipayId)));
        BindAlipayActivity bind = tap(out, R.id.ll_alipay, BindAlipayActivity.class);
        ((EditText) bind.findViewById(R.id.et_realname)).setText("张三");
        ((EditText) bind.findViewById(R.id.et_alipayid)).setText("zs@pay.example");
        bind.findViewById(R.id.btn_sure).performClick();
        waitFor(bind::isFinishing);
        // The bind screen's result code goes back to the withdraw screen, which reloads and shows
        // the new account.
        shadowOf(out).receiveResult(started, shadowOf(bind).getResultCode(), null);
        waitFor(() -> "zs@pay.example".equals(text(out, R.id.tv_alipayId)));

        MyRecommendActivity mine = fromAccountTab("13800000001", R.id.ll_recommend, MyRecommendActivity.class);
        // Without D1003 paid, member 1 holds 50.00 commission.
        waitFor(() -> "50.00".equals(text(mine, R.id.tv_money)));
        TakeoutMoneyActivity take = tap(mine, R.id.tv_getmoney, TakeoutMoneyActivity.class);
        waitFor(() -> "50.00".equals(text(take, R.id.tv_havemoney)));
        assertEquals("owner@pay.example", text(take, R.id.tv_alipayId));
        ((EditText) take.findViewById(R.id.et_money)).setText("20");
        // Withdrawing 20 from 50.00 leaves 30.00, shown once the recommend screen reloads after
        // the result.
        take.findViewById(R.id.btn_sure).performClick();
        waitFor(take::isFinishing);
        shadowOf(mine).receiveResult(started, shadowOf(take).getResultCode(), null);
        waitFor(() -> "30.00".equals(text(mine, R.id.tv_money)));
    }

    @Test
    public void rechargeFromTheAccountTabShowsTheBalancePaysAndCreditsWhatTheDialogShows() {
        RechargeActivity recharge = fromAccountTab("13800000002", R.id.ll_recharge, RechargeActivity.class);
        // Copied because the later tap on this tab overwrites started.
        Intent entry = started;
        assertEquals("25.50", text(recharge, R.id.tv_balance));
        ((EditText) recharge.findViewById(R.id.et_money)).setText("3000000000"); // beyond an int
        // Credited amount is 1.2 times the paid one: 3000000000 gives 3600000000, past the int
        // range, so the sum is not held in an int.
        assertEquals("3600000000", text(recharge, R.id.tv_money2));
        // The first preset's label repeats tv_money2 and the rate field then shows ￥20.00.
        recharge.findViewById(R.id.ll_money1).performClick();
        assertEquals("得" + text(recharge, R.id.tv_money2) + "|￥20.00", text(recharge, R.id.tv_recharge12) + "|" + text(recharge, R.id.tv_rate));
        ((EditText) recharge.findViewById(R.id.et_money)).setText("35");
        // 35 × 1.2 = 42.
        assertEquals("42", text(recharge, R.id.tv_money2));
        recharge.findViewById(R.id.ll_zhifubao).performClick();
        recharge.findViewById(R.id.btn_sure).performClick();
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the 42.00 credited and the 35.00 paid.
        assertEquals("￥42.00|￥35.00", dialog.tv_money1().getText() + "|" + dialog.tv_money2().getText());
        AlipayPaid.set(true);
        try {
            dialog.btn_sure().performClick();
            waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        } finally {
            AlipayPaid.set(false);
        }
        Intent paid = opened(recharge, PaySuccessActivity.class);
        ActivityController<PaySuccessActivity> ticket = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup();
        waitFor(() -> text(ticket.get(), R.id.tv_shopname).equals("账户充值"));
        // After the success screen is gone, the cancelled result makes the recharge screen answer
        // RESULT_OK and close.
        ticket.destroy();
        shadowOf(recharge).receiveResult(paid, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertTrue(recharge.isFinishing());
        shadowOf(main).receiveResult(entry, Activity.RESULT_OK, null);
        loaded();
        // 25.50 + 42 = 67.50, so the bonus is credited, not just the 35 paid.
        assertEquals("67.50", text(tap(main, R.id.ll_recharge, RechargeActivity.class), R.id.tv_balance));
    }

    @Test
    public void theMallTabOpensTheMembersMallWhereAnOrderIsPaid() throws Exception {
        // No member is logged in yet, so tab 4 opens the login screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bb_tab4).performClick();
        opened(main, LoginActivity.class);
        loginAs("13800000002");
        // Once logged in, tapping tab 4 again from its own page opens the mall.
        ShopWebActivity mall = tap(main, R.id.bb_tab4, ShopWebActivity.class); // again, from the tab's own page
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof Fragment4);
        // The mall URL is shopAddress followed by the member's token.
        String url = UrlManager.shopAddress + "tok-member-2";
        WebView web = mall.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The mall page is fetched over GET to find its pay link; group(1) is the payment id.
        Matcher pay = Pattern.compile("http://pay_alipay\\?(\\w+)").matcher(post(url.substring(Backend.start().length()), null));
        assertTrue(pay.find());
        AlipayPaid.set(true);
        try {
            // The web client takes over the pay link, pays through AlipayPaid, then loads
            // shopcomplete.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay.group());
            waitFor(() -> UrlManager.shopcomplete.equals(shadowOf(web).getLastLoadedUrl()));
        } finally {
            AlipayPaid.set(false);
        }
        // The payment is recorded as paid.
        assertTrue(Backend.store().payment(pay.group(1)).optBoolean("paid"));
        // The back link closes the mall screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://back-juhui");
        assertTrue(mall.isFinishing());
    }
}
