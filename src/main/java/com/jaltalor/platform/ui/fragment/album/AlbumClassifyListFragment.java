/*
 * Shows a paged list of albums for one category, with a filter header above the rows and a tap on
 * an album opening its detail screen. getInstance packs the category id, the filter options and an
 * optional preset attribute into the arguments, and onActivityCreated reads them back, configures
 * the shared AlbumClassifyListViewModel and starts the first load. Each filter change or list
 * event updates the view model, resets it to page 1 where needed and reloads. The view model
 * reports back through the AlbumListNavigator methods at the bottom, which either replace or
 * append the adapter's rows.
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
import com.jaltalor.platform.ui.view.SelectAlbumTypeView;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.album.AlbumClassifyListViewModel;
import com.jaltalor.platform.viewmodel.album.AlbumListNavigator;

import java.util.ArrayList;
import java.util.List;

public class AlbumClassifyListFragment extends BaseFragment<JaltalorFragmentAlbumClassifyListBinding> implements
        AlbumListNavigator{

    public SelectAlbumTypeView selectAlbumTypeView;
    public ArrayList<MetadataList.SelectItem> selectItemList;
    public AlbumClassifyListViewModel viewModel;
    public AlbumListAdapter albumListAdapter;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_classify_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state is shown before any data request so the list never appears empty while
        // the first page is fetched.
        if(needAutoLoading()){
            showLoading();
        }
        // This must be read before initRecyclerView, because the header built there renders its
        // options from selectItemList; arguments exist only when the fragment was made through
        // getInstance.
        selectItemList = (ArrayList<MetadataList.SelectItem>) getArguments().getSerializable("selectItemList");
        viewModel = new AlbumClassifyListViewModel(this, this);
        initRecyclerView();
        // Preset attribute, category and dimension are all set before loadData, so they are in
        // place when the first request is made.
        parseAttribute(viewModel);
        viewModel.setCategoryId(getArguments().getString("categoryId"));
        viewModel.setCalcDimension(1);
        viewModel.loadData();
    }

    /**
     * Sets up the list, the divider, the paging listener, the item click, and the filter header
     * added as the list's first row.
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
                // Going back to page 1 before loadData makes the result replace the list instead
                // of extending it.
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
                // The album id is passed as a string along with its middle cover image to build
                // the detail screen.
                Fragment fragment =FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(),
                        String.valueOf(album.getId()) , album.getMiddleCover());
                new NavigationHelper(getActivity()).startFragment(fragment);
            }
        });

        selectAlbumTypeView = new SelectAlbumTypeView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectAlbumTypeView.setLayoutParams(layoutParams);
        selectAlbumTypeView.renderItem(0, selectItemList);
        selectAlbumTypeView.setSelectCallback(new SelectAlbumTypeView.SelectCallback() {
            @Override
            public void onMasterSelect(int calcDimension) {
                viewModel.setCalcDimension(calcDimension);
                viewModel.setPage(1);
                viewModel.loadData();
            }

            @Override
            public void onMinorSelect(int attributeKey, MetadataList.Attributes attributes) {
                // A null selection clears the filter under that key; otherwise it replaces
                // whatever was stored there. Either way the list restarts from page 1.
                if(attributes == null) {
                    viewModel.removeAttributes(attributeKey);
                }else{
                    viewModel.putAttributes(attributeKey, attributes);
                }
                viewModel.setPage(1);
                viewModel.loadData();
            }
        });
        // The header is added to the list itself, so it scrolls away with the rows.
        bindingView.recyclerView.addHeaderView(selectAlbumTypeView);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    /**
     * Bundles the category id, the filter options and the optional preset attribute; attributes
     * may be null, which parseAttribute treats as no preset.
     */
    public static AlbumClassifyListFragment getInstance(String categoryId, ArrayList<MetadataList.SelectItem> selectItemList,
                                                        MetadataList.Attributes attributes){
        AlbumClassifyListFragment fragment = new AlbumClassifyListFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putSerializable("selectItemList", selectItemList);
        args.putSerializable("attributes", attributes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns the preset into a filter entry. If attrKey is not -1, the attribute itself is stored
     * under key -1. If attrKey is -1, the first attribute of the first child select item is stored
     * under key 0 instead. For example, a preset with attrKey 5 goes in under -1, while one with
     * attrKey -1 and children [item A with attributes [x, y]] stores x under 0. An empty or null
     * child list leaves the filters untouched.
     */
    public void parseAttribute(AlbumClassifyListViewModel viewModel){
        MetadataList.Attributes attributes = (MetadataList.Attributes) getArguments().getSerializable("attributes");
        if(attributes == null) return;
        if(attributes.getAttrKey() != -1) {
            viewModel.putAttributes(-1, attributes);
        }else{
            List<MetadataList.SelectItem> selectItemList = attributes.getChildMetadatas();
            if(selectItemList == null || selectItemList.isEmpty()) return;
            List<MetadataList.Attributes> attributesList = selectItemList.get(0).getAttributes();
            if(attributesList == null || attributesList.isEmpty()) return;
            viewModel.putAttributes(0, attributesList.get(0));
        }
    }

    @Override
    public void showLoadSuccessView() {
        showContentView();
    }

    @Override
    public void showListNoMoreLoading() {
        // Tells the list that no further pages exist, so scrolling to the end stops requesting
        // more.
        bindingView.recyclerView.noMoreLoading();
    }

    @Override
    public void showAdapterView(List<Album> albumList) {
        // Replaces the rows for a fresh first page; reset clears the list's end-of-data state so
        // paging works again after a filter change.
        albumListAdapter.clear();
        albumListAdapter.addAll(albumList);
        albumListAdapter.notifyDataSetChanged();
        bindingView.recyclerView.reset();
        bindingView.recyclerView.refreshComplete();
    }

    @Override
    public void refreshAdapter(List<Album> albumList) {
        // Appends a following page to the existing rows instead of replacing them.
        bindingView.recyclerView.refreshComplete();
        albumListAdapter.addAll(albumList);
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailedView(String errorMsg) {
        // The pending refresh indicator is always stopped, but the error screen only replaces the
        // list when nothing is shown yet; a failed later page keeps the rows already loaded.
        bindingView.recyclerView.refreshComplete();
        if(albumListAdapter.getData().isEmpty()) {
            showError(errorMsg);
        }
    }
}
