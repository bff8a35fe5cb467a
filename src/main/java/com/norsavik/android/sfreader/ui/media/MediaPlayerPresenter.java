/*
 * Loads an audio book into an Album for the player screen and adds books to the user shelf.
 * loadAlbum chains three steps: it fetches the book info and copies it into a fresh Album, merges
 * the last played song and position from the view's ReaderAppService through fetchAlbumInfo and
 * updatePlayState, then fetches the whole playlist and turns each entry into a Song. The result,
 * or any network error, goes to the view, and each subscription is registered with addDisposable.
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
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;
import com.norsavik.android.sfreader.ZHDJApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerPresenter extends RxPresenter<MediaPlayerContract.View> implements MediaPlayerContract.Presenter {

    /**
     * 设置当前播放的歌曲和进度
     */
    private ObservableSource<Album> fetchAlbumInfo(final Album album) {
        // Without an app service the album passes through unchanged. With one, the saved ids for
        // this album id are applied by AlbumInfoUpdater, and a lookup error also falls back to the
        // unchanged album instead of failing the load.
        if (view.getAppService() != null) {
            return view.getAppService()
                    .fetchAlbumIds(album.getAlbumId())
                    .map(new AlbumInfoUpdater(album))
                    .onErrorReturn(new Function<Throwable, Album>() {
                        @Override
                        public Album apply(Throwable throwable) {
                            return album;
                        }
                    });
        }

        return Observable.just(album);
    }

    /**
     * Reads values[0] as the song id and values[1] as the position, narrowed to int; fewer than
     * two values leave the album untouched. For example {42, 9000} sets song 42 at position 9000,
     * while {42} changes nothing.
     */
    static Album updatePlayState(Album album, Long[] values) throws Exception {
        if (values.length >= 2) {
            album.setSongId(values[0]);
            album.setPosition(values[1].intValue());
        }
        return album;
    }

    @Override
    public void loadAlbum(final long bookId) {

        // One Album instance is created here and filled in place by every later step; the flatMap
        // parameters receive this same object.
        final Album album = new Album();
        addDisposable(RetrofitHelper.getInstance()
                .getZqswApis()
                .getAudioBookInfo(bookId)
                .compose(RxUtils.<AudioBookInfoBean>unwrapApiResponse())
                .map(new Function<AudioBookInfoBean, Album>() {
                    @Override
                    public Album apply(@NonNull AudioBookInfoBean audioBookInfoBean) {
                        AudioInfo audioInfo = audioBookInfoBean.getAudioInfo();
                        // The id is set before the null check, so a response without audio info
                        // still yields an album that carries only its id.
                        album.setAlbumId(audioBookInfoBean.getId());
                        if (audioInfo == null) return album;
                        album.setArtistName(audioInfo.getAuthorName());
                        album.setAlbumArtistName(audioInfo.getAnnouncerName());
                        album.setTitle(audioInfo.getBookName());
                        album.setCoverUrl(audioInfo.getCover());
                        album.setAddShelf(audioBookInfoBean.addBookShelf);
                        return album;
                    }
                })
                .flatMap(new Function<Album, ObservableSource<Album>>() {
                    @Override
                    public ObservableSource<Album> apply(@NonNull Album album) {
                        return fetchAlbumInfo(album);
                    }
                })
                .flatMap(new Function<Album, ObservableSource<ApiResponse<PageDataBean<AudioContentBean>>>>() {
                    @Override
                    public ObservableSource<ApiResponse<PageDataBean<AudioContentBean>>> apply(@NonNull
                                                                                                       Album album) {
                        // Requests page 1 with Integer.MAX_VALUE as the page size, so the whole
                        // playlist arrives in one response. The album argument is not used,
                        // because the next map works on the captured album.
                        return RetrofitHelper.getInstance().getZqswApis().getAudioBookPlayList(bookId,1,
                                Integer.MAX_VALUE);
                    }
                })
                .compose(RxUtils.<PageDataBean<AudioContentBean>>unwrapApiResponse())
                .map(new Function<PageDataBean<AudioContentBean>, Album>() {
                    @Override
                    public Album apply(@NonNull PageDataBean<AudioContentBean> audioContentData) {

                        // A null or empty row list leaves the album's songs unset, but the album
                        // is still returned and shown.
                        if (audioContentData.getRows() != null && audioContentData.getRows().size() > 0) {
                            List<AudioContentBean> contentBeans = audioContentData.getRows();
                            List<Song> songs = new ArrayList<>();
                            for (AudioContentBean contentBean : contentBeans) {

                                Song song = new Song();
                                song.setId(contentBean.getId());
                                song.setTitle(contentBean.getName());
                                song.setAlbumId(album.getAlbumId());
                                song.setAlbumName(album.getTitle());
                                song.setArtistName(album.getArtistName());
                                // Length is scaled by 1000, so a length of 215 becomes a duration
                                // of 215000.
                                song.setDuration(contentBean.getLength() * 1000);
                                song.setCoverUrl(TextUtils.isEmpty(contentBean.getCover())
                                        ? album.getCoverUrl() : contentBean.getCover());
                                // Marks the track that matches the song id restored by
                                // updatePlayState; if none matches, the song index keeps whatever
                                // the album already had.
                                if (song.getId() == album.getSongId()) {
                                    album.setSongIndex(contentBeans.indexOf(contentBean));
                                }
                                if (contentBean.getAudioFileList() != null) {
                                    // Picks the 128 kbps file and stops there; otherwise each
                                    // other entry overwrites the previous one, so the last entry
                                    // wins. With files at 64, 128 and 320 kbps the 128 one is
                                    // used; with only 64 and 320, the 320 one is used.
                                    for (AudioContentBean.Audio audio : contentBean.getAudioFileList()) {
                                        if (audio.getKbps() == 128) {

                                            song.setTrackNumber(audio.getKbps());
                                            song.setSize(audio.getSize());
                                            song.setUrl(audio.getUrl());
                                            song.setQuality(audio.getSizeName());
                                            break;
                                        } else {

                                            song.setTrackNumber(audio.getKbps());
                                            song.setSize(audio.getSize());
                                            song.setUrl(audio.getUrl());
                                            song.setQuality(audio.getSizeName());

                                        }
                                    }
                                }

                                // If a file already exists at the song's download path, that path
                                // is stored on the song and the song is flagged as downloaded.
                                String path = song.getDownloadPath(ZHDJApplication.getInstance().getApplicationContext());
                                if (FileUtils.fileExists(path)) {
                                    song.setPath(path);
                                    song.setDownload(1);
                                }

                                songs.add(song);
                            }

                            album.setSongs(songs);
                        }

                        return album;
                    }
                })
                .compose(RxUtils.<Album>ioToMainTransformer())
                .subscribe(new Consumer<Album>() {
                    @Override
                    public void accept(@NonNull Album album) {
                        view.showAlbum(album);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        view.onNetworkError(throwable);
                    }
                }));

    }

    @Override
    public void insertUserShelfBook(long contentId) {
        // subscribeOn and observeOn come before unwrapApiResponse, so unwrapping runs on the main
        // thread. A successful response calls onShelfInserted, and any error that reaches the
        // subscriber calls onShelfInsertFailed.
        addDisposable(ReaderRetrofitHelper.getInstance().getReaderApis()
                .insertUserShelfBook(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.<String>unwrapApiResponse())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String json) {
                        view.onShelfInserted();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        view.onShelfInsertFailed();
                    }
                }));
    }
}
