/*
 * Robolectric tests that drive the account screens against the replacement Backend and check what
 * the app refuses or leaves undone: a malformed phone or wrong login code, pay passwords that
 * break the rules, rows tapped while the account is not loaded, a stale token, and an update check
 * with no newer version. Each test starts from the state that AppTestSupport's setup leaves, with
 * Backend reset and FrameUtil.memberModel null. loginAs stores a seed member there directly
 * instead of going through LoginActivity. waitFor idles the main looper until the app's request
 * threads have posted their result.
 */
package com.frame.jkf.miluo;

import static com.frame.jkf.miluo.AccountJobsTest.click;
import static com.frame.jkf.miluo.AccountJobsTest.code;
import static com.frame.jkf.miluo.AccountJobsTest.more;
import static com.frame.jkf.miluo.AccountJobsTest.profile;
import static com.frame.jkf.miluo.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.frame.jkf.miluo.activity.BecomeVipActivity;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.ModifyPaypassActivity;
import com.frame.jkf.miluo.activity.MoreActivity;
import com.frame.jkf.miluo.activity.PersonalDataActivity;
import com.frame.jkf.miluo.activity.SafeActivity;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.widget.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The checks the account jobs rest on: bad input, wrong codes, no login, no reply, no newer version. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTestSupport {

    @Test
    public void loginRefusesABadPhoneAndAWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_moblie, "1380000000x");
        click(login, R.id.tv_getcode);
        waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_moblie, "13800000003");
        click(login, R.id.tv_getcode);
        // Picks whichever of the two six-digit strings differs from what code returns for this
        // phone, so the typed code can never equal it.
        String wrong = code("13800000003", "29781").equals("000000") ? "111111" : "000000";
        type(login, R.id.et_verification_code, wrong);
        click(login, R.id.btn_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused login keeps the screen open and stores no member.
        assertFalse(login.isFinishing());
        assertNull(FrameUtil.memberModel);
    }

    @Test
    public void payPasswordRefusesShortMismatchedOrWronglyCodedPasswords() {
        loginAs("13800000002");
        MainActivity main = profile().get();
        click(main, R.id.ll_safe);
        SafeActivity safe = next(main, SafeActivity.class);
        waitFor(() -> "13800000002".equals(text(safe, R.id.tv_bindPhone)));
        click(safe, R.id.ll_paypass);
        ModifyPaypassActivity pass = next(safe, ModifyPaypassActivity.class);
        // Each row holds the first password, the repeat and the toast expected for it: five
        // characters is too short, and 123456 against 123465 does not match.
        String[][] tries = {{"12345", "12345", "请输入6位以上密码"}, {"123456", "123465", "两次输入密码不一致"}};
        // A code is filled in once so that only the passwords change from one try to the next.
        type(pass, R.id.et_code, "000000");
        for (String[] t : tries) {
            type(pass, R.id.et_pass, t[0]);
            type(pass, R.id.et_pass2, t[1]);
            click(pass, R.id.btn_sure);
            // The toast is read straight after the click with no waitFor, so these refusals appear
            // before any request is answered.
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        click(pass, R.id.tv_getcode);
        type(pass, R.id.et_code, code("13800000002", "29656").equals("000000") ? "111111" : "000000");
        // et_pass still holds 123456 from the last try, so both fields now match and only the code
        // is wrong.
        type(pass, R.id.et_pass2, "123456");
        click(pass, R.id.btn_sure);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pass.isFinishing());
        // The refused change leaves the member's stored pay password empty.
        assertEquals("", Backend.store().member("13800000002").optString("paypass"));
    }

    @Test
    public void safetyRowsAndTheVipUpgradeOpenNothingWhileNotLoaded() {
        loginAs("13800000002");
        MainActivity main = profile().get();
        waitFor(() -> "爱吃的小李".equals(text(main, R.id.tv_nickname)));
        Backend.down = true;   // the account request gets no reply
        click(main, R.id.ll_safe);
        SafeActivity safe = next(main, SafeActivity.class);
        // Waits for the loading dialog to close after the request has got no reply.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(safe, R.id.ll_bindphone);
        click(safe, R.id.ll_paypass);
        // With no account data loaded, neither the bind-phone row nor the pay-password row starts
        // a screen.
        assertNull(shadowOf(safe).getNextStartedActivity());
        click(main, R.id.img_vip);                               // the VIP price gets no reply either
        BecomeVipActivity vip = next(main, BecomeVipActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        vip.findViewById(R.id.btn_sure).performClick();
        // The buy button shows no new dialog while the price has not loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void personalDataSavesSexKeptPrivateAndShowsItAgain() {
        loginAs("13800000002");
        // The first pass expects the seed value 女 and chooses the third option. The second pass
        // expects 保密, which proves that the first save is shown again, and chooses the same option
        // once more.
        for (String sex : new String[]{"女", "保密"}) {
            MainActivity main = profile().get();
            waitFor(() -> "爱吃的小李".equals(text(main, R.id.tv_nickname)));
            click(main, R.id.ll_my);
            PersonalDataActivity data = next(main, PersonalDataActivity.class);
            assertEquals(sex, text(data, R.id.tv_sex));
            click(data, R.id.ll_sex);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv3).performClick();
            click(data, R.id.btn_sure);
            waitFor(data::isFinishing);
        }
        // The third option is stored as "3".
        assertEquals("3", Backend.store().member("13800000002").optString("sex"));
    }

    @Test
    public void withoutLoginTheEntriesOpenLoginAndTheServerRefusesAStaleToken() {
        // No loginAs here, so memberModel is still null from setup.
        MainActivity main = profile().get();
        click(main, R.id.ll_safe);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.ll_more);
        // The more entry opens its screen even without login.
        assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // loginAs returns the same object it stored in FrameUtil.memberModel, so changing its
        // token changes the token the app sends.
        loginAs("13800000003").setToken("stale");
        profile();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theStartOffersNoUpdateAndCheckUpdateSaysLatestWhenTheServerIsNotNewer() throws Exception {
        Activity more = more();
        // A start where the server has no newer version shows no UpdateDialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog));
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(more, R.id.ll_checkupdate);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // The count of shown dialogs is unchanged, so the check only shows a toast.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
