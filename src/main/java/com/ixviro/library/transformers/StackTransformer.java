/*
 * Negative positions leave the page in place; otherwise it shifts left by position times width, so
 * 0.5 on a 400-pixel page gives -200.
 */
package com.ixviro.library.transformers;

import android.view.View;

/**
 * StackTransformer
 * translationX: 0 -> -1w
 */
public class StackTransformer extends BaseTransformer{
	@Override
	protected void onTransform(View view, float position) {
		view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
	}
}
