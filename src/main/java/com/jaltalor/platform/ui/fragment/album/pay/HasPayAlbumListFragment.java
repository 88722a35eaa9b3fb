/*
 * Shows the albums the user has bought in a linear list, and switches to a two-column grid of
 * recommended albums when that list comes back null or empty. onActivityCreated creates a
 * HasPayAlbumListViewModel with this fragment as its navigator, sets up the title and list, then
 * asks it to load. The view model answers through showAdapterView or showLoadFailedView. In the
 * empty case, showEmptyBoughtList swaps the layout manager, item decoration and adapter on the
 * same recycler view and adds a tip header. It then starts a separate guess-like view model, whose
 * callbacks fill the recommendation adapter. A tap in either list opens a detail fragment through
 * FragmentRouter and NavigationHelper.
 */
package com.jaltalor.platform.ui.fragment.album.pay;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumListBinding;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.ui.adapter.AlbumListAdapter;
import com.jaltalor.platform.ui.adapter.view.album.EmptyListTipItemView;
import com.jaltalor.platform.ui.adapter.view.album.RecommendPayAlbumItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.album.AlbumGuessLikeNavigator;
import com.jaltalor.platform.viewmodel.album.AlbumsGuessLikeViewModel;
import com.jaltalor.platform.viewmodel.album.pay.HasPayAlbumListNavigator;
import com.jaltalor.platform.viewmodel.album.pay.HasPayAlbumListViewModel;
import com.jaltalor.platform.viewmodel.dynpage.HeaderViewModel;

import java.util.List;

public class HasPayAlbumListFragment extends BaseFragment<JaltalorFragmentAlbumListBinding> implements
        HasPayAlbumListNavigator {

    /**
     * Adapter for the bought-album list. showLoadFailedView also checks whether it is empty, to
     * decide whether an error page replaces the rows already shown.
     */
    public AlbumListAdapter mAlbumListAdapter;
    /**
     * Created only in showEmptyBoughtList. The loadDefaultRecommend callbacks write into it, so it
     * must exist before that load starts.
     */
    public RecommendSubscribeAlbumListAdapter mRecommendSubscribeAlbumListAdapter;
    public HasPayAlbumListViewModel albumListViewModel;
    /**
     * Kept as a field so that showEmptyBoughtList can remove the list divider before adding the
     * grid spacing decoration.
     */
    public DividerItemDecoration dividerItemDecoration;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_list;
    }

    /**
     * Loading is shown before the view model exists, so the loading layout covers the list until a
     * navigator callback replaces it. initRecyclerView runs before loadData because both
     * showAdapterView and showLoadFailedView use mAlbumListAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.v("AlbumListTAG", "onActivityCreated(),,,");
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        albumListViewModel = new HasPayAlbumListViewModel(this, this);
        initTitleView();
        initRecyclerView();
        albumListViewModel.loadData();
    }

    @Override
    public void onResume() {
        // Page view and page exit are traced as a pair under USER_BUY.
        super.onResume();
        TraceManager.pageView(PageMataId.USER_BUY);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceManager.pageExit(PageMataId.USER_BUY);
    }

    private void initRecyclerView() {
        mAlbumListAdapter = new AlbumListAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dividerItemDecoration = new DividerItemDecoration(getContext(), 1,
                R.drawable.jaltalor_list_divider);
        bindingView.recyclerView.addItemDecoration(dividerItemDecoration);
        bindingView.recyclerView.setAdapter(mAlbumListAdapter);
        // Pull refresh and load-more are both off, so this list is filled by a single loadData
        // call (or a retry) with no paging.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);

        mAlbumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, Album item) {
                startFragment(item);
            }
        });

        // A retry from the loading layout shows the spinner again and repeats the same full load
        // through the view model.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                albumListViewModel.loadData();
            }
        });
    }

    /**
     * Opens the paid-album detail page for the album's id (converted to a string), middle cover
     * and title. The page is pushed through a NavigationHelper built for the current activity.
     */
    public void startFragment(Album album) {
        FragmentActivity activity = getActivity();
        NavigationHelper navigationHelper = new NavigationHelper(activity);
        Fragment fragment = FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(),
                String.valueOf(album.getId()), album.getMiddleCover(), album.getAlbumTitle());
        navigationHelper.startFragment(fragment);
    }

	@Override
	public View attachSwipe(View contentView) {
		return createSwipeLayout(contentView);
	}

	@Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    /**
     * A null or empty result switches the page to the recommendation grid rather than showing an
     * empty list. Otherwise the adapter contents are replaced with clear then addAll, so a retry
     * never duplicates rows.
     */
    @Override
    public void showAdapterView(List<Album> albumList) {
        if (CommonUtils.isNullOrEmpty(albumList)) {
            showEmptyBoughtList();
            return;
        }
        showContentView();
        mAlbumListAdapter.clear();
        mAlbumListAdapter.addAll(albumList);
        mAlbumListAdapter.notifyDataSetChanged();
        bindingView.recyclerView.refreshComplete();
    }

    /**
     * An error page appears only when no rows are shown, using the exception's message as its
     * text. If earlier data is present it stays visible, and only the refresh state is reset.
     */
    @Override
    public void showLoadFailedView(Exception e) {
        bindingView.recyclerView.refreshComplete();
        if (mAlbumListAdapter.getData().isEmpty()) {
            showError(e.getMessage());
        }
    }

    public void initTitleView() {
        bindingView.commonTitleView.render(CommonTitleView.getGrayTitleEntity("已购买"));
        bindingView.commonTitleView.setActivity(getActivity());
    }

    @Override
    public void showLoadSuccessView() {
    }

    /**
     * Reuses the same recycler view for recommendations: two grid columns, the linear divider
     * removed, a spacing decoration added, the empty tip as header, and a new recommendation
     * adapter. The adapter is installed before loading starts, so results can be appended as they
     * arrive.
     */
    public void showEmptyBoughtList() {
        showContentView();
        mRecommendSubscribeAlbumListAdapter = new RecommendSubscribeAlbumListAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // 9dp is converted to pixels once and captured by the decoration below.
        final int space = CommonUtils.dpToPx(9.0F);
        // initRecyclerView normally sets this divider before any load result can arrive, and the
        // check skips removal if it was never set.
        if (dividerItemDecoration != null) {
            bindingView.recyclerView.removeItemDecoration(dividerItemDecoration);
        }
        bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 is the empty-tip header; the grid items get spacing between the two columns
                int pos = parent.getChildAdapterPosition(view);
                // Requiring pos > 0 also excludes RecyclerView.NO_POSITION (-1). Odd positions get
                // a right inset and even positions a left inset. For example, positions 1 and 2
                // each get 9dp on the sides facing each other when they share a row, so the gap
                // between them is twice the space.
                if (pos > 0) {
                    if (pos % 2 == 0) {
                        outRect.left = space;
                    } else {
                        outRect.right = space;
                    }
                }
            }
        });
        // Paging stays off and the loading listener below does nothing, so only
        // loadDefaultRecommend fills this grid.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        EmptyListTipItemView emptyListTipItemView = new EmptyListTipItemView(getContext());
        emptyListTipItemView.setErrorTip(R.string.jaltalor_tip_bought_list_empty);
        HeaderViewModel.setLayoutParams(emptyListTipItemView);
        bindingView.recyclerView.addHeaderView(emptyListTipItemView);
        bindingView.recyclerView.setAdapter(mRecommendSubscribeAlbumListAdapter);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        // Recommendations may include paid albums (setContainsPaid(true) below). Paid items
        // therefore open the paid detail page, which also gets the title; other items open the
        // ordinary album detail page with only id and cover.
        mRecommendSubscribeAlbumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, Album item) {
                Fragment fragment;
                if (item.isPaid()) {
                    fragment = FragmentRouter.getInstance().getPayAlbumDetailFragment(
                            getActivity(), String.valueOf(item.getId()), item.getMiddleCover(), item.getAlbumTitle());
                } else {
                    fragment = FragmentRouter.getInstance().getAlbumDetailFragment(
                            getActivity(), String.valueOf(item.getId()), item.getMiddleCover());
                }
                FragmentActivity activity = getActivity();
                NavigationHelper navigationHelper = new NavigationHelper(activity);
                navigationHelper.startFragment(fragment);
            }
        });

        // The load runs last so that the adapter and header are already in place when its
        // callbacks arrive.
        loadDefaultRecommend();
    }

    /**
     * Builds a new AlbumsGuessLikeViewModel on every call, with an anonymous navigator. Non-empty
     * results are appended to mRecommendSubscribeAlbumListAdapter and shown. A failure only resets
     * the refresh state, so no error page covers the empty-list tip.
     */
    public void loadDefaultRecommend() {
        AlbumsGuessLikeViewModel guessLikeViewModel = new AlbumsGuessLikeViewModel(this, new AlbumGuessLikeNavigator() {
            @Override
            public void showLoadSuccessView(List<Album> albumList) {
                if (!CommonUtils.isNullOrEmpty(albumList)) {
                    mRecommendSubscribeAlbumListAdapter.addAll(albumList);
                    mRecommendSubscribeAlbumListAdapter.notifyDataSetChanged();
                    bindingView.recyclerView.refreshComplete();
                }
            }

            @Override
            public void showLoadFailedView() {
                bindingView.recyclerView.refreshComplete();
            }
        });
        // The setters run before loadDataByCategory so the request asks for 20 recommendations
        // with a minimum of 10, paid albums allowed.
        guessLikeViewModel.setLikeCount(20);
        guessLikeViewModel.setMinLikeCount(10);
        guessLikeViewModel.setContainsPaid(true);
        guessLikeViewModel.loadDataByCategory();
    }

    /**
     * Static, so it holds no reference to the fragment. Every row is a new
     * RecommendPayAlbumItemView built from the adapter's context, whatever the position.
     */
    public static class RecommendSubscribeAlbumListAdapter extends BaseRecyclerAdapter<Album> {

        public RecommendSubscribeAlbumListAdapter(Context context) {
            super(context);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int position) {
                    return new RecommendPayAlbumItemView(context);
                }
            };
        }
    }
}
