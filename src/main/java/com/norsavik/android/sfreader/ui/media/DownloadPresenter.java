/*
 * Loads one audio album for the download screen by chaining network calls on an RxJava stream. The
 * book-info response fills in the basic fields, and fetchAlbumDetail can add saved play state
 * through the view's ReaderAppService. The full play list is then turned into Song objects, each
 * with its chosen audio file and local download status. Every step writes into the single Album
 * created at the start of loadAlbum, and that object is what showAlbum receives. Any failure in
 * the chain goes to view.onNetworkError, and the subscription is registered with addDisposable.
 */
package com.norsavik.android.sfreader.ui.media;

import android.text.TextUtils;

import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.libarch.model.RetrofitHelper;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.AudioBookInfoBean;
import com.norsavik.android.libnet.bean.AudioContentBean;
import com.norsavik.android.libnet.bean.AudioInfo;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.sfreader.ZHDJApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DownloadPresenter extends RxPresenter<DownloadContract.View> implements DownloadContract
        .Presenter {

    /**
     * Fills in the album's saved play state; on error the album is passed on unchanged.
     */
    static void updateAlbum(Album album, Long[] ids) {
        // Applies only when at least two ids arrive: the first becomes the song id and the second,
        // narrowed to int, becomes the position. A shorter array leaves the album as it was.
        if (ids.length >= 2) {
            album.setSongId(ids[0]);
            album.setPosition(ids[1].intValue());
        }
    }

    /**
     * Returns a source that emits the album after the ReaderAppService lookup, or emits it at once
     * when the view has no service.
     */
    private ObservableSource<Album> fetchAlbumDetail(final Album album) {
        if (view.getReaderAppService() != null) {
            return view
                    .getReaderAppService()
                    .fetchAlbumIds(album.getAlbumId())
                    .map(new Function<Long[], Album>() {
                        @Override
                        public Album apply(Long[] ids) throws Exception {
                            return (Album) new AlbumUpdater(album).apply(ids);
                        }
                    })
                    .onErrorReturn(new Function<Throwable, Album>() {
                        // A failed lookup is swallowed here, so the rest of loadAlbum still runs
                        // with the album as it was.
                        @Override
                        public Album apply(Throwable throwable) {
                            return album;
                        }
                    });
        }
        return Observable.just(album);

    }

    @Override
    public void loadAlbum(final long albumId) {
        // Shared by every step below and handed to showAlbum, so the mapping steps change this
        // object rather than build new albums.
        final Album album = new Album();
        addDisposable(
                // fetch album info
                RetrofitHelper.getInstance().getZqswApis().getAudioBookInfo(albumId).compose(RxUtils.<AudioBookInfoBean>unwrapApiResponse())
                        .map(new Function<AudioBookInfoBean, Album>() {
                            @Override
                            public Album apply(@NonNull AudioBookInfoBean albumDetailBean) {
                                AudioInfo audioInfo = albumDetailBean.getAudioInfo();
                                // The id is set before the audioInfo check, so an album without
                                // audio info still carries its id while the text fields stay
                                // unset.
                                album.setAlbumId(albumDetailBean.getId());
                                if (audioInfo == null) {
                                    return album;
                                }

                                album.setArtistName(audioInfo.getAuthorName());
                                album.setAlbumArtistName(audioInfo.getAnnouncerName());
                                album.setTitle(audioInfo.getBookName());
                                album.setCoverUrl(audioInfo.getCover());

                                album.setAddShelf(albumDetailBean.addBookShelf);

                                return album;
                            }
                        })
                        .flatMap(new Function<Album, ObservableSource<Album>>() {
                            @Override
                            public ObservableSource<Album> apply(@NonNull Album album) {
                                return fetchAlbumDetail(album);
                            }
                        })
                        // fetch album track list
                        .flatMap(new Function<Album, ObservableSource<ApiResponse<PageDataBean<AudioContentBean>>>>() {
                            @Override
                            public ObservableSource<ApiResponse<PageDataBean<AudioContentBean>>> apply(@NonNull Album album) {
                                // Ignores the emitted album and requests page 1 with
                                // Integer.MAX_VALUE as the page size, so every track arrives in
                                // one response.
                                return RetrofitHelper.getInstance().getZqswApis().getAudioBookPlayList(albumId, 1, Integer.MAX_VALUE);
                            }
                        })
                        .compose(RxUtils.<PageDataBean<AudioContentBean>>unwrapApiResponse())
                        .map(new Function<PageDataBean<AudioContentBean>, Album>() {
                            @Override
                            public Album apply(@NonNull PageDataBean<AudioContentBean> pageData) {
                                // Null or empty rows leave the album without a song list.
                                if (pageData.getRows() == null || pageData.getRows().size() <= 0) {
                                    return album;
                                }

                                List<AudioContentBean> audios = pageData.getRows();
                                List<Song> songs = new ArrayList<>();
                                for (AudioContentBean audio : audios) {
                                    // create local song
                                    Song song = new Song();

                                    song.setId(audio.getId());
                                    song.setTitle(audio.getName());
                                    song.setAlbumId(album.getAlbumId());
                                    song.setAlbumName(album.getTitle());
                                    song.setArtistName(album.getArtistName());
                                    // getLength() is multiplied by 1000, so 95 becomes 95000.
                                    song.setDuration(audio.getLength() * 1000);
                                    // A track with an empty cover falls back to the album cover.
                                    song.setCoverUrl(TextUtils.isEmpty(audio.getCover())? album.getCoverUrl():audio.getCover());
                                    // When a track id equals the album's saved song id, that
                                    // track's list position becomes songIndex.
                                    if (song.getId() == album.getSongId()) {
                                        album.setSongIndex(audios.indexOf(audio));
                                    }

                                    if (audio.getAudioFileList() != null) {
                                        // Picks the file to use. A 128 kbps entry wins and stops
                                        // the loop; otherwise each entry overwrites the previous
                                        // one, so the last is kept. Files at 64, 128 and 32 kbps
                                        // pick 128; files at 64 and 32 pick 32. The bitrate is
                                        // stored as the track number.
                                        for (AudioContentBean.Audio subAudio : audio.getAudioFileList()) {
                                            if (subAudio.getKbps() == 128) {
                                                song.setTrackNumber(subAudio.getKbps());
                                                song.setSize(subAudio.getSize());
                                                song.setUrl(subAudio.getUrl());
                                                song.setQuality(subAudio.getSizeName());
                                                break;
                                            }

                                            song.setTrackNumber(subAudio.getKbps());
                                            song.setSize(subAudio.getSize());
                                            song.setUrl(subAudio.getUrl());
                                            song.setQuality(subAudio.getSizeName());
                                        }
                                    }


                                    // check download status
                                    String downloadPath = song.getDownloadPath(ZHDJApplication.getInstance().getApplicationContext());
                                    // A file already at the song's download path marks the song as
                                    // downloaded and points its path there, so local tracks need
                                    // no new download.
                                    if (FileUtils.fileExists(downloadPath)) {
                                        song.setPath(downloadPath);
                                        song.setDownload(1);
                                    }

                                    songs.add(song);
                                }
                                album.setSongs(songs);
                                return album;
                            }
                        })
                        .compose(RxUtils.<Album>ioToMainTransformer())
                        .subscribe(new Consumer<Album>() {
                            @Override
                            public void accept(@NonNull Album result) {
                                view.showAlbum(album);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {
                                // Any error in the chain, from either request or from unwrapping
                                // or mapping, ends here, and the view receives no album.
                                view.onNetworkError(throwable);
                            }
                        }));
    }

}
