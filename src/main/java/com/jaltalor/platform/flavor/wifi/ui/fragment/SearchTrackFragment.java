/*
 * Shows the full, paged track list for one search key passed in the fragment arguments, with this
 * fragment acting as the navigator of its own SearchTrackViewModel. The first load and a refresh
 * replace the adapter rows, while load-more appends the next page. Tapping a row plays or pauses
 * from that index, and the push button sends the adapter's tracks to the WiFi task. The static
 * launch timestamp joined with the key forms the playlist tag that this page and the combined
 * result page both use.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchTrackBinding;
import com.jaltalor.platform.flavor.wifi.task.SearchTrackFragmentTask;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.flavor.wifi.ui.adapter.TrackListAdapter;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.search.SearchTrackNavigator;
import com.jaltalor.platform.viewmodel.search.SearchTrackViewModel;

import java.util.List;

/**
 * 描述:搜索结果页面-声音列表
 *
 */
public class SearchTrackFragment extends BaseFragment<JaltalorFragmentSearchTrackBinding> implements SearchTrackNavigator, AudioPlay {
    public String searchKey;
    public SearchTrackViewModel viewModel;

    public TrackListAdapter trackListAdapter;
    public PlayingHelper playingHelper;
    public SearchTrackFragmentTask albumDetailFragmentTask;
    public static long sLaunchTimestamp;// set on first use, shared by all search play lists

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) showLoading();
        viewModel = new SearchTrackViewModel(this, this);
        // Needs the arguments set by getInstance; without them getArguments returns null and this
        // call throws.
        searchKey = getArguments().getString("searchKey");
        viewModel.setSearchKey(searchKey);
        // Built from the same string as the tag in togglePlay, so the helper recognises when this
        // page's playlist is playing.
        playingHelper = new PlayingHelper(getLaunchTimestamp() + searchKey, PlayerExtra.TYPE_SEARCH);
        initTitleView();
        initRecyclerView();
        viewModel.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playingHelper.unregisterPlayListener();
    }

    public static SearchTrackFragment getInstance(String key) {
        SearchTrackFragment fragment = new SearchTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRecyclerView() {
        trackListAdapter = new TrackListAdapter(getContext(), null, this);
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, R.drawable.jaltalor_list_divider));
        bindingView.recyclerView.setAdapter(trackListAdapter);
        // Pull-to-refresh is turned off, leaving load-more as the scroll-driven action.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1; showAdapterView then replaces the rows.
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
            public void onRecyclerViewItemClick(int i, View view, Track s) {
                // A row tap plays from that index of the adapter data, which togglePlay turns into
                // the playlist.
                togglePlay(i);
            }
        });
        trackListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                if (view.getId() == R.id.iv_push) {
                    pushAudioToWiFi(position);
                }
            }
        });
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void refreshAdapter(List<Track> tracks) {
        // Ends the loading state and appends a further page to the rows already shown.
        bindingView.recyclerView.refreshComplete();
        trackListAdapter.addAll(tracks);
        trackListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAdapterView(List<Track> trackList) {
        // A first or refreshed page replaces the previous rows.
        trackListAdapter.clear();
        trackListAdapter.addAll(trackList);
        trackListAdapter.notifyDataSetChanged();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void showListNoMoreLoading() {
        bindingView.recyclerView.noMoreLoading();
    }

    @Override
    public void showLoadFailedView(String error) {
        bindingView.recyclerView.refreshComplete();
        // With rows already shown, a failed page keeps them visible instead of switching to the
        // error view.
        if (trackListAdapter.getData().isEmpty()) {
            showError(error);
        }
    }

    @Override
    public void showLoadSuccessView() {
        showContentView();
    }

    @Override
    public void onDestroy() {
        FxPlayerManager.closeTryListen();
        super.onDestroy();
    }

    public void pushAudioToWiFi(int position) {
        if (albumDetailFragmentTask == null) {
            albumDetailFragmentTask = new SearchTrackFragmentTask();
        }
        // Pushes the whole adapter list together with the tapped index.
        albumDetailFragmentTask.pushXYAudioEntity(trackListAdapter.getData(), position);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_track;
    }

    /**
     * 开始、停止播放
     */
    @Override
    public boolean togglePlay(final int i) {
        playingHelper.onClickPlaying();
        FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(getContext());
        PlayerExtra playerExtra = new PlayerExtra(null, getLaunchTimestamp() + searchKey, PlayerExtra.TYPE_SEARCH);
        // If this search's playlist is playing and i is current, only pause or resume happens and
        // the negated toggle result is returned; otherwise the adapter's tracks become the
        // playlist and playback jumps to i.
        if (playerExtra.getTag().equals(FxPlayerManager.getPlayingTag())) {
            if (fxPlayerManager.getCurrentPosition() == i) {
                return !fxPlayerManager.toggle();
            }
        }
        fxPlayerManager.setPlaylist(getPlaylistFromTracks(), playerExtra);
        fxPlayerManager.skipTo(i);
        return true;
    }

    public static long getLaunchTimestamp() {
        // Zero marks the value as unset, so the first caller stores the current time and every
        // later call, from either search page, returns that same value.
        if (sLaunchTimestamp == 0) {
            sLaunchTimestamp = System.currentTimeMillis();
        }
        return sLaunchTimestamp;
    }

    /**
     * Converts the adapter's tracks into a playlist.
     */
    private List<Playable> getPlaylistFromTracks() {
        return ConverterManager.parseToList(
                new TrackToPlayableConverter(null) {
                    @Override
                    public String getAlbumImgUrl(String paramImgUrl, Track track) {
                        // Prefers the album's cover when the track has an album, else the track's
                        // own cover.
                        return track.getAlbum() != null ? track.getAlbum().getValidCover() : track.getValidCover();
                    }
                }, trackListAdapter.getData());
    }

    private void initTitleView() {
        CommonTitleView.TitleEntity entity = CommonTitleView.getGrayTitleEntity("声音搜索结果");
        bindingView.commonTitleView.render(entity);
        bindingView.commonTitleView.setActivity(getActivity());
    }


}
