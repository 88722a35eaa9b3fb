package com.jaltalor.platform.database.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.utils.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J20: the download database keeps albums and their tracks, downloading until marked done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadDBControllerTest {
    private DownloadDBController db;

    @Before
    public void setUp() {
        AppInstance.sApplication = RuntimeEnvironment.getApplication();
        db = new DownloadDBController();
    }

    @Test
    public void trackMovesFromDownloadingToDownloadedAlbum() {
        DownloadAlbumTable album = new DownloadAlbumTable();
        album.setAlbumId("a1");
        album.setTitle("Album");
        int albumRow = (int) db.insertAlbumTable(album);
        DownloadTrackTable track = new DownloadTrackTable();
        track.setDownloadId(7);
        track.setTrackId("t1");
        track.setTitle("Track");
        track.setAlbumId(albumRow);
        db.insertTrackTable(track);

        assertEquals(1, db.getDownloading().size());
        assertTrue(db.queryHasDownload("a1", "t1"));
        assertFalse(db.queryHasDownload("a1", "t2"));
        db.setTrackHasDownload(7);
        assertEquals(0, db.getDownloading().size());
        assertEquals("Track", db.getDownloadedTrackByAlbumId(albumRow).get(0).getTitle());
        db.release();
        assertEquals("Album", db.queryAlbumTableByAlbumId("a1").getTitle());
    }
}
