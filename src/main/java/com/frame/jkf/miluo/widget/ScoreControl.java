/*
 * Shows a five-star rating as ImageViews whose bitmaps reflect num, and optionally lets taps
 * change it. Callers set the bitmaps, spacing, num and clickability through the setters and then
 * call initView, which reads them all to rebuild the stars; the setters alone do not redraw. When
 * clickable, a tap fills the stars up to the tapped one, stores the new whole-number score in num
 * and reports it to the ChangeScoreListener.
 */
package com.frame.jkf.miluo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.util.DensityUtil;

public class ScoreControl extends LinearLayout {

    /**
     * 星星之间的间距
     */
    private int padding;

    /**
     * 否是可点击
     */
    private boolean isClick = false;

    /**
     * 选中星星的个数
     */
    private double num;

    // 默认背景图片
    private Bitmap btDefault;
    // 半选背景图片
    private Bitmap btHalf;
    // 全选背景图片
    private Bitmap btAll;

    private ChangeScoreListener changeScoreListener;

    private Context context;

    public ScoreControl(Context context) {
        super(context);
        this.context = context;
    }

    public ScoreControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScoreControl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScoreControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void setOnChangeScoreListener(ChangeScoreListener changeScoreListener) {
        this.changeScoreListener = changeScoreListener;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Only stores the value; initView must run to redraw. A fractional part shows as a half star.
     */
    public void setNum(double num) {
        this.num = num;
    }

    public double getNum() {
        return num;
    }

    public void setBtDefault(Bitmap btDefault) {
        this.btDefault = btDefault;
    }

    public void setBtHalf(Bitmap btHalf) {
        this.btHalf = btHalf;
    }

    public void setBtAll(Bitmap btAll) {
        this.btAll = btAll;
    }

    /**
     * Takes dp and stores pixels; the value becomes each star's left and right margin, so
     * neighbouring stars are two paddings apart.
     */
    public void setPadding(int padding) {
        this.padding = DensityUtil.dip2px(context, padding);
    }

    /**
     * Removing the old stars first keeps the five stars at child positions 0–4, which the click
     * handler reads back with getChildAt.
     */
    public void initView() {
        removeAllViews();

        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(context);
            // For star i: full when at least one point remains, half for any leftover fraction,
            // otherwise default. With num = 3.5, stars 0–2 are full, star 3 has 0.5 left and is
            // half, star 4 has -0.5 and is default.
            if (num - i >= 1) {
                imageView.setImageBitmap(btAll);
            } else if (num - i > 0) {
                imageView.setImageBitmap(btHalf);
            } else {
                imageView.setImageBitmap(btDefault);
            }

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            params.leftMargin = padding;
            params.rightMargin = padding;
            imageView.setLayoutParams(params);
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparency));
            // The position is stored as the tag so the shared handler knows which star was tapped;
            // it is unboxed back to int on click.
            imageView.setTag(i);

            // Clickability is fixed when initView runs; calling setClick later changes nothing
            // until initView runs again.
            if (isClick) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof ImageView) {
                            ImageView image = (ImageView) v;

                            int n = (int) image.getTag();

                            for (int i = 0; i < 5; i++) {
                                ImageView bi = (ImageView) getChildAt(i);
                                // Stars 0..n become full and the rest default; num ends as n + 1,
                                // so tapping the third star (tag 2) gives a score of 3, and a tap
                                // never yields a half.
                                if (n >= i) {
                                    bi.setImageBitmap(btAll);
                                    num = n + 1;
                                } else {
                                    bi.setImageBitmap(btDefault);
                                }
                            }

                            if (changeScoreListener != null) {
                                changeScoreListener.changeScore(num);
                            }
                        }
                    }
                });
            } else {
                imageView.setOnClickListener(null);
            }

            addView(imageView);
        }
    }

    public interface ChangeScoreListener {
        void changeScore(double score);
    }

}
