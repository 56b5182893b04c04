/*
 * Builds a six-digit payment entry pad in code: a row of six masked slots followed by a 4×3 grid
 * of keys, all created by initView from the keys array. Digit keys append to inputString and write
 * into textViews at index; the sixth digit hands the collected string to the KeyBoardListener and
 * clears the buffer and slots. Position 11 removes the most recent digit. index, inputString and
 * textViews are shared by all the click handlers, so each digit moves them forward together and
 * each deletion moves them back together.
 */
package com.frame.jkf.miluo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.util.DensityUtil;

/**
 * 支付键盘
 */

public class PayKeyBoard extends LinearLayout {

    /**
     * Horizontal row holding the six slot views and their dividers; built by createTextView.
     */
    private LinearLayout linearLayoutTextView;

    /**
     * Receives the completed entry; may stay null, in which case a sixth digit just clears the
     * entry.
     */
    private KeyBoardListener keyBoardListener;

    /**
     * Key labels read by position i*3+j in createKeyButton, so row 0 takes entries 0–2 and row 3
     * takes entries 9–11. Positions 9 and 11 are drawn gray and never act as digits; only 11 gets
     * a handler, which deletes.
     */
    private String[] keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\uD83D\uDD19"};

    /**
     * The six slot views in screen order; index picks the one the next digit fills.
     */
    private TextView[] textViews;

    /**
     * Slot the next digit goes into, kept in 0..5: a digit press raises it, the sixth press wraps
     * it to 0, and the delete key lowers it but never below 0.
     */
    private int index = 0;

    /**
     * Digits of the current entry, in the order pressed; emptied after the sixth.
     */
    private StringBuffer inputString;
    /**
     * Kept for the view builders, which create every child from this field.
     */
    private Context context;

    public PayKeyBoard(Context context) {
        super(context);
        // Must be set before initView, because createTextView and createKeyButton read the field
        // rather than the parameter.
        this.context = context;
        Log.i("PayKeyBoard", ".PayKeyBoard1");
        initView();
    }

    public PayKeyBoard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Log.i("PayKeyBoard", ".PayKeyBoard2");
        initView();
    }

    public PayKeyBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        Log.i("PayKeyBoard", ".PayKeyBoard3");
        initView();
    }

    public PayKeyBoard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        Log.i("PayKeyBoard", ".PayKeyBoard4");
        initView();
    }

    /**
     * Only replaces the labels; the grid already built keeps its old text until initView runs
     * again. The array needs at least 12 entries, since createKeyButton reads positions 0 to 11
     * and a shorter one throws ArrayIndexOutOfBoundsException.
     */
    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    /**
     * Rebuilds from scratch: removeAllViews drops earlier slots and keys, then a fresh slot array
     * and an empty buffer are made before the builders fill them. Slots are created first so they
     * are added ahead of the keys.
     */
    public void initView() {
        removeAllViews();

        textViews = new TextView[6];

        inputString = new StringBuffer();

        createTextView();

        createKeyButton();
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    /**
     * 创建6个文本
     */
    private void createTextView() {
        linearLayoutTextView = new LinearLayout(context);
        linearLayoutTextView.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams paramsLinearLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        DensityUtil.dip2px(context, 18);

        linearLayoutTextView.setLayoutParams(paramsLinearLayout);

        linearLayoutTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.tv_background));

        addView(linearLayoutTextView);

        // Each slot is followed by a 1dp divider, so the row ends up with twelve children
        // alternating slot and divider.
        for (int i = 0; i < 6; i++) {
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.text_gray));
            textView.setTextSize(20);

            int padding = DensityUtil.dip2px(context, 12);
            textView.setPadding(0, padding, 0, padding);

            // Zero width with weight 1 splits the row's remaining width evenly among the six
            // slots, after their 12dp side margins.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);

            params.setMargins(padding, 0, padding, 0);

            params.weight = 1;
            params.gravity = Gravity.CENTER;

            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(context.getResources().getColor(R.color.transparency));
            // Masks whatever digit the slot shows.
            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());

            textViews[i] = textView;

            linearLayoutTextView.addView(textView);

            View view = new View(context);
            view.setLayoutParams(new LayoutParams(DensityUtil.dip2px(context, 1), LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
            linearLayoutTextView.addView(view);
        }

        // A transparent 1dp view whose 30dp top margin puts space between the slot row and the
        // keys.
        View dividerTextView = new View(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1));
        params.topMargin = DensityUtil.dip2px(context, 30);

        dividerTextView.setLayoutParams(params);
        dividerTextView.setBackgroundColor(context.getResources().getColor(R.color.transparency));

        addView(dividerTextView);
    }

    /**
     * 创建键盘按钮
     */
    private void createKeyButton() {

        // Top border above the first key row.
        View divider = new View(context);

        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 0.5f)));
        divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        addView(divider);

        // Four rows of three keys; a 0.5dp line is added after each row, giving the grid's
        // horizontal lines.
        for (int i = 0; i < 4; i++) {
            LinearLayout linearLayout = new LinearLayout(context);

            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparency));
            addView(linearLayout);

            View viewLine = new View(context);
            viewLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 0.5f)));
            viewLine.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
            addView(viewLine);

            for (int j = 0; j < 3; j++) {

                // One left border per row; every key then adds its own right border, so a row
                // reads border, key, border, key, border, key, border.
                if (j == 0) {
                    View viewLeft = new View(context);
                    viewLeft.setLayoutParams(new LayoutParams(DensityUtil.dip2px(context, 1), LayoutParams.MATCH_PARENT));
                    viewLeft.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                    linearLayout.addView(viewLeft);
                }

                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.text_black));
                textView.setTextSize(22);
                textView.setGravity(Gravity.CENTER);
                int padding = DensityUtil.dip2px(context, 12);
                textView.setPadding(0, padding, 0, padding);

                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);

                params.weight = 1;
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);

                // Labels are read row by row: for example row 3, column 1 gives 3*3+1 = 10, which
                // is "0" in the default keys.
                textView.setText(keys[(i * 3) + j]);

                // Every position except 9 and 11 is a digit key with a white background.
                if (((i * 3) + j) != 9 && ((i * 3) + j) != 11) {
                    textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    textView.setOnClickListener(view -> {
                        TextView t = (TextView) view;

                        // Appends the label and shows it in the current slot before checking for
                        // completion. Pressing 1, 2, 3, 4, 5, 6 fills slots 0–5; on the 6 index is
                        // 5, so enterSuccess receives "123456".
                        inputString.append(t.getText().toString());

                        textViews[index].setText(t.getText());

                        // The sixth digit wraps index to 0, sends the whole buffer to the
                        // listener, then empties the buffer and the slots for the next entry.
                        if (index == 5) {
                            index = 0;

                            if (keyBoardListener != null) {
                                keyBoardListener.enterSuccess(inputString.toString());
                            }
                            inputString.setLength(0);
                            for (TextView slot : textViews) {
                                slot.setText("");
                            }
                        } else {
                            index++;
                        }
                    });
                } else {
                    // Positions 9 and 11 are gray; position 9 gets no listener and does nothing
                    // when tapped.
                    textView.setBackgroundColor(context.getResources().getColor(R.color.back_gray));

                    if ((i * 3 + j) == 11) {
                        textView.setOnClickListener(view -> {
                            // Nothing to delete when no slot is filled, including right after a
                            // completed entry was cleared.
                            if (index == 0) {
                                return;
                            }

                            // Steps back first so index points at the last filled slot, then
                            // clears that slot and trims one character from the buffer, keeping
                            // slots and buffer matched.
                            index--;
                            textViews[index].setText("");

                            inputString.delete(inputString.length() - 1, inputString.length());
                        });
                    }
                }

                linearLayout.addView(textView);

                View viewRight = new View(context);
                viewRight.setLayoutParams(new LayoutParams(DensityUtil.dip2px(context, 1), LayoutParams.MATCH_PARENT));
                viewRight.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                linearLayout.addView(viewRight);
            }
        }
    }

    /**
     * Callback for a completed entry; s is the buffer contents at the moment the sixth digit was
     * pressed.
     */
    public interface KeyBoardListener {
        void enterSuccess(String s);
    }

}
