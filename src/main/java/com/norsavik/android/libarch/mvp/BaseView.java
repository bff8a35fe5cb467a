/*
 * Contract for views: report network errors, assign a presenter, provide a Context.
 */
package com.norsavik.android.libarch.mvp;

import android.content.Context;

public interface BaseView {

    void onNetworkError(Throwable throwable);

    void setPresenter();

    Context getContext();
}
