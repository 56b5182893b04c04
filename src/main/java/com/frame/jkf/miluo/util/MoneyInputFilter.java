/*
 * Accepts an edit only if the text it would leave matches digits, optionally followed by one point
 * and at most two digits.
 */
package com.frame.jkf.miluo.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：只允许数字和一个小数点，小数点后最多两位
 */
public class MoneyInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the full text the edit would produce: what comes before the replaced range, the
        // new characters, then what follows it.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit and returning "" drops it. With "12.3" in the field,
        // typing 4 gives "12.34" and is accepted, but a further 5 would give "12.345" and is
        // rejected. An empty result and a lone "." both match.
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
