// Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no registry serves:
// one entry of the share board, a share target or an added button, named by the word it shows.
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mShowWord;

    public SnsPlatform(String showWord) {
        mShowWord = showWord;
    }
}
