package com.frame.jkf.miluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.frame.jkf.miluo.model.MemberModel;
import com.frame.jkf.miluo.util.FrameUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the replacement server (before the app reads its address), places the device (the host here) in 长沙
 * with the location permission granted, and waits for the app's network threads.
 */
public abstract class AppTestSupport {

    @Before
    public void startBackend() {
        Backend.start();
        Backend.reset();
        FrameUtil.memberModel = null;
        FrameUtil.Longitude = 0;
        FrameUtil.Latitude = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        standAt(112.9388, 28.2282);   // 长沙 in the seed
    }

    /** The device's last known position, as its location service gives it. */
    public static void standAt(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Opens the app as a launcher does: the launch intent the package manager gives for the app's package. */
    public static ActivityController<MainActivity> launchApp() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /**
     * The app's code countdowns (java.util.Timer) and request threads outlive a test; what they post to the
     * main looper afterwards would run inside the next test's setup. Stop the timers, let the requests end.
     */
    @After
    public void stopAppThreads() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                Field queueField = thread.getClass().getDeclaredField("queue");
                queueField.setAccessible(true);
                Object queue = queueField.get(thread);
                Method clear = queue.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                synchronized (queue) {
                    clear.invoke(queue);
                }
            }
        }
        waitFor(AppTestSupport::appThreadsDone);
    }

    /** No thread runs the app's code, nor is one just started (no frame yet). */
    private static boolean appThreadsDone() {
        return Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && (e.getValue().length == 0 && !e.getKey().isDaemon()
                        || Arrays.stream(e.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.frame.jkf.miluo."))));
    }

    /** Waits for the app's requests to end and runs what they post back. */
    private static void requestsDone() {
        waitFor(AppTestSupport::appThreadsDone);
        ShadowLooper.idleMainLooper();
    }

    /**
     * With the network down the list is pulled to refresh and scrolled to its end (both requests fail); with it
     * back it is scrolled until no more rows come. Gives the rows then shown, after "spinning " if the pull's
     * spinner did not stop.
     */
    public static String failThenScrollAgain(RecyclerView list) throws Exception {
        ViewParent parent = list.getParent();
        while (!(parent instanceof SwipeRefreshLayout)) {
            parent = parent.getParent();
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) parent;
        requestsDone();
        Backend.down = true;
        swipe.setRefreshing(true);
        refresh(swipe);
        requestsDone();
        String spinner = swipe.isRefreshing() ? "spinning " : "";
        scrollToEnd(list);
        requestsDone();
        Backend.down = false;
        int rows;
        do {
            rows = list.getAdapter().getItemCount();
            scrollToEnd(list);
            requestsDone();
        } while (list.getAdapter().getItemCount() > rows);
        return spinner + rows;
    }

    /** FileProvider keeps the storage roots it first resolves (a static cache); each test has storage folders of its own. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A seed member of the server, logged in as LoginActivity leaves it. */
    public static MemberModel loginAs(String phone) {
        MemberModel member = new MemberModel();
        member.setToken(Backend.store().token(phone));
        member.setUserid(Backend.store().member(phone).optString("userid"));
        member.setPhone(phone);
        FrameUtil.memberModel = member;
        return member;
    }

    /** Runs the main looper until the condition holds (the app's requests run on threads of their own). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The screen that from started, checked to be screen, and its intent. */
    public static Intent opened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The screen that from started, checked to be screen, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, opened(from, screen)).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All text shown under a view, one string. */
    public static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 30000);
    }

    /** The list stops scrolling with its last row in view. */
    @SuppressWarnings("unchecked")
    public static void scrollToEnd(RecyclerView list) throws Exception {
        layout(list);
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) f.get(list))) {
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /** The list is pulled down to refresh: its listener runs as a pull runs it. */
    public static void refresh(View swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    public static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The share board the app shows last: its row of platforms. */
    public static ViewGroup shareBoard() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    public static String screenText(Activity activity) {
        return textOf(activity.getWindow().getDecorView());
    }
}
