/*
 * Shows a listen list made of a header and a paged track list. The header comes from
 * ListenHeadViewModel and holds the intro, the title and a cover image. The tracks come from
 * ListenListViewModel, and each row can play its track in place or push it through
 * TrackListenListFragmentTask. Both loads start independently in onActivityCreated. A header
 * success stores mAlbumColumns and swaps the loading view for the content, while each track page
 * is appended to the adapter, with page 1 clearing it first. togglePlay either builds a playlist
 * from every loaded track, tagged with the list id, or toggles the current one, and the nested
 * adapter and item view subclass the shared listen-list classes to use the wifi row layout with
 * push and play buttons.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.databinding.JaltalorFragmentListenListDetailHeaderBinding;
import com.jaltalor.platform.flavor.wifi.config.WiFiPreference;
import com.jaltalor.platform.flavor.wifi.task.TrackListenListFragmentTask;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsGetBatch;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingHelper;
import com.jaltalor.platform.utils.playing.PlayingItem;
import com.jaltalor.platform.viewmodel.listenlist.ListenHeadViewModel;
import com.jaltalor.platform.viewmodel.listenlist.ListenListViewModel;

import java.util.List;

/**
 * 声音列表界面
 */
public class TrackListenListFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentListenListDetailHeaderBinding> implements AudioPlay {

    /**
     * Filled page by page from ListenListViewModel; togglePlay, the push handlers and MyOrderItem
     * all read its rows.
     */
    public TrackListAdapter trackListAdapter;
    public String listenListId;
    public ListenHeadViewModel listenHeadViewModel;
    /**
     * Null until the header load succeeds; until then togglePlay returns false and pushes pass
     * null.
     */
    public V2ColumnsGetBatch.Columns mAlbumColumns;
    public PlayingHelper playingHelper;
    public ListenListViewModel listenListViewModel;

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    public String setHeaderImgUrl() {
        return null;
    }

    @Override
    public ViewGroup setHeaderImageView() {
        return null;
    }

    /**
     * Unlike the subject page, this page is always wrapped in a swipe layout.
     */
    @Override
    public View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoadingLayout().showLoading();
        listenListId = getArguments().getString("listenListId");
        // Created before initRecyclerView, which hands it the adapter.
        playingHelper = new PlayingHelper(listenListId, PlayerExtra.TYPE_TRACK_LISTEN_LIST);
        //顶部听单信息区域ViewModel
        listenHeadViewModel = new ListenHeadViewModel(this, new ListenHeadViewModel.Navigator() {
            @Override
            public void onListenListFailure(String message) {
                // A header failure shows the error page even if track pages have already arrived.
                showError(message);
            }

            @Override
            public void onListenListSuccess(V2ColumnsGetBatch.Columns columns) {
                // Stored before binding, so playback and push work once the header has loaded,
                // whatever state the track list is in.
                mAlbumColumns = columns;
                showContentView();
                showAlbumDetail(columns);
            }
        });
        listenHeadViewModel.setId(listenListId);
        listenHeadViewModel.loadData();

        // The load-more listener set here reads listenListViewModel only when it fires, so
        // creating the model just below is early enough.
        initRecyclerView(listenListId);
        //声音列表ViewModel
        listenListViewModel = new ListenListViewModel(this, new ListenListViewModel.Navigator<Track>() {
            @Override
            public void onListenListFailure(String message) {
                headerRecyclerView.refreshComplete();
                // An error only replaces the page when no tracks are shown; a failed later page
                // keeps the rows already loaded.
                if (trackListAdapter.getData().isEmpty()) {
                    showError(message);
                }
            }

            @Override
            public void onListenListSuccess(List<Track> trackList, int pageNum, int maxPageNum, int count) {
                headerRecyclerView.refreshComplete();
                // Page 1 clears the list; later pages append to it.
                if (pageNum == 1) {
                    trackListAdapter.clear();
                }
                // For example, with maxPageNum 3, receiving page 3 appends its tracks and turns
                // off loading more.
                if (pageNum >= maxPageNum) {
                    headerRecyclerView.noMoreLoading();
                }
                trackListAdapter.addAll(trackList);
                trackListAdapter.notifyDataSetChanged();
            }
        });
        listenListViewModel.setId(listenListId);
        // Only the first page is requested here; the next pages come from onLoadMore.
        listenListViewModel.loadFirstPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playingHelper.unregisterPlayListener();
    }

    /**
     * "title" is stored in the arguments but is not read in this class.
     */
    public static TrackListenListFragment getInstance(String listenListId, String title) {
        TrackListenListFragment trackListenListFragment = new TrackListenListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listenListId", listenListId);
        bundle.putString("title", title);
        trackListenListFragment.setArguments(bundle);
        return trackListenListFragment;
    }

    /**
     * Keeps the order of the loaded rows, so row positions match the skipTo index; only tracks
     * loaded so far are in the playlist.
     */
    private List<Playable> getPlaylistFromTracks() {
        return ConverterManager.parseToList(new TrackToPlayableConverter(null), trackListAdapter.getData());
    }

    private void initRecyclerView(String listenListId) {

        MyOrderItem orderItem = new MyOrderItem();
        //声音列表
        trackListAdapter = new TrackListAdapter(getContext(), this);
        playingHelper.setEnablePlayingAdapter(trackListAdapter);
        trackListAdapter.setOrderItem(orderItem);
        headerRecyclerView.setAdapter(trackListAdapter);
        //下拉刷新相关设置
        headerRecyclerView.setPullRefreshEnabled(false);
        //上拉加载相关设置
        headerRecyclerView.setLoadingMoreEnabled(true);
        // onRefresh is left empty because pull-to-refresh is disabled above.
        headerRecyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                listenListViewModel.loadNextPage();
            }
        });
        //声音列表的Item事件
        trackListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Track>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, Track track) {
                TrackListenListFragmentTask trackListenListFragmentTask = new TrackListenListFragmentTask();
                // Besides the loaded tracks and the tapped position, the push also passes the
                // list's total count from the view model, which can exceed the number loaded.
                trackListenListFragmentTask.push(mAlbumColumns, trackListAdapter.getData(), position, listenListViewModel.getTotalCount());
            }
        });
        //声音列表的Item事件
        trackListAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {

                if (view.getId() == R.id.iv_push) {
                    //推送
                    TrackListenListFragmentTask trackListenListFragmentTask = new TrackListenListFragmentTask();
                    trackListenListFragmentTask.push(mAlbumColumns, trackListAdapter.getData(), position, listenListViewModel.getTotalCount());
                }
            }
        });
    }

    /**
     * Only binds views; mAlbumColumns is set by the caller, the header success callback.
     */
    public void showAlbumDetail(V2ColumnsGetBatch.Columns columns) {

        //绑定视图---------------------------------
        if (!TextUtils.isEmpty(columns.getIntro())) {
            //简介
            bindingHeaderView.expandableTextView.setText(columns.getIntro());
        } else {
            //隐藏简介
            bindingHeaderView.expandableTextView.setVisibility(View.GONE);
        }
        if (bindingTitleView != null) {
            //绑定标题栏
            CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(columns.getTitle());
            titleEntity.contrastMode = true;
            bindingTitleView.tbBaseTitle.render(titleEntity);
            bindingTitleView.tbBaseTitle.setActivity(getActivity());
        }
        // Without a cover URL the image is hidden and the method returns early, skipping the
        // margin change and the image load.
        if (TextUtils.isEmpty(columns.getValidCoverUrl())) {
            bindingHeaderView.ivImg.setVisibility(View.GONE);
            return;
        }
        //更新图片位置为状态栏高度
        //noinspection ConstantConditions
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)bindingHeaderView.ivImg.getLayoutParams();
        // Pushes the cover down by the status bar height, since the header sits under a
        // transparent status bar on this dark themed page.
        lp.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        //绑定图片
        ImageLoader.with(getContext()).load(columns.getValidCoverUrl())
                .bitmapTransform(new RoundedCornersTransformation(CommonUtils.dpToPx(10),0))
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable drawable) {
                        // The drawable's intrinsic width and height go to the image view's
                        // setRate, and requestLayout makes the view measure again with those
                        // values.
                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();
                        bindingHeaderView.ivImg.setImageDrawable(drawable);
                        bindingHeaderView.ivImg.setRate(width, height);
                        bindingHeaderView.ivImg.requestLayout();
                    }
                });
    }

    @Override
    public boolean togglePlay(int position) {
        // Returns false before the header has loaded, because PlayerExtra is built from
        // mAlbumColumns.
        if (mAlbumColumns == null) {
            return  false;
        }
        playingHelper.onClickPlaying();
        FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(getContext());
        PlayerExtra playerExtra = new PlayerExtra(mAlbumColumns, listenListId, PlayerExtra.TYPE_TRACK_LISTEN_LIST);
        // A new playlist is started when another source's tag is playing or a different row is
        // tapped. For example, if track 0 of this list is playing, tapping row 3 starts from index
        // 3, while tapping row 0 only toggles.
        if (!playerExtra.getTag().equals(FxPlayerManager.getPlayingTag())||fxPlayerManager.getCurrentPosition() != position) {
            fxPlayerManager.setPlaylist(getPlaylistFromTracks(), playerExtra);
            fxPlayerManager.skipTo(position);
            return true;
        } else {
            return !fxPlayerManager.toggle();
        }
    }

    /**
     * Keeps the parent adapter's behaviour but creates each row as this file's
     * SubjectAudioItemView, passing along the AudioPlay it was given; the view type argument is
     * ignored.
     */
    public class TrackListAdapter extends com.jaltalor.platform.ui.fragment.listenlist.TrackListenListFragment.TrackListAdapter {

        public AudioPlay audioPlay;

        public TrackListAdapter(Context context, AudioPlay audioPlay) {
            super(context);
            this.audioPlay = audioPlay;
        }

        @Override
        public BaseRecyclerAdapter.IViewHolderCallback getViewHolderCallback() {
            return new BaseRecyclerAdapter.ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int i) {
                    return new SubjectAudioItemView(context, audioPlay);
                }
            };
        }
    }

    /**
     * Adds push and play buttons to the shared row, using the wifi item layout returned by
     * getLayoutId.
     */
    public class SubjectAudioItemView extends com.jaltalor.platform.ui.fragment.listenlist.TrackListenListFragment.SubjectAudioItemView {
        public ImageView ivPlay;
        public final AudioPlay audioPlay;

        public SubjectAudioItemView(Context context, AudioPlay audioPlay) {
            super(context);
            this.audioPlay = audioPlay;
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_flavor_wifi_item_subject_audio;
        }

        @Override
        public void initView() {
            super.initView();
            // Both buttons are routed to this view's onClick, which tells them apart by view id.
            findViewById(R.id.iv_push).setOnClickListener(this);
            //添加播放按钮
            ivPlay = findViewById(R.id.iv_play);
            ivPlay.setOnClickListener(this);
            //根据配置决定是否显示播放按钮
            boolean showButton = WiFiPreference.getInstance().showPlayButton();
            // The play button's visibility is read from WiFiPreference each time a row view is
            // initialised.
            ivPlay.setVisibility(showButton ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_push) {
                if (itemInnerClickListener != null) {
                    // The row's subjectAudio is attached as the view tag before forwarding;
                    // nothing happens if no inner click listener is set.
                    view.setTag(subjectAudio);
                    itemInnerClickListener.onItemInnerClick(view, position);
                }
            } else if (view.getId() == R.id.iv_play) {
                // The result chooses the icon at once: true shows the stop icon, false shows the
                // try-listen icon.
                if (audioPlay.togglePlay(position)) {
                    //正在播放
                    ivPlay.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
                } else {
                    //停止播放
                    ivPlay.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
                }
            }
        }

        @Override
        public void renderItem(int position, Track track) {
            super.renderItem(position, track);
            // Matches the playing id against the track's data id as a string, so a track with
            // dataId 123 matches a playingId of "123". The icon is set on every bind, because row
            // views are reused for other tracks.
            if (playingItem != null && playingItem.getPlayingId() != null && playingItem.getPlayingId().equals(String.valueOf(track.getDataId()))) {
                //正在播中
                if (playingItem.isPlaying()) {
                    //正在播放
                    ivPlay.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
                } else {
                    //停止播放
                    ivPlay.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
                }
            } else {
                //未播
                ivPlay.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }
    }

    /**
     * Gives the adapter a reading-order flag that starts false and a maximum index equal to the
     * number of tracks loaded so far.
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
