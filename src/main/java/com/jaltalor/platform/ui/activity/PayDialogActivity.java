/*
 * Shows a payment dialog for the album the player is currently on. The static show() checks that
 * the player holds an Album with a playable track and decides whether a VIP or a purchase option
 * applies; it then launches this activity in a new task, unless MusicPlayerActivity is flagged as
 * showing. onCreate copies the album and playable from the player, builds the views, listens for
 * bus code 257 and runs updateButtonStatus. updateButtonStatus repeats the decision more strictly
 * and either finishes or labels the buttons. Each button checks the login state before paying or
 * jumping, and the dialog closes on every click.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumViewModel;
import com.jaltalor.platform.viewmodel.album.pay.VipInfoViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.List;

/**
 * 该类：支付弹窗
 */

public class PayDialogActivity extends Activity implements SubscriptionEnable {
    /**
     * Passed to payTracks and payAlbum with this activity as the caller.
     */
    public static final int REQUEST_CODE_PAY = 1000;
    /**
     * The three views are assigned in initView and stay null if onCreate returns before it.
     */
    public View tvTip;
    public TextView btnPay;
    public TextView btnVip;

    /**
     * Set by updateAlbumData from the player's current state; the views and click handlers read
     * these fields.
     */
    public Album album;
    public Playable playable;
    /**
     * Created lazily by addSubscription and released in onDestroy.
     */
    public CompositeSubscription mCompositeSubscription;

    /**
     * Example: a paid, VIP-free album that is not VIP-exclusive, viewed by a non-VIP user with
     * hasAuthVIP true, gives isShowVip and isShowPay both true, so the dialog opens; the same
     * album for a VIP user gives show false.
     */
    public static void show(Context context) {
        FxPlayerManager mPlayerManager = FxPlayerManager.getInstance(context);
        if (!(mPlayerManager.getCurrentData() instanceof Album)) {
            Logger.w("PayDialog", "showPayDialog() getCurrentData ", mPlayerManager.getCurrentData());
            return;
        }

        Album album = (Album) mPlayerManager.getCurrentData();
        if (mPlayerManager.getCurrentPlayable() == null) {
            return;
        }

        boolean isShowVip = album.isPaid() && album.isVipFree();
        // The VIP option needs either the VIP authorisation flag or a user who is already VIP.
        if (!TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP() && !UserManager.isVipUser()) {
            isShowVip = false;
        }

        boolean isShowPay = album.isPaid() && !album.isVipExclusive();

        boolean hasVip = UserManager.isVipUser();

        boolean show = isShowVip || isShowPay;
        if (show) {
            // When VIP applies, a VIP user sees nothing even if a purchase option exists.
            if (isShowVip) {
                show = !hasVip;
            }
        }

        if (!show) return;

        if (MusicPlayerActivity.isPageShowing) return;

        Intent mIntent = new Intent(context, PayDialogActivity.class);
        // Android requires this flag when the context is not an Activity, such as the application
        // context.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_dialog_pay);
        // The window is transparent and fills the screen, so the layout draws its own backdrop and
        // view_empty_content catches taps outside the card.
        StatusBarUtils.setFullScreen(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        updateAlbumData();
        // updateAlbumData has already called finish here; returning skips view setup that reads
        // album and playable.
        if (album == null || playable == null) return;
        initView();
        initRxBus();

        updateButtonStatus();
    }

    /**
     * Called from onCreate and again on each bus message, so the fields follow whatever the player
     * holds at that moment.
     */
    private void updateAlbumData() {
        FxPlayerManager mPlayerManager = FxPlayerManager.getInstance(this);
        if (!(mPlayerManager.getCurrentData() instanceof Album) || mPlayerManager.getCurrentPlayable() == null) {
            finish();
            return;
        }

        album = (Album) mPlayerManager.getCurrentData();
        playable = mPlayerManager.getCurrentPlayable();
    }

    private void initView() {
        btnVip = findViewById(R.id.btn_pay_vip);
        tvTip = findViewById(R.id.tv_tip_select);
        btnPay = findViewById(R.id.btn_pay_album);

        TextView tvAlbumTitle = findViewById(R.id.tv_album_title);
        ImageView ivAlbumCover = findViewById(R.id.iv_album_cover);

        // The title comes from the playable, not from the album.
        tvAlbumTitle.setText(playable.getTitle());
        ImageLoader.loadIntoImage(ivAlbumCover, album.getValidCover(),
                R.mipmap.jaltalor_loading_img_1_to_1, 8, 90, 90);

        // Tapping the empty backdrop and the close view both dismiss the dialog.
        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.view_empty_content).setOnClickListener(closeClick);
        findViewById(R.id.view_close).setOnClickListener(closeClick);

        btnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipClick();
                // The dialog finishes straight away; the login callback later uses this activity
                // as the context for the next screen.
                finish();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payClick();
                finish();
            }
        });
    }

    /**
     * 该方法：整理弹窗数据
     */
    private void updateButtonStatus() {
        // 类型为 4097 时，无法单曲购买也仍然显示购买按钮
        boolean isShowButton = playable.getType() != 4097;

        boolean isShowVip = album.isPaid() && album.isVipFree();
        if (!TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP() && !UserManager.isVipUser()) {
            isShowVip = false;
        }

        boolean isShowPay = album.isPaid() && !album.isVipExclusive();
        // A purchase only counts when isPayAudio also holds, and payClick uses the same test to
        // choose between per-track and album payment.
        boolean canBeConsumption = isShowPay && PayInfoFormat.isPayAudio(album);

        boolean hasVip = UserManager.isVipUser();

        // Stricter than show(): a paid, non-exclusive, non-VIP-free album where isPayAudio is
        // false and the type is not 4097 gives show false. In that case the dialog that show()
        // opened finishes here.
        boolean show = isShowVip || isShowPay;
        if (show) {
            if (isShowVip) {
                show = !hasVip;
                if (show && isShowPay) {
                    show = canBeConsumption || !isShowButton;
                }
            } else {
                show = canBeConsumption || !isShowButton;
            }
        }

        if (!show) {
            finish();
            return;
        }

        // The price label is set even when the pay button ends up hidden.
        btnPay.setText(PayInfoFormat.parseAlbumPrice(album));
        updateBtnShow(isShowVip, isShowPay);


        //拉取会员价格
        if (isShowVip) {
            // The default label stays if the membership query fails; on success it is replaced
            // with the price of the first membership in the result.
            btnVip.setText("开通VIP 免费畅听");
            VipInfoViewModel.queryVipInfoList(this, new VipInfoViewModel.Navigator() {
                @Override
                public void onSuccess(List<VipInfoResult.Membership> result) {
                    btnVip.setText(String.format("%s元开通VIP 免费畅听",
                            PayInfoFormat.formatPrice(result.get(0).getPrice())));
                }
                @Override
                public void onFailure(String errorMessage) {

                }
            });
        }
    }

    /**
     * Only reached with at least one flag true, because updateButtonStatus finishes otherwise; the
     * selection tip appears only when both options are offered.
     */
    private void updateBtnShow(boolean isShowVip, boolean isShowPay) {
        if (isShowVip && isShowPay) {
            btnVip.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
        } else if (isShowVip) {
            btnVip.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
        } else if (isShowPay) {
            btnVip.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            btnPay.setVisibility(View.VISIBLE);
        }
    }

    private void vipClick() {
        // The click is traced with the album id before the login check runs.
        TraceManager.click(TraceMataId.PLAYER_PAY_BTN_VIP, String.valueOf(album.getId()));
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                // Passes 23 unchanged to JumpProxyActivity.
                JumpProxyActivity.start(PayDialogActivity.this, 23);
            }

            @Override
            public void onLoginFailure() {
                // Without a valid login, the user is sent to the login screen instead of the VIP
                // flow.
                new NavigationHelper(PayDialogActivity.this).startLoginActivity();
            }
        }, null);
    }

    private void payClick() {
        TraceManager.click(TraceMataId.PLAYER_PAY_BTN_BUY, String.valueOf(album.getId()));
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                // The button stays disabled until the navigator reports success or failure, which
                // blocks repeat payment requests.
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
                // Buys only the current track when isPayAudio holds; otherwise it buys the whole
                // album.
                if (PayInfoFormat.isPayAudio(album)) {
                    PayAlbumViewModel.payTracks(String.valueOf(album.getId()), playable.getId(), PayDialogActivity.this, REQUEST_CODE_PAY, PayDialogActivity.this, navigator);
                } else {
                    PayAlbumViewModel.payAlbum(String.valueOf(album.getId()), PayDialogActivity.this, REQUEST_CODE_PAY, PayDialogActivity.this, navigator);
                }
            }

            @Override
            public void onLoginFailure() {
                new NavigationHelper(PayDialogActivity.this).startLoginActivity();
            }
        }, null);
    }

    @Override
    public void finish() {
        // Every exit path, including the automatic finishes in updateAlbumData and
        // updateButtonStatus, goes through here and drops the closing animation.
        super.finish();
        // 关闭窗口动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus listener so that no refresh runs after the activity is destroyed.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions())
            mCompositeSubscription.unsubscribe();
    }


    /**
     * 该方法：收到消息后刷新专辑数据和按钮状态
     */
    private void initRxBus() {
        // On bus code 257 the album data is read again and the buttons are recalculated, which may
        // finish the dialog if no option still applies.
        addSubscription(RxBus.getDefault().toObservable(257, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        updateAlbumData();
                        updateButtonStatus();
                    }
                }));
    }


    @Override
    public void addSubscription(Subscription s) {
        // The first call creates the container; later calls add to the same one.
        if (mCompositeSubscription == null)
            mCompositeSubscription = new CompositeSubscription();
        mCompositeSubscription.add(s);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page view and exit are traced in pairs under USER_BUY_VIP.
        TraceManager.pageView(PageMataId.USER_BUY_VIP);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceManager.pageExit(PageMataId.USER_BUY_VIP);
    }
}
