package com.frame.jkf.miluo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts the replacement server, opens the app through its launch intent as a launcher
 * does (the device placed in 长沙, see AppTestSupport), and prints what the first screen shows. Run by
 * `mvn -B -q test -Dtest=ShowFirstScreen -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowFirstScreen extends AppTestSupport {

    @Test
    public void show() throws Exception {
        Activity activity = launchApp().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        activity.getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        activity.getWindow().getDecorView().layout(0, 0, 480, 4000);
        System.out.println("=== " + activity.getString(R.string.app_name) + ": first screen (server " + backend.Backend.start() + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            String inner = view instanceof RecyclerView ? indent + "  " : indent;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (view instanceof RecyclerView) {
                    System.out.println(inner + "--");
                }
                print(((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }
}
