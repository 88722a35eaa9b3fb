/*
 * Shows a listen list made of albums: a header with intro, title and cover sits above a paging
 * album list, and tapping an album opens its detail page. Two view models use the same listen-list
 * id, read from the arguments. The header model reports back through this fragment's own Navigator
 * methods. The list model reports through an anonymous navigator that fills albumAdapter page by
 * page. The recycler's load-more listener asks for each later page. A header failure always shows
 * the error, but a list failure shows it only while no album has been loaded.
 */
package com.jaltalor.platform.ui.fragment.listenlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentListenListDetailHeaderBinding;
import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsGetBatch;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.view.album.AlbumItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.listenlist.ListenHeadViewModel;
import com.jaltalor.platform.viewmodel.listenlist.ListenListViewModel;

import java.util.List;

/**
 * 听单详情-听单专辑
 *
 */

public class AlbumListenListFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentListenListDetailHeaderBinding>
        implements ListenHeadViewModel.Navigator {

    /**
     * Album rows; the list navigator clears it on page 1 and appends later pages, and whether it
     * is empty decides if a list failure covers the screen with an error.
     */
    public BaseRecyclerAdapter<Album> albumAdapter;
    public ListenHeadViewModel listenHeadViewModel;
    public ListenListViewModel listenListViewModel;

    /**
     * Stores the id under the listenListId key, which onActivityCreated reads back to feed both
     * view models.
     */
    public static AlbumListenListFragment getInstance(String listenListId) {
        AlbumListenListFragment fragment = new AlbumListenListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listenListId", listenListId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    /**
     * No separate header image view or URL is supplied here; the cover is loaded into the bound
     * ivImg by showAlbumDetail instead.
     */
    @Override
    public ViewGroup setHeaderImageView() {
        return null;
    }

    @Override
    public String setHeaderImgUrl() {
        return null;
    }

    @Override
    public View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state stays until the header callback calls showContentView or showError.
        getLoadingLayout().showLoading();

        //获取传入的值
        String listenListId = getArguments().getString("listenListId");

        //初始化标头VM
        listenHeadViewModel = new ListenHeadViewModel(this, this);
        // The id must be set before loadData so the header request is made for this listen list.
        listenHeadViewModel.setId(listenListId);
        listenHeadViewModel.loadData();

        //初始化列表
        initRecyclerView();

        //初始化听单
        listenListViewModel = new ListenListViewModel(this, new ListenListViewModel.Navigator<Album>() {
            @Override
            public void onListenListFailure(String result) {
                // Ends the load-more indicator on failure as well as on success.
                headerRecyclerView.refreshComplete();
                // Once albums are on screen, a failed later page leaves them visible instead of
                // covering them with the error; for example, a failure on page 2 keeps page 1
                // shown.
                if (albumAdapter.getData().isEmpty()) {
                    showError(result);
                }
            }

            @Override
            public void onListenListSuccess(List<Album> data, final int pageId, final int maxPageId, int totalCount) {
                headerRecyclerView.refreshComplete();
                // Page 1 replaces the contents. For example, with maxPageId 3, page 1 clears and
                // appends, page 2 appends, and page 3 appends and also stops further load-more
                // calls.
                if (pageId == 1) {
                    albumAdapter.clear();
                }
                if (pageId >= maxPageId) {
                    headerRecyclerView.noMoreLoading();
                }
                albumAdapter.addAll(data);
                albumAdapter.notifyDataSetChanged();
            }
        });
        // This view model is created after initRecyclerView, which works because the load-more
        // listener reads the field only when it fires.
        listenListViewModel.setId(listenListId);
        listenListViewModel.loadFirstPage();
    }

    private void initRecyclerView() {
        // Item views are built with the recycler's own context.
        final Context context = headerRecyclerView.getContext();
        albumAdapter = new BaseRecyclerAdapter<Album>(context) {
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
        headerRecyclerView.setAdapter(albumAdapter);
        // Pull-to-refresh is off, so onRefresh does nothing and only load-more asks for further
        // pages.
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(true);
        headerRecyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                listenListViewModel.loadNextPage();
            }

            @Override
            public void onRefresh() {
                //不需要刷新
            }
        });
        albumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onRecyclerViewItemClick(int pos, View view, Album album) {
                // Paid albums go to the pay detail page, which also receives the title; free
                // albums get only the id, as a string, and the cover URL.
                Fragment fragment = album.isPaid() ? FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(),
                        String.valueOf(album.getId()), album.getImgUrl(), album.getAlbumTitle())
                        : FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), String.valueOf(album.getId()), album.getImgUrl());
                new NavigationHelper(getActivity()).startFragment(fragment);
            }
        });
    }

    @Override
    public void onListenListSuccess(V2ColumnsGetBatch.Columns data) {
        // The content view is revealed by header data alone, even while the album list is still
        // loading.
        showContentView();
        showAlbumDetail(data);
    }

    @Override
    public void onListenListFailure(String result) {
        showError(result);
    }

    public void showAlbumDetail(V2ColumnsGetBatch.Columns result) {
        // An empty or null intro hides the expandable text instead of leaving a blank block.
        if (!TextUtils.isEmpty(result.getIntro())) {
            bindingHeaderView.expandableTextView.setText(result.getIntro());
        } else {
            bindingHeaderView.expandableTextView.setVisibility(View.GONE);
        }
        // The title bar binding may be null, and then no title is rendered.
        if (bindingTitleView != null) {
            final CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(result.getTitle());
            titleEntity.contrastMode = true;
            bindingTitleView.tbBaseTitle.render(titleEntity);
            bindingTitleView.tbBaseTitle.setActivity(getActivity());
        }

        // With no cover the image view is removed. Otherwise its top margin is set to the status
        // bar height, so the cover starts below the status bar.
        if (TextUtils.isEmpty(result.getValidCoverUrl())) {
            bindingHeaderView.ivImg.setVisibility(View.GONE);
        } else {
            ((ViewGroup.MarginLayoutParams) bindingHeaderView.ivImg.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
            // The cover is loaded with 10 dp rounded corners. When it is ready, its intrinsic
            // width and height go to setRate, and requestLayout then makes the view measure again.
            ImageLoader.with(getContext()).load(result.getValidCoverUrl())
                    .bitmapTransform(new RoundedCornersTransformation(CommonUtils.dpToPx(10.0F), 0))
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            int imageWidth = resource.getIntrinsicWidth();
                            int imageHeight = resource.getIntrinsicHeight();
                            bindingHeaderView.ivImg.setImageDrawable(resource);
                            bindingHeaderView.ivImg.setRate(imageWidth, imageHeight);
                            bindingHeaderView.ivImg.requestLayout();
                        }
                    });
        }
    }
}
