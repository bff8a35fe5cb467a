/*
 * Scales each page about its centre by 1 + position for negative positions and by |1 - position|
 * otherwise, so 0 gives full size and both -0.5 and 0.5 give 0.5. Alpha is 0 whenever position
 * falls outside -1 to 1.
 */
package com.ixviro.library.transformers;

import android.view.View;

/**
 * ZoomInTransformer
 * Scale: 0 -> 1 -> 0
 */
public class ZoomInTransformer extends BaseTransformer{

    @Override
    protected void onTransform(View view, float position) {
        //缩放x轴
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        //缩放y轴
        view.setScaleY(scale);
        //要确保Pivot发生在中心
        view.setPivotX(view.getWidth() * .5f);
        view.setPivotY(view.getHeight() * .5f);
        //当丢失的时候设置alpha透明度为0
        view.setAlpha((position < -1f || position > 1f) ? 0f : 1f - (scale - 1f));
    }

}
