package com.frame.jkf.miluo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow layout: children go left to right and wrap to a new row when they would overflow. Every
 * child must carry LinearLayout.LayoutParams, or the cast in onMeasure throws.
 */
public class TagLayout extends ViewGroup {

    // child bounds (left, top, right, bottom) computed in onMeasure
    private List<int[]> children = new ArrayList<>();

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Keeps the bounds list in step with the children, because onLayout reads it by child
        // index.
        children.clear();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Bounds from the last onMeasure; entry i belongs to child i.
            int[] area = children.get(i);
            child.layout(area[0], area[1], area[2], area[3]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets getMeasuredWidth, which serves below as the width limit for wrapping.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        children.clear();

        int width = 0, height = 0, width_partial = 0, height_partial = 0, row_height = 0;
        int count = getChildCount();
        View child;
        LinearLayout.LayoutParams lp;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            lp = (LinearLayout.LayoutParams) child.getLayoutParams();

            // Total height starts with the first row's height, taken from the first child; each
            // child then sets it to the bottom of its row's tallest child (below).
            if (i == 0) {
                height = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            }

            // wrap to the next line when the child no longer fits
            if (lp.leftMargin + width_partial + child.getMeasuredWidth() + lp.rightMargin > getMeasuredWidth()) {
                // A new row starts below the tallest child of the row before it.
                height_partial += row_height;
                height += (lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
                width_partial = 0;
                row_height = 0;
            }
            // The total height reaches the bottom of the current row's tallest child.
            row_height = Math.max(row_height, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
            height = height_partial + row_height;
            // Bounds exclude margins. For example, at 300px wide with 120px children and no
            // margins, the third child needs 240 + 120 = 360 > 300, so it starts at x = 0 on the
            // next row.
            children.add(new int[]{
                    lp.leftMargin + width_partial,
                    lp.topMargin + height_partial,
                    lp.leftMargin + width_partial + child.getMeasuredWidth(),
                    lp.topMargin + height_partial + child.getMeasuredHeight()});
            width_partial += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            if (width_partial > width) {
                width = width_partial;
            }

            // Runs inside the loop, so the last child's pass decides the size; with no children,
            // super.onMeasure's size stands.
            int measuredHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ?
                    MeasureSpec.getSize(heightMeasureSpec) : height;

            setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ?
                    MeasureSpec.getSize(widthMeasureSpec) : width, measuredHeight);
        }
    }
}
