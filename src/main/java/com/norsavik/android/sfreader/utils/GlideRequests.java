/*
 * RequestManager subclass whose request and model methods are typed to return GlideRequest, so
 * callers can chain GlideRequest's named option methods. k creates each GlideRequest directly from
 * the inherited d and e fields and this manager. The other request-returning overrides delegate to
 * RequestManager and cast, which succeeds only if those results are GlideRequest instances. L
 * makes sure options reach RequestManager as GlideOptions, and e and K return the manager itself
 * cast to GlideRequests.
 */
package com.norsavik.android.sfreader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

@SuppressWarnings({"unused", "deprecation"})
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Plain options are wrapped so that GlideOptions-specific methods stay available
    @Override
    protected void L(@NonNull RequestOptions requestOptions) {
        // A GlideOptions instance is passed through untouched, while any other RequestOptions is
        // handed to a(requestOptions) on a new GlideOptions first.
        if (requestOptions instanceof GlideOptions) {
            super.L(requestOptions);
        } else {
            super.L(new GlideOptions().a(requestOptions));
        }
    }

    // e and K both take RequestOptions and return this manager cast, so chaining on the manager
    // stays typed.
    @NonNull
    @Override
    public GlideRequests e(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.e(requestOptions);
    }

    // This is the only place where the class builds requests itself.
    @CheckResult
    @Override
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> k(
        @NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(d, this, resourceClass, e);
    }

    // l, m, n and o return Bitmap, Drawable, File and GifDrawable requests respectively, each by
    // delegating and casting.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> l() {
        return (GlideRequest<Bitmap>) super.l();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> m() {
        return (GlideRequest<Drawable>) super.m();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> n() {
        return (GlideRequest<File>) super.n();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> o() {
        return (GlideRequest<GifDrawable>) super.o();
    }

    // r(Object) and s() below both yield File-typed requests.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> r(@Nullable Object model) {
        return (GlideRequest<File>) super.r(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> s() {
        return (GlideRequest<File>) super.s();
    }

    // The model overrides from here through c each return a Drawable-typed request and match the
    // same-named overrides on GlideRequest.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> g(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.g(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> f(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.f(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.b(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> d(@Nullable File file) {
        return (GlideRequest<Drawable>) super.d(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> i(@DrawableRes @Nullable
            @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.i(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> h(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.h(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> j(@Nullable String string) {
        return (GlideRequest<Drawable>) super.j(string);
    }

    @CheckResult
    @Deprecated
    @Override
    public GlideRequest<Drawable> a(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.a(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> c(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.c(model);
    }

    @NonNull
    @Override
    public GlideRequests K(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.K(requestOptions);
    }
}
