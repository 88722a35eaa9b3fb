/*
 * Shows a subject page, with a header (description, title and cover image) above a list of albums,
 * and opens an album's detail page when one is tapped. onActivityCreated creates the adapter, then
 * fills the page in one of two ways. When the fragment is nested in a SubjectLoadingFragment, it
 * renders the entity that the parent already holds. Otherwise it builds a SubjectViewModel, gives
 * it this fragment as navigator and starts loadData. The showAlbum, showSubjectList and
 * showLoadFailedView overrides are where results land, and the arguments bundle decides the title
 * bar, the header spacer and the swipe wrapper.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.databinding.JaltalorFragmentSubjectAlbumDetailHeaderBinding;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectAlbumItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.dynpage.SubjectNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectViewModel;

import java.util.List;

public class SubjectStyleAlbumFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentSubjectAlbumDetailHeaderBinding> implements SubjectNavigator<GetSubject.Albums> {

    /**
     * Stays null when nested in a SubjectLoadingFragment, because only the standalone path creates
     * and uses a view model.
     */
    public SubjectViewModel subjectViewModel = null;
    /**
     * Created in initRecyclerView. Every list callback below dereferences it, so it must exist
     * before any data is delivered.
     */
    public BaseRecyclerAdapter<GetSubject.Albums> categoryAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state stays up until showContentView or showError replaces it.
        getLoadingLayout().showLoading();
        String categoryId = getArguments().getString("categoryId");
        // A SubjectLoadingFragment parent has already fetched the subject, so no view model is
        // built and the parent's subjectEntity is rendered directly.
        boolean isLoadingFragment = getParentFragment() instanceof SubjectLoadingFragment;
        if (!isLoadingFragment) {
            subjectViewModel = new SubjectViewModel(this, this);
            subjectViewModel.setCategoryId(categoryId);
        }
        // Must run before loadData and showAlbum, because both end in showSubjectList, which needs
        // categoryAdapter.
        initRecyclerView(categoryId);
        if (!isLoadingFragment) {
            subjectViewModel.loadData();
        } else {
            showAlbum(((SubjectLoadingFragment) getParentFragment()).subjectEntity);
            showSubjectList(((SubjectLoadingFragment) getParentFragment()).subjectEntity.getAlbums());
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            // Collapse the header spacer when shown as a category item
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.
                    MATCH_PARENT, 0);
            bindingHeaderView.viewSpace.setLayoutParams(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page timing for the subject detail page follows the fragment's start and stop. The pay
        // album fragment reports under the same page key.
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStop();
    }

    /**
     * The argument keys set here are read back in onActivityCreated, attachSwipe and
     * showTitleView. With isCategoryItem true, the page has no spacer height, no title bar and no
     * swipe wrapper.
     */
    public static SubjectStyleAlbumFragment getInstance(String categoryId, String title, boolean isCategoryItem) {
        SubjectStyleAlbumFragment fragment = new SubjectStyleAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", title);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRecyclerView(String categoryId) {
        final Context context = headerRecyclerView.getContext();
        categoryAdapter = new BaseRecyclerAdapter<GetSubject.Albums>(context) {
            @Override
            public IViewHolderCallback getViewHolderCallback() {
                return new ViewHolderCallback() {
                    @Override
                    public View getRecyclerItemView(int viewType) {
                        return new SubjectAlbumItemView(context);
                    }
                };
            }
        };
        headerRecyclerView.setAdapter(categoryAdapter);
        // Pull-to-refresh and load-more are off, because the list is filled only through
        // showSubjectList.
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(false);
        categoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<GetSubject.Albums>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, final GetSubject.Albums data) {
                // Paid albums open the pay album detail with originId, image URL and name. Other
                // albums open the regular album detail, which also takes the origin supplier id
                // and the album's own id. For example, isPaid() false routes to
                // getAlbumDetailFragment with String.valueOf(originId).
                Fragment fragment = data.isPaid() ?
                        FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(), String.valueOf(data.getOriginId()), data.getImgUrl(), data.getName()) :
                        FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), String.valueOf(data.getOriginId()), data.getOriginSupplierId(), data.getId(), data.getImgUrl());
                new NavigationHelper(getActivity()).startFragment(fragment);
            }
        });
    }

    @Override
    public View attachSwipe(View view) {
        // Only a standalone, non-category page is wrapped in a swipe layout; the other cases
        // return the view unchanged.
        if (getParentFragment() instanceof SubjectLoadingFragment)
            return view;
        if (getArguments().getBoolean("isCategoryItem")) {
            return view;
        } else
            return createSwipeLayout(view);
    }

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    /**
     * Returning null here and from setHeaderImgUrl leaves the header image to showAlbumDetail,
     * which loads the cover into ivImg itself.
     */
    @Override
    public ViewGroup setHeaderImageView() {
        return null;
    }

    @Override
    public String setHeaderImgUrl() {
        return null;
    }

    public void showAlbumDetail(GetSubject.Entity subjectEntity) {
        // A null or empty description hides the text view instead of leaving a blank block.
        if (!TextUtils.isEmpty(subjectEntity.getDescription())) {
            bindingHeaderView.expandableTextView.setText(subjectEntity.getDescription());
        } else {
            bindingHeaderView.expandableTextView.setVisibility(View.GONE);
        }
        // The title binding can be absent, so the subject name is rendered only when it exists.
        if (null != bindingTitleView) {
            CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(subjectEntity.getName());
            titleEntity.contrastMode = true;
            bindingTitleView.tbBaseTitle.render(titleEntity);
            bindingTitleView.tbBaseTitle.setActivity(getActivity());
        }
        ((ViewGroup.MarginLayoutParams) bindingHeaderView.ivImg.getLayoutParams()).setMargins(0,
                StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        // The margin set just above pushes the cover down by the status bar height so it starts
        // below the bar. The mipmap is shown until the image URL has loaded.
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, subjectEntity.getImgUrl(),
                R.mipmap.jaltalor_loading_img_2_to_1, 8,
                280,
                150);
    }

    @Override
    public void showSubjectList(List<GetSubject.Albums> data) {
        // Clears before adding, so each call replaces the list rather than appending to it.
        // Delivering the same albums twice still shows one copy.
        showContentView();
        categoryAdapter.clear();
        categoryAdapter.addAll(data);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailedView(String cause) {
        headerRecyclerView.refreshComplete();
        // A failure keeps any albums already on screen; the error view appears only when the list
        // is still empty.
        if (categoryAdapter.getData().isEmpty()) {
            showError(cause);
        }
    }

    @Override
    public boolean showTitleView() {
        // Category items are shown without a title bar.
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    public boolean showAlbum(GetSubject.Entity subjectEntity) {
        showAlbumDetail(subjectEntity);
        showContentView();
        showSubjectList(subjectEntity.getAlbums());
        return true;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }
}
