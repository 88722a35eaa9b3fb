/*
 * Shows one downloaded album: a header with its cover, title and downloaded-track count, and a
 * list of its downloaded tracks that can be played or deleted. On activity creation the album row
 * is fetched through RxUtil.rxCall, and its callback fills the header and then starts a second
 * rxCall for the tracks. A DownloadManager completion listener appends newly finished tracks of
 * this album while the view exists, and onDestroyView removes it. Tapping or deleting a track
 * rebuilds the player playlist from the adapter's current list through setPlaylist, tagged with
 * the album id and TYPE_DOWNLOADED so PlayingHelper can recognise it as this album.
 */
package com.jaltalor.platform.ui.fragment.download;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.databinding.JaltalorFragmentDownloadedAlbumDetailHeaderBinding;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.ui.adapter.DownloadedTrackAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.ui.utils.RxUtil;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PerfectClickListener;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.converter.TrackTableToPlayableConverter;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 已下载专辑内容页.
 */
public class DownloadedAlbumDetailFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentDownloadedAlbumDetailHeaderBinding> {
    /**
     * Its data list is the one source for the playlist, the deletions and the displayed count, so
     * a list index is also a playlist index.
     */
    public DownloadedTrackAdapter trackListAdapter;
    /**
     * Row key read from the "_id" argument; it is used for the database lookup and, as a string,
     * as the PlayingHelper and PlayerExtra id.
     */
    public int albumTableId;
    /**
     * Stays null until the first rxCall callback runs, which is why the listener and
     * setHeaderImgUrl check it.
     */
    public DownloadAlbumTable albumTable;
    /**
     * 用于控制播放的类. the object for control playing.
     */
    public PlayingHelper playingHelper;
    /**
     * Start time used by loadTrackList to keep the loading state visible for at least 300 ms.
     */
    public long launchTime;
    public DownloadManager.DownloadCompleteListener downloadCompleteListener = new DownloadManager.DownloadCompleteListener() {
        @Override
        public void onDownloadCompleted(DownloadTrackTable downloadTrackTable) {
            // Ignores tracks of other albums, completions that arrive before the album row has
            // loaded, and any arriving before the adapter has data.
            if (albumTable == null || albumTable.getId() != downloadTrackTable.getAlbumId() || trackListAdapter == null || trackListAdapter.getData() == null) {
                return;
            }
            // The new track is appended at the end, and the count label then follows the list size
            // instead of the album row's stored count.
            trackListAdapter.getData().add(downloadTrackTable);
            trackListAdapter.notifyDataSetChanged();
            setTvTrackCount(trackListAdapter.getData().size());
            Logger.v("DownloadMgTAG", new StringBuilder("AlbumDetailFragment downloadCompleteListener onDownloadCompleted() -> ").append(downloadTrackTable.getTitle()).toString());
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoadingLayout().showLoading();
        showContentView();
        launchTime = System.currentTimeMillis();
        // Needs the Bundle set by getInstance; without arguments getArguments() returns null and
        // this line throws.
        albumTableId = getArguments().getInt("_id");
        // The TYPE_DOWNLOADED passed here must match the one given to PlayerExtra in setPlaylist.
        playingHelper = new PlayingHelper(String.valueOf(albumTableId), PlayerExtra.TYPE_DOWNLOADED);

        // The header must be built first because loadTrackList reads albumTable.getId(), so both
        // run only after the album row is available.
        RxUtil.rxCall(new Func1<Void, DownloadAlbumTable>() {
            @Override
            public DownloadAlbumTable call(Void aVoid) {//先重载头布局,再重载内容项
                return DownloadManager.getInstance().getDbController().getDownloadedAlbumById(albumTableId);
            }
        }, new Action1<DownloadAlbumTable>() {
            @Override
            public void call(DownloadAlbumTable downloadAlbumTable) {
                albumTable = downloadAlbumTable;
                initHeader();
                loadTrackList();
            }
        });
        // Runs after playingHelper exists, since initRecyclerView hands the adapter to it.
        initRecyclerView();
        DownloadManager.getInstance().addDownloadCompleteListener(downloadCompleteListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the play-listener registration, and the download listener goes too, so that
        // neither touches views after they are destroyed.
        playingHelper.unregisterPlayListener();
        DownloadManager.getInstance().removeDownloadCompleteListener(downloadCompleteListener);
    }

    /**
     * Stores the album row id under "_id", the key that onActivityCreated reads back.
     */
    public static DownloadedAlbumDetailFragment getInstance(int albumId) {
        DownloadedAlbumDetailFragment fragment = new DownloadedAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_id", albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * 获取播放列表playlist.
     */
    private List<Playable> getPlaylistFromTracks() {
        // Converts the adapter data in its displayed order, so playlist index i is list row i,
        // which skipTo depends on.
        return ConverterManager.parseToList(new TrackTableToPlayableConverter(albumTable), trackListAdapter.getData());
    }

    /*
     * refresh header view.
     */
    private void initHeader() {
        // albumTable is already loaded here, so setHeaderImgUrl returns its image URL rather than
        // null.
        initSlideShapeTheme(setHeaderImgUrl(), setHeaderImageView());
        bindingHeaderView.tvTitle.setText(albumTable.getTitle());
        // The first count shown comes from the album row; later updates replace it with the list
        // size.
        setTvTrackCount(albumTable.getTrackCount());

        bindingHeaderView.tvShowAlbum.setOnClickListener(new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Albums from the "ximalayaPay" supplier open the paid-album page, which also
                // takes the title; all others open the normal album page.
                Fragment fragment = "ximalayaPay".equals(albumTable.getSupplier()) ?
                        FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(), albumTable.getAlbumId(), albumTable.getImgUrl(), albumTable.getTitle()) :
                        FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), albumTable.getAlbumId(), albumTable.getImgUrl());
                new NavigationHelper(getActivity()).startFragment(fragment);
            }
        });

        bindingTitleView.tbBaseTitle.setTitle(albumTable.getTitle());
        // The toolbar title starts fully transparent.
        bindingTitleView.tbBaseTitle.setTitleAlpha(0);
        ((ViewGroup.MarginLayoutParams) bindingHeaderView.ivImg.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        setHeadBg(albumTable.getImgUrl());
    }

    /*
     * init the list view of tracks.
     */
    private void initRecyclerView() {
        trackListAdapter = new DownloadedTrackAdapter(getContext());
        // Links the adapter to playingHelper.
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        headerRecyclerView.setAdapter(trackListAdapter);
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(false);
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<DownloadTrackTable>() {
            @Override
            public void onRecyclerViewItemClick(int viewType, View itemView, DownloadTrackTable data) {
                // The whole playlist is rebuilt from the adapter before the player screen opens.
                playingHelper.onClickPlaying();
                setPlaylist(viewType);
                NavigationHelper.startMusicPlayerActivity(getActivity(), false);
            }
        });
        trackListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View itemView, int position) {
                if (itemView.getId() == R.id.iv_delete) {
                    DownloadTrackTable trackTable = trackListAdapter.getItem(position);
                    FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
                    Playable playable = playerManager.getCurrentPlayable();
                    // Refuses to delete the track whose file path equals the URL of the playable
                    // currently loaded in the player.
                    if (playable != null && trackTable.getPath().equals(playable.getUrl()) ) {
                        ToastUtil.showToast("当前声音正在播放");
                        return;
                    }

                    // Removes the database row, decrements the album's stored track count by one
                    // and deletes the file, before touching the list.
                    DownloadManager.getInstance().getDbController().deleteTrackById(trackTable.getId());
                    DownloadManager.getInstance().getDbController().addAlbumTrackCount(trackTable.getAlbumId(), -1);
                    DownloadManager.getInstance().deleteFile(trackTable);
                    // Removes by position, so position must still point to the same row as
                    // trackTable.
                    trackListAdapter.getData().remove(position);
                    trackListAdapter.notifyDataSetChanged();
                    int curCount = trackListAdapter.getData().size();
                    // When the last track is deleted the screen closes instead of showing an empty
                    // list.
                    if (curCount == 0) {
                        new NavigationHelper(getActivity()).onBackPressed();
                    } else {
                        setTvTrackCount(curCount);
                    }
                    // Posts the remaining count; DownloadedFragment subscribes to this code and
                    // reloads its album list.
                    RxBus.getDefault().post(RxCode.DOWNLOADED_TRACK_DELETE, new RxMessage(curCount, "DownloadedAlbumDetailFragment"));

                    // If this album is playing, the playlist is rebuilt so its indices match the
                    // shortened list. For example, if track 3 is playing and track 1 is deleted,
                    // the loop finds the playing path at index 2 and calls setPlaylist(2).
                    if (playingHelper.hasPlayCurrentAlbum()) {
                        //直接刷新
                        int playIndex = -1;
                        for(int i = 0; i < trackListAdapter.getData().size();i++){
                            DownloadTrackTable track = trackListAdapter.getData().get(i);
                            if(track.getPath().equals(playable.getUrl())){
                                playIndex = i;
                                break;
                            }
                        }
                        if (playIndex != -1) {
                            setPlaylist(playIndex);
                        }
                    }
                }
            }
        });
    }

    /*
     * load tracks.
     */
    private void loadTrackList() {
        RxUtil.rxCall(new Func1<Void, List<DownloadTrackTable>>() {
            @Override
            public List<DownloadTrackTable> call(Void aVoid) {
                return DownloadManager.getInstance().getDownloadedTrackByAlbumId(albumTable.getId());
            }
        }, new Action1<List<DownloadTrackTable>>() {
            @Override
            public void call(final List<DownloadTrackTable> list) {
                // Enforces a minimum loading time. For example, a result 120 ms after launch is
                // shown after another 180 ms; one at 450 ms is shown at once.
                long delayTime = System.currentTimeMillis() - launchTime;
                Logger.v("RxAndTAG", "loadTrackList() delayTime = " + delayTime);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        showContentView();
                        // addAll appends to the data list.
                        trackListAdapter.addAll(list);
                        trackListAdapter.notifyDataSetChanged();
                    }
                };

                if (delayTime < 300) {
                    headerRecyclerView.postDelayed(runnable, 300 - delayTime);
                } else {
                    runnable.run();
                }
            }
        });
    }

    /*
     * init the background of header.
     */
    private void setHeadBg(String url) {
        // Loads the cover into ivImg, using the 1:1 loading image as a placeholder.
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, url,
                R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        // Loads the same URL again with the default background transformation, and sets it as the
        // header root background once the drawable is ready.
        com.jaltalor.imagecore.ImageLoader.with(getActivity()).load(url).bitmapTransform(ImageLoader.getDefaultBackgroundTransformation()).into(new com.jaltalor.imagecore.ImageLoader.Target() {
            @Override
            public void onResourceReady(Drawable drawable) {
                bindingHeaderView.layoutAlbumDetailHeaderRoot.setBackground(drawable);
            }
        });
    }

    private void setTvTrackCount(int count) {
        bindingHeaderView.tvTrackCount.setText("已下载：" + count);
    }

    @Override
    public View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public ViewGroup setHeaderImageView() {
        return bindingHeaderView.layoutAlbumDetailHeaderRoot;
    }

    @Override
    public String setHeaderImgUrl() {
        // Returns null until the album row has loaded.
        return albumTable != null ? albumTable.getImgUrl() : null;
    }

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_downloaded_album_detail_header;
    }

    /**
     * 在本类中设置播放列表.
     */
    public void setPlaylist(int startIndex) {
        FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
        // The PlayerExtra id and TYPE_DOWNLOADED must equal those given to PlayingHelper in
        // onActivityCreated. Replacing the playlist comes before skipTo so the index refers to the
        // new list.
        playerManager.setPlaylist(getPlaylistFromTracks(), new PlayerExtra(albumTable, String.valueOf(albumTableId), PlayerExtra.TYPE_DOWNLOADED));
        playerManager.skipTo(startIndex);
    }
}
