package com.jaltalor.platform.ui.fragment.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.utils.AppInstance;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * J20: a track downloaded from its album page (its download icon) shows in the download manager's
 * 下载中 list with its progress, then under 已下载 with its file in place, and on the downloaded album's
 * page opened from there; tracks left downloading show in 下载中 when the manager opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerFragmentTest {
    private PlatformStandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalPlatform.start();
        app = ApplicationProvider.getApplicationContext();
        // as the platform's start-up does (JaltalorPlatform.init)
        DownloadManager.setup(app);
        // Robolectric binds no service by itself: hand the downloader service's binder to the app
        FileDownloadService.SeparateProcessService service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // and the device's storage has room (Robolectric reports no free space by default)
        ShadowStatFs.registerStats(AppInstance.getBaseSDCardDir(), 100_000, 100_000, 100_000);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService();
        DownloadManager.release();
        DownloadManager.mInstance = null;
        LocalPlatform.stop(server);
    }

    @Test
    public void trackDownloadedFromAlbumPageGoesFromDownloadingToDownloaded() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Sea Tales", 3, false, 3);
        server.paceAudio();
        JumpProxy albumPage = new JumpProxy(1);
        albumPage.value = String.valueOf(album.id);
        JumpProxyActivity albumActivity = start(albumPage, null);
        final RecyclerView tracks = page(albumActivity).getView().findViewById(R.id.base_header_recycler_view);
        waitFor(() -> row(tracks, "Sea Tales 1") != null);
        row(tracks, "Sea Tales 1").findViewById(R.id.iv_download).performClick();
        waitFor(() -> DownloadManager.getInstance().getDownloading().size() == 1);
        final DownloadTrackTable started = DownloadManager.getInstance().getDownloading().get(0);
        // the first quarter of the audio has arrived
        waitFor(() -> FileDownloader.getImpl().getStatus(started.getDownloadId(), started.getPath()) == FileDownloadStatus.progress);

        JumpProxyActivity manager = start(null, DownloadManagerFragment.class.getName());
        final RecyclerView downloading = list(page(manager), 0);
        waitFor(() -> row(downloading, "Sea Tales 1") != null);
        assertEquals("Sea Tales", text(row(downloading, "Sea Tales 1"), R.id.tv_desc));
        assertEquals("下载中", text(row(downloading, "Sea Tales 1"), R.id.tv_download_state));
        final DownloadingFragment downloadingPage = (DownloadingFragment) page(manager).getChildFragmentManager().getFragments().get(0);
        server.stepAudio();
        waitFor(() -> downloadingPage.downloadingAdapter.getData().get(0).progress >= 50);
        assertTrue(downloadingPage.downloadingAdapter.getData().get(0).progress < 100);

        server.stepAudio();
        server.stepAudio();
        final RecyclerView downloaded = list(page(manager), 1);
        waitFor(() -> row(downloaded, "Sea Tales") != null && downloading.getAdapter().getItemCount() == 0);
        assertEquals(0, downloading.getAdapter().getItemCount());
        assertEquals("已下载：1", text(row(downloaded, "Sea Tales"), R.id.tv_track_count));

        DownloadTrackTable track = DownloadManager.getInstance().getDownloadedTrackByAlbumId(
                DownloadManager.getInstance().getDownloadedAlbum().get(0).getId()).get(0);
        assertEquals(track.getSize(), new File(track.getPath()).length());
        assertEquals("Sea Tales 1", track.getTitle());

        // the album row under 已下载 opens its detail page, which lists the downloaded track
        row(downloaded, "Sea Tales").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DownloadedAlbumDetailFragment detail = (DownloadedAlbumDetailFragment) page(manager);
        final RecyclerView detailTracks = detail.getView().findViewById(R.id.base_header_recycler_view);
        waitFor(() -> row(detailTracks, "Sea Tales 1") != null);
        assertTrue(row(detailTracks, "Sea Tales 1") != null);
        assertEquals("已下载：1", detail.bindingHeaderView.tvTrackCount.getText().toString());
    }

    @Test
    public void tracksLeftDownloadingShowWhenManagerOpens() throws Exception {
        DownloadAlbumTable album = new DownloadAlbumTable();
        album.setAlbumId("77");
        album.setTitle("Night Stories");
        album.setSupplier("ximalaya");
        int albumRow = (int) DownloadManager.getInstance().getDbController().insertAlbumTable(album);
        for (int i = 1; i <= 4; i++) {
            DownloadTrackTable track = new DownloadTrackTable();
            track.setTrackId("77" + i);
            track.setTitle("Night " + i);
            track.setAlbumId(albumRow);
            track.setDownloadId(7700 + i);
            track.setPath(new File(app.getFilesDir(), "77" + i).getAbsolutePath());
            DownloadManager.getInstance().getDbController().insertTrackTable(track);
        }

        JumpProxyActivity manager = start(null, DownloadManagerFragment.class.getName());
        final RecyclerView downloading = list(page(manager), 0);
        waitFor(() -> downloading.getAdapter().getItemCount() == 4 && row(downloading, "Night 1") != null);

        assertEquals(4, downloading.getAdapter().getItemCount());
        assertEquals("排队中", text(row(downloading, "Night 1"), R.id.tv_download_state));
        assertEquals("Night Stories", text(row(downloading, "Night 1"), R.id.tv_desc));
    }

    private JumpProxyActivity start(JumpProxy jumpProxy, String fragmentClass) {
        Intent intent = new Intent(app, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        intent.putExtra("fragmentClass", fragmentClass);
        return Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
    }

    private static Fragment page(JumpProxyActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_jump_proxy_root);
    }

    /** The list on the manager's tab at the given index (0 下载中, 1 已下载). */
    private static RecyclerView list(Fragment manager, int tab) {
        return manager.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
    }

    /** The list row whose title reads the given text, or null. */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvTitle = list.getChildAt(i).findViewById(R.id.tv_title);
            if (tvTitle != null && title.equals(tvTitle.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
