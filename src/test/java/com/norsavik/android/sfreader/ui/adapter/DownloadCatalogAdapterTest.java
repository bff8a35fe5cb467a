/*
 * Builds three songs with ids 1 to 3, gives them to the adapter in download mode, and collects
 * what the adapter reports through its listener. Selecting all undownloaded songs returns all
 * three in list order. Two songs are then marked downloaded, and submitting must report only the
 * third.
 */
package com.norsavik.android.sfreader.ui.adapter;

import static org.junit.Assert.assertEquals;

import com.norsavik.android.core.database.bean.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Submitting the chapters chosen for download hands on only those not downloaded meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCatalogAdapterTest {

    @Test
    public void chaptersDownloadedSinceTheChoiceAreDroppedFromTheSelection() {
        List<Song> songs = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Song song = new Song();
            song.setId(i);
            songs.add(song);
        }
        DownloadCatalogAdapter adapter = new DownloadCatalogAdapter(RuntimeEnvironment.getApplication());
        List<Song> submitted = new ArrayList<>();
        adapter.setOnChapterSelectedListener(new DownloadCatalogAdapter.OnChapterSelectedListener() {
            @Override
            public void onChapterClicked(Song song) {
            }

            @Override
            public void onSelectionChanged(List<Song> checkSongs) {
                // Gathers every song list the adapter reports on submit.
                submitted.addAll(checkSongs);
            }
        });
        adapter.setData(songs);
        adapter.setDownloadMode(true);
        // in list order
        assertEquals(songs, adapter.selectAllUndownloaded());

        // Songs 1 and 2 are marked downloaded after the selection was made, so the submit step
        // must filter them out at that time.
        songs.get(0).setDownload(1);
        songs.get(1).setDownload(1);
        adapter.submitSelection();
        assertEquals(List.of(songs.get(2)), submitted);
    }
}
