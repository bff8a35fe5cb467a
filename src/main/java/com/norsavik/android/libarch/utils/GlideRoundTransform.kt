/*
 * Glide bitmap transformation that center-crops an image to the requested size and then draws it
 * with rounded corners. The corner radius is converted from dp to pixels once, in the constructor.
 * transform passes the cropped bitmap to roundCrop, which paints it onto an ARGB_8888 bitmap taken
 * from Glide's pool.
 */
package com.norsavik.android.libarch.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Description: 使用Glide加载图片时，对图片进行圆角处理
 */
class GlideRoundTransform : BitmapTransformation {
    val context: Context
    val dp: Int
    var radius = 0f

    /**
     * @param dp 圆角半径，单位dp
     */
    constructor(context: Context, dp: Int) : super() {
        this.context = context
        this.dp = dp
        // Uses the system display density; for example, density 3.0 and dp 8 give a 24 px radius.
        radius = (Resources.getSystem().displayMetrics.density * dp).toFloat()

    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return roundCrop(pool, bitmap)
    }

    private fun roundCrop(pool: BitmapPool, source: Bitmap): Bitmap {
        val bitmap = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // The shader paints the source pixels through the round-rect shape. The rect matches the
        // source size, so the clamp tiling never shows.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return bitmap
    }

    @Override
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }
}
