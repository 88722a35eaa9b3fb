/*
 * Shows a paged list of the albums in one category. The fragment reads categoryId and title from
 * its arguments and sets up the title bar and a load-more list. It then passes itself as navigator
 * to AlbumCategoryViewModel, which calls back showAdapterView for the first page, refreshAdapter
 * for later pages, showLoadFailedView on failure and showListNoMoreLoading at the end. The adapter
 * is created before loadData is called, so the callbacks find it in place. Tapping a row opens the
 * album detail fragment through FragmentRouter and NavigationHelper.
 */
package com.jaltalor.platform.ui.fragment.album;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumCategoryBinding;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.http.bean.net.album.AlbumCategoryList;
import com.jaltalor.platform.ui.adapter.view.dynpage.BaseAlbumItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.album.AlbumCategoryViewModel;

import java.util.List;

public class AlbumCategoryFragment extends BaseFragment<JaltalorFragmentAlbumCategoryBinding>
        implements AlbumCategoryViewModel.AlbumListNavigator {

    public SubjectAlbumAdapter subjectAlbumAdapter;
    public AlbumCategoryViewModel subjectViewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (needAutoLoading()) {
            showLoading();
        }
        showContentView();

        initTitleView();
        initRecyclerView();

        // Arguments are expected from getInstance; a fragment built without them has null
        // arguments, and this line would fail.
        String categoryId = getArguments().getString("categoryId");
        subjectViewModel = new AlbumCategoryViewModel(this, this);
        subjectViewModel.setOriginCategoryId(categoryId);
        subjectViewModel.loadData();
    }

    /**
     * @param categoryId Album分类的原始ID
     */
    public static AlbumCategoryFragment getInstance(String categoryId, String title) {
        // The two keys written here are the ones read back in onActivityCreated and initTitleView.
        AlbumCategoryFragment f = new AlbumCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    private void initRecyclerView() {

        subjectAlbumAdapter = new SubjectAlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(subjectAlbumAdapter);
        // Pull-to-refresh is off, which is why onRefresh does nothing; only load-more drives
        // paging, through loadNextPage.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);

        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {}

            @Override
            public void onLoadMore() {
                subjectViewModel.loadNextPage();
            }
        });

        subjectAlbumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<AlbumCategoryList.Album>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, AlbumCategoryList.Album item) {
                // The numeric origin id is passed as a string, together with the cover URL, to
                // build the detail page.
                Fragment fragment = FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), String.valueOf(item.getOriginId()), item.getImgUrl());
                FragmentActivity activity = getActivity();
                new NavigationHelper(activity).startFragment(fragment);
            }
        });
    }

    private void initTitleView() {
        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(getArguments().getString("title"));
        bindingView.commonTitleView.render(titleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_category;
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
    public void showLoadFailedView(String showMessage) {
        // The list's loading state is ended first, and the error view replaces content only when
        // no rows are shown yet, so a failed later page keeps the rows already loaded.
        bindingView.recyclerView.refreshComplete();
        if (subjectAlbumAdapter.getData().isEmpty()) {
            showError(showMessage);
        }
    }

    @Override
    public void showAdapterView(List<AlbumCategoryList.Album> albums) {
        bindingView.recyclerView.refreshComplete();
        // An empty first page counts as a failure and goes through showLoadFailedView, which shows
        // an error while the adapter is still empty.
        if (CommonUtils.isNullOrEmpty(albums)) {
            showLoadFailedView("数据为空！");
            return;
        }
        // Clearing first makes this call replace the rows rather than append them.
        subjectAlbumAdapter.clear();
        subjectAlbumAdapter.addAll(albums);
        subjectAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshAdapter(List<AlbumCategoryList.Album> albums) {
        bindingView.recyclerView.refreshComplete();
        // An empty later page is ignored, and the rows already shown stay as they are.
        if (CommonUtils.isNullOrEmpty(albums)) {
            return;
        }
        subjectAlbumAdapter.addAll(albums);
        subjectAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadSuccessView() {}

    @Override
    public void showListNoMoreLoading() {
        // Tells the list that paging has ended, so scrolling to the bottom stops asking for more.
        bindingView.recyclerView.noMoreLoading();
    }

    /**
     * Each row view is a CategoryAlbumItemView built from the adapter's context, whatever the view
     * type.
     */
    public class SubjectAlbumAdapter extends BaseRecyclerAdapter<AlbumCategoryList.Album> {

        public SubjectAlbumAdapter(Context context) {
            super(context);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    return new CategoryAlbumItemView(context);
                }
            };
        }
    }

    public class CategoryAlbumItemView extends BaseAlbumItemView implements ItemRender<AlbumCategoryList.Album> {

        public CategoryAlbumItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_album_subject_style;
        }

        @Override
        public void renderItem(int position, AlbumCategoryList.Album item) {
            BaseView.isNotEmptyLoadCornersImageView(ivImg, item.getImgUrl(),
                    0, 4, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
            tvTitle.setText(item.getName());
            tvDesc.setText(item.getDescription());
            tvEpisodeCount.setText(String.valueOf(item.getAudioCount()));
            tvPlayCount.setText(ResUnitUtils.parsePlayCount(item.getPlaysCount()));
        }
    }
}
