/*
 * Search results page for data mode. A SearchAlbumViewModel loads albums for searchKey, and the
 * navigator callbacks add an "专辑" title row plus album rows to the adapter. If albums finish
 * loading with nothing shown, it falls back to the recommend list. Row clicks play a track or open
 * an album, the title's more button opens the full track or album search, and the download icon
 * queues a track. startSearch may arrive before the view exists, so onActivityCreated picks up the
 * stored key.
 */
package com.jaltalor.platform.flavor.data;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchResultBinding;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.adapter.SearchResultAdapter;
import com.jaltalor.platform.ui.adapter.entity.search.SearchAlbum;
import com.jaltalor.platform.ui.adapter.entity.search.SearchTitle;
import com.jaltalor.platform.ui.adapter.entity.search.SearchTrack;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.search.BaseSearchResultFragment;
import com.jaltalor.platform.ui.fragment.search.SearchAlbumFragment;
import com.jaltalor.platform.ui.fragment.search.SearchFragment;
import com.jaltalor.platform.ui.fragment.search.SearchTrackFragment;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.search.SearchAlbumNavigator;
import com.jaltalor.platform.viewmodel.search.SearchAlbumViewModel;

import java.util.List;

public class SearchResultFragment extends BaseSearchResultFragment<JaltalorFragmentSearchResultBinding> {

    /**
     * Kept so a key given before the view exists is searched once onActivityCreated runs, and
     * reused for the more pages and the playlist id.
     */
    public String searchKey;
    public SearchResultAdapter searchResultAdapter;
    public SearchAlbumViewModel albumViewModel;
    public List<Track> searchTrackList;
    /**
     * Reset to false at the start of each load and set by both success and failure, so the
     * empty-result fallback only fires for a finished load.
     */
    public boolean albumLoadDone = false;

    /**
     * 专辑列表数据回调
     */
    public SearchAlbumNavigator searchAlbumNavigator = new SearchAlbumNavigator() {
        @Override
        public void showLoadSuccessView() {
            // showAdapterView checks this flag. The fallback can only fire if this callback has
            // already run when the adapter call arrives.
            albumLoadDone = true;
            showContentView();
        }

        @Override
        public void showLoadFailedView(String message) {
            albumLoadDone = true;
            showError(message);
        }

        @Override
        public void showAdapterView(List<Album> albumList) {
            // A null list counts as empty, so no title row is added.
            int size = albumList == null ? 0 : albumList.size();
            if (size > 0) {
                // Title type 2 makes the row's more button open SearchAlbumFragment.
                searchResultAdapter.add(new SearchTitle("专辑", 2));
                for (int i = 0; i < size; i++) {
                    searchResultAdapter.add(new SearchAlbum(albumList.get(i)));
                }
                searchResultAdapter.notifyDataSetChanged();
            }

            // For example, a finished load with zero albums and no other rows leaves the adapter
            // empty, so recommendations load for the same key. One album adds two rows and skips
            // this.
            if (albumLoadDone && searchResultAdapter.getData().isEmpty()) {
                Logger.v("searchTrackNavigator showAdapterView Album", size);
                startLoadRecommendList(searchKey);
            }
        }

        @Override
        public void refreshAdapter(List<Album> albumList) {

        }

        @Override
        public void showListNoMoreLoading() {

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();//正在搜索..
        }
        // The view model and adapter must exist before loadSearch, because navigator callbacks
        // write straight into searchResultAdapter.
        albumViewModel = new SearchAlbumViewModel(this, searchAlbumNavigator);
        initRecyclerView();
        if (searchKey != null) {
            loadSearch(searchKey);
        }
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_result;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void startSearch(String key) {
        this.searchKey = key;
        // Before onActivityCreated, only the key is stored, and the search starts there.
        if (bindingView == null || albumViewModel == null) {
            return;
        }
        // Old rows are dropped and albumLoadDone reset first, so neither the previous results nor
        // the previous finished state can trigger the empty fallback.
        searchResultAdapter.clear();
        searchResultAdapter.notifyDataSetChanged();
        showLoading();
        albumLoadDone = false;
        albumViewModel.setSearchKey(key).loadData();
    }

    private void initRecyclerView() {
        searchResultAdapter = new SearchResultAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(searchResultAdapter);
        searchResultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<BaseStyle>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, BaseStyle data) {
                switch (data.getStyleType()) {
                    case 2://声音
                        // The one subtracted skips the title row above the tracks, so adapter
                        // position 1 plays list index 0.
                        playTrack(position - 1);
                        break;
                    case 3://专辑
                        SearchAlbum searchAlbum = (SearchAlbum) data;
                        openAlbum(searchAlbum.album);
                        break;
                }
            }
        });
        searchResultAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View v, int position) {
                if (v.getId() == R.id.tv_more) {
                    BaseFragment fragment = null;
                    // The more button sits only on title rows, hence the cast. Type 1 opens the
                    // full track search and type 2 the full album search.
                    switch (((SearchTitle) searchResultAdapter.getItem(position)).titleType) {
                        case 1:
                            fragment = SearchTrackFragment.getInstance(searchKey);
                            break;
                        case 2:
                            fragment = SearchAlbumFragment.getInstance(searchKey);
                            break;
                    }
                    if (fragment != null) {
                        startFragment(fragment);
                    }

                } else if (v.getId() == R.id.iv_download) {
                    Track track = ((SearchTrack) searchResultAdapter.getItem(position)).track;
                    Playable playable = new TrackToPlayableConverter(null).convert(track);
                    // Already-downloaded tracks are skipped. The row is marked and the toast shown
                    // only when DownloadManager accepts the download.
                    if (!searchResultAdapter.hasDownload(playable.getAlbumId(), playable.getId())) {
                        if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                            searchResultAdapter.addHasDownload(playable.getId());
                            searchResultAdapter.notifyDataSetChanged();
                            ToastUtil.showToast(R.string.jaltalor_tip_download_list_added);
                        }
                    }

                }
            }
        });
    }

    private void openAlbum(Album album) {
        Fragment fragment;
        // Paid albums go to the pay detail page and the rest to the normal page, both with the
        // numeric id turned into a String.
        if (album.isPaid()) {
            fragment = FragmentRouter.SingletonHolder.instance.getPayAlbumDetailFragment(
                    getActivity(), String.valueOf(album.getId()), album.getImgUrl(), album.getAlbumTitle());
        } else {
            fragment = FragmentRouter.SingletonHolder.instance.getAlbumDetailFragment(
                    getActivity(), String.valueOf(album.getId()), album.getImgUrl());
        }
        startFragment(fragment);
    }

    private void loadSearch(final String searchKey) {
        albumLoadDone = false;
        albumViewModel.setSearchKey(searchKey).loadData();
    }

    private void playTrack(int position) {
        if (searchTrackList == null) {
            return;
        }
        // The cover is overridden to prefer the album's valid cover and fall back to the track's
        // own.
        TrackToPlayableConverter trackToPlayableConverter = new TrackToPlayableConverter(null) {
            @Override
            public String getAlbumImgUrl(String localUrl, Track track) {
                return track.getAlbum() != null ? track.getAlbum().getValidCover() : track.getValidCover();
            }
        };
        FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(getContext());
        List<Playable> playableList = ConverterManager.parseToList(trackToPlayableConverter, searchTrackList);
        // The playlist id joins SearchTrackFragment's launch timestamp with the key, and
        // TYPE_SEARCH makes MusicPlayerHelper.openAlbum later use JumpProxy(1).
        fxPlayerManager.setPlaylist(playableList,
                new PlayerExtra(null,
                        SearchTrackFragment.getLaunchTimestamp() + searchKey,// 声音搜索
                        PlayerExtra.TYPE_SEARCH));
        // Skipping after setPlaylist makes the index refer to the new search list, not the
        // previous playlist.
        fxPlayerManager.skipTo(position);
        NavigationHelper.startMusicPlayerActivity(getActivity(), false);
    }

    private void startFragment(Fragment fragment) {
        // When hosted inside SearchFragment, the keyboard is closed before the new page opens.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).closeInputMethod();
        }
        new NavigationHelper(getActivity()).startFragment(fragment);
    }
}
