/*
 * Shows one album's detail screen: a header with cover, title, announcer, track count and intro,
 * above a paged list of the album's audio tracks. The fragment is the navigator for
 * XyTrackListViewModel, which loads the data and calls back showAlbumView, showAdapterView,
 * refreshAdapter and the status methods. mAlbum, built from the loaded album record, is shared by
 * the header, the intro click and playback, and until it is set those clicks do nothing. Tapping a
 * track turns every loaded track into a Playable list, hands it to FxPlayerManager, skips to the
 * tapped position and opens the player screen.
 */
package com.jaltalor.platform.ui.fragment.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumDetailHeaderBinding;
import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.adapter.view.album.TrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.playing.EnablePlayingAdapter;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.utils.playing.PlayingItem;
import com.jaltalor.platform.viewmodel.album.XyTrackListViewModel;

import java.util.List;

/**
 * 喜马拉雅专辑详情界面
 */

public class XyAlbumDetailFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentAlbumDetailHeaderBinding>
        implements XyTrackListViewModel.TrackListNavigator {

    /**
     * Album id read from the arguments; it keys both the view model's requests and the
     * PlayingHelper.
     */
    public String mAlbumId;
    public TrackListAdapter trackListAdapter;
    public PlayingHelper playingHelper;
    /**
     * Null until showAlbumDetail runs; the click handlers and setHeaderImgUrl check for that.
     */
    public Album mAlbum;
    public XyTrackListViewModel trackListViewModel;

    /**
     * Stores the id under the key that onActivityCreated reads back, which reads its arguments
     * without a null check, so the fragment must be created through this method.
     */
    public static XyAlbumDetailFragment instance(final String albumId) {
        XyAlbumDetailFragment instanceFragment = new XyAlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", albumId);
        instanceFragment.setArguments(args);
        return instanceFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loading state stays until the view model reports success or an album arrives, since
        // both paths call showContentView.
        getLoadingLayout().showLoading();
        mAlbumId = getArguments().getString("id");
        trackListViewModel = new XyTrackListViewModel(this, this);
        trackListViewModel.setAlbumId(mAlbumId);
        // Created before initRecyclerView, because that method hands the adapter to this helper
        // and hands the view model to the adapter as its OrderItem.
        playingHelper = new PlayingHelper(mAlbumId, PlayerExtra.TYPE_ALBUM);

        initImageStateBarPadding();
        initRecyclerView();
        // Called only after initRecyclerView, because every data callback writes into
        // trackListAdapter.
        trackListViewModel.loadData();

        // Header fields stay hidden until showAlbumDetail fills them; tvOrder is not made visible
        // anywhere in this class.
        bindingHeaderView.tvOrder.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvAnnouncer.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvBriefIntro.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvBriefIntro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks before the album loads are ignored, because every field of the intro page
                // comes from mAlbum.
                if (mAlbum == null) {
                    return;
                }
                // The announcer may be absent, so its nickname is passed as null rather than read
                // from a null object.
                String announcerName = mAlbum.getAnnouncer() == null ? null
                        : mAlbum.getAnnouncer().getNickname();
                AlbumDetailIntroFragment.RenderContent renderContent = new AlbumDetailIntroFragment
                        .RenderContent(mAlbum.getAlbumTitle(), announcerName, mAlbum.getValidCover(),
                        mAlbum.getMiddleCover(), mAlbum.getAlbumIntro());
                FragmentActivity activity = getActivity();
                new NavigationHelper(activity).startFragment(AlbumDetailIntroFragment.getInstance(renderContent));
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_DETAIL, null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the PlayingHelper created in onActivityCreated, so it stops receiving
        // playback events once the views are gone.
        playingHelper.unregisterPlayListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page statistics for the album detail page start and stop together with the fragment.
        PageStatistic.get(PageStatistic.PAGE_ALBUM_DETAIL).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_ALBUM_DETAIL).onStop();
    }

    public Album getAlbum() {
        return mAlbum;
    }

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_album_detail_header;
    }

    @Override
    public String setHeaderImgUrl() {
        // Returns null before the album loads; showAlbumDetail calls this only after setting
        // mAlbum, so the header theme gets the middle cover.
        return mAlbum != null ? mAlbum.getMiddleCover() : null;
    }

    @Override
    public ViewGroup setHeaderImageView() {
        return bindingHeaderView.layoutAlbumDetailHeaderRoot;
    }

    public void initImageStateBarPadding() {
        ViewGroup.MarginLayoutParams layoutMargin = (ViewGroup.MarginLayoutParams) bindingHeaderView.layoutImg
                .getLayoutParams();
        // The top margin equals the status bar height, so the header image sits below the status
        // bar.
        layoutMargin.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    @Override
    public View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void showAlbumView(XyAlbumAudioList.Album albumInfo, int episodeCount) {
        showAlbumDetail(albumInfo, episodeCount);
    }

    @Override
    public void refreshAdapter(List<XyAlbumAudioList.Audio> data) {
        // Load-more result: the loading indicator is ended and the new page is appended to the
        // rows already shown.
        headerRecyclerView.refreshComplete();
        trackListAdapter.addAll(data);
        trackListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAdapterView(List<XyAlbumAudioList.Audio> data) {
        // First-page result: existing rows are cleared first, so a reload replaces the list
        // instead of duplicating it.
        trackListAdapter.clear();
        trackListAdapter.addAll(data);
        trackListAdapter.notifyDataSetChanged();
        headerRecyclerView.refreshComplete();
    }

    @Override
    public void showListNoMoreLoading() {
        headerRecyclerView.noMoreLoading();
    }

    @Override
    public void showLoadFailedView(String errorMsg) {
        headerRecyclerView.refreshComplete();
        // A failed load after rows are shown only ends the loading indicator; the error screen
        // replaces the content only when nothing has loaded.
        if (trackListAdapter.getData().isEmpty()) {
            showError(errorMsg);
        }
    }

    @Override
    public void showLoadSuccessView() {
        showContentView();
    }

    /**
     * 显示专辑信息
     */
    public void showAlbumDetail(XyAlbumAudioList.Album album, int trackCount) {
        // Same mapping as AlbumConverter, with trackCount as the included track count.
        Album infoAlbum = new Album();
        infoAlbum.setId(album.getIdentityId());
        infoAlbum.setAlbumTitle(album.getName());
        infoAlbum.setAlbumIntro(album.getDescription());
        infoAlbum.setIncludeTrackCount(trackCount);
        infoAlbum.setPlayCount(0L);
        Announcer announcer = new Announcer();
        announcer.setNickname(album.getTags());
        infoAlbum.setAnnouncer(announcer);
        infoAlbum.setCoverUrl(album.getImgUrl());
        infoAlbum.setCoverUrlLarge(album.getImgUrl());
        infoAlbum.setCoverUrlMiddle(album.getImgUrl());
        infoAlbum.setCoverUrlSmall(album.getImgUrl());

        // Set before showContentView and initSlideShapeTheme, because setHeaderImgUrl reads
        // mAlbum.
        mAlbum = infoAlbum;

        showContentView();
        initSlideShapeTheme(setHeaderImgUrl(), setHeaderImageView());

        bindingHeaderView.tvTitle.setText(infoAlbum.getAlbumTitle());
        bindingHeaderView.tvAnnouncer.setVisibility(View.VISIBLE);
        bindingHeaderView.tvAnnouncer.setText(infoAlbum.getAnnouncer().getNickname());
        // For example, a count of 12 renders as （共12首）.
        bindingHeaderView.tvEpisodeCount.setText(String.format("（共%d首）", infoAlbum.getIncludeTrackCount()));
        // Play count is set to 0 above, so this takes the else branch and hides tvPlayCount.
        if (infoAlbum.getPlayCount() > 0) {
            bindingHeaderView.tvPlayCount.setText(String.format("播放量 %s",
                    ResUnitUtils.parsePlayCount(infoAlbum.getPlayCount())));
        } else {
            bindingHeaderView.tvPlayCount.setVisibility(View.INVISIBLE);
        }
        // The intro text also acts as the button that opens the full intro, so it is shown only
        // when there is text.
        if (TextUtils.isEmpty(infoAlbum.getAlbumIntro())) {
            bindingHeaderView.tvBriefIntro.setVisibility(View.INVISIBLE);
        } else {
            bindingHeaderView.tvBriefIntro.setVisibility(View.VISIBLE);
            bindingHeaderView.tvBriefIntro.setText(infoAlbum.getAlbumIntro());
        }

        bindingTitleView.tbBaseTitle.setTitle(infoAlbum.getAlbumTitle());
        // The toolbar carries the title at alpha 0, so the visible title is the one in the header.
        bindingTitleView.tbBaseTitle.setTitleAlpha(0);

        setHeadBg(infoAlbum.getValidCover());
    }

    /**
     * 获取播放列表
     *
     * @return 可播放列表
     */
    private List<Playable> getPlaylistFromTracks() {
        // A new converter is built on each call, so order numbers restart at 0 for each playlist;
        // tracks without their own image fall back to the album image.
        return ConverterManager.parseToList(
                new TrackToPlayableConverter(mAlbum != null ? mAlbum.getImgUrl() : ""),
                trackListAdapter.getData());
    }

    private void initRecyclerView() {
        trackListAdapter = new TrackListAdapter(getContext());
        // The adapter registers with the helper as an EnablePlayingAdapter, and the view model
        // becomes the OrderItem that the adapter passes to each row.
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        trackListAdapter.setOrderItem(trackListViewModel);
        headerRecyclerView.setAdapter(trackListAdapter);
        // Pull to refresh is off, so paging is driven by load more; onRefresh resets to page 1 and
        // reloads from the start.
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(true);
        headerRecyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                trackListViewModel.setPage(1);//从第一个开始
                trackListViewModel.loadData();
            }

            @Override
            public void onLoadMore() {
                trackListViewModel.loadNextPage();
            }
        });
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<XyAlbumAudioList.Audio>() {

            @Override
            public void onRecyclerViewItemClick(int position, View view, XyAlbumAudioList.Audio element) {
                // PlayerExtra needs the album, so taps before it loads are ignored.
                if (mAlbum == null) {
                    return;
                }
                playingHelper.onClickPlaying();

                FxPlayerManager player = FxPlayerManager.getInstance(getContext());
                // The playlist holds every track loaded so far, and skipTo starts playback at the
                // tapped adapter position.
                player.setPlaylist(getPlaylistFromTracks(),
                        new PlayerExtra(mAlbum, mAlbumId, PlayerExtra.TYPE_ALBUM));
                player.skipTo(position);
                NavigationHelper.startMusicPlayerActivity(getActivity(), false);
            }
        });
    }

    /**
     * 设置Head背景
     */
    private void setHeadBg(String img) {
        // The cover is loaded into ivImg with a placeholder, then loaded again with the background
        // transformation and set as the header root background once it is ready.
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, img,
                R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);

        com.jaltalor.imagecore.ImageLoader.with(getActivity()).load(img).bitmapTransform
                (ImageLoader.getDefaultBackgroundTransformation()).into(
                new com.jaltalor.imagecore.ImageLoader.Target() {

                    @Override
                    public void onResourceReady(Drawable resource) {
                        bindingHeaderView.layoutAlbumDetailHeaderRoot.setBackground(resource);
                    }
                }
        );
    }

    /**
     * Row view that takes raw Audio items and renders them through TrackItemView as Track objects.
     */
    public static class MTrackItemView extends TrackItemView {

        public MTrackItemView(Context context) {
            super(context);
        }

        /**
         * Holds no state, so one static instance serves every row; it copies id, title, play count
         * and duration.
         */
        public static Converter<XyAlbumAudioList.Audio, Track> audioTrackConverter = new Converter<XyAlbumAudioList.Audio, Track>() {

            @Override
            public Track convert(XyAlbumAudioList.Audio element) {
                Track track = new Track();
                track.setDataId(element.getIdentityId());
                track.setTrackTitle(element.getName());
                track.setPlayCount(element.getPlaysCount());
                track.setDuration(element.getDuration());
                return track;
            }
        };

        @Override
        public void renderItem(int i, Object object) {
            // The cast relies on the adapter binding only Audio elements, which TrackListAdapter's
            // element type ensures.
            super.renderItem(i, audioTrackConverter.convert((XyAlbumAudioList.Audio) object));
        }
    }

    /**
     * Inner adapter that holds the playing and order state and hands it to each row.
     */
    public class TrackListAdapter extends BaseRecyclerAdapter<XyAlbumAudioList.Audio>
            implements EnablePlayingAdapter {

        public PlayingItem playingItem;
        public OrderItem orderItem;

        public TrackListAdapter(Context context) {
            super(context);
        }

        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        @Override
        public void setPlayingItem(PlayingItem playingItem) {
            this.playingItem = playingItem;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            // Playing and order state is pushed into each row before super binds it, so rendering
            // sees the current values.
            if (itemView instanceof TrackItemView) {
                TrackItemView trackView = (TrackItemView) itemView;
                trackView.setPlayingItem(playingItem);
                trackView.setOrderItem(orderItem);
            }
            super.onBindViewHolder(holder, position);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {

                @Override
                public View getRecyclerItemView(int viewType) {
                    // Every row is an MTrackItemView, whatever the view type.
                    return new MTrackItemView(context);
                }
            };
        }
    }

    /**
     * Converts tracks into Playable entries in sequence; orderIndex rises by one on each convert
     * call, so one instance numbers one playlist.
     */
    public class TrackToPlayableConverter implements Converter<XyAlbumAudioList.Audio, Playable> {

        public int orderIndex;
        public final String albumImgUrl;

        public TrackToPlayableConverter(String albumImgUrl) {
            this.orderIndex = 0;
            this.albumImgUrl = albumImgUrl;
        }

        @Override
        public Playable convert(XyAlbumAudioList.Audio element) {
            Playable playable = new Playable();
            playable.setId(String.valueOf(element.getIdentityId()));
            playable.setTitle(element.getName());
            playable.setDuration(element.getDuration());
            playable.setSize(0);
            playable.setArtist(element.getArtist());
            playable.setUrl(element.getAudioUrl());
            // For example, a track with an empty image URL gets albumImgUrl instead.
            playable.setImgUrl(TextUtils.isEmpty(element.getImgUrl()) ? albumImgUrl
                    : element.getImgUrl());
            playable.setPlayCount(element.getPlaysCount());
            playable.setOrderNum(orderIndex++);
            return playable;
        }
    }
}
