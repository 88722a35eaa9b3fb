/*
 * Shows a paged list of top-news tracks inside the parent MyFmFragment and drives the shared
 * FxPlayerManager from it. initData gets the TopNewsViewModel from the parent, passing a navigator
 * whose callbacks fill or extend the adapter. It then builds the list and the transport buttons,
 * loads the first page and registers playerListener, which onDestroyView removes. Player events
 * come back through playerListener, which swaps the play/stop icon, shows the buffering spinner
 * and redraws rows so each TrackItemView can mark the playing track. The album tag mAlumTag, set
 * in initRecyclerView, is how the code tells whether the player's current playlist is this list.
 */
package com.jaltalor.platform.component.myfm.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.component.myfm.utils.TimeUtil;
import com.jaltalor.platform.component.myfm.viewmodel.TopNewsViewModel;
import com.jaltalor.platform.databinding.JaltalorFragmentTopNewsBinding;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.PlayingItem;
import com.jaltalor.platform.utils.playing.StateBufferingPlayerListener;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;

import java.util.List;

/**
 * <p>
 * 我的FM界面-头条
 * </p>
 */

public class TopNewsFragment extends BaseItemFragment<JaltalorFragmentTopNewsBinding> {

    public TrackListAdapter trackListAdapter;
    public String mAlumTag;
    /**
     * Id of the only action listed by getTriggerActions; showAdapterView marks it finished once
     * the first page is shown.
     */
    public static final int TRIGGER_LOAD_DATA = 1;
    public TopNewsViewModel topNewsViewModel;
    /**
     * Id of the last track played from this list, set by recordPlayIndex; when not null,
     * getFirstSelectedPosition prefers it over the selectedTrackId argument.
     */
    public String selectedTrackId;

    /**
     * Wraps a play/pause listener in StateBufferingPlayerListener and also overrides the buffering
     * and track-change callbacks.
     */
    public PlayerListener playerListener = new StateBufferingPlayerListener(new StateBufferingPlayerListener.PlayStateListener() {
        @Override
        public void onStatePlay() {
            // While the player is on another album the button stays as play and rows are not
            // redrawn.
            if (!isCurrentAlbum()) {
                bindingView.btnPlayState.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
                return;
            }

            bindingView.btnPlayState.setImageResource(R.mipmap.jaltalor_my_fm_ic_stop);
            //刷新列表，为了更改tag
            if (trackListAdapter != null) {
                // Rebinding every row lets each TrackItemView start or stop its playing animation
                // through PlayingItem.isPlaying.
                trackListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStatePause() {
            bindingView.btnPlayState.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
            //刷新列表，为了更改tag
            if (trackListAdapter != null) {
                trackListAdapter.notifyDataSetChanged();
            }
        }
    }) {
        @Override
        public void onTrackBuffering(boolean isBuffering) {
            // The spinner replaces the button only while a track of this album buffers; any other
            // case, including buffering on another album, restores the button.
            if (isBuffering && isCurrentAlbum()) {
                bindingView.btnPlayState.setVisibility(View.INVISIBLE);
                bindingView.pbBuffering.setVisibility(View.VISIBLE);
            } else {
                bindingView.btnPlayState.setVisibility(View.VISIBLE);
                bindingView.pbBuffering.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isPrepared) {
            super.onTrackChanged(playable, isPrepared);
            //刷新列表，为了更改tag
            if (trackListAdapter != null) {
                trackListAdapter.notifyDataSetChanged();
            }
            // Stores the new track id so a later triggerAction resumes at that row.
            recordPlayIndex(playable);
        }
    };

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_top_news;
    }

    @Override
    public int[] getTriggerActions() {
        return new int[]{TRIGGER_LOAD_DATA};
    }

    /**
     * Starts playback, scrolls to the relevant row, then asks for the next page only when fewer
     * than five rows remain from it. Example: with 20 rows and play index 17, 20 - 17 = 3 < 5, so
     * loadNextPage runs; at index 10 it returns early. An out-of-range play index also returns
     * without loading.
     */
    @Override
    public void triggerAction() {
        // -1 means no remembered or argument track id matches a loaded row.
        int index = getFirstSelectedPosition();
        if (index == -1) {//没有选中的节目，页面跳到当前播放位置
            // Resume if this album is already in the player; otherwise install this list as the
            // playlist, starting at row 0.
            if (isCurrentAlbum()) {
                FxPlayerManager.get().play();
            } else {
                playAdapterList(0);
            }
            int playIndex = FxPlayerManager.get().getCurrentPosition();
            Logger.d("MyFmFragment", "triggerAction() playIndex", playIndex, trackListAdapter.getItemCount());
            if (playIndex >= 0 && playIndex < trackListAdapter.getItemCount()) {
                bindingView.recyclerView.scrollToPosition(playIndex);
                if ((trackListAdapter.getItemCount() - playIndex) >= 5) {
                    return;
                }
            } else {
                return;
            }
        } else {
            // true makes clickPlayItem call play rather than toggle when the row is already the
            // current track, so a trigger does not pause.
            clickPlayItem(index, true);
            bindingView.recyclerView.scrollToPosition(index);
            if ((trackListAdapter.getItemCount() - index) >= 5) {
                return;
            }
        }
        topNewsViewModel.loadNextPage();
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        bindingView.loadingLayout.setLoading(R.layout.jaltalor_loading_layout_loading_white);
        return bindingView.loadingLayout;
    }

    @Override
    public void initData() {
        // Any parent other than MyFmFragment leaves topNewsViewModel null, and the error view is
        // shown below.
        if (getParentFragment() instanceof MyFmFragment) {
            topNewsViewModel = ((MyFmFragment) getParentFragment()).getTopNewsViewModel(new TopNewsViewModel.TrackListNavigator() {
                @Override
                public void showListNoMoreLoading() {
                    bindingView.recyclerView.noMoreLoading();
                }

                @Override
                public void showLoadFailedView(String error) {
                    bindingView.recyclerView.refreshComplete();
                    // The error page is shown only when nothing is loaded yet; with rows on
                    // screen, a failed next-page load just ends the loading footer.
                    if (trackListAdapter.getData().isEmpty()) {
                        showError(error);
                    }
                }

                @Override
                public void showAdapterView(List<Track> tracks) {
                    showContentView();
                    // The first page replaces whatever the adapter held.
                    trackListAdapter.clear();
                    trackListAdapter.addAll(tracks);
                    trackListAdapter.notifyDataSetChanged();
                    bindingView.recyclerView.refreshComplete();
                    satisfyTrigger.finishAction(TRIGGER_LOAD_DATA);
                }

                @Override
                public void refreshAdapter(List<Track> tracks) {
                    // Later pages are appended to the existing rows.
                    trackListAdapter.addAll(tracks);
                    trackListAdapter.notifyDataSetChanged();
                    bindingView.recyclerView.refreshComplete();
                }
            });
        }

        if (topNewsViewModel == null) {
            getLoadingLayout().showError();
            return;
        }

        // Must run before loadFirstPage and the listener registration, because the navigator
        // callbacks and playerListener use trackListAdapter and mAlumTag.
        initRecyclerView();

        initView();

        //加载第一页数据
        topNewsViewModel.loadFirstPage();

        // If adding the listener throws, the manager is created with getInstance(getActivity())
        // and registration is retried once.
        try {
            FxPlayerManager.get().addListener(playerListener);
        } catch (Exception e) {
            e.printStackTrace();
            FxPlayerManager.getInstance(getActivity());
            FxPlayerManager.get().addListener(playerListener);
        }
        // Feeds onTrackStart to playerListener for playback that began before it was registered.
        if (FxPlayerManager.get().isPlaying()) {
            playerListener.onTrackStart();
        }
    }

    /**
     * Requires mAlumTag, which initRecyclerView sets.
     */
    public boolean isCurrentAlbum() {
        return mAlumTag.equals(FxPlayerManager.get().getCurrentAlbumTag());
    }

    @Override
    public void onDestroyView() {
        FxPlayerManager.get().removeListener(playerListener);
        super.onDestroyView();
    }

    /**
     * Returns the first row whose track id matches the remembered id, or -1; a parsed id of 0
     * counts as no selection.
     */
    private int getFirstSelectedPosition() {
        String selectedId = getArguments().getString("selectedTrackId");
        selectedId = this.selectedTrackId != null ? this.selectedTrackId : selectedId;
        long selectTrackId = CommonUtils.getSafeLong(selectedId);
        List<Track> tracks = trackListAdapter.getData();
        if (selectTrackId != 0 && tracks != null) {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getDataId() == selectTrackId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Stores selectedTrackId and pageIndex in the arguments bundle; getFirstSelectedPosition reads
     * selectedTrackId back.
     */
    public static TopNewsFragment getInstance(String selectedTrackId, int index) {
        TopNewsFragment fragment = new TopNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectedTrackId", selectedTrackId);
        bundle.putInt("pageIndex", index);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRecyclerView() {
        // Built from the fixed top-news album id and play type; playAdapterList passes the same id
        // and type in its PlayerExtra.
        mAlumTag = PlayerExtra.getTag(Constants.TOP_NEWS_ALBUM_ID, Constants.PLAY_TYPE_MY_FM_NEWS);
        trackListAdapter = new TrackListAdapter(getContext(), mAlumTag);
        trackListAdapter.setHasStableIds(true);

        bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 12dp on both sides and 8dp top and bottom, so adjacent rows end up 16dp apart.
                outRect.left = outRect.right = CommonUtils.dpToPx(12);
                outRect.top = CommonUtils.dpToPx(8);
                outRect.bottom = CommonUtils.dpToPx(8);
            }
        });

        // No item animator, so the frequent notifyDataSetChanged calls from playerListener don't
        // animate rows.
        bindingView.recyclerView.setItemAnimator(null);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(trackListAdapter);
        // Pull-to-refresh is off, which is why onRefresh is empty; load-more at the end fetches
        // the next page.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                topNewsViewModel.loadNextPage();
            }
        });

        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Track>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, Track data) {
                // false: tapping the current track toggles between pause and play.
                clickPlayItem(position, false);
            }
        });


    }

    private void initView() {
        bindingView.btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FxPlayerManager.get().prev();
            }
        });

        bindingView.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FxPlayerManager.get().next();
            }
        });

        bindingView.btnPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FxPlayerManager.get().toggle();
            }
        });


    }

    /**
     * Reuses the player's playlist only when the album tag matches and isEqualPlayList confirms
     * the same rows; otherwise the adapter rows become a new playlist starting at position.
     */
    private void clickPlayItem(int position, boolean playTrack) {
        FxPlayerManager manager = FxPlayerManager.getInstance(getContext());
        if (mAlumTag.equals(manager.getCurrentAlbumTag()) && isEqualPlayList()) { //是同一个列表
            if (manager.getCurrentPosition() == position) {//是同一个歌曲
                if (playTrack) {//播放此歌曲
                    manager.play();
                } else {//切换播放状态
                    manager.toggle();
                }
            } else {//是不同歌曲
                manager.skipTo(position);
            }
        } else {//不同的列表
            playAdapterList(position);
        }
    }

    /**
     * Matches by size and first track id only. Example: player holds 40 items starting with id 123
     * and the adapter has 40 rows whose first id is 123, giving true; after another page is
     * appended to the adapter alone, sizes differ, it returns false and clickPlayItem reloads the
     * playlist.
     */
    private boolean isEqualPlayList() {
        List<Playable> playList = FxPlayerManager.get().getPlaylist();
        if (playList == null || playList.isEmpty()) {
            return false;
        }
        String trackId = playList.get(0).getId();
        if (trackId == null) {
            return false;
        }
        if (playList.size() != trackListAdapter.getItemCount()) {
            return false;
        } else {
            if (trackId.equals(String.valueOf(trackListAdapter.getItem(0).getDataId()))) {
                return true;
            }
            return false;
        }
    }

    /**
     * Bound to one album tag; its PlayingItem reports the player's track id only while the player
     * is on that album, so no row of this list is marked while another album plays.
     */
    public class TrackListAdapter extends BaseRecyclerAdapter<Track> {
        public PlayingItem playingItem;

        public TrackListAdapter(Context context, final String albumTag) {
            super(context);
            playingItem = new PlayingItem() {
                @Override
                public String getPlayingId() {
                    if (albumTag.equals(FxPlayerManager.get().getCurrentAlbumTag())) {
                        return FxPlayerManager.getPlayingTrackId();
                    }
                    return null;
                }

                @Override
                public boolean isPlaying() {
                    return FxPlayerManager.sIsPlaying();
                }
            };
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    return new TrackItemView(context);
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Gives every row the PlayingItem before super.onBindViewHolder, so the item view has
            // it when the row is bound.
            if (holder.itemView instanceof TrackItemView) {
                ((TrackItemView) holder.itemView).setPlayingItem(playingItem);
            }
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * A row shows the formatted update time in tvNumber, unless it is the playing track, in which
     * case the number is blanked and the animation is shown.
     */
    public class TrackItemView extends BaseView implements ItemRender<Track> {
        public ImageView ivPlaying;
        public TextView tvNumber;
        public TextView tvTitle;
        public PlayingItem playingItem;

        public TrackItemView(Context context) {
            super(context);
        }

        public TrackItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TrackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_my_fm_top_news;
        }

        @Override
        public void renderItem(int position, Track data) {
            // Compared as a string because PlayingItem returns a String id.
            String trackId = String.valueOf(data.getDataId());
            updateState(data.getUpdatedAt(), trackId);
            tvTitle.setText(data.getTrackTitle());
        }

        public void setPlayingItem(PlayingItem playingItem) {
            this.playingItem = playingItem;
        }

        public void updateState(long timestamp, String trackId) {
            // A null playing id, including while another album plays, leaves the row unmarked.
            if (playingItem != null && playingItem.getPlayingId() != null && playingItem.getPlayingId().equals(trackId)) {
                tvNumber.setText(" ");
                ivPlaying.setVisibility(View.VISIBLE);
                // The cast requires the iv_playing_anim drawable in the item layout to be an
                // AnimationDrawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) ivPlaying.getDrawable();
                // A paused current track keeps the icon visible but frozen.
                if (playingItem.isPlaying()) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
            } else {
                tvNumber.setText(TimeUtil.getTimeFormatText(timestamp));
                ivPlaying.setVisibility(View.INVISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivPlaying.getDrawable();
                // Stopping here matters because row views are recycled and may have been animating
                // for another track.
                animationDrawable.stop();
            }
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            tvNumber = findViewById(R.id.tv_state_number);
            ivPlaying = findViewById(R.id.iv_playing_anim);
            tvTitle = findViewById(R.id.tv_title);
        }

        @Override
        public void initListener() {

        }
    }

    @Override
    public void onItemSelectChange(boolean isSelected) {
        // When this page becomes selected, the parent's background is reset by passing null.
        super.onItemSelectChange(isSelected);
        //还原壁纸
        if (isSelected && getParentFragment() instanceof MyFmFragment) {
            ((MyFmFragment) getParentFragment()).updateBgImage(null);
        }
    }

    /**
     * Converts every loaded row into a Playable and installs them as the player's playlist, then
     * jumps to position. The PlaylistPage spans page 1 through the view model's current page index
     * out of its total count and pages; for example, after three pages are loaded it covers pages
     * 1 to 3.
     */
    public void playAdapterList(int position) {
        FxPlayerManager manager = FxPlayerManager.get();
        TrackListViewModel trackListViewModel = topNewsViewModel.getTrackListViewModel();
        PlaylistPage page = new PlaylistPage(trackListViewModel.getTotalCount(), trackListViewModel.getTotalPage())
                .setStartPageIndex(1).setEndPageIndex(trackListViewModel.getPageIndex()).setPageId(PlaylistLoader.TYPE_ALBUM, Constants.TOP_NEWS_ALBUM_ID);

        manager.setPlaylist(ConverterManager.parseToList(new TrackToPlayableConverter(null), trackListAdapter.getData()), new PlayerExtra(null, page, Constants.TOP_NEWS_ALBUM_ID, Constants.PLAY_TYPE_MY_FM_NEWS));
        manager.skipTo(position);
    }

    public void recordPlayIndex(Playable playable) {
        // Only tracks from this album are recorded; the id goes into both the arguments bundle and
        // selectedTrackId, which getFirstSelectedPosition prefers.
        if (isCurrentAlbum() && playable != null) {
            getArguments().putString("selectedTrackId", playable.getId());
            this.selectedTrackId = playable.getId();
        }
    }
}
