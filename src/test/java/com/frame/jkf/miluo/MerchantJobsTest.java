/*
 * Drives the merchant screens end to end under Robolectric: applying to join from the account tab,
 * picking a region and photos, the shop manager's sums, and checking tickets by typed or scanned
 * code. Each screen is built from the intent the previous screen started, and results are handed
 * back with receiveResult, so helpers must be called in the order a user would tap. Outcomes are
 * read back from Backend.store(). merchantEntry leaves the main screen and the merchant row's
 * intent in fields that later steps of the same test reuse.
 */
package com.frame.jkf.miluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.frame.jkf.miluo.activity.ApplyJoinActivity;
import com.frame.jkf.miluo.activity.ApplySuccessActivity;
import com.frame.jkf.miluo.activity.CitySelectActivity;
import com.frame.jkf.miluo.activity.HeXiaoSuccessActivity;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.MerchantEntryActivity;
import com.frame.jkf.miluo.activity.OrderHeXiaoActivity;
import com.frame.jkf.miluo.activity.ShopManagerActivity;
import com.frame.jkf.miluo.activity.ZXingMyActivity;
import com.frame.jkf.miluo.diaryphoto.ShowAllPhotoActivity;
import com.frame.jkf.miluo.diaryphoto.ShowBigPhotoActivity;
import com.frame.jkf.miluo.model.AreaModel;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.widget.ChooseDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest extends AppTestSupport {
    /**
     * Its content resolver holds the MediaStore rows that gallery() inserts, and camera and
     * storage permissions are granted on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- jobs ----

    @Test
    public void appliesToJoinThroughTheEntryScreenAndTheAccountShowsItPendingOnReturn() {
        // The photos go into MediaStore before the form opens; the list is oldest first, so index
        // 2 is the newest.
        List<String> photos = gallery();
        // Member 13800000003 has no shop, so merchantEntry passes through the entry screen and
        // returns the intent for the join form.
        ApplyJoinActivity apply = Robolectric.buildActivity(ApplyJoinActivity.class, merchantEntry("13800000003")).setup().get();
        fill(apply, "小张面馆");
        pickRegion(apply);
        pickPhoto(apply, R.id.img_zhengmian, photos.get(0));
        pickPhoto(apply, R.id.img_fanmian, photos.get(1));
        pickPhoto(apply, R.id.img_yingyezhizhao, photos.get(2));
        // Every text field, the region and all three photo slots are filled, so this submit goes
        // to the server and the form finishes.
        apply.findViewById(R.id.btn_sure).performClick();
        waitFor(apply::isFinishing);
        // The success screen is set up from the form's next started intent, which checks that the
        // form led there.
        Robolectric.buildActivity(ApplySuccessActivity.class, shadowOf(apply).getNextStartedActivity()).setup();
        JSONObject sent = Backend.store().applications().get(0);
        // Expected order: the shop name, the three values typed by fill(), then the province, city
        // and area codes from pickRegion.
        assertEquals("小张面馆|张三|13900000000|麓山路1号|430000|430100|430104", String.join("|", sent.optString("shop_name"), sent.optString("name"),
                sent.optString("shop_tel"), sent.optString("shop_add"), sent.optString("shop_province"), sent.optString("shop_city"), sent.optString("shop_area")));
        // The sfz_zheng value must lie under the server's files folder, so the uploaded URL was
        // sent rather than the local gallery path; yyzz only has to be an http URL.
        assertTrue(sent.optString("sfz_zheng").startsWith(Backend.store().base() + "/files/") && sent.optString("yyzz").startsWith("http"));
        shadowOf(main).receiveResult(entry, Activity.RESULT_CANCELED, null); // the account tab again, once the form is closed
        // The account tab reloads behind a loading dialog; waiting for it to close lets the next
        // tap see the reloaded account.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With an application now on file, the merchant row only shows the pending toast and
        // starts no screen.
        main.findViewById(R.id.ll_merchantentry).performClick();
        assertEquals("申请正在审核中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The picker reads the region database bundled with the app; pickRegion returns the names each
     * level listed: three provinces, two cities under 湖南省 and three areas under 长沙市.
     */
    @Test
    public void picksAProvinceCityAndAreaFromTheShippedDatabase() {
        ApplyJoinActivity apply = Robolectric.buildActivity(ApplyJoinActivity.class, merchantEntry("13800000002")).setup().get();
        assertEquals("湖南省,湖北省,广东省|长沙市,岳阳市|芙蓉区,天心区,岳麓区", pickRegion(apply));
        // The form's address line joins the three picked names with spaces.
        assertEquals("湖南省 长沙市 岳麓区", text(apply, R.id.tv_address));
    }

    @Test
    public void picksPhotosNewestFirstAndDeletesABigOne() {
        List<String> photos = gallery();
        ApplyJoinActivity apply = Robolectric.buildActivity(ApplyJoinActivity.class, merchantEntry("13800000002")).setup().get();
        // The slot's dialog, second option (the album, as in pickPhoto), starts the picker in the
        // mode that returns a single path.
        apply.findViewById(R.id.img_zhengmian).performClick();
        ((ChooseDialog) ShadowDialog.getLatestDialog()).getTv2().performClick();
        ShowAllPhotoActivity single = Robolectric.buildActivity(ShowAllPhotoActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        GridView grid = shown(single);
        // Newest first by date: gallery() gave photos 0, 1 and 2 modification times of +0, +60 and
        // +120 seconds, so photos.get(2) leads.
        assertEquals(Arrays.asList(photos.get(2), photos.get(1), photos.get(0)), Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1), grid.getItemAtPosition(2)));
        // In single mode one tap ends the picker at once with RESULT_OK and that photo's path.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertEquals(photos.get(1), shadowOf(single).getResultIntent().getStringExtra("path"));

        // The multi mode is opened with photos.get(0) already in listSelect and, unlike the form's
        // launch, without a flag extra.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("listSelect", new ArrayList<>(Arrays.asList(photos.get(0))));
        ShowAllPhotoActivity multi = Robolectric.buildActivity(ShowAllPhotoActivity.class, new Intent(app, ShowAllPhotoActivity.class).putExtras(bundle)).setup().get();
        grid = shown(multi);
        // Position 0 is the newest photo, photos.get(2); it is added after the preselected entry,
        // so the confirm button returns code 18 with photos 0 and 2 in that order.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        multi.findViewById(R.id.btn_right).performClick();
        assertEquals(18, shadowOf(multi).getResultCode());
        assertEquals(Arrays.asList(photos.get(0), photos.get(2)), shadowOf(multi).getResultIntent().getStringArrayListExtra("listSelect"));

        // The big-photo screen gets one path; its right button ends it with result code 25 and
        // hands that same path back.
        ShowBigPhotoActivity big = Robolectric.buildActivity(ShowBigPhotoActivity.class, new Intent(app, ShowBigPhotoActivity.class).putExtra("path", photos.get(1))).setup().get();
        big.findViewById(R.id.btn_right).performClick();
        assertEquals(25, shadowOf(big).getResultCode());
        assertEquals(photos.get(1), shadowOf(big).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void showsTheShopManager() throws Exception {
        // Order times are set relative to today so the daily sums hold whatever day the run
        // happens: D1001 falls today, D1002 yesterday.
        Backend.store().order("D1001").put("times", LocalDate.now() + " 08:00");
        Backend.store().order("D1002").put("times", LocalDate.now().minusDays(1) + " 20:00");
        ShopManagerActivity manager = Robolectric.buildActivity(ShopManagerActivity.class, merchantEntry("13800000001")).setup().get();
        // 376.00 is today's 128.00 plus yesterday's 248.00; waiting on it lets the server reply
        // arrive before the other fields are read.
        waitFor(() -> text(manager, R.id.tv_allmoney).equals("376.00"));
        int[] ids = {R.id.tv_name, R.id.tv_id, R.id.tv_money, R.id.tv_todaymoney, R.id.tv_yestodaymoney};
        List<String> shown = new ArrayList<>();
        for (int id : ids) shown.add(text(manager, id));
        // Name, shop ID, then three money fields; today's 128.00 equals D1001's price on the
        // success screen in checksATypedTicket.
        assertEquals("老码头火锅|(ID:1)|248.00|128.00|248.00", String.join("|", shown));
    }

    @Test
    public void checksATypedTicket() {
        // Code 5100000001 is D1001's ticket, and D1001 belongs to shop 1, the shop openCheck logs
        // in as.
        Intent done = check(openCheck(), "5100000001");
        assertEquals(HeXiaoSuccessActivity.class.getName(), done.getComponent().getClassName());
        String shown = screenText(Robolectric.buildActivity(HeXiaoSuccessActivity.class, done).setup().get());
        // The success screen must show the package, the count, a zero deduction, the 128.00 price
        // and the order number.
        assertTrue(shown, shown.contains("双人火锅套餐|") && shown.contains("1张|") && shown.contains("抵扣-￥0.00|") && shown.contains("￥128.00|") && shown.contains("D1001|"));
        // A passed check leaves the order's state at "3"; the rules test shows it at "1" before.
        assertEquals("3", Backend.store().order("D1001").optString("state"));
    }

    @Test
    public void checksAScannedTicket() throws Exception {
        OrderHeXiaoActivity check = openCheck();
        // Camera permission is granted first so the scan icon can start the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        check.findViewById(R.id.img_saoma).performClick();
        Intent scan = shadowOf(check).getNextStartedActivity();
        ZXingMyActivity scanner = Robolectric.buildActivity(ZXingMyActivity.class, scan).setup().get();
        // A 240×240 QR image of the ticket text is copied pixel by pixel into a bitmap, black for
        // set modules, and handed to the capture fragment as one camera frame.
        BitMatrix code = new QRCodeWriter().encode("ticket:5100000001", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).onFrame(frame);
        // The scanner's own result code and intent go back to the check screen as on a real
        // return.
        shadowOf(check).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The decoded text leads to the same check as a typed code, ending on a screen started for
        // order D1001.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals("D1001", shadowOf(check).getNextStartedActivity().getStringExtra("order"));
        // a scanned "ticket" text with no ':' before a code is no ticket: nothing is checked
        check.findViewById(R.id.img_saoma).performClick();
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "ticket5100000001"));
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    // ---- rules ----

    @Test
    public void aTicketIsCheckedOnceOnlyByItsShopAndAnExpiredLoginOpensLogin() throws Exception {
        // openCheck logs in as member 13800000001, the owner of shop 1.
        OrderHeXiaoActivity check = openCheck();
        // With D1001 moved to shop 4 the code is foreign to the checking shop, and the refusal
        // must leave the state at "1".
        Backend.store().order("D1001").put("p_id", "4");
        assertRefused(check, "5100000001", "该券码不属于本店");
        assertEquals("1", Backend.store().order("D1001").optString("state"));
        // Back in shop 1 the first check passes; a second check of the same code is refused as
        // used.
        Backend.store().order("D1001").put("p_id", "1");
        assertEquals(HeXiaoSuccessActivity.class.getName(), check(check, "5100000001").getComponent().getClassName());
        assertRefused(check, "5100000001", "该券码已使用");
        // A code with no order behind it gets its own message.
        assertRefused(check, "5199999999", "券码不存在");
        // Replacing the stored token makes the next request fail its login, and the screen then
        // starts LoginActivity for a result.
        FrameUtil.memberModel.setToken("expired");
        check(check, "5100000002");
        assertEquals(LoginActivity.class.getName(), shadowOf(check).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anApplicationMissingAPhotoOrAFieldIsNotSent() {
        List<String> photos = gallery();
        ApplyJoinActivity apply = Robolectric.buildActivity(ApplyJoinActivity.class, merchantEntry("13800000003")).setup().get();
        fill(apply, "小张面馆");
        pickRegion(apply);
        pickPhoto(apply, R.id.img_zhengmian, photos.get(0));
        pickPhoto(apply, R.id.img_fanmian, photos.get(1));
        // Only two of the three photo slots are set, so the submit stops at the photo check
        // although every text field is filled.
        apply.findViewById(R.id.btn_sure).performClick();
        assertEquals("请上传相关照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(apply, R.id.img_yingyezhizhao, photos.get(2));
        // A name of one space is refused like an empty one, so whitespace alone does not count as
        // a name.
        fill(apply, " ");
        apply.findViewById(R.id.btn_sure).performClick();
        assertEquals("店名不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server and the form stays open.
        assertTrue(Backend.store().applications().isEmpty() && !apply.isFinishing());
    }

    @Test
    public void aPhotoTakenWhileTheFormWasRebuiltGoesToItsSlotAndOneNotUploadedLeavesItsSlotEmpty() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ApplyJoinActivity> form = Robolectric.buildActivity(ApplyJoinActivity.class, merchantEntry("13800000002")).setup();
        // The first dialog option (camera) starts a capture for a result, with the output URI the
        // photo must be written to.
        form.get().findViewById(R.id.img_fanmian).performClick();
        ((ChooseDialog) ShadowDialog.getLatestDialog()).getTv1().performClick();
        Uri photo = shadowOf(form.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {   // the camera app writes the photo
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.recreate();   // the system rebuilt the form while the camera was in front
        // The result reaches the rebuilt instance with request code 1003 and null data, so the new
        // instance must still know both the pending slot and the file, since the data intent
        // carries neither.
        shadowOf(form.get()).callOnActivityResult(1003, Activity.RESULT_OK, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the upload the slot holds the server's file URL, not the local file.
        assertTrue(String.valueOf(field(form.get(), "fanmianPath")).startsWith(Backend.store().base() + "/files/"));
        Backend.down = true;   // the next photo's upload gets no reply
        pickPhoto(form.get(), R.id.img_zhengmian, gallery().get(0));
        // With no upload reply the slot stays null rather than keeping the local path.
        assertNull(field(form.get(), "zhengmianPath"));
    }

    // ---- helpers ----

    private MainActivity main;
    /**
     * The intent main started for the merchant row; the first test returns a result to it so the
     * account tab reloads.
     */
    private Intent entry;

    /**
     * "My account" tab of a member, then its merchant row (for a member without a shop, then the
     * entry screen's button): the screen it leads to (null if none).
     */
    private Intent merchantEntry(String phone) {
        // Logging in before main is built makes the tab load this member.
        loginAs(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bb_tab5).performClick();
        // The nickname view exists only once tab 5 is inflated, and the logged-out text stays
        // until the member's data arrives.
        waitFor(() -> main.findViewById(R.id.tv_nickname) != null && !text(main, R.id.tv_nickname).equals("您尚未登录"));
        main.findViewById(R.id.ll_merchantentry).performClick();
        entry = shadowOf(main).getNextStartedActivity();
        // A member with a shop, or with an application pending, skips the entry screen; that
        // intent, or null if nothing started, goes straight back.
        if (entry == null || !entry.getComponent().getClassName().equals(MerchantEntryActivity.class.getName())) return entry;
        MerchantEntryActivity screen = Robolectric.buildActivity(MerchantEntryActivity.class, entry).setup().get();
        // The entry screen's button starts the join form and closes the entry screen.
        screen.findViewById(R.id.btn_sure).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    private OrderHeXiaoActivity openCheck() {
        // Member 13800000001 owns shop 1, so the merchant row opens the shop manager.
        ShopManagerActivity manager = Robolectric.buildActivity(ShopManagerActivity.class, merchantEntry("13800000001")).setup().get();
        // The manager loads behind a dialog; tapping before it closes could act on an unloaded
        // screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        manager.findViewById(R.id.ll_orderhexiao).performClick();
        return Robolectric.buildActivity(OrderHeXiaoActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
    }

    /** Types a code and checks it: the screen started (null if refused with a toast). */
    private Intent check(OrderHeXiaoActivity check, String code) {
        // Counting toasts first lets the wait end on a new toast even when its text equals the
        // last one's.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) check.findViewById(R.id.et_inputcode)).setText(code);
        check.findViewById(R.id.tv_sure).performClick();
        // Either outcome ends the wait; peek leaves the intent queued for the return below.
        waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(check).peekNextStartedActivity() != null);
        // This consumes the intent, so the next check() starts from an empty queue; a refusal
        // returns null here.
        return shadowOf(check).getNextStartedActivity();
    }

    private void assertRefused(OrderHeXiaoActivity check, String code, String message) {
        assertNull(check(check, code));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private void fill(ApplyJoinActivity apply, String shopName) {
        // Values line up with ids by index: shop name, contact name, phone, address.
        String[] values = {shopName, "张三", "13900000000", "麓山路1号"};
        int[] ids = {R.id.et_shopname, R.id.et_name, R.id.et_phone, R.id.et_address};
        for (int i = 0; i < ids.length; i++) ((EditText) apply.findViewById(ids[i])).setText(values[i]);
    }

    /** Picks 湖南省 长沙市 岳麓区 in the region picker; returns the names each level listed. */
    private String pickRegion(ApplyJoinActivity apply) {
        apply.findViewById(R.id.ll_address).performClick();
        // The same intent later receives the picker's result, as the system would match it.
        Intent started = shadowOf(apply).getNextStartedActivity();
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.lv_list);
        List<String> levels = new ArrayList<>();
        // One list serves all three levels and is refilled after each tap, so its names are read
        // before each click.
        for (String name : new String[]{"湖南省", "长沙市", "岳麓区"}) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getCount(); i++) names.add(((AreaModel) list.getItemAtPosition(i)).getName());
            levels.add(String.join(",", names));
            // The tap goes by the wanted name's index among the names just listed.
            list.performItemClick(null, names.indexOf(name), 0);
        }
        // After the area pick the picker has set its result; forwarding it fills the form's
        // address and region codes.
        shadowOf(apply).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return String.join("|", levels);
    }

    /** A photo slot: "choose from album", the picker returns the path, the upload runs. */
    private void pickPhoto(ApplyJoinActivity apply, int slot, String path) {
        apply.findViewById(slot).performClick();
        ((ChooseDialog) ShadowDialog.getLatestDialog()).getTv2().performClick();
        Intent started = shadowOf(apply).getNextStartedActivity();
        // Flag "1" is the mode that returns a single path on one tap, as
        // picksPhotosNewestFirstAndDeletesABigOne shows.
        assertEquals("1", started.getStringExtra("flag"));
        // The picker screen is not built; its result is stood in with the given path.
        shadowOf(apply).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("path", path));
        // The upload runs behind a dialog; once it closes the slot's path is set, or left null if
        // the server did not reply.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private GridView shown(ShowAllPhotoActivity picker) {
        GridView grid = picker.findViewById(R.id.gv_showall_photo);
        // gallery() adds exactly three photos, so three children means the adapter has loaded them
        // all.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        return grid;
    }


    /** The device's pictures, readable: three added to MediaStore (a date modified each, out of order); their paths, oldest first. */
    private List<String> gallery() {
        // Read permission lets the app's picker query MediaStore.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentResolver resolver = app.getContentResolver();
        String[] paths = new String[3];
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        // Insertion order 1, 0, 2 differs from date order: i=0 gets 1700000000, i=1 1700000060,
        // i=2 1700000120, so newest first is 2, 1, 0, which neither insertion order nor its
        // reverse (2, 0, 1) gives.
        for (int i : new int[]{1, 0, 2}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 1700000000 + i * 60);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Each photo gets its own solid colour so the three files differ.
            bitmap.eraseColor(colours[i]);
            // The DATA column gives the file path MediaStore assigned to the row; the image file
            // itself is written here.
            try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                paths[i] = row.getString(0);
                new File(paths[i]).getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(paths[i])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                // Rewrapped unchecked so gallery() needs no throws clause in the tests.
                throw new RuntimeException(e);
            }
        }
        // paths is indexed by i, so the list is oldest first whatever the insertion order.
        return Arrays.asList(paths);
    }
}
