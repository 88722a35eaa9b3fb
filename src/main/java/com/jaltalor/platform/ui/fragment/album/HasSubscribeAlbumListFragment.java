/*
 * Lists the user's subscribed albums in a paged list fed by SubscribeListViewModel through the
 * Navigator callbacks below. When that list turns out empty, either because the last page arrives
 * with no items or because the last album is unsubscribed, showEmptySubscribeList rebuilds the
 * same RecyclerView as a two-column grid of recommended albums. Those albums come from
 * AlbumClassifyListViewModel, with a tip header on top. In the grid, subscribedAlbumIds on the
 * recommendation adapter is the shared state: a tap updates it and the icon first, sends the
 * request afterwards, and reverts the set on failure.
 */
package com.jaltalor.platform.ui.fragment.album;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentSubscribedAlbumListBinding;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.ui.adapter.view.album.EmptyListTipItemView;
import com.jaltalor.platform.ui.adapter.view.album.RecommendAlbumItemView;
import com.jaltalor.platform.ui.adapter.view.album.SubscribeAlbumItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.album.AlbumClassifyListViewModel;
import com.jaltalor.platform.viewmodel.album.AlbumListNavigator;
import com.jaltalor.platform.viewmodel.dynpage.HeaderViewModel;
import com.jaltalor.platform.viewmodel.user.AlbumSubscribeViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.platform.viewmodel.user.SubscribeListViewModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HasSubscribeAlbumListFragment extends BaseFragment<JaltalorFragmentSubscribedAlbumListBinding> implements SubscribeListViewModel.Navigator {
    public SubscribeAlbumListAdapter albumListAdapter;
    public SubscribeListViewModel viewModel;
    public AlbumClassifyListViewModel albumClassifyListViewModel;
    /**
     * Created only by showEmptySubscribeList. The failure handlers in subscribeAlbum and
     * unsubscribeAlbum use it, and only taps on this adapter's items lead to them.
     */
    public RecommendSubscribeAlbumListAdapter recommendSubscribeAlbumListAdapter;
    public DividerItemDecoration dividerItemDecoration;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_subscribed_album_list;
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
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.v("AlbumListTAG", "onActivityCreated(),,,");
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        // The view model gets the fragment as its navigator. initRecyclerView must run before
        // loadFirstPage, because the results come back through showAdapterView and refreshAdapter,
        // which both use albumListAdapter.
        viewModel = new SubscribeListViewModel(this, this);
        initTitleView();
        initRecyclerView();
        viewModel.loadFirstPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the pageView in onResume, so each visible period of this page is traced as
        // one view plus one exit.
        TraceManager.pageExit(PageMataId.USER_SUBSCRIBE);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceManager.pageView(PageMataId.USER_SUBSCRIBE);
    }

    @Override
    public void refreshAdapter(List<Album> albums) {
        bindingView.recyclerView.refreshComplete();
        albumListAdapter.addAll(albums);
        albumListAdapter.notifyDataSetChanged();
    }

    public void startFragment(Album album) {
        new NavigationHelper(getActivity()).startFragment(FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), String.valueOf(album.getId()), album.getMiddleCover()));
    }

    public void startPayFragment(Album album) {
        new NavigationHelper(getActivity()).startFragment(FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(), String.valueOf(album.getId()), album.getMiddleCover(), album.getAlbumTitle()));
    }

    @Override
    public void showAdapterView(List<Album> albums) {
        showContentView();
        bindingView.recyclerView.refreshComplete();
        albumListAdapter.clear();
        albumListAdapter.addAll(albums);
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showListNoMoreLoading() {
        bindingView.recyclerView.refreshComplete();
        if (albumListAdapter.getItemCount() == 0) {
            showEmptySubscribeList();
        }
        bindingView.recyclerView.isNotMore = true;
        bindingView.recyclerView.noMoreLoading();
    }

    @Override
    public void showLoadFailedView(String msg) {
        bindingView.recyclerView.refreshComplete();
        // The error view shows only when nothing is listed. A failed later page keeps the albums
        // already loaded and just stops the loading indicator.
        if (albumListAdapter.getData().isEmpty()) {
            showError(msg);
        }
    }

    private void initRecyclerView() {
        albumListAdapter = new SubscribeAlbumListAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(albumListAdapter);
        // This list has no pull-to-refresh. New data comes only from load-more, which asks the
        // view model for the next page.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                viewModel.loadNextPage();
            }
        });
        albumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, final Album data) {
                // Paid albums open the pay detail screen, which also gets the album title. All
                // others open the normal detail screen with id and middle cover.
                if (data.isPaid()) {
                    startPayFragment(data);
                } else {
                    startFragment(data);
                }
            }
        });
        albumListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View v, final int position) {
                // Only taps on the unsubscribe icon inside an item are handled here. Other inner
                // clicks are ignored.
                if (v.getId() == R.id.iv_unsubscribe) {
                    // The album is read at click time. The later removal uses that album, not the
                    // clicked position.
                    final Album data = albumListAdapter.getItem(position);
                    // The login state is checked first. The request runs only once a login
                    // succeeds, and a failed login opens the login screen instead.
                    RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                        @Override
                        public void onLoginSuccess(String token) {
                            AlbumSubscribeViewModel.addOrDelete(String.valueOf(data.getId()), HasSubscribeAlbumListFragment.this, 0, new AlbumSubscribeViewModel.StateCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtil.showToast("已取消订阅");
                                    // The list is changed only after the server confirms. Removal
                                    // is by object, so rows that shifted while the request ran do
                                    // not cause the wrong row to go. If this was the last album,
                                    // the grid of recommendations takes over.
                                    albumListAdapter.getData().remove(data);
                                    albumListAdapter.notifyDataSetChanged();
                                    if (albumListAdapter.getData().isEmpty()) {
                                        showEmptySubscribeList();
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    ToastUtil.showToast("取消订阅失败");
                                }
                            });
                        }

                        @Override
                        public void onLoginFailure() {
                            new NavigationHelper(getActivity()).startLoginActivity();
                        }
                    }, null);
                }
            }
        });
        // Retry shows loading and fetches the first page again. That page arrives through
        // showAdapterView, which replaces the list.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                viewModel.loadFirstPage();
            }
        });
    }

    /**
     * The caller has already changed the icon and the id set before this runs. A failure puts the
     * id back and refreshes the items.
     */
    public void unsubscribeAlbum(final String albumId) {
        AlbumSubscribeViewModel.addOrDelete(albumId, this, 0, new AlbumSubscribeViewModel.StateCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {
                ToastUtil.showToast("取消订阅失败");
                recommendSubscribeAlbumListAdapter.addAlbumId(albumId);
                recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A failure removes the id again and refreshes the items, as in unsubscribeAlbum.
     */
    public void subscribeAlbum(final String albumId) {
        AlbumSubscribeViewModel.subscribeAlbum(albumId, this, new AlbumSubscribeViewModel.StateCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Exception e) {
                ToastUtil.showToast("订阅失败");
                recommendSubscribeAlbumListAdapter.removeAlbumId(albumId);
                recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initTitleView() {
        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity("已订阅");
        titleEntity.dividerLineColor = 0;
        bindingView.commonTitleView.render(titleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
    }

    /**
     * An inner class, so its item views use the base adapter's context. Each row is a
     * SubscribeAlbumItemView.
     */
    public class SubscribeAlbumListAdapter extends BaseRecyclerAdapter<Album> {
        public SubscribeAlbumListAdapter(Context context) {
            super(context);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    return new SubscribeAlbumItemView(context);
                }
            };
        }
    }

    /**
     * Tracks which recommended albums the user has subscribed to during this screen. The set
     * starts empty, so every recommendation starts as not subscribed. The add and remove helpers
     * return HashSet's result, which is true only when the set changed. Each item view receives
     * this adapter itself.
     */
    public static class RecommendSubscribeAlbumListAdapter extends BaseRecyclerAdapter<Album> {
        public Set<String> subscribedAlbumIds = new HashSet<>();

        public RecommendSubscribeAlbumListAdapter(Context context) {
            super(context);
        }

        public boolean removeAlbumId(String albumId) {
            return subscribedAlbumIds.remove(albumId);
        }

        public boolean addAlbumId(String albumId) {
            return subscribedAlbumIds.add(albumId);
        }

        public boolean containAlbumId(String albumId) {
            return subscribedAlbumIds.contains(albumId);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    return new RecommendAlbumItemView(context, RecommendSubscribeAlbumListAdapter.this);
                }
            };
        }
    }

    /**
     * Turns the existing RecyclerView into the recommendation grid. It uses a new adapter, a
     * two-column GridLayoutManager, spacing, a tip header and its own load-more listener, then
     * starts loading recommendations.
     */
    public void showEmptySubscribeList() {
        showContentView();
        recommendSubscribeAlbumListAdapter = new RecommendSubscribeAlbumListAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // 9 dp is converted to pixels once and captured by the decoration below.
        final int padding = CommonUtils.dpToPx(9.0F);
        if (dividerItemDecoration != null) {
            bindingView.recyclerView.removeItemDecoration(dividerItemDecoration);
        }
        bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets give an inner gap of two paddings between columns. The header at 0
                // occupies position 0, so items start at 1: position 1 (left column, odd) gets
                // right padding, and position 2 (right column, even) gets left padding. The header
                // and NO_POSITION (-1) get no offset.
                int itemPosition = parent.getChildAdapterPosition(view);
                // position 0 is the header view
                if (itemPosition > 0) {
                    if ((itemPosition % 2) == 0) {
                        outRect.left = padding;
                    } else {
                        outRect.right = padding;
                    }
                }
            }
        });
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        // The tip header is added before setAdapter, so it sits above the first recommended album.
        EmptyListTipItemView view = new EmptyListTipItemView(getContext());
        HeaderViewModel.setLayoutParams(view);
        bindingView.recyclerView.addHeaderView(view);
        bindingView.recyclerView.setAdapter(recommendSubscribeAlbumListAdapter);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The listener is set before loadDefaultGuessLike assigns the view model, so a
                // load-more arriving in between is skipped instead of dereferencing null.
                if (albumClassifyListViewModel != null) {
                    albumClassifyListViewModel.loadNextPage();
                }
            }
        });
        recommendSubscribeAlbumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Album>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, Album data) {
               // Recommended albums always open the normal detail screen. Unlike the subscribed
               // list, paid albums are not routed to the pay screen here.
               startFragment(data);
            }
        });
        recommendSubscribeAlbumListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View v, int position) {
                if (v.getId() == R.id.iv_collect) {
                    // The position indexes the adapter's data list, and the id is compared as its
                    // string form, the same form stored in the set.
                    final String albumId = String.valueOf(recommendSubscribeAlbumListAdapter.getData().get(position).getId());
                    // Membership in the set decides the direction. For example, an id not yet in
                    // the set is added, the filled icon is shown, and subscribeAlbum is sent. If
                    // that request fails, the id is removed again.
                    if (recommendSubscribeAlbumListAdapter.containAlbumId(albumId)) {
                        recommendSubscribeAlbumListAdapter.removeAlbumId(albumId);
                        //remove the selected albumId
                        unsubscribeAlbum(albumId);
                        ((ImageView) v).setImageResource(R.mipmap.jaltalor_babylove_ic_collect_n);
                    } else {
                        recommendSubscribeAlbumListAdapter.addAlbumId(albumId);
                        subscribeAlbum(albumId);
                        ((ImageView) v).setImageResource(R.mipmap.jaltalor_babylove_ic_collect_h);
                    }
                }
            }
        });
        // Recommendations load only after the adapter, header and listeners are in place, because
        // the navigator callbacks write into this adapter.
        loadDefaultGuessLike();
    }

    public void loadDefaultGuessLike() {
        // refreshAdapter and showAdapterView both append to the recommendation adapter. A null or
        // empty batch returns early and leaves the list and loading indicator as they are.
        albumClassifyListViewModel = new AlbumClassifyListViewModel(this, new AlbumListNavigator() {
            @Override
            public void refreshAdapter(List<Album> albums) {
                if (albums == null || albums.isEmpty()) {
                    return;
                }
                recommendSubscribeAlbumListAdapter.addAll(albums);
                recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
                bindingView.recyclerView.refreshComplete();
            }
            @Override
            public void showListNoMoreLoading() {
                bindingView.recyclerView.noMoreLoading();
            }
            @Override
            public void showAdapterView(List<Album> albums) {
                if (albums == null || albums.isEmpty()) {
                    return;
                }
                recommendSubscribeAlbumListAdapter.addAll(albums);
                recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
                bindingView.recyclerView.refreshComplete();
            }

            @Override
            public void showLoadFailedView(String msg) {
                // A failed load only ends the loading indicator. The grid has no error view, and
                // albums already shown stay.
                bindingView.recyclerView.refreshComplete();
            }

            @Override
            public void showLoadSuccessView() {
            }
        });
        //the category children or Default
        if (TemporaryProperty.getInstance(getContext()).isChildrenCategory()) {
            albumClassifyListViewModel.setCategoryId(String.valueOf(Constants.CATEGORY_ID_CHILD));
        } else {
            //default category is 1
            albumClassifyListViewModel.setCategoryId(String.valueOf(1));
        }
        albumClassifyListViewModel.setCalcDimension(1);
        //default is pagesize 10
        albumClassifyListViewModel.setCount(10);
        // Category and page size must be set before loadData, which starts the first request with
        // them.
        albumClassifyListViewModel.loadData();
    }
}
