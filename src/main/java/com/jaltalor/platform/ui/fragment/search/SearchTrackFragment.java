/*
 * Shows track search results for the key passed through getInstance. onActivityCreated reads the
 * key, builds the view model and a PlayingHelper, sets up the title and the list, and then starts
 * the first load. The view model reports back through the SearchTrackNavigator methods.
 * showAdapterView replaces the rows, refreshAdapter appends a page, and the failure and no-more
 * methods end the list's loading state. Tapping a row converts every loaded Track into a playlist,
 * starts the player at that row and opens the player screen.
 */
package com.jaltalor.platform.ui.fragment.search;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchTrackBinding;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.adapter.TrackListAdapter;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.search.SearchTrackNavigator;
import com.jaltalor.platform.viewmodel.search.SearchTrackViewModel;

import java.util.List;

public class SearchTrackFragment extends BaseFragment<JaltalorFragmentSearchTrackBinding> implements SearchTrackNavigator {

    /**
     * Static, so every instance in the process shares one value. getLaunchTimestamp sets it once,
     * and nothing here resets it.
     */
    public static long sLaunchTimestamp;
    public TrackListAdapter trackListAdapter;
    public SearchTrackViewModel viewModel;
    public ChildTask downloadTask;
    public PlayingHelper playingHelper;
    public String searchKey;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view is shown before the view model exists, so the wait for the first
        // request is visible.
        if (needAutoLoading()) showLoading();
        viewModel = new SearchTrackViewModel(this, this);
        // This expects arguments set as getInstance does; if no arguments were set, getArguments()
        // returns null and this line throws NullPointerException.
        searchKey = getArguments().getString("searchKey");
        viewModel.setSearchKey(searchKey);
        // The source id is the launch timestamp joined to the key, e.g. 1000 and "rain" give
        // "1000rain". The item click passes the same string in PlayerExtra, so both name the same
        // playlist source.
        playingHelper = new PlayingHelper(getLaunchTimestamp() + searchKey, PlayerExtra.TYPE_SEARCH);
        initTitleView();
        initRecyclerView();
        viewModel.loadData();
    }

    private void initTitleView() {
        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity("\u58f0\u97f3\u641c\u7d22\u7ed3\u679c");
        bindingView.commonTitleView.render(titleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
    }

    private void initRecyclerView() {
        downloadTask = createDownloadTask();
        // A null key is passed here, while the search key itself goes only to the view model.
        trackListAdapter = downloadTask.getAdapter(null);
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.jaltalor_list_divider));
        bindingView.recyclerView.setAdapter(trackListAdapter);
        // Pull refresh is off, so scrolling to the end through onLoadMore is this list's gesture.
        // onRefresh resets to page 1 if it is ever called.
        bindingView.recyclerView.setPullRefreshEnabled(false);

        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                viewModel.setPage(1);
                viewModel.loadData();
            }

            @Override
            public void onLoadMore() {
                viewModel.loadNextPage();
            }
        });

        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Track>() {
            @Override
            public void onRecyclerViewItemClick(int i, View v, Track data) {
                playingHelper.onClickPlaying();
                FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());
                playerManager.setPlaylist(getPlaylistFromTracks(), new PlayerExtra(null, getLaunchTimestamp() + searchKey, PlayerExtra.TYPE_SEARCH));
                // skipTo(i) expects i to match the Track's index in the adapter data, because
                // getPlaylistFromTracks converts that data in order.
                playerManager.skipTo(i);
                NavigationHelper.startMusicPlayerActivity(getActivity(), false);
            }
        });
        downloadTask.initAdapter(trackListAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops player callbacks once the view is gone, since the helper drives trackListAdapter,
        // which belonged to the destroyed view.
        playingHelper.unregisterPlayListener();
    }

    private ChildTask createDownloadTask() {
        return new SearchTrackChildTask(this);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_track;
    }

    @Override
    public void refreshAdapter(List<Track> data) {
        bindingView.recyclerView.refreshComplete();
        // This appends a page to what is already shown, unlike showAdapterView.
        trackListAdapter.addAll(data);
        trackListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAdapterView(List<Track> data) {
        // Clearing first makes a first load or reload replace the rows instead of adding to them.
        trackListAdapter.clear();
        trackListAdapter.addAll(data);
        trackListAdapter.notifyDataSetChanged();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void showListNoMoreLoading() {
        bindingView.recyclerView.noMoreLoading();
    }

    @Override
    public void showLoadFailedView(String message) {
        bindingView.recyclerView.refreshComplete();
        if(trackListAdapter.getData().isEmpty())    //如果Adapter没有数据，出现离线异常提示，如果有数据则不刷新Adapter
            showError(message);
    }

    @Override
    public void showLoadSuccessView() {
        showContentView();
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // Only the recycler view is wrapped, so the loading and error states leave the title bar
        // visible.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public View attachSwipe(View loadSuccessView) {
        return createSwipeLayout(loadSuccessView);
    }

    public static SearchTrackFragment getInstance(String key) {
        SearchTrackFragment fragment = new SearchTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static long getLaunchTimestamp() {
        // Zero marks the value as unset. The first call stores the current time in milliseconds,
        // and later calls return that same value.
        if(sLaunchTimestamp == 0){
            sLaunchTimestamp = System.currentTimeMillis();
        }
        return sLaunchTimestamp;
    }

    private List<Playable> getPlaylistFromTracks(){
        return ConverterManager.parseToList(new TrackToPlayableConverter(null) {

            // A new converter is built on each click, so numbering restarts at 0. Three tracks get
            // order numbers 0, 1 and 2.
            public int orderNum = 0;

            @Override
            public Playable convert(Track from) {
                Playable playable = super.convert(from);
                playable.setOrderNum(orderNum++);
                return playable;
            }

            @Override
            public String getAlbumImgUrl(String albumImgUrl, Track origin) {
                // The album cover is preferred when the track has an album; otherwise the track's
                // own cover is used.
                return origin.getAlbum() != null ? origin.getAlbum().getValidCover() : origin.getValidCover();
            }
        }, trackListAdapter.getData());
    }

    public interface ChildTask {
        TrackListAdapter getAdapter(String key);

        void initAdapter(TrackListAdapter adapter);
    }
}
