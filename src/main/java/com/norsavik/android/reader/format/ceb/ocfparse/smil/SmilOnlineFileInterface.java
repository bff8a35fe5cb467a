/*
 * Callback that turns an image or area src, the content id and the extracted key into the URL to
 * store.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

public interface SmilOnlineFileInterface {

    String resolveOnlineUrl(String src, String contentId, String key);

}
