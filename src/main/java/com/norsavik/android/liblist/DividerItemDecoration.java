package com.norsavik.android.liblist;

import android.content.Context;

/**
 * The list divider (a 1-px line under each row) of reader.ui.widgets, under the liblist name the
 * other modules use.
 */
public class DividerItemDecoration extends com.norsavik.android.reader.ui.widgets.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context);
    }
}
