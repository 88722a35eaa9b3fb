/*
 * Shows a category's albums filtered by a single flat list of attributes, with the chosen
 * attribute always stored under filter key 0. getInstance stores the category id and attribute
 * list as arguments. onActivityCreated reads them, builds the header from the list, preselects its
 * first entry and loads page 1. The header callbacks, paging listener and AlbumListNavigator
 * methods then drive reloads and adapter updates as the user filters or scrolls.
 */
package com.jaltalor.platform.ui.fragment.album;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumClassifyListBinding;
import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.AlbumListAdapter;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.SelectAlbumMetaTypeView;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.album.AlbumClassifyListViewModel;
import com.jaltalor.platform.viewmodel.album.AlbumListNavigator;

import java.util.ArrayList;
import java.util.List;

public class AlbumClassifyListMetaFragment extends BaseFragment<JaltalorFragmentAlbumClassifyListBinding> implements
        AlbumListNavigator{

    public SelectAlbumMetaTypeView selectAlbumTypeView;
    public ArrayList<MetadataList.Attributes> attributesList;
    public AlbumClassifyListViewModel viewModel;
    public AlbumListAdapter albumListAdapter;

    /**
     * The attribute list must hold at least one entry, because onActivityCreated applies the first
     * one as the starting filter.
     */
    public static AlbumClassifyListMetaFragment getInstance(String categoryId, ArrayList<MetadataList.Attributes> attributesList){
        AlbumClassifyListMetaFragment fragment = new AlbumClassifyListMetaFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putSerializable("attributesList", attributesList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_classify_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(needAutoLoading()){
            showLoading();
        }
        // Read before initRecyclerView, since the header renders from this list.
        attributesList = (ArrayList<MetadataList.Attributes>) getArguments().getSerializable("attributesList");
        viewModel = new AlbumClassifyListViewModel(this, this);
        initRecyclerView();
        // The first attribute is the starting filter, stored under key 0, the same key that later
        // header selections overwrite or remove.
        MetadataList.Attributes attributes = attributesList.get(0);
        viewModel.putAttributes(0, attributes);
        viewModel.setCategoryId(getArguments().getString("categoryId"));
        // All settings are applied before loadData so they are in place when the first request is
        // made.
        viewModel.setCalcDimension(1);
        viewModel.loadData();
    }

    /**
     * Sets up the list with divider, paging listener, item click to album details, and the
     * attribute header added as its first row.
     */
    private void initRecyclerView(){
        albumListAdapter = new AlbumListAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1,
                R.drawable.jaltalor_list_divider));
        bindingView.recyclerView.setAdapter(albumListAdapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the next result replace the rows rather than append
                // to them.
                viewModel.setPage(1);
                viewModel.loadData();
            }

            @Override
            public void onLoadMore() {
                viewModel.loadNextPage();
            }
        });
        albumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, Album album) {
                // Opens the detail screen for the tapped album, passing its id as a string and its
                // middle cover image.
                Fragment fragment =FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(),
                        String.valueOf(album.getId()) , album.getMiddleCover());
                new NavigationHelper(getActivity()).startFragment(fragment);
            }
        });

        selectAlbumTypeView = new SelectAlbumMetaTypeView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectAlbumTypeView.setLayoutParams(layoutParams);
        selectAlbumTypeView.renderItem(0, attributesList);
        selectAlbumTypeView.setSelectCallback(new SelectAlbumMetaTypeView.SelectCallback() {
            @Override
            public void onMasterSelect(int calcDimension) {
                // A new dimension restarts from page 1 so rows from the previous ordering are
                // dropped.
                viewModel.setCalcDimension(calcDimension);
                viewModel.setPage(1);
                viewModel.loadData();
            }

            @Override
            public void onMinorSelect(MetadataList.Attributes attributes) {
                // Selections all share key 0: null removes the filter, any other value replaces
                // the current one, and the list reloads from page 1.
                if(attributes == null) {
                    viewModel.removeAttributes(0);
                }else{
                    viewModel.putAttributes(0, attributes);
                }
                viewModel.setPage(1);
                viewModel.loadData();
            }
        });
        // Added as a header so the attribute picker scrolls together with the albums.
        bindingView.recyclerView.addHeaderView(selectAlbumTypeView);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void showLoadSuccessView() {
        showContentView();
    }

    @Override
    public void showListNoMoreLoading() {
        // Marks the list as having no further pages by setting its flag field directly.
        bindingView.recyclerView.isNotMore = true;
    }

    @Override
    public void showAdapterView(List<Album> albumList) {
        // Replaces all rows with a fresh first page; reset clears the end-of-data state left by an
        // earlier filter.
        albumListAdapter.clear();
        albumListAdapter.addAll(albumList);
        albumListAdapter.notifyDataSetChanged();
        bindingView.recyclerView.reset();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void refreshAdapter(List<Album> albumList) {
        // Adds a following page after the rows already shown.
        bindingView.recyclerView.refreshComplete();
        albumListAdapter.addAll(albumList);
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailedView(String errorMsg) {
        // Stops the refresh indicator in every case, but shows the error screen only while the
        // list is still empty, so a failed later page keeps the loaded rows visible.
        bindingView.recyclerView.refreshComplete();
        if(albumListAdapter.getData().isEmpty()) {
            showError(errorMsg);
        }
    }
}
