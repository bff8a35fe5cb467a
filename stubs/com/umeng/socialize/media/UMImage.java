// Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no registry serves:
// the picture of a share, from a drawable resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
