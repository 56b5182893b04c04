/*
 * Robolectric tests that drive the withdrawal, browse-record, money-flow, poster and paged-list
 * screens through their views, then check both the screen and the backend store. Each test first
 * seeds the server with post() calls or Backend.store() edits and only then opens a screen from
 * the account tab, so the data exists when the screen loads. The helpers withdraw, ask and
 * startedBy work in sequence: withdraw opens the withdrawal screen and submits once, ask submits
 * again on the same screen, and startedBy consumes the next started activity.
 */
package com.frame.jkf.miluo;

import static com.frame.jkf.miluo.MoneyJobsTest.fromAccountTab;
import static com.frame.jkf.miluo.MoneyJobsTest.loaded;
import static com.frame.jkf.miluo.MoneyJobsTest.post;
import static com.frame.jkf.miluo.MoneyJobsTest.row;
import static com.frame.jkf.miluo.MoneyJobsTest.rows;
import static com.frame.jkf.miluo.MoneyJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.frame.jkf.miluo.activity.BindAlipayActivity;
import com.frame.jkf.miluo.activity.BrowseRecordActivity;
import com.frame.jkf.miluo.activity.ChengdanActivity;
import com.frame.jkf.miluo.activity.CollectionActivity;
import com.frame.jkf.miluo.activity.CommisionFlowActivity;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.MoneyFlowActivity;
import com.frame.jkf.miluo.activity.MyCouponActivity;
import com.frame.jkf.miluo.activity.MyRecommendActivity;
import com.frame.jkf.miluo.activity.PosterActivity;
import com.frame.jkf.miluo.activity.ShopDetailActivity;
import com.frame.jkf.miluo.activity.TakeoutMoneyActivity;
import com.frame.jkf.miluo.activity.WeiChengDanActivity;
import com.frame.jkf.miluo.util.FrameUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The rules the money jobs rest on: withdrawal checks, deleting a record, paging, failed loads and saves. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest extends AppTestSupport {

    /**
     * Waits for the balance text before entering the amount, so the amount is checked against the
     * loaded balance and not an empty one.
     */
    static TakeoutMoneyActivity withdraw(String phone, String money) {
        TakeoutMoneyActivity out = tap(fromAccountTab(phone, R.id.ll_recommend, MyRecommendActivity.class), R.id.tv_getmoney, TakeoutMoneyActivity.class);
        waitFor(() -> !text(out, R.id.tv_havemoney).isEmpty());
        ask(out, money);
        return out;
    }

    /**
     * Only fills in and submits without waiting, so callers must poll for the toast or started
     * activity that follows.
     */
    static void ask(TakeoutMoneyActivity out, String money) {
        ((EditText) out.findViewById(R.id.et_money)).setText(money);
        out.findViewById(R.id.btn_sure).performClick();
    }

    /**
     * Polls until some activity has started, then takes it off the shadow's queue, so a later call
     * reports only a start that happens afterwards.
     */
    static String startedBy(TakeoutMoneyActivity out) {
        waitFor(() -> shadowOf(out).peekNextStartedActivity() != null);
        return shadowOf(out).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withdrawalIsRefusedPastTheBalanceWithoutAnAccountOrWithoutLogin() {
        // The balance is 50 (checked below), so 50.01 is one cent over: a toast refuses it and the
        // screen stays open for another try.
        TakeoutMoneyActivity out = withdraw("13800000001", "50.01");
        waitFor(() -> "提现金额超过可提现佣金".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(out.isFinishing());
        // With a token the backend rejects, even an amount within the balance must send the user
        // to the login screen.
        FrameUtil.memberModel.setToken("expired");
        ask(out, "10");
        assertEquals(LoginActivity.class.getName(), startedBy(out));
        // A balance still at 50 shows that neither refused attempt was debited.
        assertEquals(50, Backend.store().member("13800000001").optDouble("pay_money"), 0);

        // Member 13800000003 has no withdrawal account, so even 1 must lead to the bind screen
        // with its toast while this screen stays open.
        TakeoutMoneyActivity unbound = withdraw("13800000003", "1");
        assertEquals(BindAlipayActivity.class.getName(), startedBy(unbound));
        assertEquals("请先绑定提现账号", ShadowToast.getTextOfLatestToast());
        assertFalse(unbound.isFinishing());
    }

    @Test
    public void deletingARecordTakesALongPressAndAConfirmationAndRemovesOnlyThatRow() throws Exception {
        // Member 2 visits shop 2 and then shop 3, leaving the two browse records the list must
        // show.
        post("/?c=shop&a=shop_view", "token=tok-member-2&shop_id=2");
        post("/?c=shop&a=shop_view", "token=tok-member-2&shop_id=3");
        BrowseRecordActivity records = fromAccountTab("13800000002", R.id.ll_browseRecord, BrowseRecordActivity.class);
        rows(records, R.id.rv_flow, 2);
        // The first pass ends on cancel and must delete nothing, so row 0 is the same row on the
        // second pass, which confirms the delete.
        for (int id : new int[]{R.id.tv_cancle, R.id.tv_sure}) {
            View first = row(records, R.id.rv_flow, 0);
            long t = SystemClock.uptimeMillis();
            // Down, one second of main-looper time, then up with the same down time makes a long
            // press rather than a tap.
            first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            first.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            assertNull(shadowOf(records).getNextStartedActivity());
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
        // Row 0 was the later visit, shop 3: one row remains, it no longer shows that shop's name,
        // and the server's record list no longer holds shop 3.
        String shown = rows(records, R.id.rv_flow, 1);
        assertFalse(shown, shown.contains("甜心烘焙"));
        assertFalse(post("/?c=users&a=record", "token=tok-member-2").contains("\"shop_id\":\"3\""));
        row(records, R.id.rv_flow, 0).performClick();
        assertEquals("2", opened(records, ShopDetailActivity.class).getStringExtra("shop_id"));
    }

    @Test
    public void pagingStopsAfterAShortPageAndRefreshStartsAgainAtPageZero() throws Exception {
        // Eleven withdrawals give the flow eleven entries: a first page of ten and a short second
        // page of one.
        for (int i = 0; i < 11; i++) {
            post("/?c=users&a=tx", "token=tok-owner-1&money=1");
        }
        MoneyFlowActivity flow = fromAccountTab("13800000001", R.id.ll_flow, MoneyFlowActivity.class);
        RecyclerView list = flow.findViewById(R.id.rv_flow);
        rows(flow, R.id.rv_flow, 10);
        // Requests are counted by shown dialogs; this is the count once the first page is in.
        int requests = ShadowDialog.getShownDialogs().size();
        // The first scroll to the end loads the one-row page (11 rows); the second must treat that
        // short page as the last and ask for nothing, which requests + 1 checks.
        for (int expected : new int[]{11, 11}) {
            list.smoothScrollBy(0, 1);
            list.stopScroll();
            rows(flow, R.id.rv_flow, expected);
            loaded();
        }
        assertEquals(requests + 1, ShadowDialog.getShownDialogs().size());
        // A pull refresh makes exactly one more request and returns to page zero, so the list
        // shrinks to ten rows again.
        refresh(flow.findViewById(R.id.customSwipeToRefresh));
        waitFor(() -> ShadowDialog.getShownDialogs().size() == requests + 2);
        assertTrue(rows(flow, R.id.rv_flow, 10).contains("佣金提现"));
    }

    @Test
    public void aPosterThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        assertTrue(new File(pictures, "Beauty").createNewFile());   // a file where the poster folder goes
        PosterActivity poster = tap(fromAccountTab("13800000001", R.id.ll_recommend, MyRecommendActivity.class), R.id.img_poster, PosterActivity.class);
        loaded();
        poster.findViewById(R.id.btn_getpic).performClick();
        // Waiting for any toast that mentions saving, success or failure, lets a wrongly reported
        // success fail the assertion below instead of timing out.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("保存"));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndTheNextScrollAsksForTheFailedPageAgain() throws Exception {
        List<String> orders = new ArrayList<>();
        for (int i = 10; i < 21; i++) {   // eleven members recommended by member 1, each with a paid order
            // For i = 10 the phone is 13900000110 and member 2 views and collects shop 1; for i =
            // 20 it is 13900000120 and shop 11.
            String phone = "139000001" + i;
            post("/?c=api&a=sendmsg", "phone=" + phone + "&type=29781");
            // Logs in with the code the store last issued for that phone and keeps the token to
            // buy one of product 1 by alipay.
            String token = new JSONObject(post("/?c=users&a=login", "username=" + phone + "&aid=1&code=" + Backend.store().lastCode(phone, "29781")))
                    .getJSONObject("action").getJSONObject("backdata").getString("token");
            orders.add(new JSONObject(post("/?c=wallet&a=topay", "token=" + token + "&p_id=1&num=1&type=alipay"))
                    .getJSONObject("action").getJSONObject("backdata").getString("orderid"));
            Backend.store().paid(orders.get(orders.size() - 1));
            post("/?c=shop&a=shop_view", "token=tok-member-2&shop_id=" + (i - 9));
            post("/?c=shop&a=collection", "token=tok-member-2&shop_id=" + (i - 9));
        }
        List<String> shown = new ArrayList<>();
        MyRecommendActivity mine = fromAccountTab("13800000001", R.id.ll_recommend, MyRecommendActivity.class);
        shown.add(failThenScrollAgain(mine.findViewById(R.id.lv_record)));
        shown.add(failThenScrollAgain(tap(mine, R.id.tv_record, CommisionFlowActivity.class).findViewById(R.id.rv_flow)));
        shown.add(failThenScrollAgain(tap(mine, R.id.tv_weichengdan, WeiChengDanActivity.class).findViewById(R.id.rv_list)));
        // Every order gets state 3 only after WeiChengDanActivity has been checked and before
        // ChengdanActivity opens, so the two screens are checked against different order states.
        for (String order : orders) {
            Backend.store().order(order).put("state", "3");
        }
        shown.add(failThenScrollAgain(tap(mine, R.id.tv_chengdan, ChengdanActivity.class).findViewById(R.id.rv_list)));
        shown.add(failThenScrollAgain(fromAccountTab("13800000002", R.id.ll_browseRecord, BrowseRecordActivity.class).findViewById(R.id.rv_flow)));
        shown.add(failThenScrollAgain(tap(MoneyJobsTest.main, R.id.ll_collection, CollectionActivity.class).findViewById(R.id.rv_flow)));
        shown.add(failThenScrollAgain(tap(MoneyJobsTest.main, R.id.ll_coupon, MyCouponActivity.class).findViewById(R.id.rv_flow)));
        // Twenty-one withdrawals give three pages: ten, ten and one.
        for (int i = 0; i < 21; i++) {
            post("/?c=users&a=tx", "token=tok-owner-1&money=1");
        }
        MoneyFlowActivity flow = fromAccountTab("13800000001", R.id.ll_flow, MoneyFlowActivity.class);
        rows(flow, R.id.rv_flow, 10);
        scrollToEnd(flow.findViewById(R.id.rv_flow));   // the second page is shown before the refresh fails
        rows(flow, R.id.rv_flow, 20);
        // Failing after the second page is shown checks that the retry asks for the third page,
        // ending at 21 rows.
        shown.add(failThenScrollAgain(flow.findViewById(R.id.rv_flow)));
        // In order: recommend list 13, commission flow 11, WeiChengDan 12, Chengdan 12, browse
        // records 11, collections 11, coupons 1, money flow 21.
        assertEquals("13|11|12|12|11|11|1|21", String.join("|", shown));
    }
}
