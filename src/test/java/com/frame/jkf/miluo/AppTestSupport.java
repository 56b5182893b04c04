package com.frame.jkf.miluo;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.frame.jkf.miluo.model.MemberModel;
import com.frame.jkf.miluo.util.FrameUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the replacement server (before the app reads its address) and waits for the app's network threads. */
public abstract class AppTestSupport {

    @Before
    public void startBackend() {
        Backend.start();
        Backend.reset();
        FrameUtil.memberModel = null;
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

    public static String screenText(Activity activity) {
        return textOf(activity.getWindow().getDecorView());
    }
}
