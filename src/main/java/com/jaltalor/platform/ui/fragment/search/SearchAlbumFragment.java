/*
 * Shows album search results for a key passed in through the getInstance arguments.
 * onActivityCreated builds a SearchAlbumViewModel with this fragment as its navigator, sets up the
 * title and the list, then asks the model to load. The model calls back through the
 * SearchAlbumNavigator methods here to replace the list with the first page, append later pages,
 * end the footer or show an error. Tapping an album opens a paid or a regular detail fragment
 * through FragmentRouter and NavigationHelper.
 */
package com.jaltalor.platform.ui.fragment.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentSearchAlbumBinding;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.view.album.AlbumItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.search.SearchAlbumNavigator;
import com.jaltalor.platform.viewmodel.search.SearchAlbumViewModel;

import java.util.List;

/**
 * 搜索专辑
 */

public class SearchAlbumFragment extends BaseFragment<JaltalorFragmentSearchAlbumBinding> implements SearchAlbumNavigator {


    /**
     * Created in initRecyclerView, which runs before loadData, so the navigator callbacks below
     * find it set.
     */
    public BaseRecyclerAdapter<Album> albumListAdapter;
    public SearchAlbumViewModel viewModel;

    /**
     * The key is stored under the "searchKey" argument that onActivityCreated reads back;
     * arguments are kept by the fragment framework when the fragment is recreated.
     */
    public static SearchAlbumFragment getInstance(String searchKey) {
        SearchAlbumFragment searchAlbumFragment = new SearchAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", searchKey);
        searchAlbumFragment.setArguments(bundle);
        return searchAlbumFragment;
    }


    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_album;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        viewModel = new SearchAlbumViewModel(this, this);
        // getArguments() is only filled when the fragment was built through getInstance.
        viewModel.setSearchKey(getArguments().getString("searchKey"));
        initTitleView();
        initRecyclerView();
        // Loading starts last so the adapter and title exist when results come back through
        // showAdapterView or showLoadFailedView.
        viewModel.loadData();
    }

    private void initRecyclerView() {
        albumListAdapter = new BaseRecyclerAdapter<Album>(getContext()) {
            @Override
            public IViewHolderCallback getViewHolderCallback() {
                return new ViewHolderCallback() {
                    @Override
                    public View getRecyclerItemView(int viewType) {
                        return new AlbumItemView(context);
                    }
                };
            }
        };
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(albumListAdapter);
        // Pull refresh is off; if the widget still calls onRefresh, it resets the view model to
        // page 1 and reloads from the start.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                viewModel.setPage(1);
                viewModel.loadData();
            }

            @Override
            public void onLoadMore() {
                // Page counting lives in the view model; the next page arrives through
                // refreshAdapter, or showListNoMoreLoading when there is none.
                viewModel.loadNextPage();
            }
        });
        albumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, Album album) {
                Fragment detailFragment;
                // Paid albums go to the pay detail page, which also takes the title. Both routes
                // take the numeric id as a string, so id 42 is passed as "42".
                if (album.isPaid()) {
                    detailFragment = FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity()
                            , String.valueOf(album.getId()), album.getImgUrl(), album.getAlbumTitle());
                } else {
                    detailFragment = FragmentRouter.getInstance().getAlbumDetailFragment(getActivity()
                            , String.valueOf(album.getId()), album.getImgUrl());
                }
                FragmentActivity activity = getActivity();
                NavigationHelper navigationHelper = new NavigationHelper(activity);
                navigationHelper.startFragment(detailFragment);
            }
        });
    }

    private void initTitleView() {
        CommonTitleView.TitleEntity grayTitleEntity = CommonTitleView.getGrayTitleEntity("专辑搜索结果");
        bindingView.commonTitleView.render(grayTitleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
    }


    @Override
    public View attachSwipe(View child) {
        return createSwipeLayout(child);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void showAdapterView(List<Album> albumList) {
        // First-page results replace the whole list, unlike refreshAdapter, which appends.
        albumListAdapter.clear();
        albumListAdapter.addAll(albumList);
        albumListAdapter.notifyDataSetChanged();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void showLoadSuccessView() {
        showContentView();
    }

    @Override
    public void showLoadFailedView(String msg) {
        bindingView.recyclerView.refreshComplete();
        // A failed later page keeps the rows already shown and only ends the pending load; the
        // error view takes over only when nothing has loaded yet.
        if (albumListAdapter.getData().isEmpty()) {
            showError(msg);
        }
    }

    @Override
    public void refreshAdapter(List<Album> data) {
        // Appends the next page below the existing rows rather than replacing them.
        bindingView.recyclerView.refreshComplete();
        albumListAdapter.addAll(data);
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showListNoMoreLoading() {
        bindingView.recyclerView.noMoreLoading();
    }
}
