/*
 * Shows a combined search result list in which a track search and an album search run side by side
 * for the same key. Each search reports through its own navigator and adds at most three rows
 * under a title row to one shared adapter. Tracks end up above albums whichever arrives first, so
 * a track row's adapter position minus one is its index in searchTrackList. When both loads have
 * finished and nothing was added, a recommendation list is loaded instead. Playlists are tagged
 * with the shared launch timestamp plus the key, the same tag the full track list page builds.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchResultBinding;
import com.jaltalor.platform.flavor.wifi.task.SearchTrackFragmentTask;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.flavor.wifi.ui.adapter.SearchResultAdapter;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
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
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.search.SearchAlbumNavigator;
import com.jaltalor.platform.viewmodel.search.SearchAlbumViewModel;
import com.jaltalor.platform.viewmodel.search.SearchTrackNavigator;
import com.jaltalor.platform.viewmodel.search.SearchTrackViewModel;

import java.util.List;

/**
 * 描述:搜索结果页面
 *
 */
public class SearchResultFragment extends BaseSearchResultFragment<JaltalorFragmentSearchResultBinding> implements AudioPlay{
    /**
     * Set by startSearch, possibly before the view exists; onActivityCreated then searches with
     * it.
     */
    public String searchKey;
    public SearchTrackViewModel trackViewModel;
    public SearchAlbumViewModel albumViewModel;

    public SearchResultAdapter searchResultAdapter;
    /**
     * The full track list from the last track load, not only the up to three rows shown; push and
     * play index into it.
     */
    public List<Track> searchTrackList;
    public SearchPlayingHelper playingHelper;
    public SearchTrackFragmentTask albumDetailFragmentTask;
    /**
     * Each flag is set once its load reports success or failure, and loadSearch clears both;
     * together they let the navigators detect an empty result for the whole search.
     */
    public boolean trackLoadDone = false;
    public boolean albumLoadDone = false;

    /**
     * Hides the keyboard of the enclosing search page, if there is one, before the new page is
     * opened.
     */
    private void startFragment(Fragment fragment) {
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).closeInputMethod();
        }
        new NavigationHelper(getActivity()).startFragment(fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) showLoading();
        // Created before initRecyclerView, which hands it the adapter, and before any search, so
        // startSearch can retag it.
        playingHelper = new SearchPlayingHelper(SearchTrackFragment.getLaunchTimestamp() + searchKey, PlayerExtra.TYPE_SEARCH);
        trackViewModel = new SearchTrackViewModel(this, searchTrackNavigator);
        albumViewModel = new SearchAlbumViewModel(this, searchAlbumNavigator);
        initRecyclerView();
        // A key given through startSearch before the view existed is searched here.
        if (searchKey != null) loadSearch(searchKey);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the helper's play callbacks once the views it updates are gone.
        playingHelper.unregisterPlayListener();
    }

    public static SearchResultFragment getInstance() {
        return new SearchResultFragment();
    }

    private void initRecyclerView() {
        searchResultAdapter = new SearchResultAdapter(getContext(), this);
        playingHelper.setEnablePlayingAdapter(searchResultAdapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(searchResultAdapter);
        searchResultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<BaseStyle>() {
            @Override
            public void onRecyclerViewItemClick(int i, View view, BaseStyle t) {
                // Style 3 rows are albums and style 2 rows are tracks; title rows ignore clicks.
                // The track index is position minus one because the track title row sits at
                // position 0 above the track rows.
                switch(t.getStyleType()) {
                    case 3:
                        openAlbum(((SearchAlbum) t).album);
                        break;
                    case 2:
                        pushAudioToWiFi(i - 1, searchTrackList);
                        break;
                }
            }
        });
        searchResultAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                // The more link on a title row opens the full list for that kind: title type 2 for
                // albums, type 1 for tracks, and any other type does nothing.
                if (view.getId() == R.id.tv_more) {
                    SearchTitle item = (SearchTitle) searchResultAdapter.getItem(position);
                    BaseFragment fragment;
                    switch (item.titleType){
                        case 2:
                            fragment = SearchAlbumFragment.getInstance(searchKey);
                            break;
                        case 1:
                            fragment = SearchTrackFragment.getInstance(searchKey);
                            break;
                        default:
                            return;
                    }
                    startFragment(fragment);
                } else if (view.getId() == R.id.iv_push) {
                    // Same position-minus-one mapping as a row click on a track.
                    pushAudioToWiFi(position - 1, searchTrackList);
                }
            }
        });
    }

    /**
     * Both done flags are cleared before the two loads start, so the empty-result check waits for
     * both answers of this search.
     */
    private void loadSearch(String searchKey) {
        trackLoadDone = false;
        albumLoadDone = false;
        trackViewModel.setSearchKey(searchKey).loadData();
        albumViewModel.setSearchKey(searchKey).loadData();
    }

    private void openAlbum(Album album) {
        // Paid albums open the paid detail page with image URL and title; other albums open the
        // normal detail page with the middle cover.
        startFragment(album.isPaid() ?
                PayAlbumDetailFragment.getInstance(String.valueOf(album.getId()), album.getImgUrl(), album.getAlbumTitle())
                : AlbumDetailFragment.getInstance(String.valueOf(album.getId()), album.getMiddleCover()));
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    public SearchTrackNavigator searchTrackNavigator = new SearchTrackNavigator(){
        @Override
        public void refreshAdapter(List<Track> tracks) {

        }

        @Override
        public void showAdapterView(List<Track> trackList) {
            // Kept whole for push and play even though at most three rows are shown.
            searchTrackList = trackList;
            int end = Math.min(3, trackList.size());
            if (end > 0) {
                if (searchResultAdapter.getData().isEmpty()) {
                    searchResultAdapter.add(new SearchTitle("声音", 1));
                    for (int i = 0; i < end; i++) {
                        searchResultAdapter.add(new SearchTrack(trackList.get(i)));
                    }
                } else {
                    // album results are already shown; put the tracks above them
                    searchResultAdapter.add(0, new SearchTitle("声音", 1));
                    // j starts at 1 so the tracks follow the new title; with four album rows
                    // present, two tracks land at 1 and 2 and the album rows shift to 3 to 6.
                    for (int i = 0, j = 1; i < end; i++, j++) {
                        searchResultAdapter.add(j, new SearchTrack(trackList.get(i)));
                    }
                }
                searchResultAdapter.notifyDataSetChanged();
            }
            // The same check runs in both navigators, so whichever reports last can see an empty
            // result; it needs both done flags, which only showLoadSuccessView or
            // showLoadFailedView set.
            if (albumLoadDone && trackLoadDone && searchResultAdapter.getData().isEmpty()) {
                Logger.v("searchTrackNavigator showAdapterView Track", end);
                startLoadRecommendList(searchKey);
            }
        }

        @Override
        public void showListNoMoreLoading() {

        }

        @Override
        public void showLoadFailedView(String error) {
            // A failure still counts as done, so the empty check is not held up.
            trackLoadDone = true;
            SearchResultFragment.this.showError(error);
        }

        @Override
        public void showLoadSuccessView() {
            trackLoadDone = true;
            showContentView();
        }
    };
    public SearchAlbumNavigator searchAlbumNavigator = new SearchAlbumNavigator() {
        @Override
        public void refreshAdapter(List<Album> albums) {

        }

        @Override
        public void showAdapterView(List<Album> albumList) {
            // A null album list is treated as empty.
            int size = albumList == null ? 0 : albumList.size();
            int end = Math.min(3, size);
            if (end > 0) {
                // Albums are always appended, so they stay below any track rows.
                searchResultAdapter.add(new SearchTitle("专辑", 2));
                for (int i = 0; i < end; i++) {
                    searchResultAdapter.add(new SearchAlbum(albumList.get(i)));
                }
                searchResultAdapter.notifyDataSetChanged();
            }
            if (albumLoadDone && trackLoadDone && searchResultAdapter.getData().isEmpty()) {
                Logger.v("searchTrackNavigator showAdapterView Album", size);
                startLoadRecommendList(searchKey);
            }
        }

        @Override
        public void showListNoMoreLoading() {

        }

        @Override
        public void showLoadFailedView(String error) {
            albumLoadDone = true;
            SearchResultFragment.this.showError(error);
        }

        @Override
        public void showLoadSuccessView() {
            albumLoadDone = true;
            showContentView();
        }
    };

    @Override
    public void onDestroy() {
        FxPlayerManager.closeTryListen();
        super.onDestroy();
    }

    /**
     * position indexes trackList; the task is created on the first push and reused after that.
     */
    public void pushAudioToWiFi(int position, List<Track> trackList) {
        if (albumDetailFragmentTask == null) {
            albumDetailFragmentTask = new SearchTrackFragmentTask();
        }
        albumDetailFragmentTask.pushXYAudioEntity(trackList, position);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_result;
    }

    @Override
    public void startSearch(String key) {
        this.searchKey = key;
        // Before onActivityCreated there are no views or view models yet; the key is kept and
        // searched there.
        if (bindingView == null || albumViewModel == null) return;
        // Retags the helper for the new key so playing marks follow this search's playlist.
        playingHelper.setPlayListTag(SearchTrackFragment.getLaunchTimestamp() + searchKey, PlayerExtra.TYPE_SEARCH);
        // Clearing the old rows also makes the track navigator append, not insert, for the new
        // results.
        searchResultAdapter.clear();
        searchResultAdapter.notifyDataSetChanged();
        showLoading();
        loadSearch(key);
    }

    /**
     * 开始、停止播放
     */
    @Override
    public boolean togglePlay(final int position) {
        // Nothing can play until the track search has returned.
        if (searchTrackList == null) return false;
        playingHelper.onClickPlaying();
        FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(getContext());
        PlayerExtra playerExtra = new PlayerExtra(null, SearchTrackFragment.getLaunchTimestamp() + searchKey, PlayerExtra.TYPE_SEARCH);
        // The tag comes from the launch timestamp joined with the key, e.g. 1000 and "jazz" give
        // "1000jazz" with the search type. If that list is playing and position is current, only
        // pause or resume happens and the negated toggle result is returned.
        if (playerExtra.getTag().equals(FxPlayerManager.getPlayingTag())) {
            if (fxPlayerManager.getCurrentPosition() == position) {
                return !fxPlayerManager.toggle();
            }
        }
        // Otherwise the whole searchTrackList becomes the playlist, each track using its album's
        // cover when it has an album, else its own, and playback jumps to position.
        fxPlayerManager.setPlaylist(ConverterManager.parseToList(
                new TrackToPlayableConverter(null) {
                    @Override
                    public String getAlbumImgUrl(String paramImgUrl, Track track) {
                        return track.getAlbum() != null ? track.getAlbum().getValidCover() : track.getValidCover();
                    }
                } , searchTrackList), playerExtra);
        fxPlayerManager.skipTo(position);
        return true;
    }

    /**
     * Keeps its own tag so it can change per search; getPlayListTag and isEqualsAlbum use it in
     * place of the one given to the base class.
     */
    public static class SearchPlayingHelper extends PlayingHelper {
        public String newPlayListTag;

        public SearchPlayingHelper(String playListTag, byte playListType) {
            super(playListTag, playListType);
            setPlayListTag(playListTag, playListType);
        }

        @Override
        public String getPlayListTag() {
            return newPlayListTag;
        }

        @Override
        public boolean isEqualsAlbum() {
            // A null tag never matches the playing list.
            return newPlayListTag == null ? false : newPlayListTag.equals(FxPlayerManager.getPlayingTag());
        }

        public void setPlayListTag(String playListTag, byte playListType) {
            // Recomputes the playing flag at once and registers for play changes only when this
            // search's list is the one playing.
            this.newPlayListTag = PlayerExtra.getTag(playListTag, playListType);
            hasPlayCurrentAlbum = isEqualsAlbum();
            if (hasPlayCurrentAlbum) {
                registerPlayListener();
            }
        }
    }

}
