/*
 * Shows one FM channel page inside the parent MyFmFragment. It loads the channel's tracks through
 * the parent's shared FmItemViewModel, shows the first track, and on triggerAction hands the
 * tracks to FxPlayerManager as a playlist. State is split between mTracks, which
 * navigator.onSuccess fills, and the player's current album tag, which isCurrentAlbum compares
 * with mPlayTag. While this channel is the one playing, the page mirrors the player's current
 * playable instead of mTracks. playerListener is added in initData and removed in onDestroyView,
 * and it drives the play/stop icon and the buffering bar.
 */
package com.jaltalor.platform.component.myfm.fragment;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.component.myfm.viewmodel.FmItemViewModel;
import com.jaltalor.platform.databinding.JaltalorFragmentMyFmItemBinding;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.utils.playing.StateBufferingPlayerListener;

import java.util.List;

public class MyFmItemFragment extends BaseItemFragment<JaltalorFragmentMyFmItemBinding> {

    /**
     * The only action returned by getTriggerActions; it is cleared before each reload and finished
     * in both navigator callbacks.
     */
    public static final int TRIGGER_LOAD_DATA = 1;

    public String channelId;
    public FmItemViewModel fmItemViewModel;
    public List<Track> mTracks;
    /**
     * Counts triggerAction calls made while mTracks is still null; initData and every selection
     * change reset it to 0. Calls 1 and 2 reload, and call 3 (count 3 > 2) stops retrying.
     */
    public int failureTryCount = 0;
    /**
     * Built in initData from channelId and PLAY_TYPE_MY_FM_ITEM; isCurrentAlbum compares it with
     * the player's album tag.
     */
    public String mPlayTag;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener's callbacks use bindingView without null checks, so it must stop receiving
        // player events once the view is gone.
        FxPlayerManager.get().removeListener(playerListener);
    }

    /**
     * initData reads channelId back from these arguments, and onItemSelectChange reads pageIndex
     * to pick the parent's background image.
     */
    public static MyFmItemFragment getInstance(String channelId, int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putInt("pageIndex", pageIndex);

        MyFmItemFragment f = new MyFmItemFragment();
        f.setArguments(bundle);
        return f;
    }

    private void initView() {
        bindingView.btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FxPlayerManager.get().prev();
            }
        });
        bindingView.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FxPlayerManager.get().next();
            }
        });
        bindingView.btnPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果mTracks为空，并且不是当前专辑，说明正在加载or加载失败（就需要在此触发加载）
                if (null == mTracks && !isCurrentAlbum()) {
                    // Resets the trigger before reloading; the navigator callbacks finish it again
                    // on success or failure.
                    satisfyTrigger.clearAction(TRIGGER_LOAD_DATA);
                    showLoading();
                    fmItemViewModel.loadData(channelId, navigator);
                } else {
                    FxPlayerManager.get().toggle();
                }
            }
        });
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // Wraps only viewHolder, so loading and content switch inside that area and use the white
        // loading layout.
        LoadingLayout loadingLayout = LoadingLayout.wrap(bindingView.viewHolder);
        loadingLayout.setLoading(R.layout.jaltalor_loading_layout_loading_white);
        return loadingLayout;
    }

    @Override
    public int[] getTriggerActions() {
        return new int[]{TRIGGER_LOAD_DATA};
    }

    @Override
    public void initData() {
        // Assumes the fragment was built by getInstance; a missing channelId turns into "null"
        // through String.valueOf.
        channelId = getArguments().getString("channelId");
        mPlayTag = PlayerExtra.getTag(String.valueOf(channelId),Constants.PLAY_TYPE_MY_FM_ITEM);
        if (getParentFragment() instanceof MyFmFragment) {
            fmItemViewModel = ((MyFmFragment) getParentFragment()).getFmItemViewModel();
        }
        // Without a MyFmFragment parent there is no view model, so the method stops before it sets
        // up the buttons or the player listener.
        if (fmItemViewModel == null) {
            showError(null);
            return;
        }

        failureTryCount = 0;
        // When this channel is already playing, no load is needed: onSuccess(null) leaves mTracks
        // null, renders from the current playable and finishes the trigger.
        if (isCurrentAlbum()) {
            navigator.onSuccess(null);
        } else {
            fmItemViewModel.loadData(channelId, navigator);
        }

        initView();

        FxPlayerManager.get().addListener(playerListener);
        // Replays the start callback so playback that is already running is reflected when the
        // page first appears.
        if (FxPlayerManager.get().isPlaying()) {
            playerListener.onTrackStart();
        }
    }

    @Override
    public void onItemSelectChange(boolean selected) {
        super.onItemSelectChange(selected);

        failureTryCount = 0;
        if (selected && getParentFragment() instanceof MyFmFragment) {
            // Defaults to -1 when the argument is missing; the parent maps the index to an image
            // URL.
            int pageIndex = getArguments().getInt("pageIndex", -1);
            ((MyFmFragment) getParentFragment()).updateBgImage(((MyFmFragment) getParentFragment()).getPageImgUrl(pageIndex));
        }
    }

    public void renderTrackUI() {
        if (bindingView == null) {
            return;
        }
        // When another source is playing, the page previews its own first loaded track. Otherwise
        // it shows what the player reports.
        if (!isCurrentAlbum()) {
            if (mTracks != null && !mTracks.isEmpty()) {
                Track track = mTracks.get(0);
                bindingView.tvTitle.setText(track.getTrackTitle());
                // A track with no album still shows the "专辑：" prefix followed by an empty title.
                bindingView.tvAlbum.setText(String.format("专辑：%s", track.getAlbum() != null ? track.getAlbum().getAlbumTitle() : ""));
            } else {
                bindingView.tvTitle.setText("");
                bindingView.tvAlbum.setText("");
            }
            return;
        }
        Playable playable = FxPlayerManager.get().getCurrentPlayable();
        if (playable == null) {
            return;
        }
        bindingView.tvTitle.setText(playable.getTitle());
        bindingView.tvAlbum.setText(String.format("专辑：%s", playable.getAlbumTitle()));
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_my_fm_item;
    }

    @Override
    public void showError(String errorMessage) {
        // Switches to the content view rather than an error layout, so the play button stays
        // visible and can restart the load.
        showContentView();
        if (bindingView != null) {
            bindingView.tvTitle.setText("加载失败~");
            bindingView.tvAlbum.setText("");
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (bindingView != null) {
            bindingView.tvTitle.setText("");
            bindingView.tvAlbum.setText("");
        }
    }

    @Override
    public void triggerAction() {
        //如果播放的是当前该专辑，直接调用play()方法，而不需要走load流程
        if (isCurrentAlbum()) {
            FxPlayerManager.get().play();
            return;
        }

        if (null == mTracks) { //仍然为空
            Logger.d("MyFmTAG", "triggerAction() mTracks is Null.");
            // Pauses whatever is playing, since this channel has nothing to play yet.
            FxPlayerManager.get().pause();
            failureTryCount++;
            if (failureTryCount > 2) {
                return;
            }
            satisfyTrigger.clearAction(TRIGGER_LOAD_DATA);
            showLoading();
            fmItemViewModel.loadData(channelId, navigator);

            return;
        }
        FxPlayerManager mediaManager = FxPlayerManager.getInstance(getContext());
        List<Playable> playables = ConverterManager.parseToList(new TrackToPlayableConverter(null), mTracks);
        // The playlist is one page, with start and end index 1, both size arguments
        // Integer.MAX_VALUE, and a page id keyed by this channel.
        PlaylistPage playlistPage = new PlaylistPage(Integer.MAX_VALUE, Integer.MAX_VALUE).setStartPageIndex(1).setEndPageIndex(1).setPageId(Constants.PLAYLIST_TYPE_MY_FM, String.valueOf(channelId));
        // The channelId and PLAY_TYPE_MY_FM_ITEM match the arguments used to build mPlayTag. If one
        // changes without the other, isCurrentAlbum can stop recognising the playlist set here.
        mediaManager.setPlaylist(playables, new PlayerExtra(null, playlistPage, String.valueOf(channelId), Constants.PLAY_TYPE_MY_FM_ITEM));
        // Starts at index 0, the same track that renderTrackUI showed as the preview.
        mediaManager.skipTo(0);
        getLoadingLayout().showContent();
    }

    public FmItemViewModel.Navigator navigator = new FmItemViewModel.Navigator() {
        @Override
        public void onFailure(String msg) {
            showError(null);
            satisfyTrigger.finishAction(TRIGGER_LOAD_DATA);
        }

        @Override
        public void onSuccess(List<Track> tracks) {
            // tracks is null on the initData path where this channel was already playing.
            mTracks = tracks;

            renderTrackUI();

            getLoadingLayout().showContent();
            satisfyTrigger.finishAction(TRIGGER_LOAD_DATA);
        }
    };

    public PlayerListener playerListener = new StateBufferingPlayerListener(new StateBufferingPlayerListener.PlayStateListener() {
        @Override
        public void onStatePlay() {
            // Play events from another channel's playlist leave this page showing the play icon,
            // not stop.
            if (!isCurrentAlbum()) {
                bindingView.btnPlayState.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
                return;
            }
            bindingView.btnPlayState.setImageResource(R.mipmap.jaltalor_my_fm_ic_stop);
        }

        @Override
        public void onStatePause() {
            bindingView.btnPlayState.setImageResource(R.mipmap.jaltalor_my_fm_ic_play);
        }
    }) {
        @Override
        public void onTrackBuffering(boolean isBuffer) {
            //显示缓冲条
            if (isBuffer && isCurrentAlbum()) {
                // The progress bar replaces the button only while this channel's own track is
                // buffering.
                bindingView.btnPlayState.setVisibility(View.INVISIBLE);
                bindingView.pbBuffering.setVisibility(View.VISIBLE);
                return;
            }

            //否则显示播放or暂停按钮
            bindingView.btnPlayState.setVisibility(View.VISIBLE);
            bindingView.pbBuffering.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTrackChanged(Playable playable, boolean playWhenReady) {
            super.onTrackChanged(playable, playWhenReady);
            // Refreshes the titles after the superclass handles the change, so a track change
            // caused by the prev and next buttons appears here.
            renderTrackUI();
        }
    };

    private boolean isCurrentAlbum() {
        // Requires initData to have set mPlayTag first.
        return mPlayTag.equals(FxPlayerManager.get().getCurrentAlbumTag());
    }
}
