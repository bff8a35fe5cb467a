/*
 * Carries the Context handed to each ResElement through applySettings.
 */
package com.norsavik.android.libreader.readerview;

import android.content.Context;

public class ReaderSettingParams {

    protected Context context;

    public ReaderSettingParams(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
