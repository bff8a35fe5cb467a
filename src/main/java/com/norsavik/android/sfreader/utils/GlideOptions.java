/*
 * Extends Glide's RequestOptions so that every option call returns GlideOptions and chained calls
 * keep this type. The static factories named with Of each start from a new instance and apply one
 * setting through the matching instance method, so their results are never shared. Six no-argument
 * factories instead build one instance on first use, finish it with b() and cache it in a static
 * field that every later call returns. The instance overrides only call the superclass and cast
 * its result; the cast holds when the superclass returns this object or another of the same
 * runtime class, and throws ClassCastException otherwise.
 */
package com.norsavik.android.sfreader.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Lazy caches, one per no-argument factory below; each stays null until its factory first
     * runs, then holds that one instance for every later call.
     */
    private static GlideOptions centerCropOptions;
    private static GlideOptions fitCenterOptions;
    private static GlideOptions centerInsideOptions;
    private static GlideOptions circleCropOptions;
    private static GlideOptions noTransformationOptions;
    private static GlideOptions noAnimationOptions;

    @CheckResult
    @NonNull
    public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0.0D,to = 1.0D) float value) {
        return (new GlideOptions()).sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions downsampleWith(@NonNull DownsampleStrategy downsampleStrategy) {
        return (new GlideOptions()).downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat compressFormat) {
        return (new GlideOptions()).encodeFormat(compressFormat);
    }

    /**
     * Passes value to w, whose override below keeps the same 0 to 100 range annotation.
     */
    @CheckResult
    @NonNull
    public static GlideOptions encodeQualityOf(@IntRange(from = 0L,to = 100L) int value) {
        return (new GlideOptions()).w(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions formatOf(@NonNull DecodeFormat format) {
        return (new GlideOptions()).format(format);
    }

    @CheckResult
    @NonNull
    public static GlideOptions frameOf(@IntRange(from = 0L) long frameTimeMicros) {
        return (new GlideOptions()).frame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static GlideOptions decodeTypeOf(@NonNull Class<?> value) {
        return (new GlideOptions()).decode(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
        return (new GlideOptions()).diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions priorityOf(@NonNull Priority priority) {
        return (new GlideOptions()).priority(priority);
    }

    /**
     * Passes value to Y0; the annotation allows only values of 0 or more.
     */
    @CheckResult
    @NonNull
    public static GlideOptions timeoutOf(@IntRange(from = 0L) int value) {
        return (new GlideOptions()).Y0(value);
    }

    /**
     * Two overloads: this one takes a Drawable that may be null and passes it to I0, and the next
     * takes a drawable resource id and passes it to H0.
     */
    @CheckResult
    @NonNull
    public static GlideOptions fallbackOf(@Nullable Drawable drawable) {
        return (new GlideOptions()).I0(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions fallbackOf(@DrawableRes int id) {
        return (new GlideOptions()).H0(id);
    }

    /**
     * The same pair of overloads as fallbackOf, going to z for a Drawable and to y for a resource
     * id.
     */
    @CheckResult
    @NonNull
    public static GlideOptions placeholderOf(@Nullable Drawable value) {
        return (new GlideOptions()).z(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions placeholderOf(@DrawableRes int value) {
        return (new GlideOptions()).y(value);
    }

    @CheckResult
    @NonNull
    public static GlideOptions signatureOf(@NonNull Key signature) {
        return (new GlideOptions()).signature(signature);
    }

    /**
     * Forwards both numbers unchanged, so overrideOf(200, 100) calls override(200, 100); the
     * single-size overload below passes its one value to D0 instead.
     */
    @CheckResult
    @NonNull
    public static GlideOptions overrideOf(@IntRange(from = 0L) int width, @IntRange(from = 0L) int height) {
        return (new GlideOptions()).override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideOptions overrideOf(@IntRange(from = 0L) int size) {
        return (new GlideOptions()).D0(size);
    }

    @CheckResult
    @NonNull
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return (new GlideOptions()).V0(skipMemoryCache);
    }

    /**
     * T ties the value to the option's type, so an Option<Integer> accepts only an Integer value.
     */
    @CheckResult
    @NonNull
    public static <T> GlideOptions encodeOf(@NonNull Option<T> option, @NonNull T value) {
        return (new GlideOptions()).set(option, value);
    }

    /**
     * Takes exactly one Bitmap transformation and hands it to a1; f1 below accepts several at
     * once.
     */
    @CheckResult
    @NonNull
    public static GlideOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
        return (new GlideOptions()).a1(transformation);
    }

    /**
     * The first call builds a new instance, applies E and then b, and stores it. Later calls skip
     * the build and return the stored object, so every caller receives the same instance.
     */
    @CheckResult
    @NonNull
    public static GlideOptions centerCropOf() {
        if (centerCropOptions == null) {
            centerCropOptions = (new GlideOptions()).E().b();
        }

        return centerCropOptions;
    }

    /**
     * Same lazy pattern as centerCropOf, with q applied before b.
     */
    @CheckResult
    @NonNull
    public static GlideOptions fitCenterOf() {
        if (fitCenterOptions == null) {
            fitCenterOptions = (new GlideOptions()).q().b();
        }

        return fitCenterOptions;
    }

    /**
     * Same lazy pattern, with r applied before b.
     */
    @CheckResult
    @NonNull
    public static GlideOptions centerInsideOf() {
        if (centerInsideOptions == null) {
            centerInsideOptions = (new GlideOptions()).r().b();
        }

        return centerInsideOptions;
    }

    /**
     * Same lazy pattern, with d applied before b.
     */
    @CheckResult
    @NonNull
    public static GlideOptions circleCropTransformOf() {
        if (circleCropOptions == null) {
            circleCropOptions = (new GlideOptions()).d().b();
        }

        return circleCropOptions;
    }

    /**
     * Same lazy pattern, with g applied before b.
     */
    @CheckResult
    @NonNull
    public static GlideOptions noTransformationOf() {
        if (noTransformationOptions == null) {
            noTransformationOptions = (new GlideOptions()).g().b();
        }

        return noTransformationOptions;
    }

    /**
     * Same lazy pattern, with i applied before b; this is the last of the six cached factories.
     */
    @CheckResult
    @NonNull
    public static GlideOptions noAnimationOf() {
        if (noAnimationOptions == null) {
            noAnimationOptions = (new GlideOptions()).i().b();
        }

        return noAnimationOptions;
    }

    /**
     * This and each override below keep the superclass parameters and narrow only the return type
     * to GlideOptions, which Java allows as a covariant override.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions h1(boolean flag) {
        return (GlideOptions)super.h1(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions)super.encodeFormat(format);
    }

    /**
     * Keeps the 0 to 100 annotation so lint still checks arguments passed through this subclass.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions w(@IntRange(from = 0L,to = 100L) int quality) {
        return (GlideOptions)super.w(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions y(@DrawableRes int imageRes) {
        return (GlideOptions)super.y(imageRes);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions z(@Nullable Drawable drawable) {
        return (GlideOptions)super.z(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions C(@DrawableRes int imageRes) {
        return (GlideOptions)super.C(imageRes);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions D(@Nullable Drawable imageDrawable) {
        return (GlideOptions)super.D(imageDrawable);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions E() {
        return (GlideOptions)super.E();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions format(@NonNull DecodeFormat format) {
        return (GlideOptions)super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions frame(@IntRange(from = 0L) long value) {
        return (GlideOptions)super.frame(value);
    }

    @Override
    @NonNull
    public final GlideOptions q0() {
        return (GlideOptions)super.q0();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions t0(boolean flag) {
        return (GlideOptions)super.t0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions v0() {
        return (GlideOptions)super.v0();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions w0() {
        return (GlideOptions)super.w0();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions x0() {
        return (GlideOptions)super.x0();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions y0() {
        return (GlideOptions)super.y0();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions A0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions)super.A0(transformation);
    }

    /**
     * The type parameter binds the transformation to the class it is given with, for example
     * Class<Bitmap> together with a Transformation<Bitmap>.
     */
    @Override
    @CheckResult
    @NonNull
    public final <T> GlideOptions C0(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideOptions)super.C0(resourceClass, transformation);
    }

    /**
     * Called by the single-argument overrideOf with its one size value.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions D0(int size) {
        return (GlideOptions)super.D0(size);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions override(int width, int height) {
        return (GlideOptions)super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions H0(@DrawableRes int imageRes) {
        return (GlideOptions)super.H0(imageRes);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions I0(@Nullable Drawable drawable) {
        return (GlideOptions)super.I0(drawable);
    }

    /**
     * Accepts any RequestOptions, including one that is not a GlideOptions, yet still returns this
     * class.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions apply(@NonNull RequestOptions options) {
        return (GlideOptions)super.apply(options);
    }

    /**
     * Applied as the final step by each cached factory above before the instance is stored.
     */
    @Override
    @NonNull
    public final GlideOptions b() {
        return (GlideOptions)super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions)super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions d() {
        return (GlideOptions)super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> GlideOptions set(@NonNull Option<T> option, @NonNull T t) {
        return (GlideOptions)super.set(option, t);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions g() {
        return (GlideOptions)super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions signature(@NonNull Key key) {
        return (GlideOptions)super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions i() {
        return (GlideOptions)super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0D,to = 1.0D) float sizeMultiplier) {
        return (GlideOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public final GlideOptions clone() {
        return (GlideOptions)super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions V0(boolean flag) {
        return (GlideOptions)super.V0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions decode(@NonNull Class<?> transcodeClass) {
        return (GlideOptions)super.decode(transcodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions)super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions n() {
        return (GlideOptions)super.n();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions Y0(@IntRange(from = 0L) int value) {
        return (GlideOptions)super.Y0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions a1(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions)super.a1(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions q() {
        return (GlideOptions)super.q();
    }

    /**
     * Same type binding between class and transformation as C0 above.
     */
    @Override
    @CheckResult
    @NonNull
    public final <T> GlideOptions d1(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideOptions)super.d1(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions r() {
        return (GlideOptions)super.r();
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideOptions f1(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions)super.f1(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions)super.downsample(strategy);
    }

    /**
     * Like the other overrides, it passes flag straight to the superclass and casts the returned
     * object back to GlideOptions.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions g1(boolean flag) {
        return (GlideOptions)super.g1(flag);
    }
}
