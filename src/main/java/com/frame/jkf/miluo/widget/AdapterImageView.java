/*
 * ImageView that, when inflated from XML, resizes itself to the pixel size of its background
 * bitmap.
 */
package com.frame.jkf.miluo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class AdapterImageView extends ImageView {
    public AdapterImageView(Context context) {
        super(context);
    }

    public AdapterImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor resizes automatically; with the other two the caller must
        // invoke calculate.
        calculate();
    }

    public AdapterImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据内部背景图大小重置本组件的大小
     */
    public void calculate() {

        // Requires a BitmapDrawable background; any other drawable type throws ClassCastException
        // and a missing background throws NullPointerException.
        BitmapDrawable bd = (BitmapDrawable) getBackground();
        Bitmap bitmap=bd.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.i("calculate", width + "," + height);
        // Layout params exist only once the view has a parent, so the update is posted to run
        // after attachment; a 200x100 bitmap yields width 200 and height 100 in raw pixels.
        post(() -> {
            //重新设置组件的大小
            getLayoutParams().height = height;
            getLayoutParams().width = width;
            Log.i("calculate", getLayoutParams().width + "," + getLayoutParams().height);
            setLayoutParams(getLayoutParams());
        });
    }

}
