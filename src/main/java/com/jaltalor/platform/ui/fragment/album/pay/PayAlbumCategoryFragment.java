/*
 * Shows a paged list of paid albums for one tag under a title; both values come from the arguments
 * that getInstance stores. onActivityCreated sets up the title and list, then creates a
 * PayAlbumCategoryViewModel with this fragment as navigator, gives it the tag and calls loadData.
 * The first page arrives through showAdapterView. Later pages, requested by load-more scrolling,
 * arrive through refreshAdapter until showListNoMoreLoading ends paging. Each row is a
 * CategoryAlbumItemView, and a tap opens the paid album detail page.
 */
package com.jaltalor.platform.ui.fragment.album.pay;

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
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.view.dynpage.BaseAlbumItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumCategoryViewModel;

import java.util.List;

public class PayAlbumCategoryFragment extends BaseFragment<JaltalorFragmentAlbumCategoryBinding> implements
        PayAlbumCategoryViewModel.AlbumListNavigator {

    public SubjectAlbumAdapter subjectAlbumAdapter;
    public PayAlbumCategoryViewModel categoryViewModel;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_category;
    }

    /**
     * Stores the tag and title under the keys "tag" and "title". onActivityCreated and
     * initTitleView read them back from getArguments() without a null check, so instances must be
     * created through this factory.
     */
    public static PayAlbumCategoryFragment getInstance(String tag, String title) {
        PayAlbumCategoryFragment fragment = new PayAlbumCategoryFragment();

        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("title", title);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        showContentView();
        initTitleView();
        initRecyclerView();

        // The view model is created only after initRecyclerView, because its callbacks write into
        // subjectAlbumAdapter.
        Bundle bundle = getArguments();
        String tag = bundle.getString("tag");
        categoryViewModel = new PayAlbumCategoryViewModel(this, this);
        categoryViewModel.setTag(tag);
        categoryViewModel.loadData();
    }

    private void initRecyclerView() {
        subjectAlbumAdapter = new SubjectAlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(subjectAlbumAdapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        // Only load-more is enabled. Reaching the end of the list calls loadNextPage, whose result
        // comes back through refreshAdapter or showListNoMoreLoading.
        bindingView.recyclerView.setLoadingMoreEnabled(true);

        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                categoryViewModel.loadNextPage();
            }
        });

        // Every item opens the paid album detail page with its id as a string, its middle cover
        // and its title.
        subjectAlbumAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, Album item) {
                Fragment fragment = FragmentRouter.getInstance().getPayAlbumDetailFragment(
                        getActivity(), String.valueOf(item.getId()), item.getMiddleCover(), item.getAlbumTitle());
                FragmentActivity activity = getActivity();
                NavigationHelper navigationHelper = new NavigationHelper(activity);
                navigationHelper.startFragment(fragment);
            }
        });
    }

    private void initTitleView() {
        Bundle bundle = getArguments();
        String title = bundle.getString("title");

        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(title);
        titleEntity.dividerLineColor = 0;
        bindingView.commonTitleView.render(titleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
    }

    @Override
    public View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void showLoadSuccessView() {
    }

    /**
     * An error page appears only when the adapter is empty. Pages already loaded stay visible, and
     * only the loading state is reset.
     */
    @Override
    public void showLoadFailedView(String errorDesc) {
        bindingView.recyclerView.refreshComplete();
        if (subjectAlbumAdapter.getData().isEmpty()) {
            showError(errorDesc);
        }
    }

    @Override
    public void showListNoMoreLoading() {
        bindingView.recyclerView.noMoreLoading();
    }

    /**
     * First-page handler: it replaces the adapter contents with clear then addAll. A null or empty
     * result returns after refreshComplete, leaving any existing rows as they are and showing no
     * empty state.
     */
    @Override
    public void showAdapterView(List<Album> albumList) {
        bindingView.recyclerView.refreshComplete();
        if (CommonUtils.isNullOrEmpty(albumList)) {
            return;
        }
        subjectAlbumAdapter.clear();
        subjectAlbumAdapter.addAll(albumList);
        subjectAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * Next-page handler: it appends without clearing, so rows from earlier pages keep their order.
     * An empty page only resets the loading state.
     */
    @Override
    public void refreshAdapter(List<Album> albumList) {
        bindingView.recyclerView.refreshComplete();
        if (CommonUtils.isNullOrEmpty(albumList)) {
            return;
        }
        subjectAlbumAdapter.addAll(albumList);
        subjectAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * Inner rather than static because it constructs CategoryAlbumItemView, which is itself an
     * inner class and needs the enclosing fragment instance.
     */
    public class SubjectAlbumAdapter extends BaseRecyclerAdapter<Album> {

        public SubjectAlbumAdapter(Context context) {
            super(context);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int position) {
                    return new CategoryAlbumItemView(context);
                }
            };
        }
    }

    public class CategoryAlbumItemView extends BaseAlbumItemView implements ItemRender<Album> {

        public CategoryAlbumItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_album_subject_style;
        }

        /**
         * The cover loads with the album label from PayInfoFormat and a square placeholder image.
         * The play count is formatted by ResUnitUtils.
         */
        @Override
        public void renderItem(int position, Album item) {
            BaseView.isNotEmptyLoadCornersImageView(ivImg, item.getMiddleCover(),
                    PayInfoFormat.parseAlbumLabel(item), 8, 90, 90,
                    R.mipmap.jaltalor_loading_img_1_to_1);
            tvTitle.setText(item.getAlbumTitle());
            tvDesc.setText(item.getAlbumIntro());
            // String.valueOf is needed here because TextView.setText given an int would treat it
            // as a string resource id.
            tvEpisodeCount.setText(String.valueOf(item.getIncludeTrackCount()));
            tvPlayCount.setText(ResUnitUtils.parsePlayCount(item.getPlayCount()));
        }
    }
}
