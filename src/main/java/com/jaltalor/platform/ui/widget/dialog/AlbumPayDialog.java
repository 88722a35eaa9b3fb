/*
 * Bottom sheet offering two ways to unlock an album: buying it, or opening VIP. A purchase covers
 * the given track when PayInfoFormat.isPayAudio is true and the whole album otherwise. PayStatus,
 * built from the album in the constructor, decides the window height and which buttons show.
 * onCreate binds the title and cover and wires close. If the album has something to buy, it also
 * sets the price, adjusts visibility and fetches the VIP price. Each action button starts a login
 * check and dismisses the dialog at once, and the purchase or VIP navigation continues in the
 * login callback through activity.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumViewModel;
import com.jaltalor.platform.viewmodel.album.pay.VipInfoViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class AlbumPayDialog extends Dialog {

    /**
     * Passed to both pay calls together with activity.
     */
    public static final int REQUEST_CODE_PAY = 1223;
    /**
     * Built in the constructor before initBase, which needs it to pick the window height.
     */
    public final PayInfoFormat.PayStatus payStatus;
    public final Activity activity;
    public Album album;
    public Track track;
    public TextView btnPay;
    public TextView btnVip;
    public View tvTip;
    /**
     * Passed to the VIP price query and to both pay calls.
     */
    public SubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    public AlbumPayDialog(Activity activity, Album album, Track track) {
        super(activity, R.style.jaltalor_bottom_dialog);
        this.activity = activity;
        this.album = album;
        this.track = track;
        payStatus = new PayInfoFormat.PayStatus(album, false);
        initBase(activity);
    }

    private void payClick() {
        TraceManager.click(TraceMataId.ALBUM_DETAIL_DIALOG_BTN_BUY, String.valueOf(album.getId()));
        // A purchase only proceeds once login is confirmed; on failure the login screen opens
        // instead.
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginFailure() {
                new NavigationHelper(activity).startLoginActivity();
            }

            @Override
            public void onLoginSuccess(String token) {
                // Disabled while the request runs and re-enabled on success or failure. The click
                // handler has already called dismiss right after payClick returned.
                btnPay.setEnabled(false);
                PayAlbumViewModel.Navigator navigator = new PayAlbumViewModel.Navigator() {
                    @Override
                    public void onFailure() {
                        btnPay.setEnabled(true);
                        ToastUtil.showToast("支付出错了~");
                    }

                    @Override
                    public void onSuccess() {
                        btnPay.setEnabled(true);
                    }
                };
                // Per-track albums buy only the current track, so track must be non-null on this
                // path; otherwise the whole album is bought.
                if (PayInfoFormat.isPayAudio(album)) {
                    PayAlbumViewModel.payTracks(String.valueOf(album.getId()), String.valueOf(track.getDataId()), activity, REQUEST_CODE_PAY, subscriptionEnable, navigator);
                } else {
                    PayAlbumViewModel.payAlbum(String.valueOf(album.getId()), activity, REQUEST_CODE_PAY, subscriptionEnable, navigator);
                }
            }
        }, null);
    }

    private void vipClick() {
        TraceManager.click(TraceMataId.ALBUM_DETAIL_DIALOG_BTN_VIP, String.valueOf(album.getId()));
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginFailure() {
                new NavigationHelper(activity).startLoginActivity();
            }

            @Override
            public void onLoginSuccess(String token) {
                JumpProxyActivity.start(activity, 23);
            }
        }, null);
    }


    private void initBase(Context context) {
        final int dpHeight;
        // Height in dp: a single choice gives 195 + 48 = 243, otherwise 307; dpToPx converts it
        // below.
        if (payStatus.isSingleChoice()) {
            dpHeight = 195 + 48;
        } else {
            dpHeight = 195 + 48 + 64;
        }
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = CommonUtils.dpToPx(dpHeight);
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    private void initView() {
        btnVip = findViewById(R.id.btn_pay_vip);
        tvTip = findViewById(R.id.tv_tip_select);
        btnPay = findViewById(R.id.btn_pay_album);

        TextView tvAlbumTitle = findViewById(R.id.tv_album_title);
        ImageView ivAlbumCover = findViewById(R.id.iv_album_cover);

        tvAlbumTitle.setText(album.getAlbumTitle());
        ImageLoader.loadIntoImage(ivAlbumCover, album.getValidCover(), R.mipmap.jaltalor_loading_img_1_to_1, 8, 90, 90);

        View.OnClickListener dismissLsn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        findViewById(R.id.view_close).setOnClickListener(dismissLsn);

        // With nothing to buy, only the title, cover and close are set up. The buttons keep their
        // layout text and get no click listeners.
        if (!payStatus.existBought()) {
            return;
        }

        btnPay.setText(PayInfoFormat.parseAlbumPrice(album));

        updateBtnShow(payStatus.isSupportVip(), payStatus.isSupportBought());

        if (payStatus.isSupportVip()) {
            btnVip.setText("开通VIP 免费畅听");
            VipInfoViewModel.queryVipInfoList(subscriptionEnable, new VipInfoViewModel.Navigator() {
                @Override
                public void onFailure(String message) {

                }

                @Override
                public void onSuccess(List<VipInfoResult.Membership> list) {
                    // Replaces the placeholder with the first membership's price; on failure the
                    // placeholder set above stays.
                    btnVip.setText(String.format("%s元开通VIP 免费畅听", PayInfoFormat.formatPrice(list.get(0).getPrice())));
                }
            });
        }

        // Both buttons dismiss immediately after starting the login check. The follow-up callbacks
        // use activity, and only the pay path touches a dialog view (btnPay).
        btnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipClick();
                dismiss();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payClick();
                dismiss();
            }
        });
    }

    /**
     * Both options show the VIP button, the tip and the pay button; VIP alone hides the tip and
     * pay; buying alone hides VIP and the tip. When neither is supported nothing is changed, so
     * the layout's defaults stay.
     */
    private void updateBtnShow(boolean supportVip, boolean supportBought) {
        if (supportVip && supportBought) {
            btnVip.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
        } else if (supportVip) {
            btnVip.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
        } else if (supportBought) {
            btnVip.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            btnPay.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_album_pay);
        initView();
    }
}
