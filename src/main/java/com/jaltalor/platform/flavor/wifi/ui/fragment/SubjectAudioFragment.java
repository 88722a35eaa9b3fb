/*
 * Shows a subject's audio list below a header holding the description, a title bar and a cover
 * image. Each row can be played in place through togglePlay, which is handed to
 * SubjectAudioAdapter as its AudioPlay, or pushed through SubjectAudioFragmentTask. Data comes one
 * of two ways. When the parent is a SubjectLoadingFragment, the entity that parent already holds
 * is shown at once. Otherwise a SubjectViewModel loads it and calls back showAlbum or
 * showLoadFailedView. showAlbum stores the entity in mAlbum, which togglePlay and the push
 * handlers rely on, and the "isCategoryItem" argument decides swipe wrapping, title bar visibility
 * and header spacing.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.databinding.JaltalorFragmentSubjectAlbumDetailHeaderBinding;
import com.jaltalor.platform.flavor.wifi.task.SubjectAudioFragmentTask;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.flavor.wifi.ui.adapter.SubjectAudioAdapter;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectLoadingFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.converter.SubjectAudioToPlayableConverter;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.viewmodel.dynpage.SubjectNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectViewModel;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专辑的声音列表界面
 */
public class SubjectAudioFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentSubjectAlbumDetailHeaderBinding> implements SubjectNavigator<GetSubject.Audio>, AudioPlay {

    /**
     * Created in initRecyclerView; MyOrderItem, the bus callback and the playlist conversion all
     * read the rows from it.
     */
    public SubjectAudioAdapter trackListAdapter;
    /**
     * Stays null until showAlbumDetail runs; until then togglePlay returns false and the push
     * handlers pass null along.
     */
    public GetSubject.Entity mAlbum;
    public PlayingHelper playingHelper;
    /**
     * Read from the arguments in onActivityCreated and used both for the PlayingHelper and for the
     * PlayerExtra tag that togglePlay compares.
     */
    public String categoryId;

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    @Override
    public String setHeaderImgUrl() {
        return null;
    }

    @Override
    public ViewGroup setHeaderImageView() {
        return null;
    }

    @Override
    public View attachSwipe(View view) {
        // Inside a SubjectLoadingFragment the view is returned unwrapped; standalone, only pages
        // that are not category items get a swipe layout.
        if (getParentFragment() instanceof SubjectLoadingFragment){
            return view;
        } else {
            return getArguments().getBoolean("isCategoryItem") ? view: createSwipeLayout(view) ;
        }
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view stays up until showAlbum calls showContentView or a failure calls
        // showError.
        getLoadingLayout().showLoading();
        categoryId = getArguments().getString("categoryId");
        SubjectViewModel subjectViewModel = null;
        // A view model is only needed when no parent SubjectLoadingFragment has already loaded the
        // subject.
        if (!(getParentFragment() instanceof SubjectLoadingFragment)) {
            subjectViewModel = new SubjectViewModel(this, this);
            subjectViewModel.setCategoryId(categoryId);
        }
        // playingHelper must exist before initRecyclerView, which hands it the adapter.
        playingHelper = new PlayingHelper(categoryId, PlayerExtra.TYPE_SUBJECT_AUDIO);
        // The adapter must exist before either branch below, because showAlbum in the else branch
        // fills it synchronously.
        initRecyclerView();
        if (subjectViewModel != null) {
            subjectViewModel.loadData();
        } else {
            // Reuses the subjectEntity that the parent SubjectLoadingFragment holds instead of
            // loading it again.
            showAlbum(((SubjectLoadingFragment) getParentFragment()).subjectEntity);
        }
        initRxBus();//刚从服务器下载完数据回来，通知列表刷新，把下载好的标记为可播放
        // For category items the header's viewSpace is given full width and a height of 12dp
        // converted to pixels.
        if (getArguments().getBoolean("isCategoryItem", false)) {
            //竖线：更新为12dp
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(12));
            bindingHeaderView.viewSpace.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FxPlayerManager.closeTryListen();
    }

    /**
     * The subscription is registered through addSubscription, so its lifetime follows the base
     * fragment's handling of subscriptions.
     */
    private void initRxBus() {
        //刚从服务器下载完数据回来，通知列表刷新，把下载好的标记为可播放
        addSubscription(RxBus.getDefault().toObservable(RxCode.DOWNLOAD_ADD, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage response) {
                        Logger.v("SubjectAudioFragment initRxBus() DOWNLOAD_ADD ");
                        if (trackListAdapter != null) {
                            // Download marks are cleared and then every row is re-bound, so each
                            // row recomputes its state against the new downloads.
                            trackListAdapter.clearDownload();
                            trackListAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * bln is unboxed by putBoolean, so it must not be null; "title" is stored in the arguments but
     * is not read in this class.
     */
    public static SubjectAudioFragment getInstance(String categoryId, String title, Boolean bln) {
        SubjectAudioFragment subjectAudioFragment = new SubjectAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", title);
        bundle.putBoolean("isCategoryItem", bln);
        subjectAudioFragment.setArguments(bundle);
        return subjectAudioFragment;
    }

    /**
     * Converts the adapter rows in their current order, so a row position is also the index passed
     * to skipTo.
     */
    private List<Playable> getPlaylistFromTracks() {
        return ConverterManager.parseToList(new SubjectAudioToPlayableConverter(), trackListAdapter.getData());
    }

    private void initRecyclerView() {
        SubjectAudioFragment.MyOrderItem orderItem = new SubjectAudioFragment.MyOrderItem();
        trackListAdapter = new SubjectAudioAdapter(getContext(), this);
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        trackListAdapter.setOrderItem(orderItem);
        headerRecyclerView.setAdapter(trackListAdapter);
        //下拉刷新相关设置
        headerRecyclerView.setPullRefreshEnabled(false);
        //上拉加载相关设置
        headerRecyclerView.setLoadingMoreEnabled(false);

        // A row click and a click on the iv_push icon do the same thing: push the album, the whole
        // loaded list and the tapped position.
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<GetSubject.Audio>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, GetSubject.Audio audio) {
                SubjectAudioFragmentTask subjectAudioFragmentTask = new SubjectAudioFragmentTask();
                subjectAudioFragmentTask.push(mAlbum, trackListAdapter.getData(), position);
            }
        });
        //声音列表的Item事件
        trackListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                if (view.getId() == R.id.iv_push) {
                    //推送
                    SubjectAudioFragmentTask subjectAudioFragmentTask = new SubjectAudioFragmentTask();
                    subjectAudioFragmentTask.push(mAlbum,trackListAdapter.getData(), position);
                }
            }
        });
    }

    /**
     * Always returns true; the entity is stored and bound before the list is replaced.
     */
    @Override
    public boolean showAlbum(GetSubject.Entity albumDetailData) {
        //存储源数据给其他地方用
        showAlbumDetail(albumDetailData);
        showContentView();
        showSubjectList(albumDetailData.getAudios());
        return true;
    }

    public void showAlbumDetail(GetSubject.Entity subject) {
        mAlbum = subject;
        //绑定视图---------------------------------
        if (!TextUtils.isEmpty(subject.getDescription())) {
            //专辑简介
            bindingHeaderView.expandableTextView.setText(subject.getDescription());
        } else {
            //隐藏专辑简介
            bindingHeaderView.expandableTextView.setVisibility(View.GONE);
        }
        if (bindingTitleView != null) {
            //绑定标题栏
            CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(subject.getName());
            titleEntity.contrastMode = true;
            bindingTitleView.tbBaseTitle.render(titleEntity);
            bindingTitleView.tbBaseTitle.setActivity(getActivity());
        }
        if (showTitleView()) {
            //更新图片位置为状态栏高度
            //noinspection ConstantConditions
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)bindingHeaderView.ivImg.getLayoutParams();
            lp.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        //绑定图片
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, subject.getImgUrl(),
                R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);
    }

    /**
     * 显示专辑下声音分页
     */
    @Override
    public void showSubjectList(List<GetSubject.Audio> audioPage) {

        // Each call replaces the whole list rather than appending, since loading more is disabled
        // for this page.
        headerRecyclerView.refreshComplete();

        trackListAdapter.clear();
        trackListAdapter.addAll(audioPage);
        trackListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailedView(String message) {
        headerRecyclerView.refreshComplete();
        // A failure only shows the error page when nothing is listed; rows that are already shown
        // stay visible.
        if (trackListAdapter.getData().isEmpty()) {
            showError(message);
        }
    }

    @Override
    public boolean togglePlay(int position) {
        // Returns false before the subject is bound, so no playlist is built without the entity
        // that PlayerExtra needs.
        if (mAlbum == null) {
            return false;
        }
        playingHelper.onClickPlaying();
        FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(getContext());
        PlayerExtra playerExtra = new PlayerExtra(mAlbum, categoryId, PlayerExtra.TYPE_SUBJECT_AUDIO);
        // A new playlist is started when another source is playing or another row is tapped. For
        // example, if row 2 of this subject is playing, tapping row 5 calls setPlaylist and
        // skipTo(5) and returns true, while tapping row 2 again only toggles.
        if (!playerExtra.getTag().equals(FxPlayerManager.getPlayingTag()) || fxPlayerManager.getCurrentPosition() != position) {
            fxPlayerManager.setPlaylist(getPlaylistFromTracks(), playerExtra);
            fxPlayerManager.skipTo(position);
            return true;
        } else {
            // Returns the negation of toggle(); callers treat true as playing.
            return !fxPlayerManager.toggle();
        }
    }

    /**
     * 是否显示标题栏
     */
    @Override
    public boolean showTitleView() {
        // Bundle.getBoolean defaults to false, so the title bar shows when the argument is
        // missing.
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the play listener together with the view, since the adapter it updates belongs to
        // that view.
        playingHelper.unregisterPlayListener();
    }

    /**
     * Gives the adapter a reading-order flag that starts false and a maximum index equal to the
     * adapter's current item count.
     */
    class MyOrderItem implements OrderItem {

        public boolean isInvertedOrder = false;

        public MyOrderItem() {}

        public void setInvertedOrder(boolean invertedOrder) {
            isInvertedOrder = invertedOrder;
        }

        @Override
        public boolean isInvertedOrder() {
            return isInvertedOrder;
        }

        @Override
        public int getMaxIndex() {
            return trackListAdapter.getItemCount();
        }
    }
}
