/*
 * Shows a card with the current user's avatar, nickname and VIP state, plus a button that opens
 * the VIP page. initView looks up the child views once. renderItem writes into those views, so
 * initView has to run first. On each call, renderItem reads the profile from UserManager and picks
 * one of three displays: logged out, member with an expiry date (active or expired), or never a
 * member. onClick forwards only the button tap, with the VIP local link, to the adapter.
 */
package com.jaltalor.platform.dynamicpage.view.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;

import java.text.SimpleDateFormat;

public class VipEntranceView extends BaseView implements BaseSourceSort {

    public PlayerCircleImageView ivLogo;
    public TextView tvUsername;
    public TextView tvState;
    public TextView btnVip;
    public ImageView ivVipStatus;
    public ImageView ivVipbg;

    public int sourceSort;

    public VipEntranceView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_vip_entrance;
    }

    @Override
    public void initView() {
        ivLogo = findViewById(R.id.iv_logo);
        ivLogo.setStyle(0, 0, 0x22FFFFFF);
        tvUsername = findViewById(R.id.tv_username);
        tvState = findViewById(R.id.tv_user_state);
        btnVip = findViewById(R.id.btn_vip);
        ivVipStatus = findViewById(R.id.iv_vip_status);
        ivVipbg = findViewById(R.id.iv_vip_bg);

        // Only the button listens for clicks, so taps elsewhere on the card never reach onClick.
        btnVip.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    public void renderItem() {
        // The profile is fetched again on every render, so calling renderItem after a login or
        // logout updates the card.
        final Profile profile = UserManager.getInstance().getProfile();
        // A null profile is treated as logged out. The banner background is not touched in this
        // branch, so it keeps whatever image it already had.
        if (null == profile) {
            ivLogo.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            tvUsername.setText("登录开通");
            tvState.setText("开通VIP免费畅听好书好课");
            btnVip.setText("立即登录");
            ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
        } else {
            // The avatar loads asynchronously. The default head image is shown while loading and
            // again on error, and the target sets the drawable only once the image is ready.
            ImageLoader.with(getContext())
                    .load(profile.getAvatarUrl())
                    .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                    .error(R.mipmap.jaltalor_bg_default_load_head_a)
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            ivLogo.setImageDrawable(resource);
                        }
                    });
            tvUsername.setText(profile.getNickname());
            // The dated branch runs when the VIP flag is set or when any positive expiry time
            // exists. So a former member whose expiry was stored gets the expired message, not the
            // never-a-member one.
            if (profile.isVip() || profile.getVipExpiredAt() > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // DateFormat.format accepts a Number as epoch milliseconds, so the expiry value is
                // read as a millisecond timestamp in the device time zone.
                String date = format.format(profile.getVipExpiredAt());
                // Compared against the device clock. An expiry exactly equal to now still counts
                // as active. With the VIP flag set and an expiry of 0, the date becomes the epoch
                // day and the expired branch is chosen.
                if (profile.getVipExpiredAt() < System.currentTimeMillis()) {
                    tvState.setText("会员于" + date + "已过期");
                    btnVip.setText("开通VIP");
                    ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
                    ivVipbg.setImageResource(R.mipmap.jaltalor_vip_img_banner_yellow);
                } else {
                    tvState.setText(date + "到期");
                    btnVip.setText("续费VIP");
                    ivVipbg.setImageResource(R.mipmap.jaltalor_vip_img_banner_yellow);
                    ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
                }
            } else {
                tvState.setText("亲，您还不是会员哦");
                btnVip.setText("开通VIP");
                ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
                ivVipbg.setImageResource(R.mipmap.jaltalor_vip_img_banner_gray);

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button is the only view registered with this listener, so this is the only id that
        // can arrive here.
        if (id == R.id.btn_vip) {
            ItemClickModel itemClickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_VIP, null, null);
            callAdapterClick(v, itemClickModel);
        }
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }
}
