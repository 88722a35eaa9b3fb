/*
 * Lists every album that has downloaded tracks and keeps the list current. initRecyclerView builds
 * the adapter and starts the first load; loadDownloadedAlbum replaces the adapter contents with
 * DownloadManager.getDownloadedAlbum() through RxUtil.rxCall and shows an error state when nothing
 * is downloaded. The list is updated from three places: the completion listener raises an album's
 * count or adds a new album, a DOWNLOADED_TRACK_DELETE bus message triggers a full reload, and the
 * delete button removes an album. Tapping a row opens DownloadedAlbumDetailFragment for that
 * album's row id.
 */
package com.jaltalor.platform.ui.fragment.download;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.databinding.JaltalorFragmentDownloadedBinding;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.ui.adapter.DownloadedAlbumAdapter;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.utils.RxUtil;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 已下载页.
 */
public class DownloadedFragment extends BaseFragment<JaltalorFragmentDownloadedBinding> {
    public DownloadedAlbumAdapter albumAdapter;
    /**
     * Checks the adapter before touching it, because a download can complete before the adapter or
     * its data exists.
     */
    public DownloadManager.DownloadCompleteListener downloadCompleteListener = new DownloadManager.DownloadCompleteListener() {
        @Override
        public void onDownloadCompleted(DownloadTrackTable downloadTrackTable) {
            //否则会空指针.
            if (albumAdapter == null || albumAdapter.getData() == null) {
                return;
            }
            List<DownloadAlbumTable> data = albumAdapter.getData();
            int position = -1;
            // Finds the album by row id and raises its count in place. For example, an album at
            // position 2 with 4 tracks becomes 5, and only row 2 is redrawn.
            for (int i = 0; i < data.size(); i++) {
                DownloadAlbumTable albumTable = data.get(i);
                if (albumTable.getId() == downloadTrackTable.getAlbumId()) {
                    albumTable.setTrackCount(albumTable.getTrackCount() + 1);
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                albumAdapter.notifyItemChanged(position);
                return;
            }
            // An album not yet in the list is read from the database and added at the end; a null
            // result is ignored.
            DownloadAlbumTable albumTable = DownloadManager.getInstance().getDbController().getDownloadedAlbumById(downloadTrackTable.getAlbumId());
            if (albumTable != null) {
                // The list may be showing the empty-data error, so the content view is restored
                // first.
                showContentView();
                albumAdapter.add(albumTable);
                albumAdapter.notifyDataSetChanged();
            }
        }
    };

    /*
     * init recycler view.
     */
    private void initRecyclerView() {
        //init list view.
        albumAdapter = new DownloadedAlbumAdapter(getContext());

        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                1, R.drawable.jaltalor_list_divider));
        bindingView.recyclerView.setAdapter(albumAdapter);
        //关闭条目变更动画
        try {
            ((SimpleItemAnimator) bindingView.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            // If the item animator cannot be cast, the exception is printed and the change
            // animations stay on.
            e.printStackTrace();
        }

        albumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<DownloadAlbumTable>() {
            @Override
            public void onRecyclerViewItemClick(int viewType, View itemView, DownloadAlbumTable data) {
                startFragment(data);
            }
        });
        albumAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View itemView, int position) {
                if (itemView.getId() == R.id.iv_delete) {
                    DownloadAlbumTable albumTable = albumAdapter.getItem(position);
                    // Deletes the album through DownloadManager, then removes it from the list by
                    // position.
                    DownloadManager.getInstance().deleteAlbum(albumTable);
                    albumAdapter.getData().remove(position);
                    albumAdapter.notifyDataSetChanged();
                    // Deleting the last album switches to the empty-data message.
                    if (albumAdapter.getData().isEmpty()) {
                        showError(R.string.jaltalor_tip_downloaded_empty_data);
                    }
                }
            }
        });
        loadDownloadedAlbum();
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // Returns null, so no loading layout is created here.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        showContentView();
        // The adapter is created and the first load started before the bus subscription and the
        // download listener are added, so both find albumAdapter set.
        initRecyclerView();
        initRxBus();
        DownloadManager.getInstance().addDownloadCompleteListener(downloadCompleteListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadManager.getInstance().removeDownloadCompleteListener(downloadCompleteListener);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_downloaded;
    }

    public void startFragment(DownloadAlbumTable albumTable) {
        // Passes the album row id, which the detail page reads back as "_id".
        new NavigationHelper(getActivity()).startFragment(DownloadedAlbumDetailFragment.getInstance(albumTable.getId()));
    }

    private void initRxBus() {
        addSubscription(RxBus.getDefault().toObservable(RxCode.DOWNLOADED_TRACK_DELETE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage message) {
                Logger.v("DownloadedFragment initRxBus() DOWNLOADED_TRACK_DELETE ");
                // Reloads the whole list, because a track deletion may change counts or empty an
                // album.
                if (albumAdapter != null) {
                    loadDownloadedAlbum();
                }
            }
        }));
    }

    private void loadDownloadedAlbum() {
        RxUtil.rxCall(new Func1<Void, List<DownloadAlbumTable>>() {
            @Override
            public List<DownloadAlbumTable> call(Void aVoid) {
                return DownloadManager.getInstance().getDownloadedAlbum();
            }
        }, new Action1<List<DownloadAlbumTable>>() {
            @Override
            public void call(List<DownloadAlbumTable> list) {
                // Clears the adapter first so that a reload replaces the list rather than
                // appending duplicates.
                albumAdapter.clear();
                if (list.isEmpty()) {
                    showError(R.string.jaltalor_tip_downloaded_empty_data);
                } else {
                    albumAdapter.addAll(list);
                }
                albumAdapter.notifyDataSetChanged();
            }
        });
    }
}
