/*
 * Shows a listen list made of tracks: the same header as the album listen list sits above a paging
 * track list, and tapping a row plays the loaded tracks from that row. The header and list view
 * models share the listen-list id from the arguments, and the list navigator fills
 * TrackListAdapter page by page. A PlayingHelper is built first with that id and given the adapter
 * as its EnablePlayingAdapter; the adapter's setPlayingItem stores the item that rows read. On
 * every bind, the adapter passes that playing item, itself as the download lookup, and a
 * MyOrderItem to each SubjectAudioItemView. Each row then highlights and animates itself when its
 * id matches the playing id.
 */
package com.jaltalor.platform.ui.fragment.listenlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentListenListDetailHeaderBinding;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsGetBatch;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.DownloadedItem;
import com.jaltalor.platform.utils.playing.EnablePlayingAdapter;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.utils.playing.PlayingItem;
import com.jaltalor.platform.viewmodel.listenlist.ListenHeadViewModel;
import com.jaltalor.platform.viewmodel.listenlist.ListenListViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 听单详情-听单声音
 */

public class TrackListenListFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentListenListDetailHeaderBinding> {
    public ListenHeadViewModel listenHeadViewModel;
    public ListenListViewModel listenListViewModel;
    /**
     * Also serves as the download lookup for its rows and supplies the row count for MyOrderItem.
     */
    public TrackListAdapter trackListAdapter;
    public PlayingHelper playingHelper;

    /**
     * Both values go into the arguments bundle; the listen-list id feeds the view models, the
     * PlayingHelper and the playlist extra.
     */
    public static TrackListenListFragment getInstance(String listenListId, String title) {
        TrackListenListFragment fragment = new TrackListenListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listenListId", listenListId);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    public ViewGroup setHeaderImageView() {
        return null;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public String setHeaderImgUrl() {
        return null;
    }

    @Override
    public View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoadingLayout().showLoading();
        //获取传入的值
        final String listenListId = getArguments().getString("listenListId");
        //初始化标头VM
        playingHelper = new PlayingHelper(listenListId, PlayerExtra.TYPE_TRACK_LISTEN_LIST);
        // Header success reveals the content and fills the header; header failure replaces the
        // screen with the error.
        listenHeadViewModel = new ListenHeadViewModel(this, new ListenHeadViewModel.Navigator() {
            @Override
            public void onListenListSuccess(V2ColumnsGetBatch.Columns data) {
                showContentView();
                showAlbumDetail(data);
            }

            @Override
            public void onListenListFailure(String result) {
                showError(result);
            }
        });
        listenHeadViewModel.setId(listenListId);
        listenHeadViewModel.loadData();

        //初始化列表
        initRecyclerView(listenListId);

        //初始化听单
        listenListViewModel = new ListenListViewModel(this, new ListenListViewModel.Navigator<Track>() {
            @Override
            public void onListenListFailure(String result) {
                // Ends the load-more indicator even when the page fails.
                headerRecyclerView.refreshComplete();
                // A failure shows the error only when no track is loaded, so a failed page 2 keeps
                // page 1 visible.
                if (trackListAdapter.getData().isEmpty()) {
                    showError(result);
                }
            }

            @Override
            public void onListenListSuccess(List<Track> data, final int pageId, final int maxPageId, int totalCount) {
                headerRecyclerView.refreshComplete();
                // Page 1 replaces the rows and later pages append. For example, with maxPageId 2,
                // page 2 appends and then disables load-more.
                if (pageId == 1) {
                    trackListAdapter.clear();
                }
                if (pageId >= maxPageId) {
                    headerRecyclerView.noMoreLoading();
                }
                trackListAdapter.addAll(data);
                trackListAdapter.notifyDataSetChanged();
            }
        });
        // The id must be set before loadFirstPage so the first request targets this list.
        listenListViewModel.setId(listenListId);
        listenListViewModel.loadFirstPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消播放监听
        playingHelper.unregisterPlayListener();
    }

    /**
     * Order info that rows read. The inverted flag stays false until setInvertedOrder is called,
     * and the max index is whatever the adapter's getItemCount reports at call time, so it grows
     * as pages are appended.
     */
    class MyOrderItem implements OrderItem {
        public boolean isInvertedOrder = false;

        public MyOrderItem() {
        }

        @Override
        public boolean isInvertedOrder() {
            return isInvertedOrder;
        }

        @Override
        public int getMaxIndex() {
            return trackListAdapter.getItemCount();
        }

        public void setInvertedOrder(boolean invertedOrder) {
            isInvertedOrder = invertedOrder;
        }
    }

    /**
     * categoryId is the listen-list id; the click handler captures it for the PlayerExtra.
     */
    private void initRecyclerView(final String categoryId) {
        MyOrderItem orderItem = new MyOrderItem();
        trackListAdapter = new TrackListAdapter(getContext());
        // The helper gets the adapter before the adapter is attached to the recycler.
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        trackListAdapter.setOrderItem(orderItem);
        headerRecyclerView.setAdapter(trackListAdapter);
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(true);
        headerRecyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Reads listenListViewModel when load-more fires, by which point onActivityCreated
                // has assigned it.
                listenListViewModel.loadNextPage();
            }

            @Override
            public void onRefresh() {
            }
        });
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Track>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, Track data) {
                // Tells the helper about the click, then replaces the player's playlist with every
                // track loaded so far, in adapter order, and jumps to the clicked position. For
                // example, with 20 tracks loaded the playlist has 20 entries; tracks on pages not
                // yet loaded are not part of it.
                playingHelper.onClickPlaying();
                FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
                // The extra carries the listen-list id and the listen-list type, with null as its
                // first value.
                playerManager.setPlaylist(getPlaylistFromTracks(), new PlayerExtra(null, categoryId, PlayerExtra.TYPE_TRACK_LISTEN_LIST));
                playerManager.skipTo(position);
                NavigationHelper.startMusicPlayerActivity(getActivity(), false);
            }
        });
    }

    /**
     * Converts the adapter's current tracks, in order, into Playable items using a converter built
     * with null.
     */
    private List<Playable> getPlaylistFromTracks() {
        TrackToPlayableConverter toPlayableConverter = new TrackToPlayableConverter(null);
        return ConverterManager.parseToList(toPlayableConverter, trackListAdapter.getData());
    }

    public static class TrackListAdapter extends BaseRecyclerAdapter<Track> implements EnablePlayingAdapter, DownloadedItem {
        public PlayingItem playingItem;
        public OrderItem orderItem;
        /**
         * Caches download status per track id. addHasDownload marks a track as downloaded, and
         * clearDownload forgets every entry so the next hasDownload asks the database again.
         */
        public Map<String, Boolean> downloadMap = new HashMap<>();

        public void addHasDownload(String trackId) {
            downloadMap.put(trackId, true);
        }

        public void clearDownload() {
            downloadMap.clear();
        }

        public TrackListAdapter(Context context) {
            super(context);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    return new SubjectAudioItemView(context);
                }
            };
        }

        /**
         * Rows are recycled, so the shared playing, download and order objects are set on every
         * bind, before the superclass bind runs; anything rendered during that bind sees the
         * current values.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SubjectAudioItemView) holder.itemView).setPlayingItem(playingItem);
            ((SubjectAudioItemView) holder.itemView).setDownloadedItem(this);
            ((SubjectAudioItemView) holder.itemView).setOrderItem(orderItem);
            super.onBindViewHolder(holder, position);
        }

        /**
         * Checks the cache first and queries the downloader database only on a miss, storing the
         * answer. Each track id therefore reaches the database at most once until clearDownload.
         * The key ignores albumId, so the same track id under two albums shares one entry.
         */
        @Override
        public boolean hasDownload(String albumId, String trackId) {
            Boolean downloaded = downloadMap.get(trackId);
            if (downloaded == null) {
                downloaded = DownloadManager.getInstance().getDbController().queryHasDownload(albumId, trackId);
                downloadMap.put(trackId, downloaded);
            }
            return downloaded;
        }

        @Override
        public void setPlayingItem(PlayingItem playingItem) {
            this.playingItem = playingItem;
        }

        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }
    }

    public static class SubjectAudioItemView extends BaseView implements ItemRender<Track>, ItemClick {
        public ImageView ivPlaying;
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvPlayCount;
        public TextView tvDuration;

        public Track subjectAudio;
        public PlayingItem playingItem;
        public OrderItem orderItem;
        /**
         * Set together with position by setItemClick; onClick passes both to the listener.
         */
        public ItemInnerClickListener itemInnerClickListener;
        public int position;
        public DownloadedItem downloadedItem;

        public void setPlayingItem(PlayingItem playingItem) {
            this.playingItem = playingItem;
        }

        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        public SubjectAudioItemView(Context context) {
            super(context);
        }

        public SubjectAudioItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SubjectAudioItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_subject_audio;
        }

        @Override
        public void initView() {
            ivPlaying = findViewById(R.id.iv_playing_anim);
            ivIcon = findViewById(R.id.iv_img_icon);
            tvTitle = findViewById(R.id.tv_title);
            tvPlayCount = findViewById(R.id.tv_play_count);
            tvDuration = findViewById(R.id.tv_duration);
        }

        @Override
        public void initListener() {
        }

        @Override
        public void initData() {

        }

        /**
         * Only the download button reacts, and only when an inner click listener is set. The track
         * is attached as the view's tag so the listener can read it along with the stored
         * position.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_download) {
                if (itemInnerClickListener != null) {
                    v.setTag(subjectAudio);
                    itemInnerClickListener.onItemInnerClick(v, position);
                }
            }
        }

        @Override
        public void renderItem(int position, Track data) {
            // The track is kept for onClick's tag. The playing state is compared against the
            // track's data id turned into a string.
            this.subjectAudio = data;
            updateState(position, String.valueOf(data.getDataId()));
            //绘制专辑相关音频
            com.jaltalor.platform.ui.utils.ImageLoader.loadIntoImage(ivIcon, data.getValidCover(), R.mipmap.jaltalor_loading_img_1_to_1, 4, 52, 52);
            tvTitle.setText(data.getTrackTitle());
            // Play count and duration are formatted for display by ResUnitUtils.
            tvPlayCount.setText(ResUnitUtils.parsePlayCount(data.getPlayCount()));
            tvDuration.setText(ResUnitUtils.parseDuration(data.getDuration()));
        }

        @Override
        public void setItemClick(ItemInnerClickListener itemInnerClickListener, int position) {
            this.itemInnerClickListener = itemInnerClickListener;
            this.position = position;
        }

        public void setDownloadedItem(DownloadedItem downloadedItem) {
            this.downloadedItem = downloadedItem;
        }

        /**
         * A row counts as playing only when the playing item and its id are both non-null and
         * equal this row's id. On a match, it colours the title with the theme colour, selects the
         * icon, shows the animation, and starts or stops it to follow the play state, then returns
         * early. Every other row resets all four, because a recycled view may still carry an
         * earlier row's playing state.
         */
        public void updateState(int position, String dataId) {
            if (playingItem != null && playingItem.getPlayingId() != null && playingItem.getPlayingId().equals(dataId)) {
                //正在播放歌曲
                tvTitle.setTextColor(getContext().getResources().getColor(R.color.jaltalorColorTheme));

                ivIcon.setSelected(true);
                ivPlaying.setVisibility(VISIBLE);
                // The playing indicator's drawable is cast to AnimationDrawable, so the layout
                // must give iv_playing_anim an animation-list drawable, or the cast throws.
                final AnimationDrawable animationDrawable = (AnimationDrawable) ivPlaying.getDrawable();
                if (playingItem.isPlaying()) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
                return;
            }
            ivIcon.setSelected(false);
            ivPlaying.setVisibility(INVISIBLE);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.jaltalor_item_title));
            ((AnimationDrawable) ivPlaying.getDrawable()).stop();
        }
    }

    /**
     * Fills the header the same way as the album listen list. An empty intro hides the text, and
     * the title is rendered only if the title bar binding exists. With no cover the image is
     * removed; otherwise the cover is pushed below the status bar, loaded with 10 dp rounded
     * corners, and given its intrinsic width and height through setRate.
     */
    public void showAlbumDetail(V2ColumnsGetBatch.Columns result) {
        if (!TextUtils.isEmpty(result.getIntro())) {
            bindingHeaderView.expandableTextView.setText(result.getIntro());
        } else {
            bindingHeaderView.expandableTextView.setVisibility(View.GONE);
        }
        if (bindingTitleView != null) {
            final CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(result.getTitle());
            titleEntity.contrastMode = true;
            bindingTitleView.tbBaseTitle.render(titleEntity);
            bindingTitleView.tbBaseTitle.setActivity(getActivity());
        }

        if (TextUtils.isEmpty(result.getValidCoverUrl())) {
            bindingHeaderView.ivImg.setVisibility(View.GONE);
        } else {
            ((ViewGroup.MarginLayoutParams) bindingHeaderView.ivImg.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            ImageLoader.with(getContext()).load(result.getValidCoverUrl())
                    .bitmapTransform(new RoundedCornersTransformation(CommonUtils.dpToPx(10.0F), 0))
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            int imageWidth = resource.getIntrinsicWidth();
                            int imageHeight = resource.getIntrinsicHeight();
                            bindingHeaderView.ivImg.setImageDrawable(resource);
                            bindingHeaderView.ivImg.setRate(imageWidth, imageHeight);
                            bindingHeaderView.ivImg.requestLayout();
                        }
                    });
        }
    }
}
