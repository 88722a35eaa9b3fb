/*
 * Album detail screen that shows an album header over a paged track list, and lets the user play
 * or push tracks. onActivityCreated reads the album id from the arguments and builds the view
 * model with this fragment as its navigator. It then builds the playing helper and the list, and
 * starts loading. Load results come back through the navigator methods. showAlbumDetail builds
 * mAlbum, and togglePlay and the intro link do nothing until it exists. Each loaded row is
 * converted to a Track for drawing and to a Playable when a playlist is built.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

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
import com.jaltalor.platform.databinding.JaltalorFlavorWifiFragmentAlbumDetailHeaderBinding;
import com.jaltalor.platform.flavor.wifi.task.XyAlbumDetailFragmentTask;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.flavor.wifi.ui.adapter.view.TrackItemView;
import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailIntroFragment;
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
 * 专辑详情页
 */
public class XyAlbumDetailFragment extends BaseRecyclerHeaderFragment<JaltalorFlavorWifiFragmentAlbumDetailHeaderBinding> implements XyTrackListViewModel.TrackListNavigator, AudioPlay {

    /**
     * Taken from the "id" argument and shared with the view model, the playing helper and each
     * PlayerExtra built in togglePlay.
     */
    public String mAlbumId;

    /**
     * Null until showAlbumDetail runs, so every reader checks it first.
     */
    public Album mAlbum;
    public TrackListAdapter trackListAdapter;
    public PlayingHelper playingHelper;
    /**
     * Created on the first push and reused for later pushes.
     */
    public XyAlbumDetailFragmentTask albumDetailFragmentTask;
    public XyTrackListViewModel trackListViewModel;

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_flavor_wifi_fragment_album_detail_header;//头部布局
    }

    @Override
    public ViewGroup setHeaderImageView() {
        return bindingHeaderView.layoutAlbumDetailHeaderRoot;
    }

    @Override
    public String setHeaderImgUrl() {
        // Returns null before the album details have arrived.
        return mAlbum != null ? mAlbum.getMiddleCover() : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view stays up until showContentView runs after the album or the first page
        // loads.
        getLoadingLayout().showLoading();
        final Bundle bundle = getArguments();
        // Needs arguments that hold "id", as instance() sets them; with no arguments, getString is
        // called on null.
        mAlbumId = bundle.getString("id");
        trackListViewModel = new XyTrackListViewModel(this, this);
        trackListViewModel.setAlbumId(mAlbumId);

        // Must be built before initRecyclerView, which hands it the adapter.
        playingHelper = new PlayingHelper(mAlbumId, PlayerExtra.TYPE_ALBUM);

        initImageStateBarPadding();
        initRecyclerView();

        // Runs after initRecyclerView because the load callbacks write into trackListAdapter.
        trackListViewModel.loadData();

        //初始化头部控件
        bindingHeaderView.tvOrder.setVisibility(View.GONE);
        // The announcer and intro stay hidden until showAlbumDetail fills and shows them.
        bindingHeaderView.tvAnnouncer.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvBriefIntro.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvBriefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mAlbum) {
                    return;
                }
                // The nickname stays null when the album has no announcer, and it is passed on
                // like that.
                String nickName = null;
                if (mAlbum.getAnnouncer() == null) {
                    nickName = null;
                } else {
                    nickName = mAlbum.getAnnouncer().getNickname();
                }
                AlbumDetailIntroFragment.RenderContent renderContent = new AlbumDetailIntroFragment.RenderContent(mAlbum.getAlbumTitle(),
                        nickName, mAlbum.getValidCover(), mAlbum.getMiddleCover(), mAlbum.getAlbumIntro());
                FragmentActivity activity = getActivity();
                new NavigationHelper(activity).startFragment(
                        AlbumDetailIntroFragment.getInstance(renderContent));
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_DETAIL, null);
            }
        });

        bindingHeaderView.tvPushAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 instead of a row position for the push-all button; real rows are 0 and
                // above.
                pushAudioToWiFi(-1);
            }
        });

    }

    @Override
    public void refreshAdapter(List<XyAlbumAudioList.Audio> data) {
        headerRecyclerView.refreshComplete();
        trackListAdapter.addAll(data);
        trackListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAlbumView(XyAlbumAudioList.Album album, int trackCount) {
        showAlbumDetail(album, trackCount);
    }

    @Override
    public void showAdapterView(List<XyAlbumAudioList.Audio> data) {
        // Clearing first keeps a reload from adding the same rows again.
        trackListAdapter.clear();
        trackListAdapter.addAll(data);
        trackListAdapter.notifyDataSetChanged();
        headerRecyclerView.refreshComplete();
    }

    @Override
    public void showLoadSuccessView() {
        showContentView();
    }

    @Override
    public void showListNoMoreLoading() {
        headerRecyclerView.noMoreLoading();
    }

    @Override
    public void showLoadFailedView(String msg) {
        headerRecyclerView.refreshComplete();
        if (trackListAdapter.getData().isEmpty()) {
            showError(msg);
        }
    }

    /**
     * Connects the adapter to the playing helper, which is given the adapter, and to the view
     * model, which is given to the adapter as its order item. Only loading more is turned on, and
     * each load-more event asks the view model for the next page.
     */
    private void initRecyclerView() {
        trackListAdapter = new TrackListAdapter(getContext(), this);
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        trackListAdapter.setOrderItem(trackListViewModel);
        headerRecyclerView.setAdapter(trackListAdapter);
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(true);
        headerRecyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                trackListViewModel.loadNextPage();
            }

            @Override
            public void onRefresh() {
                // Goes back to page 1 before reloading, and the reloaded list then replaces the
                // old rows.
                trackListViewModel.setPage(1);
                trackListViewModel.loadData();
            }
        });

        // Tapping a row and tapping its push icon both push that row's position.
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<XyAlbumAudioList.Audio>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, XyAlbumAudioList.Audio audio) {
                pushAudioToWiFi(position);
            }
        });
        trackListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, final int position) {
                if (view.getId() == R.id.iv_push) {
                    pushAudioToWiFi(position);
                }
            }
        });
    }


    /**
     * Adds playing and ordering state to the base adapter. Both items are set from outside and
     * handed to each TrackItemView on bind. Rows are created as MTrackItemView.
     */
    public static class TrackListAdapter extends BaseRecyclerAdapter<XyAlbumAudioList.Audio> implements EnablePlayingAdapter {

        public final AudioPlay audioPlay;

        public PlayingItem playingItem;
        public OrderItem orderItem;

        public TrackListAdapter(Context context, AudioPlay audioPlay) {
            super(context);
            this.audioPlay = audioPlay;
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {

                @Override
                public View getRecyclerItemView(int position) {
                    return new MTrackItemView(context, audioPlay);
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final View itemView = holder.itemView;
            // The items are set before super.onBindViewHolder so the row is drawn with the current
            // playing and order state.
            if (itemView instanceof TrackItemView) {
                TrackItemView trackItemView = (TrackItemView) itemView;
                trackItemView.setPlayingItem(playingItem);
                trackItemView.setOrderItem(orderItem);
            }
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void setPlayingItem(PlayingItem playingItem) {
            this.playingItem = playingItem;
        }

        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }
    }

    /**
     * A row view that converts each Audio into a Track before the base TrackItemView draws it.
     */
    public static class MTrackItemView extends TrackItemView {

        public MTrackItemView(Context context, AudioPlay audioPlay) {
            super(context, audioPlay);
        }

        /**
         * Shared by every row, and it holds no state. It copies the id, title, play count and
         * duration, and leaves the other Track fields unset.
         */
        public static Converter<XyAlbumAudioList.Audio, com.jaltalor.platform.http.bean.xmlyres.track.Track> audioTrackConverter = new Converter<XyAlbumAudioList.Audio,
                com.jaltalor.platform.http.bean.xmlyres.track.Track>() {
            @Override
            public com.jaltalor.platform.http.bean.xmlyres.track.Track convert(XyAlbumAudioList.Audio source) {
                com.jaltalor.platform.http.bean.xmlyres.track.Track track = new com.jaltalor.platform.http.bean.xmlyres.track.Track();
                track.setDataId(source.getIdentityId());
                track.setTrackTitle(source.getName());
                track.setPlayCount(source.getPlaysCount());
                track.setDuration(source.getDuration());
                return track;
            }
        };


        @Override
        public void renderItem(int position, Object data) {
            // The cast assumes the adapter data are Audio entries, as TrackListAdapter holds.
            super.renderItem(position, audioTrackConverter.convert((XyAlbumAudioList.Audio)data));
        }
    }


    /**
     * Returns false if no album is loaded. If another playlist is playing, or another position in
     * this one, it loads the whole list and skips to the position, returning true. For example, if
     * this album is playing at row 3, tapping row 5 reloads the list and skips to 5. Tapping row 3
     * instead toggles play and returns the negation of toggle().
     */
    @Override
    public boolean togglePlay(int position) {
        if (null == mAlbum) {
            return false;
        }
        playingHelper.onClickPlaying();
        final FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
        final PlayerExtra playerExtra = new PlayerExtra(mAlbum, mAlbumId, PlayerExtra.TYPE_ALBUM);
        // Both the playlist tag and the position must match for the tap to count as the same
        // track.
        final boolean isSameTag = playerExtra.getTag().equals(FxPlayerManager.getPlayingTag())
                && playerManager.getCurrentPosition() == position;
        if (!isSameTag) {
            playerManager.setPlaylist(getPlaylistFromTracks(), playerExtra);
            playerManager.skipTo(position);
            return true;
        } else {
            return !playerManager.toggle();
        }
    }

    /**
     * Builds the list from every loaded row, so playlist positions match adapter positions. A new
     * converter is made on each call, so order numbers start again at 0.
     */
    private List<Playable> getPlaylistFromTracks() {
        return ConverterManager.parseToList(new TrackToPlayableConverter(mAlbum != null ? mAlbum.getImgUrl() : "" ),
                trackListAdapter.getData());
    }

    /**
     * Inner converter from list rows to player Playables. It keeps a counter, so one instance is
     * meant for a single pass over the list.
     */
    public class TrackToPlayableConverter implements Converter<XyAlbumAudioList.Audio, Playable> {

        public int orderIndex = 0;
        public final String albumImgUrl;

        public TrackToPlayableConverter(String imgUrl) {
            albumImgUrl = imgUrl;
        }

        @Override
        public Playable convert(XyAlbumAudioList.Audio source) {
            final Playable playable = new Playable();
            playable.setId(String.valueOf(source.getIdentityId()));
            playable.setTitle(source.getName());
            playable.setDuration(source.getDuration());
            playable.setSize(0);
            playable.setArtist(source.getArtist());
            playable.setUrl(source.getAudioUrl());

            // A row with an empty image URL falls back to the album image passed in, or to "" when
            // no album was loaded.
            playable.setImgUrl(TextUtils.isEmpty(source.getImgUrl())? albumImgUrl:source.getImgUrl());

            playable.setPlayCount(source.getPlaysCount());
            // The numbers follow conversion order; three rows get 0, 1 and 2.
            playable.setOrderNum(orderIndex++);//for listening order
            return playable;
        }
    }

    @Override
    public void onDestroy() {
        // Try-listen playback is closed when the fragment is destroyed, not when only its view is.
        FxPlayerManager.closeTryListen();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the play listener when the view goes, since it would otherwise outlive the list
        // it updates.
        playingHelper.unregisterPlayListener();
    }

    @Override
    public View attachSwipe(View mainView) {
        return createSwipeLayout(mainView);
    }

    public XyAlbumDetailFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistic.get(PageStatistic.PAGE_ALBUM_DETAIL).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_ALBUM_DETAIL).onStop();
    }

    /**
     * Maps the album the same way AlbumConverter does, using the given track count, then fills the
     * header. The play count is set to 0, so the play-count branch below always hides tvPlayCount.
     */
    public void showAlbumDetail(XyAlbumAudioList.Album albumData, int trackCount) {
        final Album album = new Album();
        album.setId(  albumData.getIdentityId()  );
        album.setAlbumTitle( albumData.getName() );
        album.setAlbumIntro(albumData.getDescription());
        album.setIncludeTrackCount(trackCount);
        album.setPlayCount(0L);
        final Announcer announcer = new Announcer();
        announcer.setNickname(albumData.getTags());
        album.setAnnouncer(announcer);
        album.setCoverUrl(albumData.getImgUrl());
        album.setCoverUrlLarge(albumData.getImgUrl());
        album.setCoverUrlMiddle(albumData.getImgUrl());
        album.setCoverUrlSmall(albumData.getImgUrl());
        // mAlbum has to be set before setHeaderImgUrl, which reads it for the header theme.
        mAlbum = album;
        showContentView();
        initSlideShapeTheme(setHeaderImgUrl(), setHeaderImageView());
        bindingHeaderView.tvTitle.setText(album.getAlbumTitle());
        bindingHeaderView.tvAnnouncer.setVisibility(View.VISIBLE);
        // The announcer was created just above, so getAnnouncer is not null here.
        bindingHeaderView.tvAnnouncer.setText(album.getAnnouncer().getNickname());
        // For example, a trackCount of 12 displays "（共12首）".
        bindingHeaderView.tvEpisodeCount.setText(String.format("（共%d首）", album.getIncludeTrackCount()));
        if (album.getPlayCount() > 0) {
            bindingHeaderView.tvPlayCount.setText(String.format("播放量 %s", ResUnitUtils.parsePlayCount(album.getPlayCount())));
        } else {
            bindingHeaderView.tvPlayCount.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(album.getAlbumIntro())) {
            bindingHeaderView.tvBriefIntro.setVisibility(View.INVISIBLE);
        } else {
            bindingHeaderView.tvBriefIntro.setVisibility(View.VISIBLE);
            bindingHeaderView.tvBriefIntro.setText(album.getAlbumIntro());
        }
        bindingTitleView.tbBaseTitle.setTitle(album.getAlbumTitle());
        // The toolbar title starts fully transparent while the header shows the title.
        bindingTitleView.tbBaseTitle.setTitleAlpha(0);
        setHeadBg(album.getValidCover());
    }

    private void setHeadBg(String url) {
        // The same URL is used twice: as the thumbnail cover, and with the default background
        // transformation as the header background.
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, url, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        com.jaltalor.imagecore.ImageLoader.with(getActivity())
                .load(url)
                .bitmapTransform(ImageLoader.getDefaultBackgroundTransformation())
                .into(new com.jaltalor.imagecore.ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        bindingHeaderView.layoutAlbumDetailHeaderRoot.setBackground(resource);
                    }
                });
    }

    /**
     * Builds the fragment with the "id" argument that onActivityCreated needs.
     */
    public static XyAlbumDetailFragment instance(String id) {
        XyAlbumDetailFragment fragment = new XyAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public Album getAlbum() {
        return mAlbum;
    }

    public void initImageStateBarPadding() {
        // Moves the header image below the status bar. The cast assumes layoutImg has margin
        // layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bindingHeaderView.layoutImg.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    /**
     * Passes the current album, which may still be null, all loaded rows, and either a row
     * position or -1.
     */
    public void pushAudioToWiFi(int position) {
        if (albumDetailFragmentTask == null) {
            albumDetailFragmentTask = new XyAlbumDetailFragmentTask();
        }
        albumDetailFragmentTask.push(mAlbum, trackListAdapter.getData(), position);
    }


}
