/*
 * RxJava Function that passes the stored album and the incoming value, cast to Long[], to
 * DownloadPresenter.updateAlbum, then emits that same album object.
 */
package com.norsavik.android.sfreader.ui.media;

import io.reactivex.functions.Function;

public final class AlbumUpdater
    implements Function {
  public final com.norsavik.android.core.database.bean.Album album;

  public AlbumUpdater(com.norsavik.android.core.database.bean.Album paramAlbum) {
    this.album = paramAlbum;
  }

  @Override
  public final Object apply(Object paramObject) throws Exception {
    DownloadPresenter.updateAlbum(this.album, (Long[])paramObject);
    return this.album;
  }
}
