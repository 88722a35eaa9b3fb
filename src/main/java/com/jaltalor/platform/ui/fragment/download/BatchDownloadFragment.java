/*
 * Batch-download page: the user selects tracks of one album and queues them with DownloadManager.
 * The input arrives as a BatchDownloadData object taken from the JaltalorActivity helper's temp
 * data; its playables become WrapPlayable rows in a BatchDownloadAdapter. Rows that are already
 * downloaded can't be selected, and a select-all toggle, an order flip that reverses the list in
 * place, and a live selected count act on the adapter. Queuing uses either an Album or a
 * DownloadAlbumTable as context, then posts DOWNLOAD_ADD on RxBus and navigates back.
 */
package com.jaltalor.platform.ui.fragment.download;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.databinding.JaltalorFragmentBatchDownloadBinding;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.ui.adapter.BatchDownloadAdapter;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.converter.WrapPlayableConverter;
import com.jaltalor.platform.utils.entity.WrapPlayable;

import java.util.Collections;
import java.util.List;

/**
 * 批量下载
 */

public class BatchDownloadFragment extends BaseFragment<JaltalorFragmentBatchDownloadBinding> {
    /**
     * Key under which the opening code stores BatchDownloadData in the activity helper's temp
     * data; initData fetches it with removeTempData.
     */
    public static final String KEY_BATCH_DOWNLOAD_DATA = "keyBatchDownloadData";
    /**
     * Set from the input when present; it takes priority over albumTable, so at most one of the
     * two is set.
     */
    public Album album;
    public DownloadAlbumTable albumTable;
    public BatchDownloadAdapter batchDownloadAdapter;
    /**
     * Tracks only which order is displayed, for the sort label and icon; the list itself is
     * reversed in place on each toggle.
     */
    public boolean isInvertedOrder = false;

    private void initRecyclerView() {
        batchDownloadAdapter = new BatchDownloadAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, R.drawable.jaltalor_list_divider));
        bindingView.recyclerView.setAdapter(batchDownloadAdapter);
        batchDownloadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<WrapPlayable>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, WrapPlayable wrapPlayable) {
                // Clicks on rows already downloaded are ignored; other rows toggle selection by
                // playable id and refresh the counter.
                if (!wrapPlayable.hasDownload()) {
                    batchDownloadAdapter.triggerSelect(wrapPlayable.playable.getId());
                    updateSelectTrack();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        showContentView();
        initTitleView();
        // initRecyclerView has to come before initData and initListener, because both use
        // batchDownloadAdapter.
        initRecyclerView();
        initData();
        initListener();
    }

    private void initData() {
        List<WrapPlayable> batchDownloadableList = null;
        BatchDownloadData batchDownloadData;
        // Data is read only when the host is an JaltalorActivity. Otherwise the list stays null and
        // the page stays empty.
        if (getActivity() instanceof JaltalorActivity) {
            // A null result here, meaning no data under the key, logs a warning and leaves the
            // list empty.
            batchDownloadData = (BatchDownloadData) ((JaltalorActivity)(getActivity())).getJaltalorActivityHelper()
                    .removeTempData(KEY_BATCH_DOWNLOAD_DATA);
            if (batchDownloadData == null) {
                Logger.w("BatchDownloadFragment", "batchDownloadData is null!");
                return;
            }
            // Playables are wrapped by WrapPlayableConverter; the wrapper is what exposes
            // hasDownload for the click filter.
            batchDownloadableList = ConverterManager.parseToList(new WrapPlayableConverter(), batchDownloadData.downloadables);
            if (batchDownloadData.album != null) {
                album = batchDownloadData.album;
            } else if (batchDownloadData.albumTable != null) {
                albumTable = batchDownloadData.albumTable;
            }
        }
        // Reached when the host is not a JaltalorActivity, or when the converter returned null.
        if (batchDownloadableList == null) {
            Logger.w("BatchDownloadFragment", "batchDownloadableList is Empty!");
            return;
        }
        batchDownloadAdapter.addAll(batchDownloadableList);
        batchDownloadAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        bindingView.tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchDownloadAdapter.triggerSelectAll();
                updateSelectTrack();
            }
        });

        // Both sort icons are loaded once, here, and the click listener reuses them.
        final Drawable daoxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        bindingView.tvListSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInvertedOrder = !isInvertedOrder;
                bindingView.tvListSort.setText(isInvertedOrder ? getContext().getResources().getString(R.string.jaltalor_list_order_desc)
                        : getContext().getResources().getString(R.string.jaltalor_list_order_asc));
                bindingView.tvListSort.setCompoundDrawables(isInvertedOrder ? daoxuDrawable : shunxuDrawable, null, null, null);
                // Reverses the adapter's own list in place, so later position-based access follows
                // the shown order.
                Collections.reverse(batchDownloadAdapter.getData());
                batchDownloadAdapter.notifyDataSetChanged();
            }
        });

        bindingView.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Playable> ptlist = batchDownloadAdapter.getSelectedList();
                // An empty selection shows a toast and keeps the page open.
                if (ptlist.isEmpty()) {
                    ToastUtil.showToast(R.string.jaltalor_tip_download_list_empty);
                    return;
                }
                // Downloads are queued against the Album when present, otherwise against the
                // table's album id and title; if neither is set, nothing is queued but the event
                // is still posted and the page still closes.
                if (album != null) {
                    for (Playable playable : ptlist) {
                        DownloadManager.getInstance().download(playable, album);
                    }
                } else if (albumTable != null) {
                    for (Playable playable : ptlist) {
                        DownloadManager.getInstance().download(playable, albumTable.getAlbumId(), albumTable.getTitle(),albumTable);
                    }
                }
                // Posts DOWNLOAD_ADD with code 0 and the text "batchDownload" for any RxBus
                // listeners.
                RxBus.getDefault().post(RxCode.DOWNLOAD_ADD, new RxMessage(0, "batchDownload"));
                onBackPressed();
            }
        });
    }

    private void initTitleView() {
        bindingView.commonTitleView.render(CommonTitleView.getGrayTitleEntity("批量下载"));
        bindingView.commonTitleView.setActivity(getActivity());
    }


    private void onBackPressed() {
        // Back navigation works only inside a JaltalorActivity; any other host gets no back action
        // from this page.
        if (getActivity() instanceof JaltalorActivity) {
            ((JaltalorActivity)getActivity()).getJaltalorActivityHelper().onBackPressed();
        }
    }

    private void updateSelectTrack() {
        // Shows the selection count, for example "已选择 3 条声音" with three rows selected.
        bindingView.tvSelectTrack.setText(new StringBuilder("已选择 ")
                .append(batchDownloadAdapter.getSelectedSize()).append(" 条声音").toString());
        // The select-all icon shows the selected drawable only when the adapter reports every row
        // as selected.
        Drawable imgTvSelectDrawable = batchDownloadAdapter.isAllSelected() ?
                batchDownloadAdapter.selectedDrawable : batchDownloadAdapter.unselectedDrawable;
        bindingView.tvSelectAll.setCompoundDrawables(imgTvSelectDrawable, null, null, null);
    }

    /**
     * Carrier for the hand-off through temp data: set either album or albumTable together with
     * downloadables.
     */
    public static class BatchDownloadData {
        public Album album;
        public DownloadAlbumTable albumTable;
        public List<Playable> downloadables;
    }


    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_batch_download;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // No loading layout is supplied for this page.
        return null;
    }

    @Override
    public View attachSwipe(View view) {
        // Wraps the content in the base class's swipe layout.
        return createSwipeLayout(view);
    }
}
