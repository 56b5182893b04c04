/*
 * A RecyclerView whose height follows its content rather than the space its parent offers, while
 * width measuring is left unchanged.
 */
package com.frame.jkf.miluo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 嵌在 ScrollView 中的 RecyclerView：按全部内容的高度测量
 */
public class MyRecycleView extends RecyclerView {

    public MyRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Whatever height spec arrives is replaced with AT_MOST and a very large size. Shifting by
        // 2 keeps the size within the bits MeasureSpec leaves beside the mode, which a plain
        // Integer.MAX_VALUE would overflow.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
