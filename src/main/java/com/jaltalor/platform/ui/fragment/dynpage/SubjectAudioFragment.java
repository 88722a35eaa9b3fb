/*
 * Shows a subject's audio tracks in a recycler view under a header that holds the description,
 * image and title. The data comes from one of two places: when hosted inside
 * SubjectLoadingFragment it uses the entity that parent already loaded, otherwise it uses its own
 * SubjectViewModel, which calls back through the SubjectNavigator methods. Clicking a track turns
 * every adapter item into a Playable, hands that list to FxPlayerManager as the playlist, skips to
 * the clicked row and opens the music player activity. PlayingHelper is created before the adapter
 * is wired and unregisters its listener in onDestroyView. The isCategoryItem argument hides the
 * title view, skips the swipe wrapper and resizes the header spacer.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.databinding.JaltalorFragmentSubjectAlbumDetailHeaderBinding;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.ui.adapter.SubjectAudioAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.converter.SubjectAudioToPlayableConverter;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.dynpage.SubjectNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectViewModel;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

@SuppressWarnings("unchecked")
public class SubjectAudioFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentSubjectAlbumDetailHeaderBinding> implements SubjectNavigator<GetSubject.Audio> {

    /**
     * Created once by downloadTask.getAdapter() in initRecyclerView and shared by the click
     * listener, the playlist builder, MyOrderItem and the bus handler; the bus handler checks it
     * for null before using it.
     */
    public SubjectAudioAdapter trackListAdapter;
    /**
     * Last entity passed to showAlbumDetail and returned by getEntity; stays null until data has
     * been shown.
     */
    public GetSubject.Entity mAlbum;
    public PlayingHelper playingHelper;
    /**
     * Supplies the adapter and then gets a hook to set it up; the implementation built here leaves
     * initAdapter empty.
     */
    public ChildTask downloadTask;

    /**
     * The three arguments are read back in onActivityCreated, attachSwipe and showTitleView, so
     * the fragment must be created through this factory or getArguments() returns null there.
     */
    public static SubjectAudioFragment instance(String categoryId, String subjectName, boolean isCategoryItem) {
        SubjectAudioFragment fragment = new SubjectAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", subjectName);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loading overlay stays up until showAlbum calls showContentView or showLoadFailedView
        // shows an error.
        getLoadingLayout().showLoading();

        final String categoryId = getArguments().getString("categoryId");

        // When the parent is SubjectLoadingFragment no view model is built and viewModel stays
        // null; the loadData call below is guarded by the same flag, so it is never called on
        // null.
        boolean isParentLoading = getParentFragment() instanceof SubjectLoadingFragment;

        SubjectViewModel viewModel = null;
        if (!isParentLoading) {
            viewModel = new SubjectViewModel(this, this);
            viewModel.setCategoryId(categoryId);
        }

        // Must exist before initRecyclerView, which hands it the adapter. Uses the same categoryId
        // and TYPE_SUBJECT_AUDIO as the PlayerExtra built on item click.
        playingHelper = new PlayingHelper(categoryId, PlayerExtra.TYPE_SUBJECT_AUDIO);
        initRecyclerView(categoryId);

        if (!isParentLoading)
            viewModel.loadData();
        else { //显示父亲拉取的数据
            // If the parent has no entity yet, the early return leaves the loading overlay showing
            // and also skips initRxBus and the spacer resizing below.
            GetSubject.Entity subject = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
            if (subject == null) {
                Logger.w("SubjectAudioFragment", "onActivityCreated() subjectEntity is Null!");
                return;
            }
            showAlbum(subject);
        }

        // Runs only after data setup has succeeded or been started, because the parent-entity
        // branch can return before this point.
        initRxBus();

        // For category items the header spacer becomes full width and 12 dp high.
        if (getArguments().getBoolean("isCategoryItem")) {
            RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(12.0F));
            bindingHeaderView.viewSpace.setLayoutParams(lpView);
        }
    }

    /**
     * 页面统计
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop are paired, so the statistic covers the time this page is visible.
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // playingHelper is assigned in onActivityCreated before any early return, so it exists
        // here once that callback has run.
        playingHelper.unregisterPlayListener();
    }

    private void initRecyclerView(final String categoryId) {
        // Reports the adapter's current item count as the maximum index and an inverted-order flag
        // that starts as false.
        MyOrderItem orderItem = new MyOrderItem();
        // getAdapter builds a new SubjectAudioAdapter on each call, so it is called once and the
        // result is kept in trackListAdapter.
        downloadTask = createDownloadTask();
        trackListAdapter = downloadTask.getAdapter();

        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        trackListAdapter.setOrderItem(orderItem);
        headerRecyclerView.setAdapter(trackListAdapter);
        // Pull-to-refresh and load-more are off because showSubjectList always replaces the whole
        // list at once.
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(false);
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<GetSubject.Audio>() {
            @Override
            public void onRecyclerViewItemClick(int position, View itemView, GetSubject.Audio item) {
                // The playlist is built from the same adapter data, so the clicked position is
                // used as the playlist index without change; tapping the third row (position 2)
                // starts playback at the third entry.
                playingHelper.onClickPlaying();

                FxPlayerManager playerManager = FxPlayerManager.getInstance(getContext());

                playerManager.setPlaylist(getPlaylistFromTracks(), new PlayerExtra(null, categoryId, PlayerExtra.TYPE_SUBJECT_AUDIO));
                playerManager.skipTo(position);
                NavigationHelper.startMusicPlayerActivity(getActivity(), false);
            }
        });

        // Called after the listener and order item are set, so an implementation of initAdapter
        // would see a fully configured adapter.
        downloadTask.initAdapter(trackListAdapter);

    }

    private ChildTask createDownloadTask() {
        return new ChildTask() {
            @Override
            public SubjectAudioAdapter getAdapter() {
                return new SubjectAudioAdapter(getContext());
            }

            @Override
            public void initAdapter(SubjectAudioAdapter adapter) {
            }
        };
    }


    /**
     * Converted fresh on every click, so the playlist matches whatever list the adapter holds at
     * that moment.
     */
    private List<Playable> getPlaylistFromTracks() {
        return ConverterManager.parseToList(new SubjectAudioToPlayableConverter(), trackListAdapter.getData());
    }

    @Override
    public View attachSwipe(View headerView) {
        // The swipe wrapper is added only when the fragment stands alone and is not a category
        // item; in both other cases the header view is returned unwrapped.
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return headerView;
        } else {
            if (getArguments().getBoolean("isCategoryItem")) {
                return headerView;
            }
            return createSwipeLayout(headerView);
        }
    }

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    @Override
    public ViewGroup setHeaderImageView() {
        // No separate header image container or URL is supplied; showAlbumDetail loads the image
        // into ivImg itself.
        return null;
    }

    @Override
    public boolean showTitleView() {
        // Also decides in showAlbumDetail whether the image gets a top margin equal to the status
        // bar height.
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public String setHeaderImgUrl() {
        return null;
    }


    @Override
    public boolean showAlbum(GetSubject.Entity subjectEntity) {
        showAlbumDetail(subjectEntity);
        showContentView();
        showSubjectList(subjectEntity.getAudios());
        return true;
    }

    @Override
    public void showLoadFailedView(String errorMessage) {
        headerRecyclerView.refreshComplete();
        if (trackListAdapter.getData().isEmpty()) {
            showError(errorMessage);
        }
    }

    @Override
    public void showSubjectList(List<GetSubject.Audio> data) {
        headerRecyclerView.refreshComplete();
        trackListAdapter.clear();
        trackListAdapter.addAll(data);
        trackListAdapter.notifyDataSetChanged();

    }

    public void showAlbumDetail(GetSubject.Entity albumDetail) {
        this.mAlbum = albumDetail;

        // A null or empty description hides the expandable text view instead of showing an empty
        // block.
        if (!TextUtils.isEmpty(albumDetail.getDescription()))
            bindingHeaderView.expandableTextView.setText(albumDetail.getDescription());
        else
            bindingHeaderView.expandableTextView.setVisibility(View.GONE);

        // The title is rendered only when a title binding exists.
        if (bindingTitleView != null) {
            CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(albumDetail.getName());
            titleEntity.contrastMode = true;
            bindingTitleView.tbBaseTitle.render(titleEntity);
            bindingTitleView.tbBaseTitle.setActivity(getActivity());
        }
        // With a title view shown, the image gets a top margin equal to the status bar height so
        // it starts below the status bar.
        if (showTitleView()) {
            ((ViewGroup.MarginLayoutParams) bindingHeaderView.ivImg.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        //加载图片
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, albumDetail.getImgUrl(), R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);

    }

    public GetSubject.Entity getEntity() {
        return mAlbum;
    }

    /**
     * Pairs adapter creation with a setup hook that initRecyclerView calls after its own wiring.
     */
    public interface ChildTask {
        SubjectAudioAdapter getAdapter();

        void initAdapter(SubjectAudioAdapter adapter);
    }

    private void initRxBus() {
        // The subscription is handed to addSubscription. Each DOWNLOAD_ADD message calls
        // clearDownload on the adapter and redraws all rows.
        addSubscription(RxBus.getDefault().toObservable(RxCode.DOWNLOAD_ADD, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.v("SubjectAudioFragment initRxBus() DOWNLOAD_ADD ");
                        if (trackListAdapter != null) {
                            trackListAdapter.clearDownload();
                            trackListAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    //覆写，为专辑排序提供数据
    class MyOrderItem implements OrderItem {
        /**
         * Changed only through setInvertedOrder.
         */
        public boolean isInvertedOrder = false;

        public MyOrderItem() {
        }

        @Override
        public int getMaxIndex() {
            // Read at call time, so it follows the list as showSubjectList replaces it.
            return trackListAdapter.getItemCount();
        }

        @Override
        public boolean isInvertedOrder() {
            return isInvertedOrder;
        }

        public void setInvertedOrder(boolean invertedOrder) {
            isInvertedOrder = invertedOrder;
        }
    }

}
