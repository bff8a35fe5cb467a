// Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no registry serves:
// how the share board looks.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public String cancelButtonText = "取消";

    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }

    public void setIndicatorVisibility(boolean visible) {
    }
}
