/*
 * Shows the first results of a search as up to three tracks and up to three albums, each under a
 * title row, loading both at once through a SearchTrackViewModel and a SearchAlbumViewModel.
 * startSearch or onActivityCreated calls loadSearch, which resets the two done flags and fires
 * both requests; the two navigators then fill the shared adapter in whatever order results arrive,
 * keeping tracks above albums. If both are done and neither added a row, it falls back to
 * startLoadRecommendList. Tapping a track plays the whole track list from that point, tapping an
 * album opens its detail page, and inner buttons open full result lists or queue downloads.
 */
package com.jaltalor.platform.ui.fragment.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.fragment.app.FragmentActivity;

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
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.fragment.album.pay.PayAlbumDetailFragment;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.viewmodel.search.SearchAlbumNavigator;
import com.jaltalor.platform.viewmodel.search.SearchAlbumViewModel;
import com.jaltalor.platform.viewmodel.search.SearchTrackNavigator;
import com.jaltalor.platform.viewmodel.search.SearchTrackViewModel;

import java.util.List;

public class SearchResultFragment extends BaseSearchResultFragment<JaltalorFragmentSearchResultBinding> {
    /**
     * Set by the track navigator's success or failure callback and reset by loadSearch; together
     * with albumLoadDone it decides when an empty result triggers the recommend fallback.
     */
    public boolean trackLoadDone = false;
    public boolean albumLoadDone = false;
    public SearchResultAdapter searchResultAdapter;
    public SearchTrackViewModel trackViewModel;
    public SearchAlbumViewModel albumViewModel;
    public String searchKey;
    /**
     * The full track list from the last search, not just the three shown; playTrack builds the
     * playlist from it and does nothing while it is null.
     */
    public List<Track> searchTrackList;

    /**
     * Fills the track section; this page loads no further pages, so refreshAdapter and
     * showListNoMoreLoading do nothing.
     */
    public SearchTrackNavigator searchTrackNavigator = new SearchTrackNavigator() {

        @Override
        public void refreshAdapter(List<Track> data) {

        }

        @Override
        public void showAdapterView(List<Track> data) {
            // Stored even when null, which turns later track taps into no-ops.
            searchTrackList = data;
            // At most three tracks are shown: 10 results show 3, 2 show 2, null or empty shows
            // none.
            int size = Math.min(3, data == null ? 0 : data.size());
            if (size > 0) {
                // Tracks always go above albums. With an empty adapter they are appended; if the
                // album section arrived first they are inserted from index 0, so [专辑, a1, a2]
                // becomes [声音, t1, t2, t3, 专辑, a1, a2].
                if (searchResultAdapter.getData().isEmpty()) {
                    searchResultAdapter.add(new SearchTitle("声音", 1));
                    for (int i = 0; i < size; i++) {
                        searchResultAdapter.add(new SearchTrack(data.get(i)));
                    }
                } else {
                    searchResultAdapter.add(0, new SearchTitle("声音", 1));
                    for (int i = 0, j = 1; i < size; i++, j++) {
                        searchResultAdapter.add(j, new SearchTrack(data.get(i)));
                    }
                }
                searchResultAdapter.notifyDataSetChanged();
            }
            // Falls back only when, at this call, both sections have reported done and the adapter
            // is still empty.
            if (albumLoadDone && trackLoadDone && searchResultAdapter.getData().isEmpty()) {
                Logger.v("searchTrackNavigator showAdapterView Track", size);
                startLoadRecommendList(searchKey);
            }
        }

        @Override
        public void showListNoMoreLoading() {

        }

        @Override
        public void showLoadFailedView(String failedHint) {
            // Marks the section done even on failure so an empty search can still reach the
            // fallback check.
            trackLoadDone = true;
            SearchResultFragment.this.showError(failedHint);
        }

        @Override
        public void showLoadSuccessView() {
            trackLoadDone = true;
            SearchResultFragment.this.showContentView();
        }

    };
    public SearchAlbumNavigator searchAlbumNavigator = new SearchAlbumNavigator() {

        @Override
        public void refreshAdapter(List<Album> data) {

        }

        @Override
        public void showAdapterView(List<Album> data) {
            // Albums are always appended, so they land after the track section whichever result
            // arrives first; as with tracks, at most three are shown.
            int count = data == null ? 0 : data.size();
            int size = Math.min(3, count);
            if (size > 0) {
                searchResultAdapter.add(new SearchTitle("专辑", 2));
                for (int i = 0; i < size; i++) {
                    searchResultAdapter.add(new SearchAlbum(data.get(i)));
                }
                searchResultAdapter.notifyDataSetChanged();
            }
            // Same fallback test as the track side, so whichever showAdapterView runs once both
            // flags are set can start it.
            if (albumLoadDone && trackLoadDone && searchResultAdapter.getData().isEmpty()) {
                Logger.v("searchTrackNavigator showAdapterView Album", count);
                startLoadRecommendList(searchKey);
            }
        }

        @Override
        public void showListNoMoreLoading() {

        }

        @Override
        public void showLoadFailedView(String failedHint) {
            albumLoadDone = true;
            SearchResultFragment.this.showError(failedHint);
        }

        @Override
        public void showLoadSuccessView() {
            albumLoadDone = true;
            SearchResultFragment.this.showContentView();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }

        // Both view models must exist before loadSearch uses them.
        trackViewModel = new SearchTrackViewModel(this, searchTrackNavigator);
        albumViewModel = new SearchAlbumViewModel(this, searchAlbumNavigator);

        initRecyclerView();

        // A key stored by startSearch before the view existed is loaded here.
        if (searchKey != null) {
            loadSearch(searchKey);
        }
    }

    private void initRecyclerView() {
        searchResultAdapter = new SearchResultAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(searchResultAdapter);
        searchResultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<BaseStyle>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, BaseStyle baseStyle) {
                switch (baseStyle.getStyleType()) {
                    case SearchResultAdapter.STYLE_ITEM_TRACK://声音，位置减去标题项
                        // Tracks follow the title at index 0, so a tap on row 2 plays
                        // searchTrackList index 1, the same track, since the shown rows are the
                        // list's first three.
                        playTrack(position - 1);
                        break;
                    case SearchResultAdapter.STYLE_ITEM_ALBUM://专辑
                        Album album = ((SearchAlbum) baseStyle).album;
                        openAlbum(album);
                        break;
                }
            }
        });

        searchResultAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    // Title type 1 is the track section and 2 the album section, as set when the
                    // titles are added; any other type does nothing.
                    int titleType = ((SearchTitle) searchResultAdapter.getItem(position)).titleType;
                    switch (titleType) {
                        case 1://声音
                            startFragment(SearchTrackFragment.getInstance(searchKey));
                            break;
                        case 2://专辑
                            startFragment(SearchAlbumFragment.getInstance(searchKey));
                            break;
                        default:
                            break;
                    }
                } else if (view.getId() == R.id.iv_download) {//下载
                    Track track = ((SearchTrack) searchResultAdapter.getItem(position)).track;
                    Playable playable = new TrackToPlayableConverter(null).convert(track);
                    // Skips tracks already marked downloaded for this album and id, so repeat taps
                    // queue nothing.
                    if (searchResultAdapter.hasDownload(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    // Marks the track, redraws and toasts only when the download manager accepts
                    // it; a false result changes nothing.
                    if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                        searchResultAdapter.addHasDownload(playable.getId());
                        searchResultAdapter.notifyDataSetChanged();
                        ToastUtil.showToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });

    }

    /**
     * Replaces the player's playlist with all of searchTrackList, not only the shown rows, then
     * skips to position and opens the player screen; position is an index into that list.
     */
    private void playTrack(int position) {
        if (searchTrackList == null) {
            return;
        }
        FxPlayerManager manager = FxPlayerManager.getInstance(getContext());
        // The extra's second argument joins SearchTrackFragment's launch timestamp and the search
        // key into one string, tagged PlayerExtra.TYPE_SEARCH.
        manager.setPlaylist(ConverterManager.parseToList(
                new TrackToPlayableConverter(null) {
                    private int orderNum = 0;

                    @Override
                    public Playable convert(Track t) {
                        Playable playable = super.convert(t);
                        playable.setOrderNum(orderNum++);
                        return playable;
                    }

                    @Override
                    public String getAlbumImgUrl(String defaultUrl, Track t) {
                        // Ignores defaultUrl and prefers the cover of the track's album, using the
                        // track's own cover only when it has no album.
                        return t.getAlbum() != null ? t.getAlbum().getValidCover() : t.getValidCover();
                    }
                }
                , searchTrackList)
                , new PlayerExtra(null, SearchTrackFragment.getLaunchTimestamp() + searchKey, PlayerExtra.TYPE_SEARCH));
        // Must follow setPlaylist so the index refers to the new list.
        manager.skipTo(position);
        NavigationHelper.startMusicPlayerActivity(getActivity(), false);
    }

    /**
     * Paid albums open the pay detail page with id, image URL and title; free ones the normal
     * detail page with id and middle cover, the id passed as a string.
     */
    private void openAlbum(Album album) {
        Fragment fragment;
        if (album.isPaid()) {
            fragment = PayAlbumDetailFragment.instance(String.valueOf(album.getId()), album.getImgUrl(), album.getAlbumTitle());
        } else {
            fragment = AlbumDetailFragment.instance(String.valueOf(album.getId()), album.getMiddleCover());
        }
        startFragment(fragment);
    }

    /**
     * Asks a parent SearchFragment to close its input method before navigating; under any other
     * parent that step is skipped.
     */
    private void startFragment(Fragment fragment) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SearchFragment) {
            ((SearchFragment) parentFragment).closeInputMethod();
        }
        FragmentActivity fragmentActivity = getActivity();
        new NavigationHelper(fragmentActivity).startFragment(fragment);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // The loading, empty and error states are built around the recycler view.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    /**
     * Before onActivityCreated has built the views and view models only the key is stored, and
     * onActivityCreated loads it; afterwards the old rows are cleared and the loading state shown
     * before the new requests go out.
     */
    @Override
    public void startSearch(String searchKey) {
        this.searchKey = searchKey;
        if (bindingView != null && albumViewModel != null) {
            searchResultAdapter.clear();
            searchResultAdapter.notifyDataSetChanged();
            showLoading();
            loadSearch(searchKey);
        }
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_result;
    }

    /**
     * Resets both flags before firing so done flags from an earlier search are cleared; the two
     * requests run side by side and may answer in either order.
     */
    private void loadSearch(String searchKey) {
        Logger.v("SearchResultFragment", "loadSearch");
        trackLoadDone = false;
        albumLoadDone = false;
        trackViewModel.setSearchKey(searchKey).loadData();
        albumViewModel.setSearchKey(searchKey).loadData();
    }
}
