/*
 * Callback an item adapter fires when a row is tapped, passing the row's position, its container
 * view and its label.
 */
package com.norsavik.android.reader.soundreader;

import android.view.View;
import android.widget.TextView;

public interface IconChooseListener {
    void onItemChosen(int pos, View mItem, TextView mTextView);
}
