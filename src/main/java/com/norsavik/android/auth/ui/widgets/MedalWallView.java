/*
 * Draws a filled circle in the colour picked for the rank, with the rank number centred in white.
 * setRank stores the number, sets it as the content description and redraws.
 */
package com.norsavik.android.auth.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One page of the medal wall: the medal of an honour level (1 to 5), a disc in the level's colour with its number.
 */
public class MedalWallView extends View {

    /**
     * There are five colours, one per level, indexed by rank minus one.
     */
    private static final int[] COLORS = {0xFFB87333, 0xFF9E9E9E, 0xFFFFC107, 0xFF26A69A, 0xFFE53935};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rank = 1;

    public MedalWallView(Context context) {
        super(context);
    }

    public void setRank(int rank) {
        this.rank = rank;
        setContentDescription(String.valueOf(rank));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 80% of half the smaller side. A 200×100 view gives a radius of 40.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.8f;
        // The rank is clamped into the table. Rank 3 uses index 2, rank 0 or below uses index 0,
        // and rank 9 uses index 4, while the drawn number stays unclamped.
        paint.setColor(COLORS[Math.max(0, Math.min(COLORS.length, rank) - 1)]);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        // drawText places the text baseline at y. Moving it down by a third of the radius brings
        // the digits near the vertical centre.
        canvas.drawText(String.valueOf(rank), cx, cy + radius / 3, paint);
    }
}
