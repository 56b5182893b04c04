/*
 * A bottom tab button built in code from custom XML attributes: an icon and a label placed in this
 * LinearLayout, each with a normal and a selected look. The constructor reads the styled
 * attributes, adds the image view and the text view and shows the normal state; setSelected and
 * setNormal then swap icon and text color between the two stored states.
 */
package com.frame.jkf.miluo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.util.DensityUtil;

public class BottomButton extends LinearLayout {
    private ImageView img;
    private TextView tv;

    private Bitmap normal_icon, selected_icon;
    private int normal_color, selected_color;
    private float textSize;
    private String textContent;
    /**
     * Stays true when the attribute is absent; when false the label is inserted before the icon.
     */
    private boolean image_istop = true;

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化各个参数
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.bottomButton);
        // Only attributes actually set in XML are visited, so absent ones keep the field defaults
        // (null icons, color 0, text size 0), not the fallbacks passed to getColor and
        // getDimension.
        for (int i = 0; i < array.getIndexCount(); i++) {
            int attr = array.getIndex(i);
            switch (attr) {
                case R.styleable.bottomButton_istop:
                    image_istop = array.getBoolean(attr, true);
                    break;
                case R.styleable.bottomButton_normal_icon:
                    // The icon drawables must be bitmaps; a vector or shape drawable makes this
                    // cast throw ClassCastException.
                    normal_icon = ((BitmapDrawable) array.getDrawable(attr)).getBitmap();
                    break;
                case R.styleable.bottomButton_normal_color:
                    normal_color = array.getColor(attr, 0x45C01A);
                    break;
                case R.styleable.bottomButton_selected_icon:
                    selected_icon = ((BitmapDrawable) array.getDrawable(attr)).getBitmap();
                    break;
                case R.styleable.bottomButton_selected_color:
                    selected_color = array.getColor(attr, 0x45C01A);
                    break;
                case R.styleable.bottomButton_textSize:
                    // Stored in pixels; the 12 dp fallback from DensityUtil.dip2px applies only
                    // when the set attribute has no usable dimension.
                    textSize = array.getDimension(attr, DensityUtil.dip2px(context,
                            12));
                    break;
                case R.styleable.bottomButton_textContent:
                    textContent = array.getString(attr);
                    break;
            }
        }
        // recycle returns the TypedArray to the system pool; it must not be read after this.
        array.recycle();

        //加载ImageView
        img = new ImageView(context);
        img.setImageBitmap(normal_icon);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // One params object is shared by both children, so both are wrap-content and centered.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        img.setLayoutParams(params);
        addView(img);

        Log.i("Application", "textsize:"+textSize);
        tv = new TextView(context);
        tv.setText(textContent);
        // The one-argument setTextSize takes sp, so the stored pixel value is converted with
        // DensityUtil.px2dip first.
        tv.setTextSize(DensityUtil.px2dip(context,textSize));
        tv.setTextColor(normal_color);
        tv.setLayoutParams(params);
        // With istop true the label is appended after the icon; otherwise it goes in at index 0,
        // before the icon.
        if (image_istop)
            addView(tv);
        else addView(tv, 0);
    }

    /**
     * 设置当前按钮为选中状态
     */
    public void setSelected() {
        // If no selected_icon attribute was set, this clears the image.
        img.setImageBitmap(selected_icon);
        tv.setTextColor(selected_color);
    }

    /**
     * 设置当前按钮为普通状态
     */
    public void setNormal() {
        img.setImageBitmap(normal_icon);
        tv.setTextColor(normal_color);
    }
}
