/*
 * Adapts MediaPlayerPresenter.updatePlayState to an RxJava Function by passing the stored album
 * and the incoming value, cast to Long[], and returning the result.
 */
package com.norsavik.android.sfreader.ui.media;

import io.reactivex.functions.Function;

public final class AlbumInfoUpdater
    implements Function {
  public final com.norsavik.android.core.database.bean.Album album;

  public AlbumInfoUpdater(com.norsavik.android.core.database.bean.Album paramAlbum) {
    this.album = paramAlbum;
  }

  @Override
  public final Object apply(Object paramObject) throws Exception {
    return MediaPlayerPresenter.updatePlayState(this.album, (Long[])paramObject);
  }
}
