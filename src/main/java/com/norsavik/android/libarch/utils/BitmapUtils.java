/*
 * dpToPx scales by screen density and truncates toward zero, so 10 dp at density 2.625 gives
 * 26.25, returned as 26; decodeResource passes straight to BitmapFactory with the context's
 * resources.
 */
package com.norsavik.android.libarch.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

public class BitmapUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
