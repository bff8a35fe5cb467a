/*
 * Turns a plain string into styled text in which every run of consecutive digits and dots is bold
 * and 1.3 times the normal size, leaves all other characters as they are, and shows the result.
 */
package com.norsavik.android.libarch.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows the numbers in its text bold and larger, as in scores and ranks.
 */
public class MoneyTextView extends AppCompatTextView {

    public MoneyTextView(Context context) {
        super(context);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoneyText(String text) {
        SpannableString spannable = new SpannableString(text);
        // Scans from left to right and, after a run, jumps to the run's end, so each run gets
        // exactly one pair of spans; for example, "Rank 3, 12.5 pts" marks "3" at 5..6 and "12.5"
        // at 8..12.
        for (int start = 0; start < text.length(); ) {
            int end = start;
            while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
                end++;
            }
            if (end > start) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
            } else {
                start++;
            }
        }
        setText(spannable);
    }
}
