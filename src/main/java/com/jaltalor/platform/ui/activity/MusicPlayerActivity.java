/*
 * Drives a full-screen audio player page on top of a shared FxPlayerManager and mirrors the
 * current Playable in the title, album name, cover, progress bar, play button and playback-mode
 * icon. A nested listener, registered on creation and removed on destroy, carries playback events
 * from the manager into these views. Button clicks go back to the manager as toggle, next, prev,
 * seek and mode changes. For Album data the page adds a subscribe button and, for items of type
 * 4097, a pay view placed below that button. RxBus subscriptions are collected in one
 * CompositeSubscription and released in onDestroy.
 */
package com.jaltalor.platform.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.platform.sdk.exception.SubscribeOverException;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.dialog.MusicPlayerListDialog;
import com.jaltalor.platform.ui.widget.dialog.PlayerPayView;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.DullSeekBarChangeListener;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.ViewUtils;
import com.jaltalor.platform.utils.playing.StateBufferingPlayerListener;
import com.jaltalor.platform.viewmodel.user.AlbumSubscribeViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * Also implements SubscriptionEnable, so the view-model calls below can register their
 * subscriptions through addSubscription and have them released with this page.
 */
public class MusicPlayerActivity extends SwipeBackActivity implements View.OnClickListener, SubscriptionEnable {

    public static final String TAG = "MusicPTag";
    /**
     * 播放器界面是否显示
     */
    public static boolean isPageShowing;

    /**
     * Created lazily by addSubscription on first use and unsubscribed in onDestroy; it stays null
     * if nothing was ever subscribed.
     */
    public CompositeSubscription mCompositeSubscription;
    public ImageView playModeBtn, playBtn, ivMusicImage;
    public TextView tvTrackName, tvAlbumName, tvDuration, tvProgress, btnSubscription;
    public SeekBar sbProgress;
    public ValueAnimator yunAnimator;
    public MusicPlayerListDialog musicPlayerListDialog;
    public PlayerPayView playerPayView;
    public FxPlayerManager playerManager;
    public MyPlayerListener mPlayerListener;

    /**
     * Hidden with INVISIBLE rather than GONE, so the surrounding layout keeps its size when the
     * progress row is hidden.
     */
    public View layoutProgressBar;//进度条父布局，在直播的场景下，隐藏掉进度条

    public View playBuffering;

    /**
     * Built on StateBufferingPlayerListener: the inner PlayStateListener only swaps the play
     * button icon, and the overrides below add buffering visibility, seek-bar updates and the pay
     * check on top of the base handling each one calls first.
     */
    public class MyPlayerListener extends StateBufferingPlayerListener {
        public MyPlayerListener() {
            super(new PlayStateListener() {
                @Override
                public void onStatePause() {
                    // 1.1般情况下，暂停按钮显示播放：播放终止
                    playBtn.setImageResource(R.mipmap.jaltalor_player_btn_play_selected);
                }

                @Override
                public void onStatePlay() {
                    //1.2点击播放按钮，除了缓冲时，都是展示暂停按钮：暂停终止
                    playBtn.setImageResource(R.mipmap.jaltalor_player_btn_play_normal);
                }
            });
        }

        @Override
        public void onTrackBuffering(boolean is) {
            Playable playable = playerManager.getCurrentPlayable();
            // Items of type 8192 never show the buffering indicator, whatever the buffering flag
            // says; every other type swaps the play button for the indicator while buffering.
            if (playable != null && playable.getType() == 8192) {
                playBtn.setVisibility(View.VISIBLE);
                playBuffering.setVisibility(View.INVISIBLE);
            } else {
                if (is) {
                    playBtn.setVisibility(View.INVISIBLE);
                    playBuffering.setVisibility(View.VISIBLE);
                } else {
                    playBtn.setVisibility(View.VISIBLE);
                    playBuffering.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onTrackBuffering(int percent) {
            super.onTrackBuffering(percent);
            // The buffered percentage is scaled by ten into the same per-mille range the seek
            // listener uses, e.g. 45% becomes a secondary progress of 450.
            sbProgress.setSecondaryProgress(percent * 10);
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            super.onTrackStreamError(what, extra);
            // Only the error pair what -202002 with extra 4097 leads to the pay check;
            // showPayDialog runs its own checks and may still show nothing.
            if (what == -202002) {
                if (extra == 4097) {
                    showPayDialog();
                }
            }
        }

        @Override
        public void onTrackChanged(Playable currentSound, boolean playWhenReady) {
            super.onTrackChanged(currentSound, playWhenReady);
            updateUIByTrack(currentSound);
            // Once a track whose type is not 4097 becomes current, a pay view left over from an
            // earlier track is hidden.
            if (currentSound.getType() != 4097) {
                hidePayView();
            }
        }

        @Override
        public void onTrackProgress(int position, int duration) {
            super.onTrackProgress(position, duration);
            updatePlayerProgress(position, duration);
        }
    }

    /**
     * Unknown or null modes fall back to the list-order icon, the same one NORMAL uses.
     */
    public int getCurrentModeImgRes() {
        PlaybackMode mode = playerManager.getPlaybackMode();
        int modeImgIcon = R.mipmap.jaltalor_player_btn_shunxubofang;
        if (mode != null) {
            switch (mode) {
                case NORMAL://0
                    modeImgIcon = R.mipmap.jaltalor_player_btn_shunxubofang;
                    break;
                case SHUFFLE://1
                    modeImgIcon = R.mipmap.jaltalor_player_btn_suijibofang;
                    break;
                case SINGLE_REPEAT:
                    modeImgIcon = R.mipmap.jaltalor_player_btn_danquxunhuan;
                    break;
            }
        }
        return modeImgIcon;
    }

    /**
     * Returns the label shown in a toast after a mode change; a null mode falls back to the
     * list-loop text, as in getCurrentModeImgRes.
     */
    public String getCurrentModeText() {
        PlaybackMode mode = playerManager.getPlaybackMode();
        String modeTxt = "列表循环";
        if (mode != null) {
            switch (mode) {
                case NORMAL:
                    modeTxt = "列表循环";
                    break;
                case SHUFFLE:
                    modeTxt = "随机播放";
                    break;
                case SINGLE_REPEAT:
                    modeTxt = "单曲循环";
                    break;
            }
        }
        return modeTxt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        StatusBarCompat.renderStatusBarTheme(this, true);
        setContentView(R.layout.jaltalor_activity_music_player);
        getWindow().setBackgroundDrawable(null);
        initBase();
        initUI();
        initData();
        initRxBus();
    }

    public void initBase() {
        // The manager is fetched with the application context and outlives this page, so the
        // listener added here must be removed in onDestroy to stop callbacks into a destroyed
        // activity.
        playerManager = FxPlayerManager.getInstance(getApplicationContext());
        mPlayerListener = new MyPlayerListener();
        playerManager.addListener(mPlayerListener);
    }

    public void initUI() {
        initTitleView();
        playBtn = (ImageView) findViewById(R.id.iv_play_state);
        playBuffering = findViewById(R.id.pb_buffering);
        playModeBtn = findViewById(R.id.iv_play_mode);
        tvAlbumName = (TextView) findViewById(R.id.tv_album_name);
        tvTrackName = findViewById(R.id.tv_track_name);
        tvProgress = (TextView) findViewById(R.id.tv_music_progress);
        tvDuration = (TextView) findViewById(R.id.tv_music_duration);
        sbProgress = findViewById(R.id.seekbar_music_progress);
        ivMusicImage = (ImageView) findViewById(R.id.iv_music_img);
        btnSubscription = findViewById(R.id.btn_subscribe);
        layoutProgressBar = findViewById(R.id.layout_progress_bar);

        findViewById(R.id.iv_play_state).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_pre).setOnClickListener(this);
        findViewById(R.id.iv_play_mode).setOnClickListener(this);
        findViewById(R.id.iv_playlist).setOnClickListener(this);
        tvAlbumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Playable playable = playerManager.getCurrentPlayable();
                if (null != playable && !playable.invalidAlbum()) {
                    JumpProxy jumpProxy = null;
                    // Current types 1 and 2 both open JumpProxy(1) and type 6 opens JumpProxy(18);
                    // any other type opens nothing, but the click is still traced below.
                    if (playerManager.getCurrentType() == 1) {
                        jumpProxy = new JumpProxy(1);
                    } else if (playerManager.getCurrentType() == 6) {
                        jumpProxy = new JumpProxy(18);
                    } else if (playerManager.getCurrentType() == 2) {
                        jumpProxy = new JumpProxy(1);
                    }
                    if (jumpProxy != null) {
                        jumpProxy.value = playable.getAlbumId();
                        jumpProxy.title = playable.getAlbumTitle();
                        jumpProxy.text1 = playable.getImgUrl();
                        Intent intent = new Intent(MusicPlayerActivity.this, JumpProxyActivity.class);
                        intent.putExtra("jumpProxy", jumpProxy);
                        startActivity(intent);
                    }
                    TraceManager.clickButton(TraceMataId.PLAY_PAGE_BTN_ALBUM, playable.getAlbumTitle());
                }
            }
        });
        sbProgress.setOnSeekBarChangeListener(new DullSeekBarChangeListener() {
            @Override
            public void onDullProgressChanged(SeekBar seekBar, int progress) {
                // Treats the seek-bar progress as per-mille of the current duration in
                // milliseconds, e.g. progress 250 with a 200000 ms duration seeks to 50000 ms.
                int msec = (int) (progress / 1000.0f * playerManager.getCurrentPlayDuration());
                playerManager.seekTo(msec);
            }
        });

        initYunAnim(this);
    }

    private void initYunAnim(Activity activity) {
        final View yun1 = activity.findViewById(R.id.iv_yun_1);
        final View yun2 = activity.findViewById(R.id.iv_yun_2);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The first layer starts 13dp from the left and moves forward, and the second starts 13dp
        // inside the right edge and moves in reverse; each loop length is the screen width plus
        // 50dp or 56dp, so both layers can leave the screen before they wrap.
        final YunAnim yun1Anim = new YunAnim(
                CommonUtils.dpToPx(13), width + CommonUtils.dpToPx(50),
                width, true);
        final YunAnim yun2Anim = new YunAnim(width - CommonUtils.dpToPx(13),
                width + CommonUtils.dpToPx(56),
                width, false);
        Logger.v("AnimYunTAG", "initYunAnim() yun1Anim", GsonHelper.toJson(yun1Anim), "yun2Anim", GsonHelper.toJson(yun2Anim));
        yunAnimator = ValueAnimator.ofFloat(0f, 1f);
        yunAnimator.setStartDelay(1000);
        yunAnimator.setDuration(20000);
        yunAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Runs forever with RESTART, which stays seamless because YunAnim.getProgress gives startX
        // again at value 1, the same spot as at value 0.
        yunAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yunAnimator.setInterpolator(new LinearInterpolator());
        yunAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Both views are made visible only once, on the first update frame; that frame comes
            // after the one-second start delay, when the translations have already been set.
            public boolean yunVisible = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                yun1.setTranslationX(yun1Anim.getProgress(value));
                yun2.setTranslationX(yun2Anim.getProgress(value));
                if (!yunVisible) {
                    yunVisible = true;
                    yun1.setVisibility(View.VISIBLE);
                    yun2.setVisibility(View.VISIBLE);
                }
            }
        });
        yunAnimator.start();
    }

    /**
     * Returns early unless the current data is an Album and the current item has type 4097, so it
     * can be called freely from stream errors and from initData.
     */
    public void showPayDialog() {
        if (!(playerManager.getCurrentData() instanceof Album)) {
            Logger.w(TAG, "showPayDialog() getCurrentData ", playerManager.getCurrentData());
            return;
        }
        Album album = (Album) playerManager.getCurrentData();
        Playable currentSound = playerManager.getCurrentPlayable();
        if (currentSound == null || currentSound.getType() != 4097) {
            return;
        }
        //检查音频是否购买
        boolean price = album.isPaid() && album.isVipFree();//VIP免费->是VIP才能购买
        // Counts as qualified when either the temporary VIP authorization or real VIP membership
        // is present.
        boolean login = TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP() || UserManager.isVipUser();
        boolean vipPrice = price && login;//真正vip免费

        boolean price1 = album.isPaid() && !album.isVipExclusive();//付费专辑开实际音频
        boolean payM = price1 && PayInfoFormat.isPayAudio(album);

        boolean vip = UserManager.isVipUser();//是vip用户
        boolean vipPrice1 = false;
        // Ends with vipPrice1 true in two cases: the album is VIP-free and the user qualifies only
        // through the temporary authorization, not VIP membership; or the user does not qualify
        // that way and the album is paid and not VIP-exclusive. In all other cases it stays false.
        if (price || price1) {
            vipPrice1 = vipPrice;
            if (vipPrice) {
                if (vip) {
                    vipPrice1 = false;//vip用户
                }
            } else {
                if (price1) {
                    if (payM) {
                        //单集付费
                        vipPrice1 = true;
                    } else {
                        vipPrice1 = true;
                    }
                }
            }
        }
        // Leaving the labeled block with break skips the pay view; otherwise an open playlist
        // dialog is dismissed first, so it does not sit on top of the pay view.
        weak:
        {
            if (!vipPrice1) {
                break weak;
            }
            if (null != musicPlayerListDialog && musicPlayerListDialog.isShowing()) {
                musicPlayerListDialog.dismiss();
            }
            showPayView(album, currentSound);
        }
    }

    /**
     * The pay view is created once and reused afterwards: later calls only pass it the new
     * Playable and show it again, without computing its position a second time.
     */
    public void showPayView(final Album album, final Playable currentSound) {
        if (playerPayView != null) {
            playerPayView.updatePlayable(currentSound);
            playerPayView.setVisibility(View.VISIBLE);
            return;
        }
        final FrameLayout rootView = findViewById(android.R.id.content);
        final View descendant = findViewById(R.id.btn_subscribe);
        if (rootView != null && descendant != null) {
            final int calcBottomY = ViewUtils.findOffsetDescendantRectToMyCoords(rootView, descendant).bottom;
            // A bottom of 20dp or less is taken to mean the subscribe button has not been laid out
            // yet; a one-shot global-layout listener retries once the bottom grows past the
            // measured value and then removes itself.
            if (calcBottomY <= CommonUtils.dpToPx(20)) {
                descendant.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int bottomY = ViewUtils.findOffsetDescendantRectToMyCoords(rootView, descendant).bottom;
                                if (bottomY > calcBottomY) {
                                    showPayView(album, currentSound);
                                    descendant.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
                return;
            }
            int height = getResources().getDisplayMetrics().heightPixels;
            playerPayView = new PlayerPayView(MusicPlayerActivity.this, MusicPlayerActivity.this, album, currentSound);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The bottom margin stops the pay view 20dp below the subscribe button, e.g. a 2000px
            // screen, a button bottom of 600px and 20dp equal to 60px give a margin of 1340px, so
            // the view covers 0 to 660px.
            layoutParams.bottomMargin = height - calcBottomY - CommonUtils.dpToPx(20);
            rootView.addView(playerPayView, layoutParams);
        }
    }

    /**
     * Uses INVISIBLE, so the view stays attached and showPayView can reuse it later.
     */
    public void hidePayView() {
        if (playerPayView != null) {
            playerPayView.setVisibility(View.INVISIBLE);
        }
    }

    private void initRxBus() {
        // On each event with code 257, a pay view is hidden if the current item type is not 4097.
        // An open playlist dialog is refreshed, and a closed one is dropped so the next playlist
        // click builds a new one.
        addSubscription(RxBus.getDefault()
                .toObservable(257, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage msg) {
                        Playable p = playerManager.getCurrentPlayable();
                        if (p != null && p.getType() != 4097) {
                            hidePayView();
                        }
                        if (musicPlayerListDialog == null) {
                            return;
                        } else if (musicPlayerListDialog.isShowing()) {
                            musicPlayerListDialog.updatePlayList();
                        } else {
                            musicPlayerListDialog = null;
                        }
                    }
                }));
    }

    /**
     * Describes one looping horizontal path: startX is the offset at value 0, lengthX is the
     * distance covered over one cycle, and showWidth is the width after which the position wraps.
     */
    public static class YunAnim {
        public final int startX;
        public final int lengthX;
        public final int showWidth;
        public final boolean isOrder;//正、逆序

        public YunAnim(int startX, int lengthX, int showWidth, boolean isOrder) {
            this.startX = startX;
            this.lengthX = lengthX;
            this.showWidth = showWidth;
            this.isOrder = isOrder;
        }

        /**
         * Forward example with startX 30, lengthX 1200, showWidth 1080: value 0.5 gives px 600 and
         * returns 630; value 0.9 gives px 1080, and 1110 is not below 1080, so it returns
         * 1110-1080-120 = -90, off the left edge. Value 1 returns 30 again.
         */
        public int getProgress(float progress) {
            int px = (int) (lengthX * progress);
            // Reverse example with startX 1050, lengthX 1210, showWidth 1080: the wrap point is
            // 1210-1080+1050 = 1180. Value 0.5 gives px 605 and returns 445; value 1 gives px 1210
            // and returns 1080-30 = 1050, back at startX.
            if (isOrder) {
                //正序
                return (px + startX < showWidth) ? (px + startX) : ((px + startX) - showWidth - (lengthX - showWidth));
            } else {
                //逆序
                return (px < (lengthX - showWidth + startX)) ? (startX - px) : (showWidth - (px - (lengthX - showWidth + startX)));
            }
        }
    }

    public void initData() {
        playModeBtn.setImageResource(getCurrentModeImgRes());
        Playable currentPlayable = playerManager.getCurrentPlayable();
        // With nothing to show, the page closes right away and skips the subscribe button setup;
        // onCreate still goes on to initRxBus.
        if (currentPlayable == null) {
            Logger.w(TAG, "initData() currentPlayable is Empty!");
            finish();
            return;
        }
        updateUIByTrack(currentPlayable);
        // Calls the listener's start or pause handler directly so the play button matches the
        // current state, since no player event may arrive right after the page opens.
        if (playerManager.isPlaying()) {
            mPlayerListener.onTrackStart();
        } else {
            mPlayerListener.onTrackPause();
        }
        if (currentPlayable.getType() == 4097) {
            showPayDialog();
        }
        initSubscribeBtn();
    }

    /**
     * The button's tag holds the subscribed state as a Boolean and is read on click. stateCallback
     * is the single place that sets both tag and text, and it is shared by the first query, the
     * login and subscribe-change events, and the click handlers.
     */
    private void initSubscribeBtn() {
        if (!(playerManager.getCurrentData() instanceof Album)) {
            btnSubscription.setVisibility(View.GONE);
            return;
        }
        btnSubscription.setVisibility(View.VISIBLE);
        final String albumId = String.valueOf(((Album) playerManager.getCurrentData()).getId());
        final SubscriptionEnable subscriptionEnable = this;
        final AlbumSubscribeViewModel.StateCallback stateCallback = new AlbumSubscribeViewModel.StateCallback() {
            @Override
            public void onSuccess() {
                btnSubscription.setTag(true);
                btnSubscription.setText("已订阅");
            }

            @Override
            public void onFailure(Exception e) {
                btnSubscription.setTag(false);
                btnSubscription.setText("加入订阅");
            }
        };
        querySubscribe(albumId, btnSubscription, subscriptionEnable, stateCallback);
        // After a successful login the subscription state is queried again, because it may differ
        // for the newly signed-in user.
        addSubscription(RxBus.getDefault().toObservable(RxCode.LOGIN_STATE_CHANGE, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(final RxMessage rxMessage) {
                        final int callType = rxMessage.getCode();
                        if (callType == RxCode.LoginState.LOGIN_SUCCESS) {
                            querySubscribe(albumId, btnSubscription, subscriptionEnable, stateCallback);
                        }
                    }
                }));
        addSubscription(RxBus.getDefault().toObservable(RxCode.ALBUM_SUBSCRIBE_CHANGE, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(final RxMessage observable) {
                        // Only events for this album id count, and code 1 means subscribed; any
                        // other code is shown as not subscribed.
                        if (!albumId.equals(observable.getObject())) return;
                        if (observable.getCode() == 1) {
                            stateCallback.onSuccess();
                        } else {
                            stateCallback.onFailure(null);
                        }
                    }
                }));
        btnSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String token) {
                        Object isSubscribe = btnSubscription.getTag();
                        // A missing tag counts as not subscribed.
                        final boolean isOrdered = isSubscribe != null && (boolean) isSubscribe;

                        TraceManager.click(TraceMataId.PLAY_PAGE_BTN_SUBSCRIBE,
                                isOrdered ? "unsubscribe" : "subscribe");

                        if (isOrdered) {
                            // The label changes before the request, and the callbacks set the
                            // final state: a successful unsubscribe calls onFailure(null) to show
                            // the not-subscribed state, and a failed one restores the subscribed
                            // state.
                            btnSubscription.setText("加入订阅");
                            AlbumSubscribeViewModel.addOrDelete(albumId, subscriptionEnable,
                                    0, new AlbumDetailFragment.WrapperCallback(stateCallback) {
                                        @Override
                                        public void onSuccess() {
                                            this.stateCallback.onFailure(null);
                                            ToastUtil.showToast("已取消订阅");
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            this.stateCallback.onSuccess();
                                            ToastUtil.showToast("取消订阅失败");
                                        }
                                    });
                        } else {
                            btnSubscription.setText("已订阅");
                            // The subscribe path works the same way: the label shows subscribed at
                            // once, and a failure resets it, with the message taken from
                            // SubscribeOverException when the error is of that type.
                            AlbumSubscribeViewModel.subscribeAlbum(albumId, subscriptionEnable, new AlbumDetailFragment.WrapperCallback(stateCallback) {
                                @Override
                                public void onSuccess() {
                                    this.stateCallback.onSuccess();
                                    ToastUtil.showToast("已订阅");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    this.stateCallback.onFailure(e);
                                    String errorMsg = "订阅失败";
                                    if (e instanceof SubscribeOverException) {
                                        errorMsg = ((SubscribeOverException) e).getErrorMsg();
                                    }
                                    ToastUtil.showToast(errorMsg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoginFailure() {
                        TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_SUBSCRIBE, "login");
                        // The cast works because subscriptionEnable is this activity.
                        new NavigationHelper((Activity) subscriptionEnable).startLoginActivity();
                    }
                }, null);
            }
        });
    }

    /**
     * Resets the tag to false before the query, so a click before the answer arrives is treated as
     * a subscribe request.
     */
    public void querySubscribe(final String albumId, final TextView btnSubscription, final SubscriptionEnable subscriptionEnable,
                        final AlbumSubscribeViewModel.StateCallback stateCallback) {
        btnSubscription.setTag(false);
        AlbumSubscribeViewModel.hasSubscribeAlbum(albumId, subscriptionEnable, stateCallback);
    }


    /**
     * Matches URLs ending in .m3u8 and also URLs with .m3u8 followed by a query string, e.g. a
     * path ending in .m3u8?token=x.
     */
    private boolean isM3u8TypeAudio(Playable currentSound) {
        return currentSound != null && currentSound.getUrl() != null
                && (currentSound.getUrl().endsWith(".m3u8") || currentSound.getUrl().contains(".m3u8?"));
    }

    private void updateUIByTrack(Playable currentSound) {
        tvTrackName.setText(currentSound.getTitle());
        tvAlbumName.setText(currentSound.getAlbumTitle());
        changePlayBtn();
        // Passes the manager's current progress in milliseconds, divided by 1000 into seconds, as
        // the second argument.
        updatePlayerProgress(0, playerManager.getCurrentPlayProgress() / 1000);
        loadTrackImage(currentSound.getImgUrl());
        Logger.v(TAG, "updateUIByTrack() TrackName = " + currentSound.getTitle());
        // The whole progress row is hidden for m3u8 streams, as the field comment on
        // layoutProgressBar describes for live playback.
        layoutProgressBar.setVisibility(isM3u8TypeAudio(currentSound) ? View.INVISIBLE : View.VISIBLE);
    }

    private void loadTrackImage(String imgUrl) {
        Logger.v(TAG, "loadTrackImage() imgUrl = " + imgUrl);
        // An empty URL starts no load, so the previous cover stays in place.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.with(this)
                    .load(imgUrl)
                    .placeholder(R.mipmap.jaltalor_loading_img_1_to_1)
                    .error(R.mipmap.jaltalor_loading_img_1_to_1)
                    .bitmapTransform(new RoundedCornersTransformation(
                            CommonUtils.dpToPx(6), 0))
                    .into(ivMusicImage);
        }
    }

    /**
     * Reads the duration from the manager in seconds and turns the second argument into per-mille,
     * e.g. a duration of 300000 ms gives 300 s, and 75 gives progress 250. The time label is
     * capped at the duration, so 320 shows 300.
     */
    public void updatePlayerProgress(int playedDuration, int totalDuration) {
        int duration = playerManager.getCurrentPlayDuration() / 1000;
        int progress = (int) (((float) totalDuration) / duration * 1000);
        Logger.v(TAG, "updatePlayerProgress() duration = ", duration, "   progress = ", totalDuration,
                "   percent = ", progress);
        String playTime = ResUnitUtils.parseDuration(totalDuration > duration ? duration : totalDuration);
        String durationStr = ResUnitUtils.parseDuration(duration);
        tvProgress.setText(playTime);
        tvDuration.setText(durationStr);
        sbProgress.setProgress(progress);
    }

    public void initTitleView() {
        CommonTitleView titleView = findViewById(R.id.music_title_view);
        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void changePlayBtn() {
        int playBtnImgResId = playerManager.isPlaying() ? R.mipmap.jaltalor_player_btn_play_normal : R.mipmap.jaltalor_player_btn_play_selected;
        playBtn.setImageResource(playBtnImgResId);
    }

    @Override
    public void onClick(View view) {
        TraceMataId trackId;
        int id = view.getId();
        if (id == R.id.iv_play_state) {
            onPlayStateClick();
            trackId = TraceMataId.PLAY_PAGE_BTN_TOGGLE;
        } else if (id == R.id.iv_next) {
            onNextClick();
            trackId = TraceMataId.PLAY_PAGE_BTN_NEXT;
        } else if (id == R.id.iv_pre) {
            onPreClick();
            trackId = TraceMataId.PLAY_PAGE_BTN_PREV;
        } else if (id == R.id.iv_play_mode) {
            onPlayModeClick();
            trackId = TraceMataId.PLAY_PAGE_BTN_MODE;
        } else if (id == R.id.iv_playlist) {
            onPlaylistClick();
            trackId = TraceMataId.PLAY_PAGE_BTN_LIST;
        } else {
            return;
        }
        TraceManager.clickButton(trackId, null);
    }

    public void onPlayStateClick() {
        playerManager.toggle();
    }

    public void onNextClick() {
        List<Playable> playList = playerManager.getPlaylist();
        // With a single-item playlist, next and previous both restart the item from 0 and resume
        // it if it was paused, instead of asking the manager to move.
        if (playList != null && playList.size() == 1) {
            playerManager.seekTo(0);
            if (!playerManager.isPlaying()) {
                playerManager.play();
            }
        } else {
            playerManager.next();
        }
    }

    public void onPreClick() {
        List<Playable> playList = playerManager.getPlaylist();
        if (playList != null && playList.size() == 1) {
            playerManager.seekTo(0);
            if (!playerManager.isPlaying()) {
                playerManager.play();
            }
        } else {
            playerManager.prev();
        }
    }

    public void onPlayModeClick() {
        //设置顺序
        PlaybackMode mode = playerManager.getPlaybackMode();
        PlaybackMode nextMode = PlaybackMode.NORMAL;

        if (mode != null) {
            switch (mode) {
                case NORMAL:
                    nextMode = PlaybackMode.SHUFFLE;
                    break;
                case SHUFFLE:
                    nextMode = PlaybackMode.SINGLE_REPEAT;
                    break;
                case SINGLE_REPEAT:
                    nextMode = PlaybackMode.NORMAL;
                    break;
            }
        }
        playerManager.setPlaybackMode(nextMode);
        playModeBtn.setImageResource(getCurrentModeImgRes());
        ToastUtil.showToast(getCurrentModeText());
    }

    public void onPlaylistClick() {
        // The dialog is reused while the reference lives; the code-257 handler clears the
        // reference once the dialog is closed.
        if (null == musicPlayerListDialog) {
            musicPlayerListDialog = new MusicPlayerListDialog(this);
        }
        musicPlayerListDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes every RxBus subscription added through addSubscription, including those in
        // initSubscribeBtn, so their callbacks stop touching this page's views.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        playerManager.removeListener(mPlayerListener);
        if (yunAnimator != null) {
            yunAnimator.cancel();
        }
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistic.get(PageStatistic.PAGE_AUDIO_PLAYER).onStart();
        TraceManager.pageView(PageMataId.MUSIC_PLAY_PAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_AUDIO_PLAYER).onStop();
        TraceManager.pageExit(PageMataId.MUSIC_PLAY_PAGE);
    }

    /**
     * The foreground flag is flipped in onResume and onPause, while page statistics and tracing
     * follow onStart and onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPageShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageShowing = false;
    }
}
