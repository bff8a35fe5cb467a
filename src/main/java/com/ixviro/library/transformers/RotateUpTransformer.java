/*
 * Tilts each page about the midpoint of its top edge by -15 degrees per unit of position, so
 * position 0.5 gives -7.5 degrees.
 */
package com.ixviro.library.transformers;

import android.view.View;

/**
 * RotateUpTransformer
 * rotate: 0 -> -15
 */
public class RotateUpTransformer extends BaseTransformer
{
	private static final float maxRotation = -15.0f;
	
	@Override
	protected void onTransform(View view, float position)
	{
		view.setPivotX(view.getWidth() * 0.5f);
		view.setPivotY(0.0f);
		view.setTranslationX(0.0f);
		
		view.setRotation(maxRotation * position);
	}
	
	@Override
	protected boolean isPagingEnabled()
	{
		return true;
	}
}
