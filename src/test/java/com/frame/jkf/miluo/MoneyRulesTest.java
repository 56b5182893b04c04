package com.frame.jkf.miluo;

import static com.frame.jkf.miluo.MoneyJobsTest.fromAccountTab;
import static com.frame.jkf.miluo.MoneyJobsTest.loaded;
import static com.frame.jkf.miluo.MoneyJobsTest.opened;
import static com.frame.jkf.miluo.MoneyJobsTest.post;
import static com.frame.jkf.miluo.MoneyJobsTest.row;
import static com.frame.jkf.miluo.MoneyJobsTest.rows;
import static com.frame.jkf.miluo.MoneyJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.frame.jkf.miluo.activity.BindAlipayActivity;
import com.frame.jkf.miluo.activity.BrowseRecordActivity;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.MoneyFlowActivity;
import com.frame.jkf.miluo.activity.MyRecommendActivity;
import com.frame.jkf.miluo.activity.ShopDetailActivity;
import com.frame.jkf.miluo.activity.TakeoutMoneyActivity;
import com.frame.jkf.miluo.util.FrameUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Backend;

/** The rules the money jobs rest on: withdrawal checks, deleting a record, paging. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest extends AppTestSupport {

    static TakeoutMoneyActivity withdraw(String phone, String money) {
        TakeoutMoneyActivity out = tap(fromAccountTab(phone, R.id.ll_recommend, MyRecommendActivity.class), R.id.tv_getmoney, TakeoutMoneyActivity.class);
        waitFor(() -> !text(out, R.id.tv_havemoney).isEmpty());
        ask(out, money);
        return out;
    }

    static void ask(TakeoutMoneyActivity out, String money) {
        ((EditText) out.findViewById(R.id.et_money)).setText(money);
        out.findViewById(R.id.btn_sure).performClick();
    }

    static String startedBy(TakeoutMoneyActivity out) {
        waitFor(() -> shadowOf(out).peekNextStartedActivity() != null);
        return shadowOf(out).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withdrawalIsRefusedPastTheBalanceWithoutAnAccountOrWithoutLogin() {
        TakeoutMoneyActivity out = withdraw("13800000001", "50.01");
        waitFor(() -> "提现金额超过可提现佣金".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(out.isFinishing());
        FrameUtil.memberModel.setToken("expired");
        ask(out, "10");
        assertEquals(LoginActivity.class.getName(), startedBy(out));
        assertEquals(50, Backend.store().member("13800000001").optDouble("pay_money"), 0);

        TakeoutMoneyActivity unbound = withdraw("13800000003", "1");
        assertEquals(BindAlipayActivity.class.getName(), startedBy(unbound));
        assertEquals("请先绑定提现账号", ShadowToast.getTextOfLatestToast());
        assertFalse(unbound.isFinishing());
    }

    @Test
    public void deletingARecordTakesALongPressAndAConfirmationAndRemovesOnlyThatRow() throws Exception {
        post("/?c=shop&a=shop_view", "token=tok-member-2&shop_id=2");
        post("/?c=shop&a=shop_view", "token=tok-member-2&shop_id=3");
        BrowseRecordActivity records = fromAccountTab("13800000002", R.id.ll_browseRecord, BrowseRecordActivity.class);
        rows(records, R.id.rv_flow, 2);
        for (int id : new int[]{R.id.tv_cancle, R.id.tv_sure}) {
            View first = row(records, R.id.rv_flow, 0);
            long t = SystemClock.uptimeMillis();
            first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            first.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
            assertNull(shadowOf(records).getNextStartedActivity());
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
        String shown = rows(records, R.id.rv_flow, 1);
        assertFalse(shown, shown.contains("甜心烘焙"));
        assertFalse(post("/?c=users&a=record", "token=tok-member-2").contains("\"shop_id\":\"3\""));
        row(records, R.id.rv_flow, 0).performClick();
        assertEquals("2", opened(records, ShopDetailActivity.class).getStringExtra("shop_id"));
    }

    @Test
    public void pagingStopsAfterAShortPageAndRefreshStartsAgainAtPageZero() throws Exception {
        for (int i = 0; i < 11; i++) {
            post("/?c=users&a=tx", "token=tok-owner-1&money=1");
        }
        MoneyFlowActivity flow = fromAccountTab("13800000001", R.id.ll_flow, MoneyFlowActivity.class);
        RecyclerView list = flow.findViewById(R.id.rv_flow);
        rows(flow, R.id.rv_flow, 10);
        int requests = ShadowDialog.getShownDialogs().size();
        for (int expected : new int[]{11, 11}) {
            list.smoothScrollBy(0, 1);
            list.stopScroll();
            rows(flow, R.id.rv_flow, expected);
            loaded();
        }
        assertEquals(requests + 1, ShadowDialog.getShownDialogs().size());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(flow.findViewById(R.id.customSwipeToRefresh))).onRefresh();
        waitFor(() -> ShadowDialog.getShownDialogs().size() == requests + 2);
        assertTrue(rows(flow, R.id.rv_flow, 10).contains("佣金提现"));
    }
}
