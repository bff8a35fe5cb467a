// Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no registry serves:
// a web page to share: its URL, title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {

    final String url;
    String title;
    String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The text a plain share carries: title, description and link.
     */
    public String toText() {
        return title + "\n" + description + "\n" + url;
    }
}
