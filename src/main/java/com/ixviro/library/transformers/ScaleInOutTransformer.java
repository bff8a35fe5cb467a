/*
 * Scales each page by one minus the distance of position from 0, vertically centred, pivoting on
 * its left edge when position is negative and on its right edge otherwise.
 */
package com.ixviro.library.transformers;

import android.view.View;

/**
 * ScaleInOutTransformer
 * Scale:0 -> 1 -> 0
 */
public class ScaleInOutTransformer extends BaseTransformer
{
	@Override
	protected void onTransform(View view, float position)
	{
		view.setPivotX(position < 0 ? 0 : view.getWidth());
		view.setPivotY(view.getHeight() / 2.0f);
		// Position -0.25 and 0.25 both give 0.75.
		float scale = position < 0 ? position + 1.0f : 1.0f - position;
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
}
