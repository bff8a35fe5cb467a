/*
 * Enlarges each page about its centre by 1 plus the distance of position from 0 and fades it by
 * that same distance, so 0.25 gives scale 1.25 and alpha 0.75.
 */
package com.ixviro.library.transformers;

import android.view.View;

/**
 * ZoomOutTransformer
 * Scale:2 -> 1 -> 2  alpha：0 -> 1 -> 0
 */
public class ZoomOutTransformer extends BaseTransformer{
    @Override
    protected void onTransform(View view, float position) {
        float scale = Math.abs(position) + 1f;
        //缩放x轴
        view.setScaleX(scale);
        //缩放y轴
        view.setScaleY(scale);
        //要确保Pivot发生在中心
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        //当丢失的时候设置alpha透明度为0
        view.setAlpha((position < -1f || position > 1f) ? 0f : 1f - (scale - 1f));

        // Only an exact -1 moves the page one full width to the left.
        if(position == -1){
            view.setTranslationX(view.getWidth() * -1);
        }
    }
}
