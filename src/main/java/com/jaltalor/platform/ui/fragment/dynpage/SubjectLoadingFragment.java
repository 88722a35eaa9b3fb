/*
 * Shows a loading state while a SubjectViewModel fetches the subject entity for the category id in
 * the arguments. It then embeds a child fragment chosen by the entity's type. The fragment passes
 * itself to the view model as the SubjectNavigator, so results come back through showAlbum and
 * showLoadFailedView. showAlbum stores the entity before it swaps the child into
 * layout_loading_root, and child fragments such as SubjectPayAlbumFragment read it from this
 * parent instead of loading it again. The title bar is hidden while loading or showing a child and
 * is made visible only in the error paths.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentSubjectLoadingBinding;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.dynpage.SubjectNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectViewModel;

import java.util.List;

/**
 * 专题页加载Fragment
 */

public class SubjectLoadingFragment extends BaseFragment<JaltalorFragmentSubjectLoadingBinding> implements SubjectNavigator {
    public SubjectViewModel subjectViewModel;
    /**
     * Set in showAlbum before the child fragment is added, because SubjectPayAlbumFragment reads
     * this field through getParentFragment() while it initialises.
     */
    public GetSubject.Entity subjectEntity;
    public String categoryId;
    public String pageTitle;

    /**
     * Delegates with an empty showTag.
     */
    public static SubjectLoadingFragment getInstance(String categoryId, String pageTitle) {
        return getInstance(categoryId, "", pageTitle);
    }

    /**
     * Keys written here are read back in onActivityCreated and showAlbum; a fragment built without
     * this factory has null arguments, and those reads would then fail.
     */
    public static SubjectLoadingFragment getInstance(String categoryId, String showTag, String pageTitle) {
        SubjectLoadingFragment fragment = new SubjectLoadingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("showTag", showTag);
        bundle.putString("title", pageTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_subject_loading;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }

        // Title may be null; showAlbum then falls back to the entity's name.
        categoryId = getArguments().getString("categoryId");
        pageTitle = getArguments().getString("title");

        // The fragment is passed in twice, once as the SubjectNavigator that receives the load
        // result.
        subjectViewModel = new SubjectViewModel(this,this);
        subjectViewModel.setCategoryId(categoryId);
        subjectViewModel.loadData();

        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(pageTitle);
        bindingView.commonTitleView.render(titleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
        // Stays invisible until showAlbum or showLoadFailedView hits an error path.
        bindingView.commonTitleView.setVisibility(View.INVISIBLE);

        // Retry reuses the view model and the category id already set on it, so only the request
        // is repeated.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                subjectViewModel.loadData();
            }
        });
    }

    @Override
    public View attachSwipe(View rootView) {
        return createSwipeLayout(rootView);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.layoutLoadingRoot);
    }

    @Override
    public boolean showAlbum(GetSubject.Entity subjectEntity) {
        if (subjectEntity == null || getActivity() == null){
            showError(R.string.jaltalor_tip_load_empty_data);
            bindingView.commonTitleView.setVisibility(View.VISIBLE);
            return false;
        }

        this.subjectEntity = subjectEntity;
        showContentView();

        String showTag = getArguments().getString("showTag");
        String newTitle = pageTitle;
        // Only a missing title argument falls back to the entity name; an empty title string is
        // kept as is.
        if (pageTitle == null) {
            newTitle = subjectEntity.getName();
        }
        Fragment fragment;
        switch (subjectEntity.getType()) {
            case 0:
                fragment = FragmentRouter.getInstance().getSubjectAudioFragment(getActivity(), categoryId, newTitle, false);
                break;
            case 2:// 付费专辑
                fragment = SubjectPayAlbumFragment.getInstance(categoryId, newTitle, subjectEntity.getStyleId(), showTag, false);
                break;
            case 6:
                fragment = SubjectAlbumFragment.getInstance(categoryId, newTitle, subjectEntity.getStyleId(), showTag, false);
                break;
            case 1:
                fragment = SubjectAlbumFragment.getInstance(categoryId, newTitle, subjectEntity.getStyleId(), showTag, false);
                break;
            default:
                showError(R.string.jaltalor_tip_load_empty_data);
                bindingView.commonTitleView.setVisibility(View.VISIBLE);
                return false;
        }
        replaceFragment(fragment);
        return false;
    }

    @Override
    public void showSubjectList(List list) {
    }

    @Override
    public void showLoadFailedView(String message) {
        showError(message);
        bindingView.commonTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the contents of layout_loading_root, the same view that createLoadingLayout wraps,
     * through the child fragment manager. commitAllowingStateLoss lets this run even after the
     * host has saved its state, at the cost of the transaction not being restored. The title bar
     * is hidden again because the child supplies its own.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_loading_root, fragment);
        transaction.commitAllowingStateLoss();
        bindingView.commonTitleView.setVisibility(View.INVISIBLE);
    }

}
