/*
 * A SwipeRefreshLayout with only the constructor that layout inflation uses; it adds no behaviour
 * of its own.
 */
package com.frame.jkf.miluo.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
