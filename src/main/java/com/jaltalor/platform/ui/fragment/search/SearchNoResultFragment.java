/*
 * Shows album recommendations when a search finds nothing: a header echoing the search key sits
 * above a list of albums that a SearchRecommendAlbumViewModel loads page by page.
 * startLoadRecommendList starts each round, guarded by isLoading, and mNoResultNavigator's
 * callbacks append the albums, clear isLoading and switch between loading, content, empty and
 * error states. onActivityCreated must build the view model and adapter before any load runs; a
 * key handed in earlier is kept in mSearchKey and loaded then. Tapping an album opens its paid or
 * free detail page, and the list's inner buttons open the full track or album results or queue a
 * track download.
 */
package com.jaltalor.platform.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchNoresultBinding;
import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.adapter.SearchResultAdapter;
import com.jaltalor.platform.ui.adapter.entity.search.SearchAlbum;
import com.jaltalor.platform.ui.adapter.entity.search.SearchTitle;
import com.jaltalor.platform.ui.adapter.entity.search.SearchTrack;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.search.SearchBaseNavigator;
import com.jaltalor.platform.viewmodel.search.SearchRecommendAlbumViewModel;

import java.util.List;

/**
 * 搜索无结果界面。
 */
public class SearchNoResultFragment extends BaseSearchResultFragment<JaltalorFragmentSearchNoresultBinding> {
    public static final String TAG = "SearchNoResultFragment";

    //搜索无结果推荐
    public SearchRecommendAlbumViewModel mSearchRecommendAlbum;

    /**
     * Set when a recommend load starts and cleared by every navigator callback and by
     * onActivityCreated; while true, startLoadRecommendList returns at once, so overlapping
     * requests are dropped.
     */
    public boolean isLoading;

    /**
     * Created in initRecyclerView, so it is null until onActivityCreated has run.
     */
    public SearchResultAdapter mSearchResultAdapter;
    public String mSearchKey;//搜索关键字
    /**
     * Header row showing the key; inflated once in getRecommendAlbum and reused for later
     * searches, with mTextView pointing at its text view.
     */
    public View mHeadView;
    public TextView mTextView;

    /**
     * Chooses the detail page by the paid flag: paid albums get the pay detail page with id, image
     * URL and title, free ones the normal detail page with id, two empty strings and the middle
     * cover; the id goes as a string, so 42 becomes "42".
     */
    private void openAlbum(Album album) {
        Logger.e(TAG, "openAlbum sdkMode =", JaltalorPlatform.sdkMode);
        Fragment fragment;
        if (album.isPaid()) {//是否付费:是付费专辑
            fragment = FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(), String.valueOf(album.getId()), album.getImgUrl(), album.getAlbumTitle());
        } else {
            fragment = FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), String.valueOf(album.getId()), "", "", album.getMiddleCover());
        }
        startFragment(fragment);
    }

    /**
     * Asks a parent SearchFragment to close its input method before navigating; under any other
     * parent that step is skipped and the page still opens through NavigationHelper.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        Logger.d(TAG, "onActivityCreated ", JaltalorPlatform.sdkMode);
        Logger.d(TAG, "onActivityCreated ", this, "isLoading ", isLoading, "key", mSearchKey);
        // The view model and the recycler must both exist before startLoadRecommendList, which
        // uses them.
        mSearchRecommendAlbum = new SearchRecommendAlbumViewModel(this, mNoResultNavigator);

        initRecyclerView();

        // A call to startLoadRecommendList that came before this point set isLoading and stored
        // the key but loaded nothing because the views were missing; clearing the flag lets that
        // stored key load now.
        isLoading = false;
        if (mSearchKey != null) {
            startLoadRecommendList(mSearchKey);
        }
    }

    /**
     * 无结果推荐List
     */
    @Override
    public void startLoadRecommendList(String searchKey) {
        Logger.w(TAG, "startLoadRecommendList", mSearchRecommendAlbum);
        // Returns before storing the key, so a second key sent during a load is dropped rather
        // than queued.
        if (isLoading) {
            Logger.w(TAG, "isLoading = true RecommendList return ", JaltalorPlatform.sdkMode);
            return;
        }
        isLoading = true;
        this.mSearchKey = searchKey;
        // Before onActivityCreated the key is only stored and loaded there later; otherwise old
        // rows are cleared and the loading state shown first, so rows from an earlier key are gone
        // before new ones arrive.
        if (bindingView != null && mSearchRecommendAlbum != null) {
            mSearchResultAdapter.clear();
            mSearchResultAdapter.notifyDataSetChanged();
            showLoading();
            getRecommendAlbum();
        }
    }

    /**
     * 获取搜索无结果推荐列表
     */
    private void getRecommendAlbum() {
        // The results of loadData come back through mNoResultNavigator, which adds the albums
        // below the header built next.
        mSearchRecommendAlbum.setSearchKey().loadData();
        if (mHeadView == null) {
            mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_fragment_search_noresult_head, null, false);
            mTextView = mHeadView.findViewById(R.id.noresult_searchText);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header spans the full width and is
            // as tall as its content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            mHeadView.setLayoutParams(layoutParams);
        }
        // Wraps the key in double quotes, so a key abc is shown as "abc".
        mTextView.setText(String.format("\"%s\"", mSearchKey));
        // Cleared first so repeated searches keep a single header instead of adding the same view
        // again.
        bindingView.recyclerView.clearHeaderView();
        bindingView.recyclerView.addHeaderView(mHeadView);
        mSearchResultAdapter.notifyDataSetChanged();
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Empty because pull-to-refresh is turned off in initRecyclerView.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Each request for more asks the view model for the next page; its albums are
                // appended by the navigator callbacks.
                mSearchRecommendAlbum.loadNextPage();
            }
        });
    }

    private void initRecyclerView() {
        mSearchResultAdapter = new SearchResultAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(mSearchResultAdapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);

        mSearchResultAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<BaseStyle>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, BaseStyle baseStyle) {
                // Only album rows react to a tap; taps on any other row type do nothing.
                switch (baseStyle.getStyleType()) {
                    case SearchResultAdapter.STYLE_ITEM_ALBUM://专辑
                        Album album = ((SearchAlbum) baseStyle).album;
                        openAlbum(album);
                        break;
                }
            }
        });

        mSearchResultAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                // The more button sits on title rows: title type 1 opens the full track results
                // and 2 the full album results for the current key, matching the types
                // SearchResultFragment gives its titles.
                if (view.getId() == R.id.tv_more) {
                    int titleType = ((SearchTitle) mSearchResultAdapter.getItem(position)).titleType;
                    switch (titleType) {
                        case 1://声音
                            startFragment(SearchTrackFragment.getInstance(mSearchKey));
                            break;
                        case 2://专辑
                            startFragment(SearchAlbumFragment.getInstance(mSearchKey));
                            break;
                        default:
                            break;
                    }
                } else if (view.getId() == R.id.iv_download) {//下载
                    Track track = ((SearchTrack) mSearchResultAdapter.getItem(position)).track;
                    Playable playable = new TrackToPlayableConverter(null).convert(track);
                    // Skips tracks already marked as downloaded for this album and id, so a second
                    // tap queues nothing and shows no toast.
                    if (mSearchResultAdapter.hasDownload(playable.getAlbumId(), playable.getId())) {
                        return;
                    }
                    // Only when DownloadManager accepts the track is it marked, the list redrawn
                    // and the toast shown; a false result changes nothing.
                    if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                        mSearchResultAdapter.addHasDownload(playable.getId());
                        mSearchResultAdapter.notifyDataSetChanged();
                        ToastUtil.showToast(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    /**
     * Receives the view model's results; every callback clears isLoading so the next
     * startLoadRecommendList is not blocked.
     */
    public SearchBaseNavigator<List<Album>> mNoResultNavigator = new SearchBaseNavigator<List<Album>>() {

        @Override
        public void refreshAdapter(List<Album> data) {
            isLoading = false;
            // Rows are appended, never replaced, so each further page lands below the earlier
            // ones; null or empty data only ends the refresh.
            bindingView.recyclerView.refreshComplete();
            if (data != null && !data.isEmpty()) {
                for (Album album : data) {
                    mSearchResultAdapter.add(new SearchAlbum(album));
                }
            }
            mSearchResultAdapter.notifyDataSetChanged();
        }

        @Override
        public void showAdapterView(List<Album> data) {
            isLoading = false;
            if (data != null && !data.isEmpty()) {
                for (Album album : data) {
                    mSearchResultAdapter.add(new SearchAlbum(album));
                }
                mSearchResultAdapter.notifyDataSetChanged();
            }
            // Checked on the whole adapter, not just this page: with no rows at all, the empty
            // state with its message replaces the list.
            if (mSearchResultAdapter.getData().isEmpty()) {
                Logger.v(TAG, "mNoResultNavigator showAdapterView Album");
                getLoadingLayout().setEmptyText("没有搜索结果~");
                getLoadingLayout().showEmpty();
            }
            bindingView.recyclerView.reset();
            bindingView.recyclerView.refreshComplete();

        }

        @Override
        public void showListNoMoreLoading() {
            isLoading = false;
            Logger.d(TAG, "showListNoMoreLoading");
            // Tells the list that no pages are left.
            bindingView.recyclerView.noMoreLoading();
        }

        @Override
        public void showLoadFailedView(String failedHint) {
            isLoading = false;
            bindingView.recyclerView.refreshComplete();
            SearchNoResultFragment.this.showError(failedHint);
        }

        @Override
        public void showLoadSuccessView() {
            isLoading = false;
            showContentView();
        }

    };

    @Override
    public LoadingLayout createLoadingLayout() {
        // The loading, empty and error states used here are built around the recycler view.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    /**
     * Left empty: this page is driven by startLoadRecommendList instead.
     */
    @Override
    public void startSearch(String searchKey) {
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_noresult;
    }

}
