/*
 * Fills the pop_update layout from an UpdateInfo. The update button starts UpdateApkService with
 * the download URL and an APK path built from the version code. A force flag of exactly "Y" hides
 * cancel, keeps the popup open after update is tapped, and stops outside touches from closing it.
 */
package com.norsavik.android.auth.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.auth.R;
import com.norsavik.android.auth.service.UpdateApkService;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libnet.bean.UpdateInfo;

/**
 * Offers a new version of the app: its version, size and notes; "update" has UpdateApkService download and
 * install it. A forced update ("Y") can't be put off.
 */
public class UpdatePOP extends PopupWindow {

    public UpdatePOP(Activity activity, UpdateInfo info) {
        // The view is inflated without a parent. The popup's full-width, wrap-height size comes
        // from these constructor arguments instead.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_update, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = getContentView();
        // The match is case-sensitive, so "y" or a null flag mean the update is optional.
        boolean force = "Y".equals(info.getIsForce());
        ((TextView) root.findViewById(R.id.update_version)).setText(activity.getString(R.string.update_version, info.getVersionCode()));
        ((TextView) root.findViewById(R.id.update_size)).setText(info.getSizeInfo());
        ((TextView) root.findViewById(R.id.update_desc)).setText(info.getDescInfo());
        View cancel = root.findViewById(R.id.update_cancel);
        // Hiding cancel leaves update as the only button in a forced update.
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());
        root.findViewById(R.id.update_ok).setOnClickListener(v -> {
            activity.startService(new Intent(activity, UpdateApkService.class)
                    .putExtra("download_url", info.getFileUrl())
                    .putExtra("file_path", FileUtils.getApkPath(activity, info.getVersionCode())));
            // A forced popup stays up after the download starts.
            if (!force) {
                dismiss();
            }
        });
        // With both off, touches outside a forced popup do not close it.
        setFocusable(!force);
        setOutsideTouchable(!force);
    }
}
