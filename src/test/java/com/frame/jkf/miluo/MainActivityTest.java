package com.frame.jkf.miluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void theLaunchIntentStartsTheHomeScreenFilledFromTheServer() throws Exception {
        MainActivity activity = (MainActivity) launchApp().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("长沙", ((TextView) activity.findViewById(R.id.tv_top_left)).getText().toString());
        assertTrue(screenText(activity).contains("湘江影城"));
    }
}
