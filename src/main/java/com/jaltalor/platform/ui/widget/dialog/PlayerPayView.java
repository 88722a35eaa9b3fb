/*
 * Builds the purchase overlay on the music player screen for a paid album, offering a VIP
 * subscription, a direct purchase, or both. initView decides from the album flags and the user's
 * VIP state which buttons to show, and returns early with no click handlers when nothing should be
 * offered. Both buttons first check login through RefreshTokenViewModel, then either open the VIP
 * flow or start a purchase of the album or the current track. The hosting activity is passed to
 * the pay calls with REQUEST_CODE_PAY, and updatePlayable changes which track a later purchase
 * uses.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumViewModel;
import com.jaltalor.platform.viewmodel.album.pay.VipInfoViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class PlayerPayView extends FrameLayout {


    /**
     * Request code passed with the activity to both pay calls.
     */
    public static final int REQUEST_CODE_PAY = 1223;
    public final MusicPlayerActivity activity;
    public TextView btnVip;
    public TextView tvTip;
    public TextView btnPay;

    public Album album;
    /**
     * Read only when a purchase starts, so updatePlayable affects any later pay tap.
     */
    public Playable playable;
    public SubscriptionEnable subscriptionEnable;

    private void initView() {
        btnVip = findViewById(R.id.btn_pay_vip);
        tvTip = findViewById(R.id.tv_tip_select);
        btnPay = findViewById(R.id.btn_pay_album);

        // VIP can play only when the album is VIP-free and the user has VIP rights
        boolean canVipPlay = album.isPaid() && album.isVipFree();
        // Without VIP auth in TemporaryProperty and without a VIP account, the VIP path is never
        // offered, even on a VIP-free album.
        if (!TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP() && !UserManager.isVipUser()) {
            canVipPlay = false;
        }
        // Any paid album is purchasable unless it is VIP-exclusive.
        boolean canPayed = album.isPaid() && !album.isVipExclusive();

        boolean vip = UserManager.isVipUser();
        boolean showSelectToPlay = false;
        if (canVipPlay || canPayed) {
            if (canVipPlay) {
                // a VIP user already can play, nothing to show
                showSelectToPlay = !vip;
            } else {
                showSelectToPlay = true;
            }
        }
        if (!showSelectToPlay) {
            // Leaves the buttons as the layout sets them, with no click handlers, and also no
            // handler on the root.
            return;
        }
        btnPay.setText(PayInfoFormat.parseAlbumPrice(album));
        updateBtnShow(canVipPlay, canPayed);
        if (canVipPlay) {
            btnVip.setText("开通VIP 免费畅听");
            VipInfoViewModel.queryVipInfoList(subscriptionEnable, new VipInfoViewModel.Navigator() {
                @Override
                public void onSuccess(List<VipInfoResult.Membership> data) {
                    // Replaces the placeholder label with the price of the first membership
                    // returned.
                    btnVip.setText(String.format("%s元开通VIP 免费畅听", PayInfoFormat.formatPrice(data.get(0).getPrice())));
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
        btnVip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vipClick();
            }
        });
        btnPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payClick();
            }
        });

        findViewById(R.id.layout_player_pay_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the buttons hides the overlay but keeps it in the layout.
                setVisibility(View.INVISIBLE);
            }
        });
    }

    private void payClick() {
        TraceManager.click(TraceMataId.PLAY_PAGE_BTN_BUY, String.valueOf(album.getId()));
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginSuccess(String jwt) {
                // Disabled while a payment runs so that repeat taps can't start a second purchase;
                // both outcomes enable it again.
                btnPay.setEnabled(false);
                PayAlbumViewModel.Navigator navigator = new PayAlbumViewModel.Navigator() {
                    @Override
                    public void onSuccess() {
                        btnPay.setEnabled(true);
                    }

                    @Override
                    public void onFailure() {
                        btnPay.setEnabled(true);
                        ToastUtil.showToast("支付出错了~");
                    }
                };
                // Albums sold per track buy only the current playable; all others buy the whole
                // album.
                if (PayInfoFormat.isPayAudio(album)) {
                    PayAlbumViewModel.payTracks(String.valueOf(album.getId()), playable.getId(), activity, REQUEST_CODE_PAY, subscriptionEnable, navigator);
                } else {
                    PayAlbumViewModel.payAlbum(String.valueOf(album.getId()), activity, REQUEST_CODE_PAY, subscriptionEnable, navigator);
                }
            }

            @Override
            public void onLoginFailure() {
                // When login fails, the login screen opens instead of the purchase flow.
                new NavigationHelper(activity).startLoginActivity();
            }
        }, null);
    }

    private void vipClick() {
        TraceManager.click(TraceMataId.PLAY_PAGE_BTN_VIP, String.valueOf(album.getId()));
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginSuccess(String jwt) {
                // After login succeeds, the activity is handed to JumpProxyActivity with the code
                // 23 to open the VIP flow.
                JumpProxyActivity.start(activity, 23);
            }

            @Override
            public void onLoginFailure() {
                new NavigationHelper(activity).startLoginActivity();
            }
        }, null);
    }

    public PlayerPayView(MusicPlayerActivity activity, SubscriptionEnable subscriptionEnable, Album album, Playable playable) {
        super(activity);
        // All fields are set before initBase, because initView reads album and subscriptionEnable
        // right away.
        this.activity = activity;
        this.album = album;
        this.playable = playable;
        this.subscriptionEnable = subscriptionEnable;
        initBase(activity);
    }

    private void initBase(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_dialog_player_pay, this);
        initView();
    }

    private void updateBtnShow(boolean canVipPlay, boolean canPayed) {
        // Shows the VIP button, the choice tip and the buy button, so the user picks one path.
        if (canVipPlay && canPayed) {//两个都要显示，"或者"显示
            btnVip.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
        } else if (canVipPlay) {//仅可vip播放
            btnVip.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
        } else if (canPayed) {//仅可付费播放
            btnVip.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            btnPay.setVisibility(View.VISIBLE);
        }
    }

    public void updatePlayable(Playable playable) {
        this.playable = playable;
    }

}
