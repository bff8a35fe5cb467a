/*
 * Keeps a singleton that downloads songs through FileDownloader and records their state both in
 * SongDao and in an in-memory cache of songs grouped by album id. Each Song carries a download
 * state: 2 once queued, 3 when paused, 1 once its file exists, and 0 after a recorded file is
 * found missing. Creating the instance reads all songs on an io thread, then on the main thread
 * caches them and re-queues pending ones; restoreDownloads does the same synchronously if that has
 * not finished. Queued tasks run serially under one shared listener, which updates the song, cache
 * and database before forwarding each event to the registered DownloadListeners.
 */
package com.norsavik.android.core.music;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.norsavik.android.core.CoreSdkApp;
import com.norsavik.android.core.database.SongDao;
import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.download.DownloadListener;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for managing downloads
 */
public class AudioDownloadManager {

    /**
     * Created lazily by getInstance.
     */
    private static AudioDownloadManager instance;

    /**
     * Every callback of downloadListener loops over this list, so listeners receive events for all
     * songs, not just those they started.
     */
    private List<DownloadListener> listeners;

    //Copy of the db cache
    private volatile LongSparseArray<LongSparseArray<Song>> albumSongs;

    //Download queue
    private volatile LongSparseArray<BaseDownloadTask> downloadTasks;

    //Helper class to do db operations
    private SongDao songDao;

    //indicates whether the cache and downloads are loaded from the db
    private boolean loaded = false;

    /**
     * Holds the subscription of the asynchronous cache load. restoreDownloads calls clear() on it
     * before loading synchronously.
     */
    protected CompositeDisposable disposables;

    //downloader callbacks
    private final FileDownloadListener downloadListener = new FileDownloadListener() {

        // Scans the finished file into the media store, marks the song 1 with the current time,
        // drops its task and persists it before any listener is told.
        @Override
        protected void completed(BaseDownloadTask task) {
            ZQLogger.debug("path:" + task.getPath());
            FileUtils.scanMediaFile(CoreSdkApp.Companion.getInstance().getContext(),task.getPath());
            // The cast assumes the value for 0 is the Song given to setTag(0, song) in
            // createDownloadTask.
            Song song = (Song) task.getTag(0);
            // State 1 is what getAlbums and getDownloadedSongs select on, so the song counts as
            // downloaded from here on.
            song.setDownload(1);
            song.setDate(System.currentTimeMillis());
            cacheSong(song);
            // Removing the task keeps pauseAllDownloads, restartAllDownloads and
            // cancelAllDownloads from acting on a finished song.
            downloadTasks.remove(song.getId());
            saveSong(song);
            for (DownloadListener listener : listeners) {
                listener.onCompleted(task);
            }
        }

        // The song's state is left unchanged, so a song saved as 2 is still returned by
        // getPendingSongs and re-queued on the next load.
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            ZQLogger.debug("error:" + task.getPath());
            for (DownloadListener listener : listeners) {
                listener.onError(task, e);
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            ZQLogger.debug("pending:" + task.getPath());
        }

        // Percentage for the log only, e.g. 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            ZQLogger.debug("download:" + (soFarBytes * 100 / totalBytes));
            for (DownloadListener listener : listeners) {
                listener.onDownloadProgress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            ZQLogger.debug("paused:" + task.getPath());
        }

        // If the target file is already present the song is marked 1 and persisted as finished;
        // its task stays in downloadTasks.
        @Override
        protected void warn(BaseDownloadTask task) {
            ZQLogger.debug("warn:" + task.getPath());

            if (FileUtils.fileExists(task.getPath())) {
                Song song = (Song) task.getTag(0);
                song.setDownload(1);
                cacheSong(song);
                saveSong(song);
            }
            for (DownloadListener listener : listeners) {
                listener.onWarn(task);
            }
        }
    };

    /**
     * initCache starts the asynchronous load whose main-thread callback writes into downloadTasks,
     * so initTaskCollections has to create that map right after it.
     */
    private AudioDownloadManager() {
        loaded = false;
        disposables = new CompositeDisposable();
        initCache();
        initTaskCollections();
    }

    /**
     * Static setup for FileDownloader, to be called before any task is created: progress callbacks
     * reach the UI thread at most every 500 ms, and one network thread means one song downloads at
     * a time.
     */
    public static void initDownloader(Context context) {
        FileDownloader.setGlobalPost2UIInterval(500);
        FileDownloader.setup(context);
        FileDownloader.getImpl().setMaxNetworkThreadCount(1);
    }

    /**
     * Errors are only logged; loaded then stays false, so a later restoreDownloads call reads the
     * database again.
     */
    private void loadSongCacheAsync() {
        // The emitted 1 is ignored; it only triggers the database read on an io thread.
        Disposable task = Flowable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).map(new Function<Integer, List<Song>>() {
                    @Override
                    public List<Song> apply(@NonNull Integer number) {

                        final List<Song> songs = songDao.getAllSongs();
                        for (Song song : songs) {
                            // A song stored as downloaded whose file is no longer on disk is reset
                            // to 0 and written back before it is cached.
                            if (song.getDownload() == 1 && !TextUtils.isEmpty(song.getPath())) {
                                if (!FileUtils.fileExists(song.getPath())) {
                                    song.setDownload(0);
                                    songDao.saveSong(song);
                                }
                            }
                        }
                        return songs;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Song>>() {
                    @Override
                    public void accept(@NonNull List<Song> songs) {
                        // Caching and re-queueing happen on the main thread, after every song is
                        // in the cache, since getPendingSongs reads only the cache.
                        for (Song song : songs) {
                            cacheSong(song);
                        }
                        resumePendingDownloads();
                        loaded = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        ZQLogger.logError(throwable.toString());
                    }
                });
        disposables.add(task);
    }

    /**
     * Re-creates tasks for every cached song in state 2 or 3 and starts the shared serial queue.
     */
    private void resumePendingDownloads() {
        List<Song> songs = getPendingSongs();
        if (songs == null || songs.size() == 0) {
            return;
        }
        for (Song song : songs) {
            BaseDownloadTask downloadTask = createDownloadTask(song);
            downloadTasks.put(song.getId(), downloadTask);
            // A paused song (3) gets its task recorded so it can later be restarted or cancelled,
            // but is not enqueued; a null task means the file already existed and
            // createDownloadTask has marked the song 1.
            if (downloadTask != null && song.getDownload() != 3) {
                downloadTask.asInQueueTask().enqueue();
                song.setDownload(2);
                saveSong(song);
            }
        }
        // The true argument runs the queued tasks bound to downloadListener one after another.
        FileDownloader.getImpl().start(downloadListener, true);
    }

    /**
     * Sets the song's path first; if a file is already there the song is saved as 1 and null is
     * returned, otherwise a task is built with the song stored under tag 0, two automatic retries,
     * the shared listener and that path.
     */
    private BaseDownloadTask createDownloadTask(Song song) {
        ZQLogger.debug(song.getUri().toString());
        String path = song.getDownloadPath(CoreSdkApp.Companion.getInstance().getContext());
        song.setPath(path);
        if (FileUtils.fileExists(path)) {
            song.setDownload(1);
            saveSong(song);
            return null;
        }
        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(song.getUri().toString());
        downloadTask.setTag(0, song);
        downloadTask.setAutoRetryTimes(2);
        downloadTask.setListener(downloadListener);
        downloadTask.setPath(path);
        return downloadTask;
    }

    /**
     * Double-checked creation so concurrent first calls build one instance.
     */
    public static AudioDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AudioDownloadManager.class) {
                if (instance == null) {
                    instance = new AudioDownloadManager();
                }
            }
        }
        return instance;
    }

    private void initCache() {
        songDao = new SongDao();
        albumSongs = new LongSparseArray<>();
        loadSongCacheAsync();
    }

    /**
     * listeners and downloadTasks are created here.
     */
    private void initTaskCollections() {
        listeners = new ArrayList<>();
        downloadTasks = new LongSparseArray<>();
    }

    /**
     * Restarts the download, should be used to restart the pause and failed downloads
     *
     * @param task the task to restart
     */
    public BaseDownloadTask restartDownload(BaseDownloadTask task) {
        // The song is set to 2 before createDownloadTask, which overwrites it with 1 when the file
        // already exists; in that case no task is queued, null is stored and returned, and the
        // song is saved as 1.
        if (task != null) {
            Song song = (Song) task.getTag(0);
            song.setDownload(2);
            BaseDownloadTask downloadTask = createDownloadTask(song);
            downloadTasks.put(song.getId(), downloadTask);
            if (downloadTask != null) {
                downloadTask.asInQueueTask().enqueue();
                FileDownloader.getImpl().start(downloadListener, true);
            }
            saveSong(song);
            return downloadTask;
        }
        // Reached only for a null task, so null is returned.
        return task;
    }

    /**
     * Restarts all running and paused downloads
     */
    public void restartAllDownloads() {
        // Pauses every task bound to the shared listener before each one is rebuilt and re-queued.
        FileDownloader.getImpl().pause(downloadListener);
        for (int i = 0; i < downloadTasks.size(); i++) {
            // songs whose file already existed are queued without a task
            if (downloadTasks.valueAt(i) == null) {
                continue;
            }
            // put below replaces the value under an existing key, so the map's size and the loop
            // index stay valid while it iterates.
            Song song = (Song) downloadTasks.valueAt(i).getTag(0);
            song.setDownload(2);
            BaseDownloadTask downloadTask = createDownloadTask(song);
            downloadTasks.put(song.getId(), downloadTask);
            if (downloadTask != null) {
                downloadTask.asInQueueTask().enqueue();
            }
            saveSong(song);
        }
        // Starts the rebuilt tasks as one serial queue.
        FileDownloader.getImpl().start(downloadListener, true);
    }

    /**
     * Unregister the listener
     *
     * @param listener
     */
    public void removeListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Cache the song locally
     * cache is used for querying database
     *
     * @param song
     */
    public void cacheSong(Song song) {
        // Adds or replaces the song under its id inside its album's map, creating that map on the
        // album's first song.
        LongSparseArray<Song> songs = albumSongs.get(song.getAlbumId());
        if (songs == null) {
            songs = new LongSparseArray<>();
        }
        songs.put(song.getId(), song);
        albumSongs.put(song.getAlbumId(), songs);
    }

    /**
     * Restores downloads after the app is killed
     */
    public void restoreDownloads() {
        // Once either this method or the asynchronous load has finished, nothing is read again.
        if (isLoaded()) {
            return;
        }

        // Disposes the pending asynchronous load so its callback does not cache and re-queue the
        // songs a second time.
        disposables.clear();

        // Reads the database on the calling thread.
        List<Song> downloads = songDao.getAllSongs();

        for (Song download : downloads) {
            if (download.getDownload() == 1 && !TextUtils.isEmpty(download.getPath())) {
                if (!FileUtils.fileExists(download.getPath())) {
                    download.setDownload(0);
                    songDao.saveSong(download);
                }
            }
            cacheSong(download);
        }
        // The cache is filled above, which getPendingSongs inside this call depends on.
        resumePendingDownloads();
        loaded = true;
    }

    /**
     * download songs async
     *
     * @param songs songs to downloadSongs
     */
    public void downloadSongs(List<Song> songs) {
        // A null or empty list returns before the queue is started.
        if (songs == null || songs.size() == 0) {
            return;
        }
        for (Song song : songs) {
            BaseDownloadTask downloadTask = createDownloadTask(song);
            // A null entry is stored when the file already exists; the loops over downloadTasks
            // skip such entries.
            downloadTasks.put(song.getId(), downloadTask);

            if (downloadTask != null) {
                downloadTask.asInQueueTask().enqueue();
                song.setDownload(2);
                saveSong(song);
            }
        }
        FileDownloader.getImpl().start(downloadListener, true);
    }

    /**
     * Deletes all downloaded songs of the album from local DB and storage
     *
     * @param ownerId
     */
    public void deleteAlbumSongs(long ownerId) {
        // Only cached songs in state 1 are passed on, so queued or paused songs of the album are
        // left in place.
        List<Song> songs = getDownloadedSongs(ownerId);
        deleteSongs(songs);
    }

    /**
     * For each recorded task, clears its downloader record and file, deletes the song from the
     * database and removes it from the cache; entries without a task are only dropped when the map
     * is cleared at the end.
     */
    public void cancelAllDownloads() {
        BaseDownloadTask task;
        Song song;

        for (int i = 0; i < downloadTasks.size(); i++) {
            task = downloadTasks.valueAt(i);
            // songs whose file already existed are queued without a task
            if (task == null) {
                continue;
            }
            song = (Song) task.getTag(0);
            FileDownloader.getImpl().clear(task.getId(), task.getPath());
            songDao.deleteSong(song);
            removeSongFromCache(song);
        }
        downloadTasks.clear();
    }

    /**
     * Cancels the download or deletes the file of the song and removes it from db and cache
     *
     * @param song
     */
    public void deleteSong(Song song) {
        // A song with a live task is cleared through the downloader, which removes its partial
        // file; otherwise the file at the song's path is deleted directly.
        if (song == null) {
            return;
        }
        if (downloadTasks.get(song.getId()) != null) {
            BaseDownloadTask task;
            task = downloadTasks.get(song.getId());
            FileDownloader.getImpl().clear(task.getId(), task.getPath());
        } else {
            FileUtils.deleteFile(song.getPath());
        }
        songDao.deleteSong(song);

        downloadTasks.remove(song.getId());
        removeSongFromCache(song);
    }

    /**
     * Only removes the song from the cache leaving files intact.
     *
     * @param song to remove
     */
    public void removeSongFromCache(Song song) {
        // The album's map stays in albumSongs even when its last song is removed.
        LongSparseArray<Song> songs = albumSongs.get(song.getAlbumId());
        if (songs != null) {
            songs.delete(song.getId());
        }
    }

    /**
     * Deletes the songs from cache, db nd storage
     *
     * @param songs to delete
     */
    public void deleteSongs(List<Song> songs) {
        // Each song goes through deleteSong, so active tasks are cleared as well as finished
        // files.
        for (Song song : songs) {
            deleteSong(song);
        }
    }

    /**
     * creates albums from the downloaded songs in the db.
     *
     * @return the list of albums
     */
    public List<Album> getAlbums() {
        // Built from the database rather than the cache, walking the songs from last to first: for
        // songs A1 (album 5), B (album 7), A2 (album 5) in that order, A2 creates album 5, B
        // creates album 7, A1 raises album 5 to 2 songs, giving [5 with 2 songs, 7 with 1].
        List<Album> albums = new ArrayList<>();
        LongSparseArray<Album> albumsMap = new LongSparseArray<>();
        List<Song> songs = songDao.getSongsByDownload(1);
        for (int i = songs.size() - 1; i >= 0; i--) {
            Song song = songs.get(i);
            Album album = albumsMap.get(song.getAlbumId());
            if (album == null) {
                album = new Album();
                album.setCoverUrl(song.getCoverUrl());
                album.setTitle(song.getAlbumName());
                album.setAlbumId(song.getAlbumId());
                album.setSongCount(0);
                album.setArtistName(song.getArtistName());
                // setSongId receives the date of the song that created the album.
                album.setSongId(song.getDate());
                albumsMap.put(song.getAlbumId(), album);
                albums.add(album);
            }
            album.setSongCount(album.getSongCount() + 1);
        }
        return albums;
    }

    /**
     * Get the downloaded songs only for an album with the given id
     *
     * @param id
     * @return downloaded songs
     */
    public List<Song> getDownloadedSongs(long id) {
        // An album with no cached songs yields an empty list.
        List<Song> songs = new ArrayList<>();
        LongSparseArray<Song> entry = albumSongs.get(id);
        if (entry == null) {
            return songs;
        }
        for (int i = 0; i < entry.size(); i++) {
            Song song = entry.get(entry.keyAt(i));
            if (song.getDownload() == 1) {
                songs.add(song);
            }
        }
        return songs;

    }

    /**
     * Gets pending downloads from cache
     *
     * @return pending downloads
     */
    public List<Song> getPendingSongs() {
        // Collects cached songs in state 2 (queued) or 3 (paused) across all albums.
        List<Song> songs = new ArrayList<>();
        for (int i = 0; i < albumSongs.size(); i++) {
            LongSparseArray<Song> entry = albumSongs.get(albumSongs.keyAt(i));
            for (int j = 0; j < entry.size(); j++) {
                Song song = entry.get(entry.keyAt(j));
                if (song.getDownload() == 2 || song.getDownload() == 3) {
                    songs.add(song);
                }
            }
        }
        return songs;
    }

    /**
     * Get all the cached downloads
     *
     * @return the cached albums
     */
    public LongSparseArray<LongSparseArray<Song>> getSongCache() {
        // Returns the live map, so changes a caller makes show in the cache.
        return albumSongs;
    }

    /**
     * Get 's all the download tasks in the queue
     *
     * @return the download task queue
     */
    public LongSparseArray<BaseDownloadTask> getDownloadTasks() {
        // Returns the live map, including null entries for songs whose file already existed.
        return downloadTasks;
    }

    /**
     * Saves the song to the local db and cache
     *
     * @param song
     */
    public void saveSong(final Song song) {
        // Writing the database before the cache means the cache only reflects songs that reached
        // saveSong.
        songDao.saveSong(song);
        cacheSong(song);
    }

    /**
     * Indicates if the downloads and cache are already loaes from db
     *
     * @return
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Pauses all downloads
     */
    public void pauseAllDownloads() {
        // pauseTask skips null entries, so songs queued without a task are left as they are.
        for (int i = 0; i < downloadTasks.size(); i++) {
            BaseDownloadTask task = downloadTasks.valueAt(i);
            pauseTask(task);
        }
    }

    /**
     * Pauses the task
     *
     * @param task
     */
    public void pauseTask(BaseDownloadTask task) {
        // State 3 is what resumePendingDownloads checks to record the task without enqueueing it
        // after a restart.
        if (task != null) {
            Song song = (Song) task.getTag(0);
            song.setDownload(3);
            task.pause();
            saveSong(song);
        }
    }

    /**
     * Register a listener to the download callbacks
     *
     * @param listener
     */
    public void addListener(DownloadListener listener) {
        // Null is ignored so the callback loops never meet a null listener.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

}
