/*
 * Records album and track downloads in the database through DownloadDBController, starts
 * FileDownloader tasks that write into a folder for each album, and relays the downloader's
 * callbacks to registered listeners. A download call first makes sure an album row exists, then
 * inserts a track row with download id 0, then starts the task and stores the task id on that
 * track row, matched by file path. When a task completes, the shared listener finds the track by
 * that task id, marks it downloaded, adds one to the album's track count and notifies the
 * completion listeners. setup hands the context to FileDownloader.setup, which the library needs
 * before getImpl is used.
 */
package com.jaltalor.platform.filedownloader;

import android.content.Context;

import com.jaltalor.platform.common.player.GetPlaySource;
import com.jaltalor.platform.database.download.DownloadDBController;
import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import common.util.text.builder.LogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 *
 */
public class DownloadManager {
    public static final String TAG = "DownloadMgTAG";
    /**
     * Lazily created by getInstance; release closes its database controller but leaves this field
     * set.
     */
    public static DownloadManager mInstance;

    /**
     * Notified only after a completed task has been matched to a track row and the database has
     * been updated.
     */
    public List<DownloadCompleteListener> completeListenerList;
    /**
     * Receives every downloader callback unchanged, including completed callbacks for tasks that
     * have no track row.
     */
    public List<DownloadingListener> downloadingListenerList;
    /**
     * A single instance is attached to every task started in downloadDirectly, so all tasks report
     * into the same two lists.
     */
    public MFileDownloadListener fileDownloadListener;

    public final DownloadDBController dbController;

    public DownloadManager() {
        fileDownloadListener = new MFileDownloadListener();
        completeListenerList = new ArrayList<>();
        downloadingListenerList = new ArrayList<>();
        dbController = new DownloadDBController();
    }

    public static void setup(Context context) {
        FileDownloader.setup(context);
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    /**
     * Does nothing when getInstance was never called.
     */
    public static void release() {
        if(mInstance != null) {
            mInstance.dbController.release();
        }
    }

    public List<DownloadAlbumTable> getDownloadedAlbum() {
        return dbController.getDownloadedAlbum();
    }

    public List<DownloadTrackTable> getDownloadedTrackByAlbumId(int id) {
        return dbController.getDownloadedTrackByAlbumId(id);
    }

    /**
     * Asks the database about the playable's album id and track id together.
     */
    public static boolean hasDownloaded(Playable playable) {
        return getInstance().getDbController()
                .queryHasDownload(playable.getAlbumId(), playable.getId());
    }

    public DownloadDBController getDbController() {
        return dbController;
    }

    /**
     * The track list is read in deleteFileOnThread before the rows are deleted, so the file paths
     * are captured first; doing it the other way round would leave no paths to delete. The album
     * row itself is kept, and its count is reset to 0.
     */
    public void deleteAlbum(final DownloadAlbumTable downloadAlbum) {
        deleteFileOnThread(downloadAlbum);
        dbController.deleteTrackByAlbumId(downloadAlbum.getId());
        dbController.setAlbumTrackCount(downloadAlbum.getId(), 0);
    }

    /**
     * The query runs on the caller's thread; only the file deletions move to the new thread.
     */
    private void deleteFileOnThread(final DownloadAlbumTable downloadAlbum) {
        final List<DownloadTrackTable> trackTables = dbController
                .getDownloadedTrackByAlbumId(downloadAlbum.getId());
        Logger.d(TAG, LogBuilder.create("deleteFileOnThread() trackTables = ")
                .append(trackTables.size()).toString());
        new Thread() {
            @Override
            public void run() {
                for (DownloadTrackTable trackTable : trackTables) {
                    deleteFile(trackTable);
                }
            }
        }.start();
    }

    /**
     * A path whose file is already gone is skipped; the result of delete is only logged.
     */
    public void deleteFile(DownloadTrackTable downloadAlbum) {
        File file = new File(downloadAlbum.getPath());
        if (file.exists()) {
            boolean delete = file.delete();
            Logger.d(TAG, LogBuilder.create("deleteAlbum() title = ").append(downloadAlbum.getTitle())
                    .append("   delete ").append(delete).toString());
        }
    }

    /**
     * Duplicates are detected with contains, that is by equals, so registering the same listener
     * twice adds it once.
     */
    public void addDownloadCompleteListener(DownloadCompleteListener completeListener) {
        if (!completeListenerList.contains(completeListener)) {
            completeListenerList.add(completeListener);
        }
    }

    public void removeDownloadCompleteListener(DownloadCompleteListener completeListener) {
        completeListenerList.remove(completeListener);
    }

    public void addDownloadingListener(DownloadingListener downloadingListener) {
        if (!downloadingListenerList.contains(downloadingListener)) {
            downloadingListenerList.add(downloadingListener);
        }
    }

    public void removeDownloadingListener(DownloadingListener downloadingListener) {
        downloadingListenerList.remove(downloadingListener);
    }

    /**
     * Uses Album.getId as the album id and builds the album row with AlbumToTableConverter.
     */
    public boolean download(Playable playable, Album album) {
        return download(playable, String.valueOf(album.getId()), album.getAlbumTitle()
                , new AlbumToTableConverter().convert(album));
    }

    /**
     * Uses SubordinatedAlbum.getAlbumId as the album id; the row from its converter always has an
     * empty description.
     */
    public boolean download(Playable playable, SubordinatedAlbum album) {
        return download(playable, String.valueOf(album.getAlbumId()), album.getAlbumTitle()
                , new SubordinatedAlbumToTableConverter().convert(album));
    }

    /**
     * Returns false when the album row can't be stored or read back, or when the track row insert
     * fails. Otherwise it returns true as soon as the task is started or the source lookup is
     * issued, which is before any bytes arrive.
     */
    public boolean download(final Playable playable, String albumId
            , String title, DownloadAlbumTable downloadAlbum) {
        Logger.d(TAG, LogBuilder.create("download() trackId = ").append(playable.getId())
                .append("   albumId = ").append(playable.getAlbumId())
                .append("   title = ").append(playable.getTitle()).toString());
        // The album row is looked up by the service's album id string; -1 from the insert marks
        // failure, and a re-query fetches the row's generated id.
        DownloadAlbumTable table = dbController.queryAlbumTableByAlbumId(albumId);
        if (table == null) {
            long insertResult = dbController.insertAlbumTable(downloadAlbum);
            if (insertResult != -1) {
                table = dbController.queryAlbumTableByAlbumId(albumId);
            } else {
                Logger.w(TAG, "dbController.insertAlbumTable() failure. albumId = " + albumId
                        + "   title = " + title);
                // If the album insert fails, no track row is stored, since it would have no
                // album row to point at.
                return false;
            }
        }
        // Also covers the case where the insert reported success but the re-query found nothing.
        if (table == null) {
            return false;
        }
        // The path uses the playable's own album id, not the row id. Example: track "123", album
        // "45", supplier S gives <base>/download/SAudio/45/123.
        final String filePath = getTrackDownloadPath(playable.getId()
                , playable.getAlbumId(), table.getSupplier());
        DownloadTrackTable downloadTableRecord = new PlayableToTableConverter().convert(playable);
        // The record starts with download id 0; downloadDirectly stores the downloader's task id,
        // by which completed() finds the track.
        downloadTableRecord.setDownloadId(0);
        downloadTableRecord.setPath(filePath);
        // The track points at the album row's database id, which completed() and deleteAlbum use
        // to reach the album.
        downloadTableRecord.setAlbumId(table.getId());
        downloadTableRecord.setStartAt(System.currentTimeMillis());

        // A failed track insert leaves any newly inserted album row in place with a count of 0.
        long insertResult = dbController.insertTrackTable(downloadTableRecord);
        if (insertResult == -1) {
            return false;
        }

        // Type 4096 tracks resolve a play source first; if that lookup fails, the playable's own
        // URL is downloaded instead.
        if (playable.getType() == 4096) {
            GetPlaySource.querySource(playable.getType(), playable.getUrl(), new GetPlaySource.Callback() {
                @Override
                public void onGetSuccess(String playSource) {
                    downloadDirectly(playSource, filePath);
                }

                @Override
                public void onGetFailure() {
                    downloadDirectly(playable.getUrl(), filePath);
                }
            });
        } else {
            downloadDirectly(playable.getUrl(), filePath);
        }
        return true;
    }

    /**
     * Pauses the running task; its partial file stays, so downloadDirectly resumes it.
     */
    public void pauseTask(int downloadId) {
        // The downloadId is the FileDownloader task id that downloadDirectly stored on the track
        // row.
        FileDownloader.getImpl().pause(downloadId);
    }

    /**
     * Stops the task and drops it: the partial file, the downloader's record and the track row.
     */
    public void cancelTask(int downloadId, String path) {
        // The track row is found by the same task id, so a task whose id was never stored leaves
        // its row untouched.
        FileDownloader.getImpl().clear(downloadId, path);
        DownloadTrackTable trackTable = dbController.queryTrackTableByDownloadId(downloadId);
        if (trackTable != null) {
            dbController.deleteTrackById(trackTable.getId());
        }
    }

    /**
     * start() returns the task id, which is written onto the track row whose path equals filePath;
     * completed() depends on this mapping to find the row again.
     */
    public void downloadDirectly(String url, String filePath) {
        int downloadId = FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setListener(fileDownloadListener).start();
        dbController.setTrackDownloadId(filePath, downloadId);
    }

    /**
     * Each callback logs the task id and then forwards its arguments to every downloading
     * listener; only completed() also touches the database.
     */
    class MFileDownloadListener extends FileDownloadListener {
        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.v(TAG, LogBuilder.create("fileDownloadListener pending()... taskId = ")
                    .append(task.getId()).toString());
            if(downloadingListenerList.isEmpty()) {
                return;
            }
            for (DownloadingListener listener :
                    downloadingListenerList) {
                listener.pending(task, soFarBytes, totalBytes);
            }
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.v(TAG, LogBuilder.create("fileDownloadListener progress()... taskId = ")
                    .append(task.getId()).toString());
            if(downloadingListenerList.isEmpty()) {
                return;
            }
            for (DownloadingListener listener :
                    downloadingListenerList) {
                listener.progress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        public void completed(BaseDownloadTask task) {
            // Downloading listeners hear about completion before the database is updated and even
            // when no track row matches.
            if(!downloadingListenerList.isEmpty()) {
                for (DownloadingListener listener :
                        downloadingListenerList) {
                    listener.completed(task);
                }
            }

            // A missing row ends processing here, so no count is changed and no completion
            // listener is called.
            DownloadTrackTable trackTable = dbController.queryTrackTableByDownloadId(task.getId());
            if (trackTable == null) {
                Logger.w(TAG, LogBuilder.create("fileDownloadListener completed() Empty TrackTable!!!  taskId = ")
                        .append(task.getId()).toString());
                return;
            }
            Logger.v(TAG, LogBuilder.create("fileDownloadListener completed()... taskId = ")
                .append(task.getId()).toString());
            // Marks the track by task id, then adds one to the count of the album row referenced
            // by the track's albumId.
            dbController.setTrackHasDownload(task.getId());
            dbController.addAlbumTrackCount(trackTable.getAlbumId(), 1);
            // The row passed on was read before setTrackHasDownload ran, so it holds the values
            // from before that update.
            if(completeListenerList.isEmpty()) {
                return;
            }
            for (DownloadCompleteListener listener :
                    completeListenerList) {
                listener.onDownloadCompleted(trackTable);
            }
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.v(TAG, LogBuilder.create("fileDownloadListener paused()... taskId = ")
                    .append(task.getId()).toString());
            if(downloadingListenerList.isEmpty()) {
                return;
            }
            for (DownloadingListener listener :
                    downloadingListenerList) {
                listener.paused(task, soFarBytes, totalBytes);
            }
        }

        /**
         * The throwable is logged together with the task id; only downloading listeners are told,
         * and no track row is changed.
         */
        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            Logger.v(TAG, LogBuilder.create("fileDownloadListener error()... taskId = ")
                    .append(task.getId()).toString(), e);
            if(downloadingListenerList.isEmpty()) {
                return;
            }
            for (DownloadingListener listener :
                    downloadingListenerList) {
                listener.error(task, e);
            }
        }

        /**
         * Forwarded like the other callbacks, with no database change.
         */
        @Override
        public void warn(BaseDownloadTask task) {
            Logger.v(TAG, LogBuilder.create("fileDownloadListener warn()... taskId = ")
                    .append(task.getId()).toString());
            if(downloadingListenerList.isEmpty()) {
                return;
            }
            for (DownloadingListener listener :
                    downloadingListenerList) {
                listener.warn(task);
            }
        }
    }

    /**
     * Creates the album folder if it doesn't exist; the file name is the track id alone, with no
     * extension.
     */
    private String getTrackDownloadPath(String trackId, String albumId, String downloadSupplier) {
        File baseDir = new File(AppInstance.getBaseSDCardDir(), "download/" + downloadSupplier + "Audio/" + albumId);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        return baseDir.getAbsolutePath() + "/" + trackId;
    }

    /**
     * Delegates entirely to the database controller.
     */
    public List<DownloadTrackTable> getDownloading() {
        return dbController.getDownloading();
    }

    /**
     * Receives the track row of each download that completed and was found in the database.
     */
    public interface DownloadCompleteListener {
        void onDownloadCompleted(DownloadTrackTable downloadTableRecord);
    }

    /**
     * Mirrors the FileDownloadListener callbacks one to one, so implementers see each task's raw
     * events.
     */
    public interface DownloadingListener {

        /**
         * @param task           task
         * @param soFarBytes     已下载好的大小
         * @param totalBytes     总大小
         */
        void pending(final BaseDownloadTask task,
                                     final int soFarBytes, final int totalBytes);

        /**
         * @param task           task
         * @param soFarBytes     已下载好的大小
         * @param totalBytes     总大小
         */
        void progress(final BaseDownloadTask task,
                                      final int soFarBytes, final int totalBytes);

        /**
         * Called when the downloading is completed.
         *
         * @param task task
         */
        void completed(final BaseDownloadTask task);

        /**
         * Called when the downloading is paused.
         *
         * @param task           task
         * @param soFarBytes     已下载好的大小
         * @param totalBytes     总大小
         */
        void paused(final BaseDownloadTask task,
                                    final int soFarBytes, final int totalBytes);

        /**
         * Called when the downloading fails with an error.
         *
         * @param task task
         * @param e    unexpected error
         */
        void error(final BaseDownloadTask task,
                                   final Throwable e);

        /**
         * Called when the downloader reports a warning for the task.
         *
         * @param task task
         * @see #completed(BaseDownloadTask)
         */
        void warn(final BaseDownloadTask task);
    }

    /**
     * The supplier string depends on whether the album is paid, and getTrackDownloadPath puts it
     * into the folder name, so paid and unpaid albums download into separate folders. The track
     * count starts at 0 and only completed() raises it.
     */
    public class AlbumToTableConverter implements Converter<Album, DownloadAlbumTable> {

        @Override
        public DownloadAlbumTable convert(Album album) {
            DownloadAlbumTable table = new DownloadAlbumTable();
            table.setAlbumId(String.valueOf(album.getId()));
            table.setTitle(album.getAlbumTitle());
            table.setImgUrl(album.getMiddleCover());
            table.setDesc(album.getAlbumIntro());
            table.setTrackCount(0);
            table.setSupplier(album.isPaid() ? "ximalayaPay" : "ximalaya");
            return table;
        }
    }

    /**
     * Always sets the unpaid supplier string and an empty description, whatever the source album
     * holds.
     */
    public class SubordinatedAlbumToTableConverter implements Converter<SubordinatedAlbum, DownloadAlbumTable> {

        @Override
        public DownloadAlbumTable convert(SubordinatedAlbum album) {
            DownloadAlbumTable table = new DownloadAlbumTable();
            table.setAlbumId(String.valueOf(album.getAlbumId()));
            table.setTitle(album.getAlbumTitle());
            table.setImgUrl(album.getValidCover());
            table.setDesc("");
            table.setTrackCount(0);
            table.setSupplier("ximalaya");
            return table;
        }
    }

    /**
     * Leaves download id, path, album id and start time unset; download() fills those in before
     * inserting the row.
     */
    public class PlayableToTableConverter implements Converter<Playable, DownloadTrackTable> {

        @Override
        public DownloadTrackTable convert(Playable playable) {
            DownloadTrackTable table = new DownloadTrackTable();
            table.setTrackId(playable.getId());
            table.setTitle(playable.getTitle());
            table.setDuration(playable.getDuration());
            table.setSize(playable.getSize());
            table.setArtist(playable.getArtist());
            table.setUrl(playable.getUrl());
            table.setImgUrl(playable.getImgUrl());
            return table;
        }
    }
}
