/*
 * Renders a channel page as one RecyclerView whose items are built by several view models. On
 * first visibility, the Channel is read from the arguments, a page sort is chosen, and
 * CardViewModel requests the channel info. When the top data arrives, the header, including recent
 * play, is built, and then the footer, guess-like, cards, all-category and recommend sections are
 * each loaded if the show mode allows. Every section result first removes the items of its group
 * from the adapter data, then appends and re-sorts. Scrolling drives next-page loading and a
 * baby-profile visibility callback, while resume and pause start and stop the header's voice
 * animation. Subclasses supply the adapter, the header view provider and the item click handling.
 */
package com.jaltalor.platform.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.DynPageRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentBaseChannelBinding;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapterCompat;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.view.voice.VoiceDialogueView;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.DebugInfoDialog;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.PerfectClickListener;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.headviewintercept.HeaderViewProvider;
import com.jaltalor.platform.viewmodel.dynpage.AllCategoryViewModel;
import com.jaltalor.platform.viewmodel.dynpage.CardViewModel;
import com.jaltalor.platform.viewmodel.dynpage.FooterViewModel;
import com.jaltalor.platform.viewmodel.dynpage.GuessLikeViewModel;
import com.jaltalor.platform.viewmodel.dynpage.HeaderViewModel;
import com.jaltalor.platform.viewmodel.dynpage.MoreViewModel;
import com.jaltalor.platform.viewmodel.dynpage.RecentPlayViewModel;
import com.jaltalor.platform.viewmodel.dynpage.RecommendViewModel;

import common.util.text.builder.LogBuilder;

import java.util.Iterator;
import java.util.List;

public abstract class BaseChannelFragment extends LazyLoadBaseFragment<JaltalorFragmentBaseChannelBinding> implements CardViewModel.CardViewNavigator, RecommendViewModel.RecommendNavigator, GuessLikeViewModel.GuessLikeNavigator {

    /**
     * Argument key holding the serialized Channel, which is read in onFragmentFirstVisible.
     */
    public static final String EXTRA_DATA = "extraData";
    /**
     * Stays SORT_1 unless the channel's information card sort is 1, 2 or 3. Its card and recommend
     * values choose which item group showChannelCardView and showRecommendViewList replace.
     */
    public SourceSort.PageSort pageSort = SourceSort.SORT_1;
    public Channel mChannel;
    public TemporaryProperty.ShowMode mShowMode;
    /**
     * Lets only one next-page request run at a time. It is set in loadMore and cleared by each
     * MoreViewModel callback.
     */
    public boolean isMoreLoading = false;
    public BaseRecyclerAdapter channelAdapter;
    public HeaderViewModel headerViewModel;
    public FooterViewModel footerViewModel;
    public GuessLikeViewModel guessLikeViewModel;
    public RecommendViewModel recommendViewModel;
    public AllCategoryViewModel allCategoryViewModel;
    public MoreViewModel moreViewModel;
    public CardViewModel cardViewModel;
    public RecentPlayViewModel mRecentPlayViewModel;
    public OnBabyProfileVisibleCallback onBabyProfileVisibleCallback;

    /**
     * May return null, and then a plain ChannelAdapter is used instead.
     */
    public abstract BaseRecyclerAdapter getChannelAbsAdapter();

    private void initRecyclerView() {
        channelAdapter = getChannelAbsAdapter() != null ? getChannelAbsAdapter() : new ChannelAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(channelAdapter);
        bindingView.recyclerView.setLoadingListener(new DynPageRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the channel info again with the current sort and a
                // third argument that the retry path below does not pass. The result returns
                // through showChannelTopView, which rebuilds the header and reloads the sections.
                cardViewModel.requestChannelInfo(mChannel.getId(), pageSort, 2000);

            }
        });
        bindingView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onRecyclerViewScrolled(recyclerView);
            }
        });
        bindingView.recyclerView.setImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugInfoDialog.show(getActivity());
            }
        });
        // Inner item clicks from the adapter all go through this one listener, so the handler runs
        // via onNoDoubleClick rather than the raw click.
        final PerfectClickListener perfectClickListener = new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The ItemClickModel comes from the view tag jaltalor_dynpage_click_item, which the
                // adapter has to set. The position is ignored.
                ItemClickModel itemClickModel = (ItemClickModel) v.getTag(R.id.jaltalor_dynpage_click_item);
                onItemClick(itemClickModel);
            }
        };
        channelAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                perfectClickListener.onClick(view);
            }
        });
        setLoadingLayoutRetryListener(new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The retry shows the loading layout before the new request, replacing the error
                // view while it runs.
                showLoading();
                cardViewModel.requestChannelInfo(mChannel.getId(), pageSort);
            }
        });
    }

    public abstract void onItemClick(ItemClickModel itemClickModel);

    public abstract HeaderViewProvider getHeaderViewProvider();

    public void startAnimal() {
        Logger.i("MusicChannelFragment", "startAnimal");
        VoiceDialogueView voiceDialogueView = getVoiceDialogueView();
        // The voice view exists only once headerViewModel has been built, so calls made before the
        // first header load do nothing.
        if (voiceDialogueView != null) {
            voiceDialogueView.start();
        }
    }

    private VoiceDialogueView getVoiceDialogueView() {
        if (headerViewModel != null) {
            return headerViewModel.getVoiceDialogueView();
        }
        return null;
    }

    private void clearViewState() {
        // Drops the per-view models so they are rebuilt on the next load. cardViewModel is
        // replaced in onFragmentFirstVisible, while mRecentPlayViewModel and channelAdapter keep
        // their instances.
        isMoreLoading = false;
        headerViewModel = null;
        guessLikeViewModel = null;
        recommendViewModel = null;
        allCategoryViewModel = null;
        moreViewModel = null;
        footerViewModel = null;
    }

    @Override
    public void onFragmentFirstVisible() {
        clearViewState();

        // Without arguments nothing is requested and cardViewModel stays unset.
        if (getArguments() == null) return;
        mChannel = (Channel) getArguments().getSerializable(EXTRA_DATA);
        mShowMode = new TemporaryProperty.ShowMode(mChannel.getShowModelList());
        // The switch has no default, so any other value keeps the current pageSort, which starts
        // as SORT_1.
        switch (mChannel.getInformationCardSort()) {
            case 1:
                pageSort = SourceSort.SORT_1;
                break;
            case 2:
                pageSort = SourceSort.SORT_2;
                break;
            case 3:
                pageSort = SourceSort.SORT_3;
        }
        // This fragment is passed twice, as owner and as navigator. Results come back through the
        // overridden navigator methods below.
        cardViewModel = new CardViewModel(this, this);
        cardViewModel.requestChannelInfo(mChannel.getId(), pageSort);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_base_channel;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        loadingLayout = null;
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
    }

    @Override
    public void showChannelTopView(ChannelTop channelTop) {
        // When the channel from the arguments has an empty show-model list, the channel in the
        // response replaces it. mShowMode is rebuilt before any loader reads it.
        if (TextUtils.isEmpty(mChannel.getShowModelList())) {
            mChannel = channelTop.getResult().getChannel();
            mShowMode = new TemporaryProperty.ShowMode(mChannel.getShowModelList());
        }
        loadHeaderView(channelTop, new HeaderViewLoadListener() {
            @Override
            public void loadHeadViewFinish() {
                // After the header is in place, the content view is shown and the refresh
                // indicator stops. The footer is re-added and each section is then requested;
                // every section's result replaces only its own item group.
                showContentView();
                bindingView.recyclerView.refreshComplete();
                loadFooterView();
                channelAdapter.notifyDataSetChanged();
                loadGuessLike();
                loadCardData();
                loadAllCategory();
                loadRecommendData();
            }
        });

        // Started right after the header load begins, without waiting for the listener.
        startAnimal();
    }

    public void loadHeaderView(ChannelTop channelTop) {
        // Passes no listener, so a first call through this overload leaves the recent-play
        // navigator without one for all later loads.
        loadHeaderView(channelTop, null);
    }

    private interface HeaderViewLoadListener {
        void loadHeadViewFinish();
    }

    private ChannelTop mHeaderChannelTop;

    /**
     * The recent-play navigator is built only once. It keeps the listener of the first call, and
     * uses the channelTop of the latest call when recent play is reloaded.
     */
    public void loadHeaderView(final ChannelTop channelTop, final HeaderViewLoadListener listener) {
        // The old header views are cleared first so repeated loads do not stack them. They are
        // added back only when recent play reports back.
        bindingView.recyclerView.clearHeaderView();
        // Kept in a field because the navigator is built once and must read the latest channelTop.
        mHeaderChannelTop = channelTop;
        if (headerViewModel == null) {
            // Built once per view state, and reset by clearViewState, using the adapter's item
            // click listener.
            headerViewModel = new HeaderViewModel(getActivity(), this, channelAdapter.getItemClickListener());
        }
        if (mRecentPlayViewModel == null) {
            final RecentPlayViewModel.RecentPlayNavigator navigator = new RecentPlayViewModel.RecentPlayNavigator() {
                @Override
                public void showLoadFailedView(String errorMsg) {
                    // A failed recent-play load still builds the header, with a null list, and
                    // still signals the listener, so the rest of the page loads.
                    addHeaderViewToRecyclerView(mHeaderChannelTop, null);
                    if (listener != null) {
                        listener.loadHeadViewFinish();
                    }
                }

                @Override
                public void showRecentPlayList(List<PlayHistoryDetail.PlayHistories> list) {
                    addHeaderViewToRecyclerView(mHeaderChannelTop, list);
                    if (listener != null) {
                        listener.loadHeadViewFinish();
                    }
                }
            };
            mRecentPlayViewModel = getRecentPlayViewModel(navigator);
        }

        // Each call reloads the first page of recent play. The header appears only when that load
        // reports back.
        mRecentPlayViewModel.loadFirstPage();
    }

    private RecentPlayViewModel getRecentPlayViewModel(RecentPlayViewModel.RecentPlayNavigator navigator) {
        return new RecentPlayViewModel(this, navigator);
    }

    private void addHeaderViewToRecyclerView(ChannelTop channelTop, List<PlayHistoryDetail.PlayHistories> list) {
        // The header flags are set before loadHead, which builds the header views from them.
        headerViewModel.setShowBabyProfile(mShowMode.isShowBabyInfoCard());
        headerViewModel.setMainChildChannel(isMainChannel());
        headerViewModel.setListMode(isListMode());
        List<View> views = headerViewModel.loadHead(channelTop, mShowMode, getHeaderViewProvider(), list);
        for (View view : views) {
            bindingView.recyclerView.addHeaderView(view);
        }
    }

    public void loadRecommendData() {
        if (!mShowMode.isShowRecommend()) {
            return;
        }
        // Recommendations need both the show-mode flag and the children category. The baby info is
        // set again on every call so the request uses the current value.
        if (!TemporaryProperty.getInstance(getContext()).isChildrenCategory()) {
            return;
        }
        if (recommendViewModel == null) {
            recommendViewModel = new RecommendViewModel(this, this, mShowMode);
        }
        recommendViewModel.setBabyInfo(UserManager.getInstance().getBabyInfo());
        recommendViewModel.loadRecommendData(pageSort);
    }

    public void loadGuessLike() {
        if (!mShowMode.isShowGuessLike()) {
            return;
        }
        if (guessLikeViewModel == null) {
            guessLikeViewModel = new GuessLikeViewModel(this, this);
        }
        guessLikeViewModel.loadGuessLike();
    }

    public void loadFooterView() {
        // The footer views are cleared and re-added on every call, so repeated header loads do not
        // stack footers.
        bindingView.recyclerView.clearFooterView();
        if (footerViewModel == null) {
            // The bottom margin defaults to 0 and is read from the "pageConfig" argument only when
            // the footer model is first built.
            int marginBottom = 0;
            if (getArguments() != null && getArguments().getSerializable("pageConfig") != null) {
                JaltalorMusicFragment.PageConfig pageConfig = (JaltalorMusicFragment.PageConfig) getArguments
                        ().getSerializable("pageConfig");
                marginBottom = pageConfig.getMarginBottom();
            }
            footerViewModel = new FooterViewModel(getContext(), marginBottom);
        }
        List<View> views = footerViewModel.loadFooter();
        for (View view : views) {
            bindingView.recyclerView.addFootView(view);
        }
    }

    @Override
    public void showChannelCardView(List<SimpleSourceSort> allList) {
        // Removes the previous card group before appending, so a reload replaces the cards instead
        // of duplicating them.
        removeSortViewList(pageSort.getCard());
        addSortViewList(allList);
    }

    /**
     * This failure handler, like the other empty ones, leaves the items already shown unchanged.
     */
    @Override
    public void showCardLoadFailedView() {

    }

    @Override
    public void showRecommendViewList(List<SimpleSourceSort> list) {
        removeSortViewList(pageSort.getRecommend());
        addSortViewList(list);
    }

    @Override
    public void showRecommendErrorView() {

    }

    @Override
    public void showGuessLikeViewList(List<SimpleSourceSort> list) {
        removeSortViewList(SourceSort.SORT_GUESS_LIKE);
        addSortViewList(list);
    }

    @Override
    public void showGuessLikeErrorView() {

    }

    /**
     * Removes every item whose sourceSort has the same top four bits as type and reports whether
     * any was removed; the data must hold only SimpleSourceSort items. For example, with type
     * 0x20000000, items 0x20000001 and 0x2000000A both shift to 2 and are removed, while
     * 0x30000001 shifts to 3 and stays.
     */
    public boolean removeSortViewList(int type) {
        boolean isRemove = false;
        Iterator iterator = channelAdapter.getData().iterator();
        while (iterator.hasNext()) {
            SimpleSourceSort simpleSourceSort = (SimpleSourceSort) iterator.next();
            // items of the same group share the top four bits
            if (simpleSourceSort.getSourceSort() >> 28 == type >> 28) {
                iterator.remove();
                isRemove = true;
            }
        }
        return isRemove;
    }

    public void addSortViewList(List<SimpleSourceSort> list) {
        // Appended items are re-sorted only by the two known adapter types. Any other adapter
        // keeps them in append order.
        channelAdapter.addAll(list);
        if (channelAdapter instanceof ChannelAdapter) {
            ((ChannelAdapter) channelAdapter).sortList();
        } else if (channelAdapter instanceof ChannelAdapterCompat) {
            ((ChannelAdapterCompat) channelAdapter).sortList();
        }
        // With no header views, only a divider at index 0 of the sorted data is hidden, and all
        // other dividers are shown. For example, the data [divider, card, divider] hides the first
        // divider and shows the third. num counts every item, not just dividers.
        if (bindingView.recyclerView.isEmptyHeadView() && !channelAdapter.getData().isEmpty()) {
            int num = 0;
            for (Object item : channelAdapter.getData()) {
                SimpleSourceSort simpleSourceSort = (SimpleSourceSort) item;
                // divider style
                if (simpleSourceSort.getStyleType() == ChannelAdapter.Style.OTHER_DIVIDER) {
                    if (num == 0) {
                        ((DividerEntity) simpleSourceSort).setVisible(false);
                    } else {
                        ((DividerEntity) simpleSourceSort).setVisible(true);
                    }
                }
                num++;
            }
        }
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTopLoadFailedView(String errorMsg) {
        bindingView.recyclerView.refreshComplete();
        // The error page appears only when nothing is displayed yet. Otherwise the existing items
        // stay and only the refresh indicator stops.
        if (channelAdapter == null || channelAdapter.getData().isEmpty()) {
            showError(errorMsg);
        }
    }

    public void loadCardData() {
        // Uses the same cardViewModel as the channel request, and its result arrives in
        // showChannelCardView.
        if (!mShowMode.isShowCard()) return;
        cardViewModel.loadCardData(mChannel.getId(), pageSort);
    }

    public void loadAllCategory() {
        if (!mShowMode.isShowAllCategory()) return;
        if (allCategoryViewModel == null) {
            allCategoryViewModel = new AllCategoryViewModel(this, new AllCategoryViewModel.Navigator() {
                @Override
                public void showViewList(List<SimpleSourceSort> list) {
                    removeSortViewList(SourceSort.SORT_ALL_CATEGORY);
                    addSortViewList(list);
                }

                @Override
                public void showErrorView() {

                }

            });
        }
        // The recycler view is handed over again on every call, including when the model is
        // reused.
        allCategoryViewModel.setRecyclerView(bindingView.recyclerView);
        allCategoryViewModel.load();
    }

    public boolean isMainChannel() {
        // Both flags come from the arguments with a default of false, and the arguments must be
        // non-null here.
        return getArguments().getBoolean("isMainChannel", false);
    }

    public boolean isListMode() {
        return getArguments().getBoolean("isListMode", false);
    }

    public void onRecyclerViewScrolled(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (onBabyProfileVisibleCallback != null && headerViewModel != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // True while the first visible position is below the profile's position. With the
            // profile at 4, a first visible position of 3 gives true, and 4 or more gives false.
            boolean isVisible = firstPosition < headerViewModel.getBabyProfilePosition();
            onBabyProfileVisibleCallback.onBabyProfileVisibleCallback(isVisible);
        }
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // The last visible layout position is compared with the adapter's own item count. With 10
        // items, position 11 triggers loading and position 10 does not.
        if (lastPosition > channelAdapter.getItemCount()) {
            loadMore();
        }
    }

    private void loadMore() {
        if (!mShowMode.isShowMore()) {
            return;
        }
        // Skips the request while one is running. Each of the three callbacks below clears the
        // flag.
        if (isMoreLoading) return;
        isMoreLoading = true;
        if (moreViewModel == null) {
            moreViewModel = new MoreViewModel(this, mChannel, new MoreViewModel.Navigator() {
                @Override
                public void showMoreViewList(List<SimpleSourceSort> list, boolean isNextPage) {
                    isMoreLoading = false;
                    addSortViewList(list);
                }

                @Override
                public void showMoreErrorView(String errorMsg, boolean isNextPage) {
                    isMoreLoading = false;
                }

                @Override
                public void showListNoMoreLoading() {
                    isMoreLoading = false;
                }

            });
            // The category settings are applied only when the model is first built.
            moreViewModel.setCalcDimension(mChannel.getLinkAlbumCategoryCalcDimension());
            moreViewModel.setCategoryId(mChannel.getLinkAlbumCategoryId());
            moreViewModel.setTagName(mChannel.getLinkAlbumCategoryTag());
        }
        // Each call asks for the next page, and its items are added and sorted through
        // addSortViewList.
        moreViewModel.loadNextPage();
    }

    public void setOnBabyProfileVisibleCallback(OnBabyProfileVisibleCallback onBabyProfileVisibleCallback) {
        this.onBabyProfileVisibleCallback = onBabyProfileVisibleCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("MusicChannelFragment", LogBuilder.build("onResume", this));
        // The voice animation is restarted on every resume and stopped in onPause.
        startAnimal();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i("MusicChannelFragment", "onPause");
        VoiceDialogueView voiceDialogueView = getVoiceDialogueView();
        if (voiceDialogueView != null) {
            voiceDialogueView.stop();
        }
    }

    public interface OnBabyProfileVisibleCallback {
        void onBabyProfileVisibleCallback(boolean visible);
    }
}
