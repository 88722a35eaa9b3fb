/*
 * Shows one album's header and paged track list, and lets the user play tracks locally or push
 * them to a WiFi device. onActivityCreated creates the view model, the playing helper and the
 * adapter, then requests the first page. Page results arrive through the TrackListNavigator
 * methods: the first page replaces the list and rebuilds mAlbum, and later pages are appended.
 * mAlbum then feeds the header, the intro screen, local playback and the WiFi push. A bus
 * subscription resets the adapter's download state whenever a download is added.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFlavorWifiFragmentAlbumDetailHeaderBinding;
import com.jaltalor.platform.flavor.wifi.task.AlbumDetailFragmentTask;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.flavor.wifi.ui.adapter.TrackListAdapter;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailIntroFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.album.TrackListNavigator;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专辑详情 fragment
 */
public class AlbumDetailFragment extends BaseRecyclerHeaderFragment<JaltalorFlavorWifiFragmentAlbumDetailHeaderBinding>
        implements TrackListNavigator, AudioPlay {
    /**
     * Created on the first push and reused after that.
     */
    public AlbumDetailFragmentTask albumDetailFragmentTask;
    public TrackListViewModel trackListViewModel;
    public TrackListAdapter trackListAdapter;
    /**
     * Null until the first page arrives. The intro click and togglePlay return early while it is
     * null.
     */
    public Album mAlbum;
    /**
     * Cover URL from the previous setHeadBg call. It lets a repeated URL skip reloading, and it
     * limits the header background load to the first cover.
     */
    public String lastAlbumImgUrl = null;
    public PlayingHelper playingHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays visible until showAdapterView shows content or showLoadFailedView shows an error.
        getLoadingLayout().showLoading();

        // getInstance always puts albumId into the arguments, so this fragment must be created
        // through it.
        final String albumId = getArguments().getString("albumId");
        trackListViewModel = new TrackListViewModel(this, this);
        trackListViewModel.setAlbumId(albumId);
        // The playing helper must exist before initRecyclerView, which hands it the adapter.
        playingHelper = new PlayingHelper(albumId, PlayerExtra.TYPE_ALBUM);
        initRecyclerView(albumId);
        // Runs after initRecyclerView because page results are written into trackListAdapter.
        trackListViewModel.loadFirstPage();
        initImageStateBarPadding();
        initOrderBtn(bindingHeaderView.tvOrder);
        com.jaltalor.platform.ui.fragment.album.AlbumDetailFragment.initSubscribeBtn(albumId, bindingTitleView.tbBaseTitle, getActivity(), this);

        bindingHeaderView.tvPushAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks the push-all button, as opposed to the index of a single track.
                pushAudioToWiFi(-1);
            }
        });
        // Kept INVISIBLE rather than GONE, so the header keeps its layout until showAlbumDetail
        // fills these views.
        bindingHeaderView.tvAnnouncer.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvBriefIntro.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvBriefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mAlbum) {
                    return;
                }
                // The announcer is guarded against null here, though showAlbumDetail always
                // attaches one.
                String nickname = mAlbum.getAnnouncer() == null ? null : mAlbum.getAnnouncer().getNickname();
                AlbumDetailIntroFragment.RenderContent renderContent = new AlbumDetailIntroFragment.RenderContent(mAlbum.getAlbumTitle(),
                        nickname,
                        mAlbum.getValidCover(),
                        mAlbum.getMiddleCover(),
                        mAlbum.getAlbumIntro());
                new NavigationHelper(getActivity()).startFragment(AlbumDetailIntroFragment.getInstance(renderContent));
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_DETAIL, null);
            }
        });
        initRxBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the PlayingHelper created in onActivityCreated, releasing its listener when
        // the views go away.
        playingHelper.unregisterPlayListener();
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
     * Used for a first page, including the reload after the order toggle, so the old list is
     * cleared before the new tracks are added.
     */
    @Override
    public void showAdapterView(TrackPage trackPage) {
        showContentView();
        showAlbumDetail(trackPage);
        trackListAdapter.clear();
        trackListAdapter.addAll(trackPage.getTracks());
        trackListAdapter.notifyDataSetChanged();
        headerRecyclerView.refreshComplete();
    }

    /**
     * Builds an Album from the page fields, because this screen gets the album metadata only
     * together with its tracks. The result replaces mAlbum each time a first page arrives.
     */
    public void showAlbumDetail(TrackPage trackPage) {
        Album album = new Album();
        album.setId(trackPage.getAlbumId());
        album.setAlbumTitle(trackPage.getAlbumTitle());
        album.setAlbumIntro(trackPage.getAlbumIntro());
        album.setIncludeTrackCount(trackPage.getTotalCount());
        album.setPlayCount(trackPage.getPlayCount());
        Announcer announcer = new Announcer();
        announcer.setNickname(trackPage.getArtist());
        album.setAnnouncer(announcer);
        //专辑cover信息
        album.setCoverUrlLarge(trackPage.getCoverUrlLarge());
        album.setCoverUrl(trackPage.getCoverUrl());
        album.setCoverUrlMiddle(trackPage.getCoverUrlMiddle());
        album.setCoverUrlSmall(trackPage.getCoverUrlSmall());
        mAlbum = album;
        showContentView();
        // mAlbum was set just above, so setHeaderImgUrl now returns the album's middle cover
        // instead of the albumImg argument.
        initSlideShapeTheme(setHeaderImgUrl(), setHeaderImageView());
        bindingHeaderView.tvTitle.setText(album.getAlbumTitle());
        bindingHeaderView.tvAnnouncer.setVisibility(View.VISIBLE);
        bindingHeaderView.tvAnnouncer.setText(album.getAnnouncer().getNickname());
        // For example, a count of 25 renders as "（共25首）".
        bindingHeaderView.tvEpisodeCount.setText(String.format("（共%d首）", album.getIncludeTrackCount()));
        bindingHeaderView.tvPlayCount.setText(String.format("播放量 %s", ResUnitUtils.parsePlayCount(album.getPlayCount())));
        if (TextUtils.isEmpty(album.getAlbumIntro())) {
            bindingHeaderView.tvBriefIntro.setVisibility(View.INVISIBLE);
        } else {
            bindingHeaderView.tvBriefIntro.setVisibility(View.VISIBLE);
            bindingHeaderView.tvBriefIntro.setText(album.getAlbumIntro());
        }
        bindingTitleView.tbBaseTitle.setTitle(album.getAlbumTitle());
        // The toolbar title starts fully transparent, so only the header shows the album title at
        // first.
        bindingTitleView.tbBaseTitle.setTitleAlpha(0);

        // setHeadBg skips the work when the cover equals the previous one.
        setHeadBg(album.getValidCover());
    }

    /**
     * albumImg is the header image shown before the first page supplies mAlbum.
     */
    public static AlbumDetailFragment getInstance(String albumId, String albumImg) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showLoadFailedView(String errorInfo) {
        headerRecyclerView.refreshComplete();
        // Shows the error page only when no tracks are loaded yet. A failed load-more keeps the
        // tracks already listed.
        if (trackListAdapter.getData().isEmpty()) {
            showError(errorInfo);
        }
    }

    /**
     * Returns false when no album is loaded yet. If this album's playlist is already playing at
     * the same index, it toggles play/pause and returns the negated toggle result. Otherwise it
     * installs all loaded tracks as the playlist, jumps to the index and returns true.
     */
    @Override
    public boolean togglePlay(int position) {
        if (null == mAlbum) {
            return false;
        }
        playingHelper.onClickPlaying();
        FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
        PlayerExtra playerExtra = new PlayerExtra(mAlbum, String.valueOf(mAlbum.getId()), PlayerExtra.TYPE_ALBUM);
        // Both checks must hold: the active playlist's tag matches this album's extra, and the
        // player is at the tapped index.
        if (playerExtra.getTag().equals(FxPlayerManager.getPlayingTag()) && playerManager.getCurrentPosition() == position) {
            return !playerManager.toggle();
        }
        playerManager.setPlaylist(getPlaylistFromTracks(), playerExtra);
        playerManager.skipTo(position);
        return true;
    }

    /**
     * Converts only the tracks loaded so far, so pages not yet fetched are not in the playlist.
     * Every item is given the album's valid cover.
     */
    private List<Playable> getPlaylistFromTracks() {
        return ConverterManager.parseToList(new TrackToPlayableConverter(mAlbum.getValidCover()), trackListAdapter.getData());
    }

    /**
     * Appends the next page without clearing, unlike showAdapterView.
     */
    @Override
    public void refreshAdapter(TrackPage trackPage) {
        headerRecyclerView.refreshComplete();
        trackListAdapter.addAll(trackPage.getTracks());
        trackListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showListNoMoreLoading() {
        headerRecyclerView.noMoreLoading();
    }

    @Override
    public ViewGroup setHeaderImageView() {
        return bindingHeaderView.layoutAlbumDetailHeaderRoot;
    }

    /**
     * Before the first page arrives, it falls back to the albumImg argument from getInstance.
     */
    @Override
    public String setHeaderImgUrl() {
        if (null != mAlbum) {
            return mAlbum.getMiddleCover();
        }
        String albumImg = getArguments().getString("albumImg");
        return null != albumImg ? albumImg : null;
    }

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_flavor_wifi_fragment_album_detail_header;
    }

    /**
     * The button starts with the in-order icon. Each click flips the view model's order flag,
     * reloads from the first page and swaps the icon to match the new flag.
     */
    private void initOrderBtn(final TextView tvOrderList) {
        final Drawable daoxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);

        tvOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // b is the new order: true means inverted, shown with the daoxu icon.
                boolean b = !trackListViewModel.isInvertedOrder();
                trackListViewModel.setInvertedOrder(b);
                trackListViewModel.loadFirstPage();

                Drawable drawable = b ? daoxuDrawable : shunxuDrawable;
                tvOrderList.setCompoundDrawables(drawable, null, null, null);
            }
        });
        tvOrderList.setCompoundDrawables(shunxuDrawable, null, null, null);
    }

    private void initRecyclerView(String albumId) {
        trackListAdapter = new TrackListAdapter(getContext(), albumId, this);
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        trackListAdapter.setOrderItem(trackListViewModel);
        headerRecyclerView.setAdapter(trackListAdapter);
        // Pull-to-refresh is off, so paging happens only through onLoadMore. onRefresh would
        // reload the first page if refresh were turned on.
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(true);
        headerRecyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                trackListViewModel.loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                trackListViewModel.loadNextPage();
            }
        });
        // A tap on a row pushes that track to WiFi rather than playing it locally.
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Track>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, Track item) {
                pushAudioToWiFi(position);
            }
        });
        trackListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View v, int position) {
                // Among the inner views, only the push icon is handled. Other inner clicks are
                // ignored.
                if (v.getId() == R.id.iv_push) {
                    pushAudioToWiFi(position);
                }
            }
        });
    }

    /**
     * 初始化Rx
     */
    private void initRxBus() {
        // The subscription goes through addSubscription, and the handler checks the adapter for
        // null before resetting its download markers and redrawing.
        addSubscription(RxBus.getDefault().toObservable(RxCode.DOWNLOAD_ADD, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage downloadMessage) {
                        Logger.v("AlbumDetailFragment initRxBus() DOWNLOAD_ADD ");
                        if (null != trackListAdapter) {
                            trackListAdapter.clearDownload();
                            trackListAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * Returns early when the URL matches the previous call. Otherwise the cover goes into ivImg on
     * every new URL, but the header background is loaded only while no earlier URL is recorded, so
     * later covers leave the first background in place.
     */
    private void setHeadBg(final String albumImg) {
        if (lastAlbumImgUrl != null && lastAlbumImgUrl.equals(albumImg)) {
            Logger.d("AlbumDetailFragment", "setHeadBg() is equal.", albumImg);
            return;
        }
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, albumImg, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        if (TextUtils.isEmpty(lastAlbumImgUrl)) {
            // Loads asynchronously. The target sets the transformed image as the header root
            // background once it is ready.
            com.jaltalor.imagecore.ImageLoader.with(getActivity())
                    .load(albumImg)
                    .bitmapTransform(ImageLoader.getDefaultBackgroundTransformation())
                    .into(new com.jaltalor.imagecore.ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable drawable) {
                            bindingHeaderView.layoutAlbumDetailHeaderRoot
                                    .setBackground(drawable);
                        }
                    });
        }
        // Recorded after the loads are started, so the next call with this URL returns early.
        lastAlbumImgUrl = albumImg;
    }

    @Override
    public View attachSwipe(View headerView) {
        return createSwipeLayout(headerView);
    }

    @Override
    public void onDestroy() {
        // Closes try-listen playback in FxPlayerManager before the fragment is destroyed.
        FxPlayerManager.closeTryListen();
        super.onDestroy();
    }

    /**
     * 初始化顶部封面离StateBar的距离
     */
    public void initImageStateBarPadding() {
        // Pushes the cover block down by the status bar height, so it is not drawn under the
        // status bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bindingHeaderView.layoutImg.getLayoutParams();
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sends the album and all loaded tracks with the chosen index. Row taps give a track index,
     * and the push-all button gives -1.
     */
    public void pushAudioToWiFi(int position) {
        if (albumDetailFragmentTask == null) albumDetailFragmentTask = new AlbumDetailFragmentTask();
        albumDetailFragmentTask.push(mAlbum, trackListAdapter.getData(), position);
    }
}
