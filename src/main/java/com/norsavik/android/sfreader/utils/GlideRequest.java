/*
 * Typed request builder that extends Glide's RequestBuilder so that chained calls keep returning
 * GlideRequest. Each override named by one or two letters calls the superclass method and casts
 * the result back to GlideRequest. Each named option method checks whether u() is a GlideOptions.
 * If it is, the matching GlideOptions method is applied to it; if not, h is first passed to a new
 * GlideOptions through a(h). The outcome is stored in the inherited field h, and the method
 * returns this. Since each option call replaces h, options take effect in the order they are
 * chained. GlideRequests.k creates instances through the four-argument constructor.
 */
package com.norsavik.android.sfreader.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

@SuppressWarnings({"unused", "deprecation"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Used by t() to build a File-typed request from an existing builder; both arguments go
    // straight to the RequestBuilder constructor.
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    // GlideRequests.k calls this constructor, passing its own d and e fields with itself as the
    // request manager.
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Overrides j(String) only to narrow the return type. The cast throws ClassCastException if
    // super.j returns anything but a GlideRequest, and a null url is handed on unchanged.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> j(@Nullable String url) {
        return (GlideRequest<TranscodeType>) super.j(url);
    }

    // Deprecated URL variant. Like the other overrides, it adds nothing beyond the narrowing cast.
    @CheckResult
    @Deprecated
    @Override
    public GlideRequest<TranscodeType> a(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.a(url);
    }

    // Byte-array variant with the same delegate-and-cast shape; the array reference reaches
    // super.c as given.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> c(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.c(model);
    }

    // The named option methods below share this shape. A GlideOptions from u() is used directly;
    // otherwise h goes into a fresh GlideOptions through a(h) so that the GlideOptions method is
    // available. The result replaces h, and this builder is returned. The change therefore lands
    // on this object even when a caller ignores the return value that @CheckResult flags.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimation(boolean flag) {
        // instanceof is false for null, so a null result from u() also takes the wrapping branch.
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).t0(flag);
        } else { 
            h =new GlideOptions().a(h).t0(flag);
        } 
        return this;
    }

    // Same replace-h shape, using v0 with no argument.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).v0();
        } else { 
            h =new GlideOptions().a(h).v0();
        } 
        return this;
    }

    // Same shape, using w0 with no argument.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).w0();
        } else { 
            h =new GlideOptions().a(h).w0();
        } 
        return this;
    }

    // optionalCenterCrop and centerCrop below call different GlideOptions methods, x0 and y0,
    // through the same wrap-or-reuse branch.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).x0();
        } else { 
            h =new GlideOptions().a(h).x0();
        } 
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).y0();
        } else { 
            h =new GlideOptions().a(h).y0();
        } 
        return this;
    }

    // A0 receives a Bitmap transformation. Because the result replaces h, a later transform call
    // works on the h this call produced.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation< Bitmap> transformation) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).A0(transformation);
        } else { 
            h =new GlideOptions().a(h).A0(transformation);
        } 
        return this;
    }

    // The type parameter T ties transformationClazz to the Transformation's resource type, so a
    // mismatched pair fails at compile time.
    @CheckResult
    @NonNull
    public <T> GlideRequest<TranscodeType> transformByType(
        @NonNull Class<T> transformationClazz, @NonNull Transformation<T> transformation) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).C0(transformationClazz, transformation);
        } else { 
            h =new GlideOptions().a(h).C0(transformationClazz, transformation);
        } 
        return this;
    }

    // overrideSize passes one int to D0, and overrideDimensions passes width and height to E0;
    // neither method checks the values here.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> overrideSize(int size) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).D0(size);
        } else { 
            h =new GlideOptions().a(h).D0(size);
        } 
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> overrideDimensions(int width, int height) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).E0(width, height);
        } else { 
            h =new GlideOptions().a(h).E0(width, height);
        } 
        return this;
    }

    // @DrawableRes is a lint check only, so any int reaches H0 unchanged.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholderId(@DrawableRes int id) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).H0(id);
        } else { 
            h =new GlideOptions().a(h).H0(id);
        } 
        return this;
    }

    // @Nullable allows a null drawable, which is forwarded to I0 as given.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholderDrawable(@Nullable Drawable drawable) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).I0(drawable);
        } else { 
            h =new GlideOptions().a(h).I0(drawable);
        } 
        return this;
    }

    // The Priority value goes to L0 through the same wrap-or-reuse branch.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).L0(priority);
        } else { 
            h =new GlideOptions().a(h).L0(priority);
        } 
        return this;
    }

    // Generic T binds value to the Option's type, so setOption(option, value) compiles only when
    // the two agree.
    @CheckResult
    @NonNull
    public <T> GlideRequest<TranscodeType> setOption(@NonNull Option<T> option, @NonNull T value) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).Q0(option, value);
        } else { 
            h =new GlideOptions().a(h).Q0(option, value);
        } 
        return this;
    }

    // The Key is handed to R0 unchanged and becomes part of the new h.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).R0(key);
        } else { 
            h =new GlideOptions().a(h).R0(key);
        } 
        return this;
    }

    // @FloatRange(0.0 to 1.0) is a lint check only; a value such as 1.5 still reaches T0 from here
    // without complaint.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).T0(sizeMultiplier);
        } else { 
            h =new GlideOptions().a(h).T0(sizeMultiplier);
        } 
        return this;
    }

    // The flag goes to V0, and true and false take the same path in this method.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).V0(skipMemoryCache);
        } else { 
            h =new GlideOptions().a(h).V0(skipMemoryCache);
        } 
        return this;
    }

    // A null theme is allowed by @Nullable and forwarded to X0.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).X0(theme);
        } else { 
            h =new GlideOptions().a(h).X0(theme);
        } 
        return this;
    }

    // Inherited counterpart that takes a sizeMultiplier on the builder itself through super.S, not
    // through GlideOptions.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> S(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.S(sizeMultiplier);
    }

    // T accepts one thumbnail request of the same TranscodeType, and U further down accepts
    // several.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> T(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.T(thumbnailRequest);
    }

    // k and C further down both take a RequestListener. Both bodies here only delegate and cast,
    // so any difference between them lies in RequestBuilder.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> k(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.k(requestListener);
    }

    // @SafeVarargs is permitted because the method is final. The varargs array is handed to
    // super.U as is, and @Nullable allows a null array.
    @CheckResult
    @NonNull
    @SafeVarargs
    @Override
    public final GlideRequest<TranscodeType> U(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        return (GlideRequest<TranscodeType>) super.U(thumbnailRequests);
    }

    // Takes plain RequestOptions through super.l instead of the GlideOptions wrapping; t() relies
    // on this method.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> l(@NonNull RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.l(requestOptions);
    }

    // @IntRange(from 0) is a lint check only; a negative timeout is passed to Y0 without any check
    // here.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0L) int timeout) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).Y0(timeout);
        } else { 
            h =new GlideOptions().a(h).Y0(timeout);
        } 
        return this;
    }

    // fitCenter calls d(), centerInside calls g(), and circleCrop calls i() on GlideOptions. These
    // share names with overrides in this class but are separate methods on another type.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).d();
        } else { 
            h =new GlideOptions().a(h).d();
        } 
        return this;
    }

    // transformBitmap goes through a1, while transform goes through A0, although both accept a
    // Transformation<Bitmap>.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transformBitmap(@NonNull Transformation<Bitmap> transformation) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).a1(transformation);
        } else { 
            h =new GlideOptions().a(h).a1(transformation);
        } 
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).g();
        } else { 
            h =new GlideOptions().a(h).g();
        } 
        return this;
    }

    // Same class-and-transformation pairing as transformByType, but routed to d1 instead of C0.
    @CheckResult
    @NonNull
    public <T> GlideRequest<TranscodeType> transformByClass(@NonNull Class<T> transformationClass,
        @NonNull Transformation<T> transformation) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).d1(transformationClass, transformation);
        } else { 
            h =new GlideOptions().a(h).d1(transformationClass, transformation);
        } 
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).i();
        } else { 
            h =new GlideOptions().a(h).i();
        } 
        return this;
    }

    // The varargs array goes to f1 as one argument; a call with no transformations passes an empty
    // array.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transformMultiple(@NonNull Transformation<Bitmap>... transformations) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).f1(transformations);
        } else { 
            h =new GlideOptions().a(h).f1(transformations);
        } 
        return this;
    }

    // Narrows clone's return type. @SuppressWarnings hides the unchecked generic cast and the
    // unused-result warning.
    @CheckResult
    @Override
    @SuppressWarnings({"CheckResult", "unchecked"})
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    // The ? super TranscodeType bound lets transition options written for a supertype of the
    // resource be used here.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> V(
        @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.V(transitionOptions);
    }

    // Calls l(Class) on GlideOptions, which is a different method from this class's
    // l(RequestOptions).
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decodeType(@NonNull Class<?> clazz) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).l(clazz);
        } else { 
            h =new GlideOptions().a(h).l(clazz);
        } 
        return this;
    }

    // The flag goes to g1 through the same wrap-or-reuse branch.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> retryOnFailure(boolean retryOnFailure) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).g1(retryOnFailure);
        } else { 
            h =new GlideOptions().a(h).g1(retryOnFailure);
        } 
        return this;
    }

    // disallowHardware uses n() with no argument, while hardwareDecoding below passes a flag to
    // h1.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> disallowHardware() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).n();
        } else { 
            h =new GlideOptions().a(h).n();
        } 
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> hardwareDecoding(boolean hardwareDecoding) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).h1(hardwareDecoding);
        } else { 
            h =new GlideOptions().a(h).h1(hardwareDecoding);
        } 
        return this;
    }

    // The DiskCacheStrategy is forwarded to o unchanged.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).o(diskCacheStrategy);
        } else { 
            h =new GlideOptions().a(h).o(diskCacheStrategy);
        } 
        return this;
    }

    // noTransition calls q() and noTransitionEffect calls r(); both use the same branch.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> noTransition() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).q();
        } else { 
            h =new GlideOptions().a(h).q();
        } 
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> noTransitionEffect() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).r();
        } else { 
            h =new GlideOptions().a(h).r();
        } 
        return this;
    }

    // The DownsampleStrategy goes to s on GlideOptions, not to this class's s(RequestBuilder).
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).s(strategy);
        } else { 
            h =new GlideOptions().a(h).s(strategy);
        } 
        return this;
    }

    // u(format) is a GlideOptions method with an argument. It is separate from this class's
    // no-argument u() used in the check.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).u(format);
        } else { 
            h =new GlideOptions().a(h).u(format);
        } 
        return this;
    }

    // @IntRange(0 to 100) is a lint check only; for example, 150 is passed to w unchanged.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).w(quality);
        } else { 
            h =new GlideOptions().a(h).w(quality);
        } 
        return this;
    }

    // errorId sends a resource int to y, and errorDrawable below sends a nullable Drawable to z.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> errorId(@DrawableRes int id) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).y(id);
        } else { 
            h =new GlideOptions().a(h).y(id);
        } 
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> errorDrawable(@Nullable Drawable drawable) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).z(drawable);
        } else { 
            h =new GlideOptions().a(h).z(drawable);
        } 
        return this;
    }

    // Takes a whole error RequestBuilder of the same TranscodeType, delegates, and casts. Unlike
    // its neighbours it has no @CheckResult, so lint does not flag an ignored result.
    @NonNull
    @Override
    public GlideRequest<TranscodeType> s(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequest<TranscodeType>) super.s(errorBuilder);
    }

    // Calls C(int) on GlideOptions, which is separate from this class's C(RequestListener).
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fallbackId(@DrawableRes int id) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).C(id);
        } else { 
            h =new GlideOptions().a(h).C(id);
        } 
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fallbackDrawable(@Nullable Drawable drawable) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).D(drawable);
        } else { 
            h =new GlideOptions().a(h).D(drawable);
        } 
        return this;
    }

    // Calls E() with no argument through the usual branch.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> clearFallback() {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).E();
        } else { 
            h =new GlideOptions().a(h).E();
        } 
        return this;
    }

    // The DecodeFormat goes to G unchanged.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).G(format);
        } else { 
            h =new GlideOptions().a(h).G(format);
        } 
        return this;
    }

    // The long parameter reflects microseconds. @IntRange(from 0) is lint only, so a negative
    // value reaches I.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> frameTimeMicros(@IntRange(from = 0L) long frameTimeMicros) {
        if( u() instanceof GlideOptions) { 
            h = ((GlideOptions)u()).I(frameTimeMicros);
        } else { 
            h =new GlideOptions().a(h).I(frameTimeMicros);
        } 
        return this;
    }

    // Builds a File-typed GlideRequest from this builder through the two-argument constructor,
    // then applies RequestBuilder.a through l. The new request therefore starts from this builder
    // plus those options.
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    protected GlideRequest<File> t() {
        return new GlideRequest<>(File.class, this).l(RequestBuilder.a);
    }

    // Delegates to super.C and casts, like k above.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> C(
        @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.C(requestListener);
    }

    // Bitmap variant; a null bitmap is allowed and passed to super.g.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> g(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.g(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> f(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.f(drawable);
    }

    // Uri variant; a null uri is handed on unchanged.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> b(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.b(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> d(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.d(file);
    }

    // The boxed Integer allows null, which would not be possible with an int resource id.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> i(@DrawableRes @Nullable
            @RawRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.i(resourceId);
    }

    // Catch-all Object model variant that delegates and casts.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> h(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.h(model);
    }
}
