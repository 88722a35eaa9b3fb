/*
 * Shows the track list of a paid album inside a PayAlbumImplFragment, sorting each track into
 * directly playable, trial-listen or pay-required rows. onActivityCreated reads the album from the
 * parent's context value, works out the VIP and pay flags and the free-track set, then
 * initRecyclerView builds the adapter, the order header and the view model and requests the first
 * page. The view model hands pages back through payTrackListNavigator, and load-more on the
 * XRecyclerView asks it for the next page. Item clicks either pass pay-required tracks to the
 * parent or turn the loaded tracks into a playlist and open the player. The adapter's row typing
 * reads fields set in onActivityCreated, so those fields must be filled before the adapter is
 * created.
 */
package com.jaltalor.platform.ui.fragment.album.pay;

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
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.adapter.TrackListAdapter;
import com.jaltalor.platform.ui.adapter.view.album.TrackItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.HeaderDividerItemDecoration;
import com.jaltalor.platform.ui.utils.PerfectRVItemClickListener;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.pageloader.PayAlbumPlaylistLoader;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.album.pay.PayTrackListNavigator;
import com.jaltalor.platform.viewmodel.album.pay.PayTrackListViewModel;

import java.util.List;
import java.util.Set;

/**
 * 付费专辑(特例：按条付费或VIP专辑) - 列表展示.
 */

public class PayListFragment extends BaseFragment<JaltalorFragmentAlbumPayImplListBinding> {
    /**
     * Row types come from PayTrackListAdapter.getItemViewType and are read twice: the click switch
     * sends TYPE_PAY and TYPE_PAY_INVISIBLE to the parent's pay flow, and the view factory picks a
     * layout per type.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_LISTEN_TRY = 2;
    public static final int TYPE_PAY = 3;
    /**
     * Gets the default TrackItemView rather than the not-paid layout, but a click on it still goes
     * to the pay flow.
     */
    public static final int TYPE_PAY_INVISIBLE = 4;//隐藏付费信息

    /**
     * Filled from the parent's context value; if that lookup returns null, this and the fields
     * below stay unset and no list is built.
     */
    public Album mAlbum;
    public PlayingHelper playingHelper;
    public boolean isVipUser;
    public boolean isOnlyAudioPay;
    /**
     * Data ids of tracks that can be played for free, parsed from the album's free track ids and
     * compared with Track.getDataId().
     */
    public Set<Long> freeTrackSet;
    public TrackListAdapter trackListAdapter;
    public PayTrackListViewModel trackListViewModel;
    /**
     * Callbacks the view model uses to push loaded pages and load state into the list.
     */
    public PayTrackListNavigator payTrackListNavigator = new PayTrackListNavigator() {
        @Override
        public void showAdapterView(List<Track> tracks) {
            trackListAdapter.clear();
            trackListAdapter.addAll(tracks);
            trackListAdapter.notifyDataSetChanged();
            // Marks the current load-more round finished so the list can ask for the next page.
            bindingView.recyclerViewList.setLoadingDataComplete();
        }

        @Override
        public void refreshAdapter(List<Track> tracks) {
            trackListAdapter.addAll(tracks);
            trackListAdapter.notifyDataSetChanged();
            bindingView.recyclerViewList.setLoadingDataComplete();
        }

        @Override
        public void showLoadSuccessView() {

        }

        @Override
        public void showLoadFailedView(String msg) {
            // A failed load stops further load-more requests, the same as reaching the last page.
            bindingView.recyclerViewList.noMoreLoading();
        }

        @Override
        public void showListNoMoreLoading() {
            bindingView.recyclerViewList.noMoreLoading();
        }
    };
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
        public void onNoDoubleItemClick(int position, View itemView, Track track) {
            // The type is worked out again for the clicked row, so a click follows the same
            // classification that chose the row's layout.
            int subType = trackListAdapter.getItemViewType(position);//subType多类型，而非点击为Item(MultiType)
            switch (subType) {
                case TYPE_PAY://付费作品
                case TYPE_PAY_INVISIBLE:
                    ((PayAlbumImplFragment) getParentFragment()).onPayAudioClick(position, track);
                    break;
                default://可直接播放或试听
                    playingHelper.onClickPlaying();
                    FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
                    // The page range runs from page 1 to the view model's current page, matching
                    // what the adapter holds; after three pages are loaded it covers pages 1 to 3.
                    PlaylistPage playlistPage = new PlaylistPage(trackListViewModel.getTotalCount(), trackListViewModel.getTotalPage())
                            .setStartPageIndex(1).setEndPageIndex(trackListViewModel.getPageIndex())
                            .setExtraText(mAlbum.getFreeTrackIds()).setPageId(2, String.valueOf(mAlbum.getId()));
                    // The playlist is built from the adapter's data, the same list the position
                    // indexes into, which is why skipTo(position) below lands on the clicked
                    // track.
                    playerManager.setPlaylist(getPlaylistFromTracks(), new PlayerExtra(mAlbum, playlistPage
                            , String.valueOf(mAlbum.getId()), (byte) 6));
                    playerManager.skipTo(position);
                    NavigationHelper.startMusicPlayerActivity(getActivity(), false);
                    TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_ITEM_AUDIO, "index_" + position);
                    break;
            }
        }

        private List<Playable> getPlaylistFromTracks() {
            // Tracks are converted as authorized only when the user is a VIP and the album is
            // VIP-free.
            boolean isParseAuthorized = UserManager.isVipUser() && mAlbum.isVipFree();
            return ConverterManager.parseToList(new PayAlbumPlaylistLoader.PayTrackToPlayableConverter(mAlbum.getValidCover(), mAlbum.getFreeTrackIds(), isParseAuthorized), trackListAdapter.getData());
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view is shown before the context value lookup, so it is requested even when
        // that lookup fails.
        if (needAutoLoading())
            showLoading();
        ContextValue contextValue = PayAlbumImplFragment.findContextValue(this);
        // Without a context value the fragment keeps its empty layout, and the adapter, view model
        // and helper stay null.
        if (null == contextValue) return;
        mAlbum = contextValue.getAlbum();
        isVipUser = UserManager.isVipUser();
        isOnlyAudioPay = PayInfoFormat.isPayAudio(contextValue.getAlbum());
        // Built once here; a later change to the album's free track ids does not reach this set.
        freeTrackSet = PayAlbumPlaylistLoader.parseFreeTrackSet(contextValue.getAlbum().getFreeTrackIds());
        playingHelper = new PlayingHelper(contextValue.getAlbumId(), (byte) 6);
        initRecyclerView(contextValue.getAlbumId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // playingHelper is null when onActivityCreated returned early, hence the check.
        if (playingHelper != null)
            playingHelper.unregisterPlayListener();//释放资源与监听
    }

    private void addOrderHeaderView(){
        // The header is inflated with no parent and attached to the recycler view at the end of
        // this method.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_patch_track_list_header, null);
        TextView tvOrderList = rootView.findViewById(R.id.tv_list_sort);
        final Drawable daoxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxuDrawable = CommonUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        tvOrderList.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Flipping the order and reloading the first page goes through showAdapterView,
                // which clears the old rows before the reversed list arrives.
                boolean invertedOrder = !trackListViewModel.isInvertedOrder();
                trackListViewModel.setInvertedOrder(invertedOrder);
                trackListViewModel.loadFirstPage();//加载第一页
                // The icon shows the new state: daoxu drawable for inverted order, shunxu drawable
                // otherwise.
                tvOrderList.setCompoundDrawables(invertedOrder ? daoxuDrawable : shunxuDrawable, null, null, null);
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_LIST, null);//埋点
            }
        });
        TextView tvTrackCount = rootView.findViewById(R.id.tv_track_count);
        // Shows the album's total included track count, not the number of rows loaded so far.
        tvTrackCount.setText(String.format("（共%d首）", mAlbum.getIncludeTrackCount()));
        bindingView.recyclerViewList.addHeaderView(rootView);
    }

    private void initRecyclerView(String albumId) {
        // The adapter reads isVipUser, mAlbum and freeTrackSet when typing rows, so it is created
        // only after onActivityCreated has set them.
        trackListAdapter = new PayTrackListAdapter(getContext(), albumId);
        trackListAdapter.setOnItemClickListener(itemClickListener);
        // Requires playingHelper, which onActivityCreated creates before calling this method.
        playingHelper.setEnablePlayingAdapter(trackListAdapter);//设置可配置的播放状态监听适配器
        bindingView.recyclerViewList.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerViewList.addItemDecoration(new HeaderDividerItemDecoration(getContext()));//添加附加的分割线
        bindingView.recyclerViewList.setAdapter(trackListAdapter);
        // Only load-more is active, so new pages come from onLoadMore and not from
        // pull-to-refresh.
        bindingView.recyclerViewList.setPullRefreshEnabled(false);
        bindingView.recyclerViewList.setLoadingMoreEnabled(true);
        bindingView.recyclerViewList.setLoadingListener(loadingListener);
        // The header needs mAlbum for its count and uses trackListViewModel only when clicked,
        // which is after the view model is created below.
        addOrderHeaderView();
        trackListViewModel = new PayTrackListViewModel(this, payTrackListNavigator);
        trackListViewModel.setAlbumId(albumId);
        trackListViewModel.loadFirstPage();
        // The adapter receives the view model after the first page has been requested.
        trackListAdapter.setOrderItem(trackListViewModel);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_pay_impl_list;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return null;
    }

    public class PayTrackListAdapter extends TrackListAdapter {
        /**
         * True when TemporaryProperty reports VIP authorization or the user is already a VIP
         * member.
         */
        public final boolean hasAuthVIP;

        public PayTrackListAdapter(Context context, String albumId) {
            super(context, albumId);
            hasAuthVIP = TemporaryProperty.getInstance(context).hasAuthVIP() || isVipUser;//判断当前置是否授权VIP,已为VIP会员用户.
        }

        @Override
        public int getItemViewType(int position) {
            // Order of checks: a VIP user on a VIP-free album with authorization, or an authorized
            // track, plays directly; otherwise the free set and the album's pay mode decide.
            Track track = getItem(position);
            //IF vipUser And AlbumVipFree And AuthVIP
            if (isVipUser && mAlbum.isVipFree() && hasAuthVIP)
                return TYPE_NORMAL;
            //IF TrackAuthorized
            if (track.isAuthorized())
                return TYPE_NORMAL;
            // Example: an unauthorized track on an album where isOnlyAudioPay is false gives
            // mayBePaid true, so a free track becomes TYPE_LISTEN_TRY and any other
            // TYPE_PAY_INVISIBLE; with isOnlyAudioPay true and no VIP-exclusive authorization, a
            // free track is TYPE_NORMAL and the rest TYPE_PAY.
            boolean mayBePaid = (mAlbum.isVipFree() && mAlbum.isVipExclusive() && hasAuthVIP) || !isOnlyAudioPay;//区分VIP作品的VIP，与单条付费的与其他作品的免费作品.
            if (mayBePaid) {
                //IF isFreeTrack
                if (freeTrackSet.contains(track.getDataId())) {
                    return TYPE_LISTEN_TRY;
                }
                //IF userIsNot AuthorizedIt
                return TYPE_PAY_INVISIBLE;
            } else {
                //IF FreeTrack
                if (freeTrackSet.contains(track.getDataId())) {
                    return TYPE_NORMAL;
                }
                //IF Oth OnlyRequirePay
                return TYPE_PAY;
            }
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new BaseRecyclerAdapter.ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    // TYPE_NORMAL and TYPE_PAY_INVISIBLE share the default layout; only trial and
                    // pay-required rows get their own.
                    switch (viewType) {
                        case TYPE_LISTEN_TRY:
                            return new ListTrackItemView(context);
                        case TYPE_PAY:
                            return new PayTrackItemView(context);
                        default:
                            return new TrackItemView(context);
                    }
                }
            };
        }
    }

    /**
     * Row view for TYPE_PAY tracks, using the not-paid layout.
     */
    protected static class PayTrackItemView extends TrackItemView {
        public PayTrackItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_track_not_pay;
        }
    }

    /**
     * Row view for TYPE_LISTEN_TRY tracks, using the trial-listen layout.
     */
    protected static class ListTrackItemView extends TrackItemView {
        public ListTrackItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_track_try_listen;
        }
    }

    /**
     * Returns the data id of the first loaded track that is neither authorized nor in the free
     * set, or null when the adapter is missing, empty or has no such track; pages not yet loaded
     * are not searched.
     */
    public String findFirstPayAudio() {
        if (null == trackListAdapter || trackListAdapter.getItemCount() <= 0) return null;
        for (Track track : trackListAdapter.getData()) {
            if (!track.isAuthorized() && !freeTrackSet.contains(track.getDataId()))
                return String.valueOf(track.getDataId());
        }
        return null;
    }
}
