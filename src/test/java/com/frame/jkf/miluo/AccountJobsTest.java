/*
 * Drives the account features end to end on Robolectric, clicking through screens as a user would
 * while a local backend serves the requests. The backend's flags (down, unsized) and its store of
 * members, codes and version data let each test make requests fail, inspect what the server
 * recorded and read the SMS codes it issued. The tests share static app state in FrameUtil
 * (memberModel, sharePreferenceUtil, ver), which several tests reset or set before they start. The
 * helpers at the end wrap the repeated steps: open the profile tab, log in by SMS, wait for a
 * code, fetch a URL and broadcast a push.
 */
package com.frame.jkf.miluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.jkf.miluo.activity.BecomeVipActivity;
import com.frame.jkf.miluo.activity.BindPhoneActivity1;
import com.frame.jkf.miluo.activity.BindPhoneActivity2;
import com.frame.jkf.miluo.activity.BrowseRecordActivity;
import com.frame.jkf.miluo.activity.CollectionActivity;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.MerchantEntryActivity;
import com.frame.jkf.miluo.activity.ModifyPaypassActivity;
import com.frame.jkf.miluo.activity.MoneyFlowActivity;
import com.frame.jkf.miluo.activity.MoreActivity;
import com.frame.jkf.miluo.activity.MyCouponActivity;
import com.frame.jkf.miluo.activity.MyRecommendActivity;
import com.frame.jkf.miluo.activity.PersonalDataActivity;
import com.frame.jkf.miluo.activity.SafeActivity;
import com.frame.jkf.miluo.activity.WebViewActivity;
import com.frame.jkf.miluo.diaryphoto.ShowAllPhotoActivity;
import com.frame.jkf.miluo.model.MemberModel;
import com.frame.jkf.miluo.network.UploadImageNetwork;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.SharePreferenceUtil;
import com.frame.jkf.miluo.widget.DownloadDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The account jobs, each reached the way a user reaches it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {
    /**
     * Collects the String events posted on EventBus while this test instance is registered;
     * onEvent appends to it.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Logs in from the profile tab while logged out, with an invitation value typed in, and checks
     * what the server and the app both kept.
     */
    @Test
    public void logsInWithTheServersCodeAndKeepsTheMember() {
        MainActivity main = profile().get();
        click(main, R.id.ll_my);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_yaoqing, "2");
        logIn(login, "13900000009");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject m = Backend.store().member("13900000009");
        MemberModel saved = new SharePreferenceUtil(login, FrameUtil.LOCALDATAFILENAME).getObjectData(FrameUtil.LOCALMEMBER);
        // Joining the four values into one string lets a single comparison cover them all: the
        // in-memory token and phone, the aid the server stored from the typed value, and the token
        // saved to preferences.
        assertEquals(m.optString("token") + "|13900000009|2|" + m.optString("token"),
                FrameUtil.memberModel.getToken() + "|" + FrameUtil.memberModel.getPhone() + "|" + m.optString("aid") + "|" + saved.getToken());
    }

    /**
     * Checks that the profile loads for a logged-in member, that each of the twelve entries starts
     * the right screen, that logging out clears it, and that the next login refreshes it.
     */
    @Test
    public void myAccountShowsTheProfileOpensEachEntryAndFollowsTheNextLogin() {
        loginAs("13800000002");
        ActivityController<MainActivity> c = profile();
        MainActivity main = c.get();
        TextView nickname = main.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname.getText().toString().equals("爱吃的小李"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_messageicon).getVisibility());
        // ids and screens are parallel arrays: entry i must start screens[i]. The last two rows
        // both open WebViewActivity, so they are told apart by their url extra below.
        int[] ids = {R.id.ll_my, R.id.ll_flow, R.id.ll_safe, R.id.ll_browseRecord, R.id.ll_collection, R.id.ll_recommend,
                R.id.ll_coupon, R.id.img_vip, R.id.ll_merchantentry, R.id.ll_more, R.id.ll_customerService, R.id.ll_message};
        Class<?>[] screens = {PersonalDataActivity.class, MoneyFlowActivity.class, SafeActivity.class, BrowseRecordActivity.class,
                CollectionActivity.class, MyRecommendActivity.class, MyCouponActivity.class, BecomeVipActivity.class,
                MerchantEntryActivity.class, MoreActivity.class, WebViewActivity.class, WebViewActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent, so every click is checked against its own
            // started screen and not an earlier one.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The second-to-last row is customer service, which opens a fixed URL.
            if (i == ids.length - 2) assertEquals(UrlManager.customerService, started.getStringExtra("url"));
            // The message list URL is the list address with the member's token appended.
            if (i == ids.length - 1) assertEquals(UrlManager.messageList + "tok-member-2", started.getStringExtra("url"));
        }
        // The profile's confirm button logs out: the member is cleared and the placeholder
        // nickname returns.
        click(main, R.id.btn_sure);
        assertNull(FrameUtil.memberModel);
        assertEquals("您尚未登录", nickname.getText().toString());
        // Pausing before the second login and resuming afterwards mimics leaving for the login
        // screen and coming back; the final wait shows the profile reloads for the new member on
        // resume.
        c.pause();
        logIn(next(main, LoginActivity.class), "13800000003");
        c.resume();
        waitFor(() -> nickname.getText().toString().equals("路过的张三"));
    }

    /**
     * With the server down, the profile request fails and shows a toast, and the merchant entry
     * and recharge rows start nothing. Once the server is back and the screen resumes, they work
     * again.
     */
    @Test
    public void theMerchantEntryAndRechargeWaitForTheProfileWhenItFails() {
        loginAs("13800000002");
        Backend.down = true;                                      // no profile: its request fails
        ActivityController<MainActivity> c = profile();
        MainActivity main = c.get();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        click(main, R.id.ll_merchantentry);
        click(main, R.id.ll_recharge);
        // null here proves that neither of the two clicks started a screen while no profile was
        // loaded.
        assertNull(shadowOf(main).getNextStartedActivity());
        Backend.down = false;
        // Pause then resume triggers the profile request again, now against a working server.
        c.pause().resume();
        waitFor(() -> text(main, R.id.tv_nickname).equals("爱吃的小李"));
        click(main, R.id.ll_merchantentry);
        assertEquals(MerchantEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Edits personal data: uploads a picked photo as the avatar, then changes nickname, birthday
     * and sex and saves. The checks cover the server's record and the profile refresh that
     * follows.
     */
    @Test
    public void personalDataSavesTheProfileAndUploadsTheAvatar() throws Exception {
        loginAs("13800000002");
        MainActivity main = profile().get();
        TextView nickname = main.findViewById(R.id.tv_nickname);
        // Waits for a real nickname so the profile has loaded before its entry is used.
        waitFor(() -> nickname.getText().length() > 0 && !nickname.getText().toString().equals("您尚未登录"));
        click(main, R.id.ll_my);
        // peek keeps the intent in the queue for next() while holding a copy, so a result can
        // later be delivered back to the profile against it.
        Intent toData = shadowOf(main).peekNextStartedActivity();
        PersonalDataActivity data = next(main, PersonalDataActivity.class);
        // Nickname, birthday (not set) and sex as laid out on the screen.
        assertTrue(screenText(data).contains("爱吃的小李|生日|未设置|性别|女|"));

        // Granting storage read access lets the avatar choice open the photo picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(data, R.id.ll_headPortrait);
        // The second option of the choice dialog opens the photo picker with flag "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        Intent pick = shadowOf(data).getNextStartedActivity();
        assertEquals(ShowAllPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("1", pick.getStringExtra("flag"));
        // A real 40x40 JPEG in the cache folder serves as the picked photo, so the upload has
        // actual image bytes to send.
        File photo = new File(data.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker's answer comes back as a "path" extra on a RESULT_OK result.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String pic = Backend.store().member("13800000002").optString("pic");
        // The server stored a URL under its upload folder, and fetching it returns a non-empty
        // file.
        assertTrue(pic.contains("/files/u") && fetch(pic).length() > 0);
        // Calling the avatar upload directly with the same photo yields a new stored URL,
        // different from the first, which replaces the member's picture.
        String portrait = UploadImageNetwork.uploadPortrait(photo.getPath(), "tok-member-2");   // the avatar-only upload
        assertEquals(Backend.store().member("13800000002").optString("pic"), portrait);
        assertTrue(portrait.contains("/files/u") && !portrait.equals(pic));
        ImageView head = data.findViewById(R.id.img_headPortrait);
        waitFor(() -> head.getDrawable() != null);

        type(data, R.id.et_nickname, "新名字");
        click(data, R.id.ll_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 1 is February; the server then records it as
        // 2001-2-3, month one-based and unpadded.
        picker.updateDate(2001, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the picker's date callback update the screen before the
        // next step.
        ShadowLooper.idleMainLooper();
        click(data, R.id.ll_sex);
        // The first option in the sex dialog is stored by the server as "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        click(data, R.id.btn_sure);
        waitFor(data::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
        JSONObject m = Backend.store().member("13800000002");
        assertEquals("新名字|2001-2-3|1", m.optString("nickname") + "|" + m.optString("birthday") + "|" + m.optString("sex"));
        // Returning RESULT_OK to the profile with the saved intent makes it reload and show the
        // new nickname.
        shadowOf(main).receiveResult(toData, Activity.RESULT_OK, null);
        waitFor(() -> nickname.getText().toString().equals("新名字"));
    }

    /**
     * Moves the bound phone through the two-step bind flow and then sets a pay password, checking
     * the app, its saved copy and the server.
     */
    @Test
    public void safetyMovesTheBoundPhoneAndSetsThePayPassword() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // a screen it starts must be in the manifest
        loginAs("13800000002");
        MainActivity main = profile().get();
        click(main, R.id.ll_safe);
        SafeActivity safe = next(main, SafeActivity.class);
        TextView bound = safe.findViewById(R.id.tv_bindPhone);
        waitFor(() -> bound.getText().toString().equals("13800000002"));

        click(safe, R.id.ll_bindphone);
        // peek keeps this intent so a result can be delivered to the safety screen once step two
        // is done.
        Intent toStep1 = shadowOf(safe).peekNextStartedActivity();
        BindPhoneActivity1 step1 = next(safe, BindPhoneActivity1.class);
        click(step1, R.id.tv_getcode);
        type(step1, R.id.et_verification_code, code("13800000002", "29657"));
        click(step1, R.id.btn_sure);
        assertTrue(step1.isFinishing());
        // Step one finishes itself and starts step two with FLAG_ACTIVITY_FORWARD_RESULT, so step
        // two's result goes back to the safety screen and not to the closed step one.
        assertTrue((shadowOf(step1).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        BindPhoneActivity2 step2 = next(step1, BindPhoneActivity2.class);
        type(step2, R.id.et_newphone, "13900000002");
        click(step2, R.id.tv_getcode);
        type(step2, R.id.et_newcode, code("13900000002", "29657"));
        click(step2, R.id.btn_sure);
        waitFor(step2::isFinishing);
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        MemberModel saved = FrameUtil.sharePreferenceUtil.getObjectData(FrameUtil.LOCALMEMBER);
        // The new phone must appear both in memory and in the member saved to preferences.
        assertEquals("13900000002|13900000002", FrameUtil.memberModel.getPhone() + "|" + saved.getPhone());
        // Even a cancelled result makes the safety screen reload and show the new bound phone.
        shadowOf(safe).receiveResult(toStep1, Activity.RESULT_CANCELED, null);
        waitFor(() -> bound.getText().toString().equals("13900000002"));

        click(safe, R.id.ll_paypass);
        ModifyPaypassActivity pass = next(safe, ModifyPaypassActivity.class);
        // The pay password screen fills in the currently bound phone by itself.
        assertEquals("13900000002", text(pass, R.id.et_phone));
        click(pass, R.id.tv_getcode);
        type(pass, R.id.et_code, code("13900000002", "29656"));
        type(pass, R.id.et_pass, "Ab+2468&10");   // a "+" and a "&" reach the server as typed
        type(pass, R.id.et_pass2, "Ab+2468&10");
        click(pass, R.id.btn_sure);
        waitFor(pass::isFinishing);
        assertEquals("Ab+2468&10", Backend.store().member("13900000002").optString("paypass"));

        // Clearing the member and logging in with the new phone must return the same user id,
        // which shows the number was moved onto the existing account.
        FrameUtil.memberModel = null;
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000002");
        assertEquals("2", FrameUtil.memberModel.getUserid());
    }

    /**
     * With the server offering a newer version, the More screen shows the current one, opens each
     * page URL, and downloads and installs the update.
     */
    @Test
    public void moreShowsTheVersionOpensThePagesAndDownloadsTheUpdate() throws Exception {
        Backend.store().ver().put("android_ver", "2");   // the server offers a newer version
        MoreActivity more = more();
        assertTrue(screenText(more).contains("|v1.0|"));
        // rows and urls are parallel arrays: row i must open a WebViewActivity with urls[i].
        int[] rows = {R.id.ll_shouldknow, R.id.ll_agreement, R.id.ll_opinion, R.id.ll_aboutus};
        String[] urls = {UrlManager.shouldknow, UrlManager.useragreement, UrlManager.opinion, UrlManager.aboutus};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals(urls[i], shadowOf(more).getNextStartedActivity().getStringExtra("url"));
        }
        // The download needs external storage reported as mounted before it will start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(more, R.id.ll_checkupdate);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(textOf(update.getWindow().getDecorView()).contains("1. 新增商家核销\n2. 修复已知问题"));
        update.findViewById(R.id.btn_confirm).performClick();
        installs(more);
        File apk = new File(Environment.getExternalStorageDirectory(), "miluojuhui.apk");
        // The saved file must be exactly as long as the server says the update is.
        assertEquals(new URL(UrlManager.appupdata).openConnection().getContentLength(), apk.length());
    }

    /** Once downloaded the app shows it done, starts the installer and exits; the exit is caught here. */
    @SuppressWarnings("removal")
    static void installs(Activity from) throws Exception {
        // The latest dialog at this point is the download progress dialog, which is kept so it can
        // be checked after the app exits.
        Dialog download = ShadowDialog.getLatestDialog();
        // Turns System.exit into a SecurityException and allows every other check, so the app's
        // exit after a finished download ends the wait without stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            // The condition never holds, so the wait ends when the exit raises the exception
            // caught below.
            waitFor(() -> false);
        } catch (SecurityException expected) {
            assertTrue(textOf(download.getWindow().getDecorView()).startsWith("下载完成|100%|"));
        } finally {
            // Removing the manager in finally restores normal exits for the tests that follow.
            System.setSecurityManager(null);
        }
        // The exit follows the install request, so the started intent must carry the APK MIME
        // type.
        Intent install = shadowOf(from).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * First the download fails against a downed server, which closes the dialog with a failure
     * toast; then a download whose size the server omits must still install.
     */
    @Test
    public void anUpdateDownloadThatFailsSaysSoAndClosesAndOneSentWithoutItsSizeInstalls() throws Exception {
        Backend.store().ver().put("android_ver", "2");
        DownloadDialog.loading_process = 0;   // as in a fresh process (a finished download exits the app)
        MoreActivity more = more();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set after the version check has loaded, so only the download itself fails.
        Backend.down = true;
        click(more, R.id.ll_checkupdate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        waitFor(() -> !failed.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        Backend.down = false;
        // The server now sends the file without its size, so the app has to finish the download
        // without a known length.
        Backend.unsized = true;
        click(more, R.id.ll_checkupdate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        installs(more);
    }

    /**
     * Opens the user agreement from the login screen, checks the page the WebView loads, then
     * follows a normal link and a share link.
     */
    @Test
    public void webPageLoadsFromTheServerAndShareLinksOpenTheBoard() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_xieyi);
        WebViewActivity page = next(login, WebViewActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertTrue(screenText(page).contains("用户协议"));
        assertEquals(UrlManager.useragreement, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(UrlManager.useragreement).contains("使用本平台即表示同意本协议"));
        // An ordinary link is loaded inside the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UrlManager.aboutus);
        assertEquals(UrlManager.aboutus, shadowOf(web).getLastLoadedUrl());
        String shared = UrlManager.URL + "/?c=share&a=share_reg&aid=2";
        // A link to the sharecoures host carrying an encoded share URL is not loaded. The last
        // loaded URL stays the about page, and the share board opens with four targets.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sharecoures?" + URLEncoder.encode(shared, "UTF-8"));
        assertEquals(UrlManager.aboutus, shadowOf(web).getLastLoadedUrl());
        assertEquals("微信|朋友圈|QQ|QQ空间|", textOf(shareBoard()));
    }

    /**
     * Push handling: a received payment notice is posted on EventBus and other titles are not;
     * opening a notification leads to login when the app has not started, and to the message list
     * once a member is logged in.
     */
    @Test
    public void pushPostsThePaymentNoticeAndOpensLoginOrTheMessages() throws Exception {
        // Registered only around the two received pushes, and unregistered in finally, so this
        // test object does not keep receiving events afterwards.
        EventBus.getDefault().register(this);
        try {
            push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "消费买单");
            push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "其他");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Only the payment title was posted; the second push added nothing.
        assertEquals("[消费买单]", events.toString());
        FrameUtil.sharePreferenceUtil = null; // the app not started: MainActivity has not run
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // Logging in from the intent the notification opened restores a member, so the next opened
        // notification goes to the messages.
        logIn(Robolectric.buildActivity(LoginActivity.class, opened).setup().get(), "13800000002");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("消息列表", opened.getStringExtra("title"));
        // The message list URL ends with the member's token, as on the profile screen.
        assertEquals(UrlManager.messageList + "tok-member-2", opened.getStringExtra("url"));
        assertTrue(fetch(opened.getStringExtra("url")).contains("新人专享：分享订单即可领取优惠券。"));
    }

    @Subscribe
    public void onEvent(String event) {
        // Called by EventBus for every String posted while registered.
        events.add(event);
    }

    // ---- helpers ----
    /** MainActivity with its fifth tab (my account) chosen. */
    static ActivityController<MainActivity> profile() {
        // Running the main looper lets the tab switch and the work it posts finish before the
        // controller is returned.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.bb_tab5);
        ShadowLooper.idleMainLooper();
        return c;
    }

    static MoreActivity more() {
        // Clearing the cached version and waiting for it to load again makes sure the More screen
        // and the update check see this test's version data.
        FrameUtil.ver = null;
        MainActivity main = profile().get();
        waitFor(() -> FrameUtil.ver != null);
        click(main, R.id.ll_more);
        return next(main, MoreActivity.class);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The code the server sent to the phone (its SMS gateway only logs it). */
    static String code(String phone, String type) {
        // Waits until the server has recorded a code for this phone and code type, then returns
        // the latest one.
        waitFor(() -> Backend.store().lastCode(phone, type) != null);
        return Backend.store().lastCode(phone, type);
    }

    /**
     * Full SMS login: enter the phone, request a code, type the code the server issued, submit,
     * and wait until the login screen closes.
     */
    static void logIn(LoginActivity login, String phone) {
        type(login, R.id.et_moblie, phone);
        click(login, R.id.tv_getcode);
        type(login, R.id.et_verification_code, code(phone, "29781"));
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
    }

    static String fetch(String url) throws Exception {
        // Reads the whole response body and decodes it as UTF-8.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void push(String action, String title) {
        // Category and package point the broadcast at this app's receiver, and the title goes in
        // the push SDK's title extra; a null title sends the extra empty.
        Intent intent = new Intent(action).addCategory("com.frame.jkf.miluo").setPackage("com.frame.jkf.miluo")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Running the main looper delivers the broadcast, so its effects are visible when push
        // returns.
        ShadowLooper.idleMainLooper();
    }
}
