/*
 * Shows one album as a header plus a paged track list, driven by the "albumId" and "albumImg"
 * arguments that instance() puts in the bundle. onActivityCreated builds a TrackListViewModel that
 * reports back through the TrackListNavigator methods: showAdapterView replaces the list and
 * rebuilds the header, refreshAdapter appends a page, and showLoadFailedView and
 * showListNoMoreLoading end the loading state. mAlbum stays null until the first page arrives, so
 * the click handlers return early before then. Tapping a track turns every loaded track into a
 * Playable and passes them to FxPlayerManager with a PlaylistPage describing the loaded pages. The
 * subscribe button logic is static so any SubscriptionEnable can host it, and the button's tag
 * holds a Boolean subscribed state that the click handler reads.
 */
package com.jaltalor.platform.ui.fragment.album;

import android.app.Activity;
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
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumDetailHeaderBinding;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.sdk.exception.SubscribeOverException;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.adapter.TrackListAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.album.TrackListNavigator;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;
import com.jaltalor.platform.viewmodel.user.AlbumSubscribeViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专辑页面碎片化
 */

public class AlbumDetailFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentAlbumDetailHeaderBinding> implements TrackListNavigator {
    
    //头部图片URL
    public String lastAlbumImgUrl = null;
    
    /**
     * The order of steps matters here: the view model and playingHelper must exist before
     * initRecyclerView, which hands both to the adapter, and the adapter must be set before
     * loadFirstPage so that results have somewhere to go.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoadingLayout().showLoading();
        //解析参数
        Bundle arguments = getArguments();
        // Reads arguments without a null check, so the fragment must be created with arguments, as
        // instance() does. A null albumId makes initSubscribeBtn return without adding a button.
        String albumId = arguments.getString("albumId");
        // The fragment implements TrackListNavigator, which is how page results come back into
        // showAdapterView, refreshAdapter and the other navigator methods below.
        trackListViewModel = new TrackListViewModel(this, this);
        trackListViewModel.setAlbumId(albumId);
        
        // Created before initRecyclerView because that method registers the adapter with it.
        playingHelper = new PlayingHelper(albumId, PlayerExtra.TYPE_ALBUM);
        initRecyclerView(albumId);
        trackListViewModel.loadFirstPage();
        
        //初始化头部控件UI
        initImageStateBarPadding();
        initOrderBtn(bindingHeaderView.tvOrder);
        initSubscribeBtn(albumId, bindingTitleView.tbBaseTitle, getActivity(), this);
        // Both views stay hidden until showAlbumDetail fills them in. INVISIBLE keeps their layout
        // space, so the header does not jump when they appear.
        bindingHeaderView.tvAnnouncer.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvBriefIntro.setVisibility(View.INVISIBLE);
        bindingHeaderView.tvBriefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first page loads are ignored, because the intro page is built
                // from mAlbum.
                if (mAlbum == null) {
                    return;
                }
                //跳转到专辑详情页
                AlbumDetailIntroFragment.RenderContent content = new AlbumDetailIntroFragment.RenderContent(
                        mAlbum.getAlbumTitle(),
                        mAlbum.getAnnouncer() == null ? null : mAlbum.getAnnouncer().getNickname(),
                        mAlbum.getValidCover(),
                        mAlbum.getMiddleCover(),
                        mAlbum.getAlbumIntro());
                Activity activity = getActivity();
                NavigationHelper navigationHelper = new NavigationHelper(activity);
                navigationHelper.startFragment(AlbumDetailIntroFragment.getInstance(content));
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_DETAIL, null);
            }
        });
        // Called last, after the adapter exists, although the handler also checks for a null
        // adapter.
        initRxBus();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the listener added by setEnablePlayingAdapter in initRecyclerView; playingHelper
        // is assigned in onActivityCreated, so it is non-null by now.
        playingHelper.unregisterPlayListener();
    }
    
    /**
     * Tracks which item is playing for this album and highlights it in trackListAdapter; it also
     * receives the click notice before playback starts.
     */
    public PlayingHelper playingHelper;
    
    @Override
    public void onStart() {
        super.onStart();
        // Paired with the onStop calls so page time and page view/exit events are recorded for
        // each visible period.
        PageStatistic.get(PageStatistic.PAGE_ALBUM_DETAIL).onStart();
        TraceManager.pageView(PageMataId.ALBUM_DETAIL_PAGE);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_ALBUM_DETAIL).onStop();
        TraceManager.pageExit(PageMataId.ALBUM_DETAIL_PAGE);
    }
    
    /**
     * 显示专辑详情
     */
    public void showAlbumDetail(TrackPage page) {
        // The local variable shadows the field on purpose; the Album is fully filled in before it
        // is published to this.mAlbum. The mapping is the same as TrackPageToAlbumConverter.
        Album mAlbum = new Album();
        mAlbum.setId(page.getAlbumId());
        mAlbum.setAlbumTitle(page.getAlbumTitle());
        mAlbum.setAlbumIntro(page.getAlbumIntro());
        mAlbum.setIncludeTrackCount(page.getTotalCount());
        mAlbum.setPlayCount(page.getPlayCount());
        
        Announcer announcer = new Announcer();
        announcer.setNickname(page.getArtist());
        mAlbum.setAnnouncer(announcer);
        mAlbum.setCoverUrlLarge(page.getCoverUrlLarge());
        mAlbum.setCoverUrl(page.getCoverUrl());
        mAlbum.setCoverUrlMiddle(page.getCoverUrlMiddle());
        mAlbum.setCoverUrlSmall(page.getCoverUrlSmall());
        
        // Must come before initSlideShapeTheme, because setHeaderImgUrl only returns the album's
        // middle cover once mAlbum is set; before that it falls back to the "albumImg" argument.
        this.mAlbum = mAlbum;
        
        showContentView();
        initSlideShapeTheme(setHeaderImgUrl(), setHeaderImageView());
        //背景图片加载
        setHeadBg(mAlbum.getValidCover());
        
        bindingHeaderView.tvTitle.setText(mAlbum.getAlbumTitle());
        bindingHeaderView.tvAnnouncer.setVisibility(View.VISIBLE);
        // The announcer cannot be null here, because one was attached above even when the artist
        // is null.
        bindingHeaderView.tvAnnouncer.setText(mAlbum.getAnnouncer().getNickname());
        // Formats the total track count, so a page total of 25 shows as "（共25首）".
        bindingHeaderView.tvEpisodeCount.setText(String.format("（共%d首）", mAlbum.getIncludeTrackCount()));
        bindingHeaderView.tvPlayCount.setText(String.format("播放量 %s", ResUnitUtils.parsePlayCount(mAlbum.getPlayCount())));
        
        // An empty or null intro keeps the intro view hidden; its click listener then still exists
        // but cannot be seen.
        if (TextUtils.isEmpty(mAlbum.getAlbumIntro())) {
            bindingHeaderView.tvBriefIntro.setVisibility(View.INVISIBLE);
        } else {
            //专辑详细信息
            bindingHeaderView.tvBriefIntro.setVisibility(View.VISIBLE);
            bindingHeaderView.tvBriefIntro.setText(mAlbum.getAlbumIntro());
        }
        
        bindingTitleView.tbBaseTitle.setTitle(mAlbum.getAlbumTitle());
        // The toolbar gets the title with alpha 0, so it starts hidden while the header shows the
        // same title.
        bindingTitleView.tbBaseTitle.setTitleAlpha(0);
    }
    
    @Override
    public View attachSwipe(View view) {
        return createSwipeLayout(view);
    }
    
    @Override
    public boolean isDarkTheme() {
        return false;
    }
    
    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_album_detail_header;
    }
    
    @Override
    public String setHeaderImgUrl() {
        // Once loaded, the album's middle cover wins. Before that, the image URL passed to
        // instance() is used, and this returns null if none was given.
        if (mAlbum != null) {
            return mAlbum.getMiddleCover();
        }
        Bundle arguments = getArguments();
        String albumImgUrl = arguments.getString("albumImg");
        return albumImgUrl != null ? albumImgUrl : null;
    }
    
    @Override
    public ViewGroup setHeaderImageView() {
        return bindingHeaderView.layoutAlbumDetailHeaderRoot;
    }
    
    /**
     * 排序 正序 倒序按钮
     */
    private void initOrderBtn(TextView tvOrderList) {
        // Both icons are fetched once and reused on every toggle.
        Drawable daoxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        Drawable shunxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        tvOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the order makes the loaded pages stale, so the list reloads from the
                // first page, and showAdapterView then clears the adapter before refilling it.
                boolean invertedOrder = !trackListViewModel.isInvertedOrder();
                trackListViewModel.setInvertedOrder(invertedOrder);
                trackListViewModel.loadFirstPage();
                tvOrderList.setCompoundDrawables(invertedOrder ? daoxuDrawable : shunxuDrawable, null, null, null);
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_LIST, null);
            }
        });
        // Starts with the normal-order icon whatever the view model's current order is.
        tvOrderList.setCompoundDrawables(shunxuDrawable, null, null, null);
    }
    
    public TrackListAdapter trackListAdapter;
    
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(String albumId) {
        //设置适配器
        trackListAdapter = new TrackListAdapter(getContext(), albumId);
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        // The adapter is given the view model as its order item, so it can query the list order
        // from the same source that loads the pages.
        trackListAdapter.setOrderItem(trackListViewModel);
        headerRecyclerView.setAdapter(trackListAdapter);
        
        //设置刷新头尾部
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(true);
        
        headerRecyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                trackListViewModel.loadFirstPage();
            }
            
            @Override
            public void onLoadMore() {
                // The next page arrives in refreshAdapter, which appends; the end of the list
                // arrives in showListNoMoreLoading.
                trackListViewModel.loadNextPage();
            }
        });
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Track>() {
            @Override
            public void onRecyclerViewItemClick(int position, View v, Track data) {
                if (mAlbum == null) {
                    return;
                }
                //播放
                playingHelper.onClickPlaying();
                FxPlayerManager manager = FxPlayerManager.getInstance(getContext());
                // Describes the loaded range to the player. The total count and page count come
                // from the view model, and the pages run from 1 to the current page index. For
                // example, after two scroll loads with index 3, pages 1 to 3 are already in the
                // playlist, keyed by album type and id.
                PlaylistPage playlistPage = new PlaylistPage(trackListViewModel.getTotalCount(), trackListViewModel.getTotalPage())
                        .setStartPageIndex(1).setEndPageIndex(trackListViewModel.getPageIndex())
                        .setPageId(PlaylistLoader.TYPE_ALBUM, String.valueOf(mAlbum.getId()));
                // The playlist is built from the adapter's full data in adapter order, so the
                // clicked position is also the index used by skipTo.
                manager.setPlaylist(getPlaylistFromTracks(), new PlayerExtra(mAlbum, playlistPage, String.valueOf(mAlbum.getId()), PlayerExtra.TYPE_ALBUM));
                manager.skipTo(position);
                NavigationHelper.startMusicPlayerActivity(getActivity(), false);
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_ITEM_AUDIO, "index_" + position);
            }
        });
        trackListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                // Only the download icon is handled; the Track comes from the view's tag, and a
                // missing tag ends the click.
                if (view.getId() == R.id.iv_download) {
                    Track data = (Track) view.getTag();
                    if (data == null) {
                        return;
                    }
                    // Uses mAlbum without a null check, so this relies on tracks only being shown
                    // after showAlbumDetail has set it.
                    Playable playable = new TrackToPlayableConverter(mAlbum.getValidCover()).convert(data);
                    // A track the adapter already marks as downloaded is not queued again.
                    if (trackListAdapter.hasDownload(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    //下载
                    if (DownloadManager.getInstance().download(playable, mAlbum)) {
                        trackListAdapter.addHasDownload(playable.getId());
                        trackListAdapter.notifyDataSetChanged();
                        ToastUtil.showToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }
    
    private List<Playable> getPlaylistFromTracks() {
        // Every Playable gets the album's valid cover, since tracks here share one album image.
        return ConverterManager.parseToList(new TrackToPlayableConverter(mAlbum.getValidCover()), trackListAdapter.getData());
    }
    
    /**
     * Handles a first-page result, both the initial load and each reload after a sort change. It
     * rebuilds the header and replaces the list contents rather than appending.
     */
    @Override
    public void showAdapterView(TrackPage data) {
        showContentView();
        showAlbumDetail(data);
        trackListAdapter.clear();
        trackListAdapter.addAll(data.getTracks());
        trackListAdapter.notifyDataSetChanged();
        headerRecyclerView.refreshComplete();
    }
    
    @Override
    public void refreshAdapter(TrackPage data) {
        // Ends the footer loading state before appending this page's tracks after those already
        // shown.
        headerRecyclerView.refreshComplete();
        trackListAdapter.addAll(data.getTracks());
        trackListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void showListNoMoreLoading() {
        headerRecyclerView.noMoreLoading();
    }
    
    @Override
    public void showLoadFailedView(String failedTip) {
        headerRecyclerView.refreshComplete();
        // The error view replaces the page only when nothing is loaded yet; a failed next-page
        // load keeps the existing list and just ends the loading state.
        if (trackListAdapter.getData().isEmpty()) {
            //加载失败提示
            showError(failedTip);
        }
    }
    
    /**
     * 初始化沉浸式状态栏
     */
    public void initImageStateBarPadding() {
        // Pushes the header image down by the status bar height so it sits below the status bar in
        // the immersive layout. The params object is changed in place.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bindingHeaderView.layoutImg.getLayoutParams();
        mp.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }
    
    /**
     * 初始化订阅
     */
    private void initRxBus() {
        // Any DOWNLOAD_ADD event drops the adapter's record of downloaded tracks and redraws, so
        // the download marks are worked out again; the subscription is handed to addSubscription.
        addSubscription(RxBus.getDefault().toObservable(RxCode.DOWNLOAD_ADD, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.v("AlbumDetailFragment initRxBus() DOWNLOAD_ADD ");
                if (trackListAdapter != null) {
                    trackListAdapter.clearDownload();
                    trackListAdapter.notifyDataSetChanged();
                }
            }
        }));
    }
    
    /**
     * Built from the first page in showAdapterView and null before then; the click handlers and
     * setHeaderImgUrl check it.
     */
    public Album mAlbum;
    
    public Album getAlbum() {
        return mAlbum;
    }
    
    /**
     * 设置头部图片和背景图片
     */
    private void setHeadBg(final String albumImgUrl) {
        // Skips both image loads when the cover URL has not changed since the last call.
        if (lastAlbumImgUrl != null && lastAlbumImgUrl.equals(albumImgUrl)) {
            Logger.d("AlbumDetailFragment", "setHeadBg() is equal.", albumImgUrl);
            return;
        }
        // The foreground cover reloads whenever the URL differs from the last one, with a
        // placeholder and the fixed size and corner arguments shown.
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, albumImgUrl, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        // The blurred background loads only when no URL was recorded before, that is, on the first
        // call. Later cover changes update only the foreground image.
        if (TextUtils.isEmpty(lastAlbumImgUrl)) {
            //加载背景
            com.jaltalor.imagecore.ImageLoader.with(getActivity())
                    .load(albumImgUrl)
                    .bitmapTransform(ImageLoader.getDefaultBackgroundTransformation())
                    .into(new com.jaltalor.imagecore.ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable drawable) {
                            bindingHeaderView.layoutAlbumDetailHeaderRoot.setBackground(drawable);
                        }
                    });
        }
        // Recorded after the loads, so the next call can compare against it.
        lastAlbumImgUrl = albumImgUrl;
    }
    
    /**
     * Maps a TrackPage to an Album field for field, exactly as showAlbumDetail does, with the
     * artist wrapped in a new Announcer.
     */
    public static class TrackPageToAlbumConverter implements Converter<TrackPage, Album> {
        @Override
        public Album convert(TrackPage source) {
            Album data = new Album();
            data.setId(source.getAlbumId());
            data.setAlbumTitle(source.getAlbumTitle());
            data.setAlbumIntro(source.getAlbumIntro());
            data.setIncludeTrackCount(source.getTotalCount());
            data.setPlayCount(source.getPlayCount());
            
            Announcer announcer = new Announcer();
            announcer.setNickname(source.getArtist());
            data.setAnnouncer(announcer);
            data.setCoverUrlLarge(source.getCoverUrlLarge());
            data.setCoverUrl(source.getCoverUrl());
            data.setCoverUrlMiddle(source.getCoverUrlMiddle());
            data.setCoverUrlSmall(source.getCoverUrlSmall());
            return data;
        }
    }
    
    /**
     * Holds paging state, which includes the page index, totals and sort order, for the list and
     * for the PlaylistPage built on track clicks.
     */
    public TrackListViewModel trackListViewModel;
    
    /**
     * Adds a subscribe button to the title bar and keeps it in step with login and subscription
     * events; all bus subscriptions go to subscriptionEnable, so their lifetime follows the
     * caller.
     */
    public static void initSubscribeBtn(String albumId, CommonTitleView titleView, Activity activity, SubscriptionEnable subscriptionEnable) {
        // With no album id there is nothing to subscribe to, so no button is added.
        if (albumId == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.jaltalor_patch_album_detail_subscribe, null);
        TextView btnSubscription = view.findViewById(R.id.btn_subscription);
        
        titleView.addOptView(view);
        // Sets the initial state by asking the server; until that answer arrives, the tag reads
        // false.
        initSubscribe(albumId, btnSubscription, subscriptionEnable, activity);
        
        subscriptionEnable.addSubscription(RxBus.getDefault().toObservable(RxCode.LOGIN_STATE_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                if (rxMessage.getCode() == RxCode.LoginState.LOGIN_SUCCESS) {//登录
                    // After a login, the subscription state is queried again and the click
                    // listener is replaced with a fresh one.
                    initSubscribe(albumId, btnSubscription, subscriptionEnable, activity);
                }
            }
        }));
        
        Drawable drawableSubscribe = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribe);
        Drawable drawableNoSubscribe = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribed);
        // This callback is separate from the one in initSubscribe, but it updates the same button,
        // text and icons, so bus events and direct requests show the same state.
        AlbumSubscribeViewModel.StateCallback stateCallback = new AlbumSubscribeViewModel.StateCallback() {
            @Override
            public void onSuccess() {
                btnSubscription.setTag(true);
                btnSubscription.setText("已订");
                btnSubscription.setCompoundDrawables(drawableNoSubscribe, null, null, null);
            }
            
            @Override
            public void onFailure(Exception exception) {
                btnSubscription.setTag(false);
                btnSubscription.setText("订阅");
                btnSubscription.setCompoundDrawables(drawableSubscribe, null, null, null);
            }
        };
        subscriptionEnable.addSubscription(RxBus.getDefault().toObservable(RxCode.ALBUM_SUBSCRIBE_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                // Events for other albums are ignored; albumId is non-null here because of the
                // early return above.
                if (!albumId.equals(rxMessage.getObject())) {
                    return;
                }
                // Code 1 means subscribed; any other code shows the unsubscribed state.
                if (rxMessage.getCode() == 1) {//订阅
                    stateCallback.onSuccess();
                } else {//未订阅
                    stateCallback.onFailure(null);
                }
            }
        }));
    }
    
    public static void initSubscribe(final String albumId, final TextView btnSubscription, final SubscriptionEnable subscriptionEnable, final Activity activity) {
        final Drawable drawableSubscribe = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribe);
        final Drawable drawableNoSubscribe = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribed);
        // Reset before the async query, so a click before the reply is treated as a subscribe
        // request.
        btnSubscription.setTag(false);
        
        final AlbumSubscribeViewModel.StateCallback stateCallback = new AlbumSubscribeViewModel.StateCallback() {
            @Override
            public void onSuccess() {
                btnSubscription.setTag(true);
                btnSubscription.setText("已订");
                btnSubscription.setCompoundDrawables(drawableNoSubscribe, null, null, null);
            }
            
            @Override
            public void onFailure(Exception exception) {
                btnSubscription.setTag(false);
                btnSubscription.setText("订阅");
                btnSubscription.setCompoundDrawables(drawableSubscribe, null, null, null);
            }
        };
        
        AlbumSubscribeViewModel.hasSubscribeAlbum(albumId, subscriptionEnable, stateCallback);
        
        btnSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click checks login first. A user who is not logged in is sent to login,
                // and the button state is left unchanged.
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_SUBSCRIBE, "login");
                        //没登录跳转到登录界面
                        NavigationHelper navigationHelper = new NavigationHelper(activity);
                        navigationHelper.startLoginActivity();
                    }
                    
                    @Override
                    public void onLoginSuccess(String uid) {
                        Object object = btnSubscription.getTag();
                        // A missing tag counts as not subscribed.
                        boolean subscribed = object != null && (boolean) object;
                        TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_SUBSCRIBE, subscribed ? "unsubscribe" : "subscribe");
                        if (subscribed) {//已订阅，取消订阅
                            // The button flips at once, before the request. If the request fails,
                            // the wrapper puts back the subscribed state with
                            // stateCallback.onSuccess.
                            btnSubscription.setText("订阅");
                            btnSubscription.setCompoundDrawables(drawableSubscribe, null, null, null);
                            // The call with 0 is the unsubscribe path. The wrapper's callbacks are
                            // inverted on purpose: success means the album is now unsubscribed, so
                            // the button gets the unsubscribed look.
                            AlbumSubscribeViewModel.addOrDelete(albumId, subscriptionEnable, 0, new WrapperCallback(stateCallback) {
                                @Override
                                public void onFailure(Exception exception) {
                                    stateCallback.onSuccess();
                                    ToastUtil.showToast("取消订阅失败");
                                }
                                
                                @Override
                                public void onSuccess() {
                                    stateCallback.onFailure(null);
                                    ToastUtil.showToast("已取消订阅");
                                }
                            });
                        } else {//未订阅，执行订阅
                            // Shows the subscribed state at once, and a failed request reverts it
                            // through stateCallback.onFailure.
                            btnSubscription.setText("已订");
                            btnSubscription.setCompoundDrawables(drawableNoSubscribe, null, null, null);
                            AlbumSubscribeViewModel.subscribeAlbum(albumId, subscriptionEnable, new WrapperCallback(stateCallback) {
                                @Override
                                public void onFailure(Exception exception) {
                                    stateCallback.onFailure(exception);
                                    // A SubscribeOverException carries its own message for the
                                    // toast; any other failure shows a generic one.
                                    ToastUtil.showToast((exception instanceof SubscribeOverException) ? ((SubscribeOverException) exception).getErrorMsg() : "订阅失败");
                                }
                                
                                @Override
                                public void onSuccess() {
                                    stateCallback.onSuccess();
                                    ToastUtil.showToast("已订阅");
                                }
                            });
                        }
                    }
                }, null);
            }
        });
    }
    
    /**
     * Forwards both callbacks to the wrapped one. The anonymous subclasses above override both
     * methods and call the wrapped callback themselves, adding a toast.
     */
    public static class WrapperCallback implements AlbumSubscribeViewModel.StateCallback {
        
        public AlbumSubscribeViewModel.StateCallback stateCallback;
        
        public WrapperCallback(AlbumSubscribeViewModel.StateCallback callback) {
            this.stateCallback = callback;
        }
        
        @Override
        public void onSuccess() {
            stateCallback.onSuccess();
        }
        
        @Override
        public void onFailure(Exception exception) {
            stateCallback.onFailure(exception);
        }
    }
    
    /**
     * Puts in the bundle the "albumId" and "albumImg" arguments that onActivityCreated and
     * setHeaderImgUrl read.
     */
    public static AlbumDetailFragment instance(String albumId, String albumImgUrl) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImgUrl);
        fragment.setArguments(bundle);
        return fragment;
    }
}
