/*
 * Shows the track list of a paid album inside a parent PayAlbumImplFragment and decides, track by
 * track, whether a row plays freely, plays as a trial or sends the user to the parent's purchase
 * flow. onActivityCreated reads the album from the parent's ContextValue and caches the VIP
 * status, the per-episode pay flag and the set of free track ids, then builds the list. The inner
 * adapter's getItemViewType reads those cached fields to pick one of four row types. A
 * PayTrackListViewModel loads pages and reports back through payTrackListNavigator, which replaces
 * or appends adapter data. Taps on paid rows go to the parent fragment, other taps push the track
 * over WiFi through a lazily created BoughtAlbumDetailFragmentTask, and togglePlay plays the
 * loaded tracks locally through FxPlayerManager.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumPayImplListBinding;
import com.jaltalor.platform.flavor.wifi.task.BoughtAlbumDetailFragmentTask;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.flavor.wifi.ui.adapter.TrackListAdapter;
import com.jaltalor.platform.flavor.wifi.ui.adapter.view.TrackItemView;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.view.HeaderDividerItemDecoration;
import com.jaltalor.platform.ui.fragment.album.pay.ContextValue;
import com.jaltalor.platform.ui.fragment.album.pay.PayAlbumImplFragment;
import com.jaltalor.platform.ui.utils.PerfectRVItemClickListener;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.pageloader.PayAlbumPlaylistLoader;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.album.pay.PayTrackListNavigator;
import com.jaltalor.platform.viewmodel.album.pay.PayTrackListViewModel;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PayListFragment extends BaseFragment<JaltalorFragmentAlbumPayImplListBinding> implements AudioPlay {
    /**
     * Row types returned by PayTrackListAdapter.getItemViewType; clicks on TYPE_PAY and
     * TYPE_PAY_INVISIBLE go to the parent purchase flow, and the other two types push to WiFi.
     */
    public static final int TYPE_NORMAL = 1;//普通
    public static final int TYPE_LISTEN_TRY = 2;//试听
    public static final int TYPE_PAY = 3;//付费、不可试听
    public static final int TYPE_PAY_INVISIBLE = 4;//付费、整集付费、不可试听，不可见


    /**
     * Set in onActivityCreated from the parent's ContextValue; it stays null if none is found,
     * which togglePlay checks.
     */
    public Album mAlbum;
    public TrackListAdapter trackListAdapter;
    public PlayingHelper playingHelper;
    public PayTrackListViewModel trackListViewModel;
    /**
     * These flags and freeTrackSet are cached once in onActivityCreated before the adapter is
     * built; getItemViewType reads them for every row, so they must be set before initRecyclerView
     * runs.
     */
    public boolean isVipUser;//是否是vip用户
    public boolean isOnlyAudioPay;//是否单集付费
    /**
     * Data ids of tracks that can be heard without buying; an unauthorized track in this set
     * becomes TYPE_LISTEN_TRY or TYPE_NORMAL, never a paid type.
     */
    public Set<Long> freeTrackSet;
    /**
     * Created on the first push and reused afterwards, so it keeps the freeTrackSet it was built
     * with.
     */
    public BoughtAlbumDetailFragmentTask albumDetailFragmentTask;
    /**
     * Callbacks from PayTrackListViewModel; every outcome except showLoadSuccessView ends the
     * XRecyclerView's load-more state.
     */
    public PayTrackListNavigator payTrackListNavigator = new PayTrackListNavigator() {
        @Override
        public void showAdapterView(List<Track> tracks) {
            trackListAdapter.clear();
            trackListAdapter.addAll(tracks);
            trackListAdapter.notifyDataSetChanged();
            bindingView.recyclerViewList.setLoadingDataComplete();
        }

        @Override
        public void refreshAdapter(List<Track> tracks) {
            trackListAdapter.addAll(tracks);
            trackListAdapter.notifyDataSetChanged();
            bindingView.recyclerViewList.setLoadingDataComplete();
        }

        @Override
        public void showLoadFailedView(String error) {
            bindingView.recyclerViewList.noMoreLoading();
        }

        @Override
        public void showListNoMoreLoading() {
            bindingView.recyclerViewList.noMoreLoading();
        }

        @Override
        public void showLoadSuccessView() {
        }

    };

    /**
     * initRecyclerView turns pull-to-refresh off and load-more on; each callback hands paging to
     * the view model.
     */
    public XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            trackListViewModel.loadFirstPage();
        }

        @Override
        public void onLoadMore() {
            trackListViewModel.loadNextPage();
        }
    };

    public BaseRecyclerAdapter.OnRecyclerViewItemClickListener itemClickListener = new PerfectRVItemClickListener<Track>() {
        @Override
        public void onNoDoubleItemClick(int position, View view, Track track) {
            int itemViewType = trackListAdapter.getItemViewType(position);
            if (itemViewType == TYPE_PAY || itemViewType == TYPE_PAY_INVISIBLE) {
                // 付费专辑
                ((PayAlbumImplFragment) getParentFragment()).onPayAudioClick(position, track);
            } else {
                // 免费或者 试听
                pushAudioToWiFi(position);
            }
        }
    };

    @Override
    public LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_pay_impl_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        // Without a ContextValue nothing else is set up: mAlbum, playingHelper and the adapter
        // stay null, and onDestroyView and togglePlay guard against that.
        ContextValue contextValue = PayAlbumImplFragment.findContextValue(this);
        if (contextValue == null) {
            return;
        }
        mAlbum = contextValue.getAlbum();
        UserManager.getInstance();
        isVipUser = UserManager.isVipUser();
        isOnlyAudioPay = PayInfoFormat.isPayAudio(contextValue.getAlbum());
        // Built before initRecyclerView because getItemViewType and findFirstPayAudio look track
        // ids up in it.
        freeTrackSet = PayAlbumPlaylistLoader.parseFreeTrackSet(contextValue.getAlbum().getFreeTrackIds());
        playingHelper = new PlayingHelper(contextValue.getAlbumId(), (byte) 6);
        // Must run last: the adapter constructor reads isVipUser, and setEnablePlayingAdapter
        // needs playingHelper.
        initRecyclerView(contextValue.getAlbumId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onActivityCreated returned early.
        if (playingHelper != null) {
            playingHelper.unregisterPlayListener();
        }
    }

    /**
     * Header row with a sort toggle and the album's total track count.
     */
    private void addOrderHeaderView() {
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.jaltalor_patch_track_list_header, null);
        TextView tvOrderList = headerView.findViewById(R.id.tv_list_sort);
        final Drawable daoxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);

        tvOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the order on the view model and then reloads from the first page; the
                // reload reaches showAdapterView, which clears the list, so rows from the old
                // order are not mixed in.
                boolean invertedOrder = !trackListViewModel.isInvertedOrder();
                trackListViewModel.setInvertedOrder(invertedOrder);
                trackListViewModel.loadFirstPage();
                // The icon shows the new order: the daoxu drawable when inverted, the shunxu
                // drawable otherwise.
                tvOrderList.setCompoundDrawables(invertedOrder ? daoxuDrawable : shunxuDrawable, null, null, null);
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_LIST, null);
            }
        });

        TextView tvTrackCount = headerView.findViewById(R.id.tv_track_count);
        // Uses the album's includeTrackCount, not the number of rows loaded so far.
        tvTrackCount.setText(String.format("（共%d首）", mAlbum.getIncludeTrackCount()));

        bindingView.recyclerViewList.addHeaderView(headerView);
    }

    private List<Playable> getPlaylistFromTracks() {
        // Reads VIP status afresh instead of using the cached isVipUser; isFree is true only for a
        // VIP user on a VIP-free album.
        boolean isFree = UserManager.isVipUser() && mAlbum.isVipFree(); // vip不但可以试听VIP也能免费
        // Only rows already loaded into the adapter become the playlist, so playlist positions
        // line up with adapter positions.
        return ConverterManager.parseToList(new PayAlbumPlaylistLoader.PayTrackToPlayableConverter(mAlbum.getValidCover(),
                mAlbum.getFreeTrackIds(), isFree), trackListAdapter.getData());
    }

    /**
     * Starts a new playlist when another tag is playing or a different position is current, and
     * returns true; otherwise it toggles the current track and returns the negation of toggle's
     * result. Example: tapping row 3 while row 1 of this album plays takes the first branch and
     * skips to 3.
     */
    @Override
    public boolean togglePlay(int position) {
        if (mAlbum == null) {
            return false;
        }
        playingHelper.onClickPlaying();
        List<Playable> playables = getPlaylistFromTracks();
        FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(mAlbum, String.valueOf(mAlbum.getId()), (byte) 6);
        // The tag comparison tells whether this album's playlist is the one loaded in the player.
        if (!extra.getTag().equals(FxPlayerManager.getPlayingTag())
                || playerManager.getCurrentPosition() != position) {
            playerManager.setPlaylist(playables, extra);
            playerManager.skipTo(position);
            return true;
        }
        return !playerManager.toggle();
    }

    /**
     * Order matters: the adapter and playing helper are wired first, then the list, then the
     * header (which reads mAlbum), and last the view model, which starts the first load.
     */
    private void initRecyclerView(String albumId) {
        trackListAdapter = new PayTrackListAdapter(getContext(), albumId, this);
        trackListAdapter.setOnItemClickListener(itemClickListener);
        playingHelper.setEnablePlayingAdapter(trackListAdapter);

        bindingView.recyclerViewList.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerViewList.addItemDecoration(new HeaderDividerItemDecoration(getContext()));
        bindingView.recyclerViewList.setAdapter(trackListAdapter);

        // Only load-more paging is used; pull-to-refresh stays off.
        bindingView.recyclerViewList.setPullRefreshEnabled(false);
        bindingView.recyclerViewList.setLoadingMoreEnabled(true);

        bindingView.recyclerViewList.setLoadingListener(loadingListener);
        addOrderHeaderView();

        trackListViewModel = new PayTrackListViewModel(this, payTrackListNavigator);
        trackListViewModel.setAlbumId(albumId);
        // The first page load starts here, and its results arrive through
        // payTrackListNavigator.showAdapterView.
        trackListViewModel.loadFirstPage();

        trackListAdapter.setOrderItem(trackListViewModel);

        trackListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                int itemViewType = trackListAdapter.getItemViewType(position);
                if (itemViewType == TYPE_PAY || itemViewType == TYPE_PAY_INVISIBLE) {
                    // 付费专辑
                    ((PayAlbumImplFragment) getParentFragment()).onPayAudioClick(position, trackListAdapter.getItem(position));
                } else {
                    // 免费或者 试听
                    if (view.getId() == R.id.iv_push) {
                        pushAudioToWiFi(position);
                    }
                }
            }
        });
    }


    /**
     * Returns the data id, as a string, of the first loaded track that is neither authorized nor
     * in freeTrackSet. It returns null when the adapter is missing or empty or when every loaded
     * track is playable. Only pages already loaded are scanned.
     */
    public String findFirstPayAudio() {
        if (trackListAdapter != null && trackListAdapter.getItemCount() > 0) {
            List<Track> tracks = trackListAdapter.getData();
            Iterator<Track> i = tracks.iterator();
            while (i.hasNext()) {
                Track track = i.next();
                if (!track.isAuthorized() && !freeTrackSet.contains(track.getDataId())) {
                    return String.valueOf(track.getDataId());
                }
            }
        }
        return null;
    }

    public void pushAudioToWiFi(int position) {
        if (albumDetailFragmentTask == null) {
            // Built once, capturing the current freeTrackSet.
            albumDetailFragmentTask = new BoughtAlbumDetailFragmentTask(freeTrackSet);
        }
        // Pushes the whole loaded list together with the tapped position.
        albumDetailFragmentTask.push(mAlbum, trackListAdapter.getData(), position);
    }

    /**
     * Adapter subclass that maps each track to a row type from the fragment's cached pay state.
     */
    public class PayTrackListAdapter extends TrackListAdapter {

        /**
         * True when TemporaryProperty reports VIP authorization or the user is a VIP; because
         * isVipUser alone makes it true, the first check in getItemViewType comes down to a VIP
         * user on a VIP-free album.
         */
        public final boolean hasAuthVIP;

        public PayTrackListAdapter(Context context, String numberId, AudioPlay audioPlay) {
            super(context, numberId, audioPlay);
            hasAuthVIP = TemporaryProperty.getInstance(context).hasAuthVIP() || isVipUser;
        }

        /**
         * Example: a non-VIP user on a whole-album-pay album (isOnlyAudioPay false) with an
         * unauthorized track whose id is in freeTrackSet gets TYPE_LISTEN_TRY, and the same track
         * outside the set gets TYPE_PAY_INVISIBLE. With per-episode pay and no VIP exclusivity, a
         * free id gets TYPE_NORMAL and any other id gets TYPE_PAY.
         */
        @Override
        public int getItemViewType(int position) {
            Track track = getItem(position);
            if (isVipUser && mAlbum.isVipFree() && hasAuthVIP) {
                return TYPE_NORMAL;
            } else {
                if (track.isAuthorized()) {
                    return TYPE_NORMAL;
                } else {
                    // Whole-album pay, or a VIP-free and VIP-exclusive album with VIP
                    // authorization, takes the trial-or-invisible branch.
                    if ((mAlbum.isVipFree() && mAlbum.isVipExclusive() && hasAuthVIP) || !isOnlyAudioPay) {
                        if (freeTrackSet.contains(track.getDataId())) {
                            return TYPE_LISTEN_TRY;
                        }
                        return TYPE_PAY_INVISIBLE;
                    } else {
                        if (freeTrackSet.contains(track.getDataId())) {
                            return TYPE_NORMAL;
                        }
                        return TYPE_PAY;
                    }
                }
            }
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            // TYPE_LISTEN_TRY and TYPE_PAY get their own layouts; TYPE_NORMAL and
            // TYPE_PAY_INVISIBLE both use the plain TrackItemView.
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int itemType) {
                    if (itemType == TYPE_LISTEN_TRY) {
                        return new ListTrackItemView(context, audioPlay);
                    } else if (itemType == TYPE_PAY) {
                        return new PayTrackItemView(context, audioPlay);
                    } else {
                        return new TrackItemView(context, audioPlay);
                    }
                }
            };
        }

    }

    /**
     * Row view for trial tracks; it differs from TrackItemView only in its layout.
     */
    protected static class ListTrackItemView extends TrackItemView {

        public ListTrackItemView(Context context, AudioPlay audioPlay) {
            super(context, audioPlay);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_flavor_wifi_item_track_try_listen;
        }

    }

    /**
     * Row view for per-episode paid tracks; it differs from TrackItemView only in its layout.
     */
    protected static class PayTrackItemView extends TrackItemView {

        public PayTrackItemView(Context context, AudioPlay audioPlay) {
            super(context, audioPlay);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_track_not_pay;
        }

    }

}
