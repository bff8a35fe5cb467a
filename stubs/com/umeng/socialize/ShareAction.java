// Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no registry serves:
// opens a share board listing the share targets and added buttons and reports the chosen one; a share goes out
// through the system's share sheet (ACTION_SEND) in place of the WeChat SDK.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the cancel button text is read from ShareBoardConfig here.
 */
public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<String> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /**
     * Only the show word is kept. The keyword and both icons are ignored, unlike the SDK, which
     * draws the icons on its board.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(showWord);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Shows the board: the share targets first, then the added buttons.
     */
    public void open(ShareBoardConfig config) {
        String[] words = new String[displayList.length + buttons.size()];
        for (int i = 0; i < displayList.length; i++) {
            words[i] = displayList[i].name();
        }
        for (int i = 0; i < buttons.size(); i++) {
            words[displayList.length + i] = buttons.get(i);
        }
        new AlertDialog.Builder(activity)
                .setItems(words, (dialog, which) -> {
                    SHARE_MEDIA media = which < displayList.length ? displayList[which] : null;
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(words[which]), media);
                    }
                })
                .setNegativeButton(config.cancelButtonText, null)
                .show();
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, web == null ? "" : web.toText());
        try {
            activity.startActivity(Intent.createChooser(send, null));
            // Success is reported as soon as the chooser opens, not when the target app confirms
            // the share, as the SDK does.
            if (callback != null) {
                callback.onResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
        }
    }
}
