// Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no registry serves:
// the share targets this project offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
