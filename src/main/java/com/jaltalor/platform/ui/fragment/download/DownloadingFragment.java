/*
 * Lists unfinished downloads and keeps each row's state and percentage in step with downloader
 * callbacks. When the activity is created it registers a DownloadManager listener and a
 * service-connect listener. Once the download service is connected, initDownloadingData reads the
 * unfinished records and wraps each in a Downloading whose state comes from FileDownloader. It
 * fills the adapter and indexes the same objects by download id in downloadingMap, so callbacks
 * found through the map change rows in place. Row clicks resume, pause, restart or cancel tasks
 * through DownloadManager, and onDestroyView removes both listeners.
 */
package com.jaltalor.platform.ui.fragment.download;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.databinding.JaltalorFragmentDownloadingBinding;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.jaltalor.platform.ui.adapter.DownloadingAdapter;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.utils.RxUtil;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载进行中
 */
public class DownloadingFragment extends BaseFragment<JaltalorFragmentDownloadingBinding> {
    /**
     * Null until initRecyclerView runs, which is why completed() checks it before touching the
     * data.
     */
    public DownloadingAdapter downloadingAdapter;

    /**
     * The currently registered service-connect listener, kept so it can be removed before a new
     * one is added and when the view is destroyed.
     */
    public FileDownloadConnectListener listener;

    /**
     * Download id to row, rebuilt on every load; it holds the same Downloading objects as the
     * adapter, so a change made through the map shows in the list after a notify.
     */
    public final Map<Integer, Downloading> downloadingMap = new HashMap<>();

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_downloading;
    }
    @Override
    public LoadingLayout createLoadingLayout() {
        // Loading, error and content views are switched around the recycler only.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }
    private void initRecyclerView(){
        downloadingAdapter = new DownloadingAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, R.drawable.jaltalor_list_divider));
        bindingView.recyclerView.setAdapter(downloadingAdapter);
        downloadingAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                // The click is dispatched by the id of the child view that was tapped inside the
                // row.
                if(view.getId()==R.id.iv_download_state){//点击下载状态图标
                    onDownloadStateClick(position);
                } else if(view.getId()==R.id.iv_delete) {//点击删除下载任务图标
                    Downloading downloading = downloadingAdapter.getData().get(position);
                    // The task is cancelled by download id and file path; the row is not removed
                    // from the list here.
                    DownloadManager.getInstance().cancelTask(downloading.trackTable.getDownloadId(),downloading.trackTable.getPath());
                }
            }
            // Picks the action from the row's current state; any value other than the four
            // constants does nothing.
            private void onDownloadStateClick(int position){
                Downloading downloading = downloadingAdapter.getData().get(position);
                switch(downloading.state){
                    case Downloading.STATE_PENDING:
                    // Pending and paused rows both start the download again from the stored url
                    // into the stored path.
                    case Downloading.STATE_PAUSE://点击继续下载
                        DownloadManager.getInstance().downloadDirectly(downloading.trackTable.getUrl(), downloading.trackTable.getPath());
                        break;
                    case Downloading.STATE_PROGRESS:
                        // A running download is paused by id only.
                        DownloadManager.getInstance().pauseTask(downloading.trackTable.getDownloadId());
                        break;
                    case Downloading.STATE_ERROR://点击重新下载
                        // A failed task is cancelled before the same url and path are downloaded
                        // again.
                        DownloadManager.getInstance().cancelTask(downloading.trackTable.getDownloadId(),downloading.trackTable.getPath());
                        DownloadManager.getInstance().downloadDirectly(downloading.trackTable.getUrl(), downloading.trackTable.getPath());
                        break;
                }
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view stays up until initDownloadingData shows content or the empty message.
        if (needAutoLoading()) {
            showLoading();
        }
        initRecyclerView();
        // Callbacks that arrive before the list is loaded find no entry in downloadingMap and are
        // ignored.
        DownloadManager.getInstance().addDownloadingListener(downloadingListener);
        // The connect listener holds the fragment weakly, so connected() does nothing once the
        // fragment has been collected.
        registerServiceConnectionListener(new WeakReference<>(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both listeners are removed here, matching the two registrations in onActivityCreated.
        DownloadManager.getInstance().removeDownloadingListener(downloadingListener);
        unregisterServiceConnectionListener();
    }

    private void initDownloadingData() {
        // The first function builds the rows and the id map; the second receives that list and
        // updates the views.
        RxUtil.rxCall(new Func1<Void, ArrayList<Downloading>>() {
            @Override
            public ArrayList<Downloading> call(Void aVoid) {
                List<DownloadTrackTable> downloadingTracks = DownloadManager.getInstance().getDownloading();//拿到正在下载的历史
                ArrayList<Downloading> arrayList = ConverterManager.parseToList(new Converter<DownloadTrackTable, Downloading>() {
                    @Override
                    public Downloading convert(DownloadTrackTable downloadTrackTable) {
                        return new Downloading(downloadTrackTable);//处理一下获取到的历史
                    }
                }, downloadingTracks);
                // The map is cleared before refilling so it matches only the new list; if two
                // records share an id, the later one wins.
                downloadingMap.clear();
                for (Downloading downloading : arrayList) {
                    downloadingMap.put(downloading.trackTable.getDownloadId(), downloading);
                }
                return arrayList;
            }
        }, new Action1<ArrayList<Downloading>>() {
            @Override
            public void call(ArrayList<Downloading> downloadings) {
                // On an empty list the empty-data message is shown and the adapter is left as it
                // was.
                if (downloadings.isEmpty()) {
                    showError(R.string.jaltalor_tip_downloading_empty_data);
                    return;
                }
                showContentView();
                // Old rows are dropped before adding, so a repeated load does not duplicate
                // entries.
                downloadingAdapter.clear();
                downloadingAdapter.addAll(downloadings);
                downloadingAdapter.notifyDataSetChanged();
            }
        });
    }

    private void registerServiceConnectionListener(final WeakReference<DownloadingFragment> activityWeakReference) {
        // Removing the earlier listener keeps at most one connect listener registered by this
        // fragment.
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        listener = new FileDownloadConnectListener() {
            @Override
            public void disconnected() { }
            @Override
            public void connected() {
                // Both the reference and its referent are checked, because the fragment may
                // already be gone when the service connects.
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    activityWeakReference.get().initDownloadingData();
                }
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
        // A service already connected (a download is running) sends no connect event, so the list
        // loads now; otherwise the service is bound and connected() loads it.
        if (FileDownloader.getImpl().isServiceConnected()) {
            initDownloadingData();
        } else {
            FileDownloader.getImpl().bindService();
        }
    }

    private void unregisterServiceConnectionListener() {
        // The field keeps its value after removal, so a later registration removes it again before
        // replacing it.
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
    }

    /**
     * One list row: the stored track record, its album title, a state constant and a whole-number
     * percentage.
     */
    public class Downloading {
        public static final byte STATE_PENDING = 0;//等待下载状态,为默认状态
        public static final byte STATE_PROGRESS = 1;//正在下载状态
        public static final byte STATE_PAUSE = 2;//下载暂停状态
        public static final byte STATE_ERROR = 3;//下载错误状态
        public DownloadTrackTable trackTable;
        public String albumName;
        /**
         * The default is replaced in the constructor by the state read from the downloader.
         */
        public byte state = STATE_PENDING;
        /**
         * Stays 0 until a pending, progress or paused callback reports a positive total size.
         */
        public int progress;//进度

        public Downloading(DownloadTrackTable trackTable) {
            this.trackTable = trackTable;
            // The album title is read from the database by the record's album id, once per row
            // while the list is built.
            albumName = DownloadManager.getInstance().getDbController().getDownloadedAlbumById(trackTable.getAlbumId()).getTitle();
            // The starting state comes from the downloader's status for this id and path, mapped
            // by parseDownloadState.
            state = parseDownloadState(FileDownloader.getImpl().getStatus(trackTable.getDownloadId(), trackTable.getPath()));
        }

        /**
         * Maps the downloader's status to a row state: started, connected, progress and retry are
         * downloading; every other value, pending and unknown ones included, becomes STATE_PENDING.
         */
        private byte parseDownloadState(byte status) {//下载状态
            switch (status) {
                case FileDownloadStatus.started:
                case FileDownloadStatus.connected:
                case FileDownloadStatus.progress:
                case FileDownloadStatus.retry:
                    return STATE_PROGRESS;
                case FileDownloadStatus.paused:
                    return STATE_PAUSE;
                case FileDownloadStatus.error:
                    return STATE_ERROR;
                default:
                    return STATE_PENDING;
            }
        }

    }

    /**
     * Every callback matches rows by the task's id, which is the same value stored as the record's
     * download id.
     */
    public DownloadManager.DownloadingListener downloadingListener = new DownloadManager.DownloadingListener() {
        @Override
        public void completed(BaseDownloadTask task) {
            if (downloadingAdapter != null && downloadingAdapter.getData() != null) {
                Iterator<Downloading> iterator = downloadingAdapter.getData().iterator();
                while (iterator.hasNext()){
                    Downloading downloading = iterator.next();
                    // Only the first row with the finished task's id is removed; the loop stops
                    // there.
                    if (downloading.trackTable.getDownloadId() == task.getId()) {
                        iterator.remove();
                        downloadingAdapter.notifyDataSetChanged();
                        Logger.v("DownloadMgTAG","ingFragment downloadCompleteListener onDownloadCompleted() -> "+task.getId());
                        break;
                    }
                }
                // When the last row finishes, the empty-data message replaces the list.
                if (downloadingAdapter.getData().isEmpty()) {
                    showError(R.string.jaltalor_tip_downloading_empty_data);
                }
            }
        }
        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Unknown ids, including any before the first load, are skipped.
            Downloading downloading = downloadingMap.get(task.getId());
            if (downloading != null) {
                // The adapter is notified only when the state changes; percentage updates alone do
                // not trigger a refresh.
                if (downloading.state != Downloading.STATE_PENDING) {
                    downloading.state = Downloading.STATE_PENDING;
                    downloadingAdapter.notifyDataSetChanged();
                }
                // A total of zero or less, such as an unknown size, leaves the old percentage and
                // avoids dividing by zero.
                if (totalBytes > 0) {
                    // For example, 512 of 2048 bytes gives 0.25 × 100 = 25; the cast truncates, so
                    // 0.999 becomes 99.
                    downloading.progress = (int) (((float) soFarBytes / (float) totalBytes) * 100F);
                }
            }
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Same lookup and change-only refresh as pending, but the row is marked as
            // downloading.
            Downloading downloading = downloadingMap.get(task.getId());
            if (downloading != null) {
                if (downloading.state != Downloading.STATE_PROGRESS) {
                    downloading.state = Downloading.STATE_PROGRESS;
                    downloadingAdapter.notifyDataSetChanged();
                }
                if (totalBytes > 0) {
                    downloading.progress = (int) (((float) soFarBytes / (float) totalBytes) * 100F);
                }
            }
        }
        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            // An error only sets the state; the last percentage is kept on the row.
            Downloading downloading = downloadingMap.get(task.getId());
            if (downloading != null) {
                if (downloading.state != Downloading.STATE_ERROR) {
                    downloading.state = Downloading.STATE_ERROR;
                    downloadingAdapter.notifyDataSetChanged();
                }
            }
        }
        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause keeps the row and records how far it got when the total is known.
            Downloading downloading = downloadingMap.get(task.getId());
            if (downloading != null) {
                if (downloading.state != Downloading.STATE_PAUSE) {
                    downloading.state = Downloading.STATE_PAUSE;
                    downloadingAdapter.notifyDataSetChanged();
                }
                if (totalBytes > 0) {
                    downloading.progress = (int) (((float) soFarBytes / (float) totalBytes) * 100F);
                }
            }
        }

        @Override
        public void warn(BaseDownloadTask task) {

        }
    };

}
