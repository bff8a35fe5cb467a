/*
 * A fragment whose view is an empty FrameLayout built in code, with no layout resource and no
 * arguments. newInstance only constructs it.
 */
package com.norsavik.android.libarch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * An empty page for the tabs whose module is not in the app.
 */
public class DefaultFragment extends Fragment {

    public static DefaultFragment newInstance() {
        return new DefaultFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built from the inflater's context so it takes the host's theme. The container is not
        // used here, because attaching the view is the fragment manager's job.
        return new FrameLayout(inflater.getContext());
    }
}
