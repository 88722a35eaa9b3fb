/*
 * Shows the signed-in user's profile page as a vertical RecyclerView of four rows: a head row, a
 * divider, a log-out button and a trailing divider. onCreate lays out the title and list first,
 * then closes the page if there is no profile; otherwise it subscribes to VIP and baby-profile
 * change events and fills the head row through renderUserInfo. renderUserInfo runs again from
 * onResume and from each bus event. Clicks arrive either as whole-row clicks (log out) or as inner
 * clicks that carry an ItemClickModel. The activity maps each inner click to BabyProfileActivity
 * or to JumpProxyActivity with a numeric link type.
 */
package com.jaltalor.platform.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.player.PlaylistObserver;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.base.adapter.MultiRecyclerAdapter;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.text.SimpleDateFormat;

public class UserProfileActivity extends SwipeBackActivity implements SubscriptionEnable {
    /**
     * Link type that the VIP head row sends when the avatar is tapped; the inner-click switch
     * sends it to baby profile editing.
     */
    public static final int TAG_HEAD = 1;
    public RecyclerView recyclerView;
    public ProfileAdapter profileAdapter;

    /**
     * Builds the rows in a fixed order, and renderUserInfo relies on the head staying at adapter
     * position 0. Either head variant works there, because VipHead extends Head. The
     * "supportVipShow" extra picks the variant and the divider height under it: 100 for the VIP
     * head, 150 for the plain one.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);

        profileAdapter = new ProfileAdapter(this);
        int dividerHeight;
        if (getIntent().getBooleanExtra("supportVipShow", false)){
            profileAdapter.add(new VipHead());
            dividerHeight = 100;
        } else {
            profileAdapter.add(new Head());
            dividerHeight = 150;
        }
        profileAdapter.add(new DividerEntity(dividerHeight));
        profileAdapter.add(new Button("退出登录"));
        profileAdapter.add(new DividerEntity(30));

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(profileAdapter);
        // Gives every row except the first a 1dp gap above it, so the head row sits flush at the
        // top.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    return;
                }
                outRect.top = CommonUtils.dpToPx(1);
            }
        });

        // Whole-row clicks only act on the Button row, which is the only Button in the list.
        // Logging out, posting LOGOUT on the bus and then finishing lets other screens react to
        // the change while this page closes.
        profileAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<BaseStyle>() {
            @Override
            public void onRecyclerViewItemClick(int position, View v, BaseStyle baseStyle) {
                if (baseStyle instanceof Button) {
                    UserManager.getInstance().logout();
                    RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGOUT,null));
                    finish();
                    TraceManager.clickButton(TraceMataId.USER_PROFILE_BTN_EXIT,null);
                }
            }
        });

        // Head views put their ItemClickModel on the clicked view under
        // R.id.jaltalor_dynpage_click_item through callAdapterClick; this listener reads it back
        // from that tag. Views without such a model are ignored.
        profileAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int innerClickType) {
                if (view.getTag(R.id.jaltalor_dynpage_click_item) instanceof ItemClickModel) {
                    ItemClickModel clickModel = (ItemClickModel) view.getTag(R.id.jaltalor_dynpage_click_item);
                    switch (clickModel.getLinkType()) {
                        // Opening baby profile editing from the avatar only happens in the
                        // children category; otherwise the tap does nothing.
                        case TAG_HEAD:
                            if (TemporaryProperty.getInstance(getContext()).isChildrenCategory()){
                                Intent intent = new Intent(UserProfileActivity.this, BabyProfileActivity.class);
                                intent.putExtra("onlyProfileEdit", true);
                                startActivity(intent);
                            }

                            break;
                        case LocalLink.CUSTOM_PAGE_BABY_LIKE:
                            // Each of these cases hands a fixed link type to jumpProxyActivity and
                            // then records a click event for tracing.
                            jumpProxyActivity(3);
                            TraceManager.click(TraceMataId.USER_PROFILE_BTN_SUBSCRIBE,null);
                            break;
                        case LocalLink.CUSTOM_PAGE_BABY_BOUGHT:
                            jumpProxyActivity(4);
                            TraceManager.click(TraceMataId.USER_PROFILE_BTN_BUY,null);
                            break;
                        case LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY:
                            jumpProxyActivity(5);
                            TraceManager.click(TraceMataId.USER_PROFILE_BTN_RECENT_PLAY,null);
                            break;
                        case LocalLink.CUSTOM_PAGE_VIP:
                            jumpProxyActivity(23);
                            TraceManager.click(TraceMataId.USER_PROFILE_BTN_BUY_VIP,null);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public CommonTitleView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        setContentView(R.layout.jaltalor_activity_baby_profile);
        initTitleView();
        initView();

        Profile profile = UserManager.getInstance().getProfile();
        if (null == profile) {
            finish();
            return;
        }
        initRxBus();
        PlaylistObserver.refreshUserProfile(false);
        renderUserInfo(profile);
    }

    /**
     * Both subscriptions re-read the current profile from UserManager rather than using the
     * message body, and skip rendering when there is no profile. They are collected through
     * addSubscription so onDestroy can cancel them.
     */
    private void initRxBus() {
        addSubscription(RxBus.getDefault().toObservable(RxCode.USER_VIP_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Profile profile = UserManager.getInstance().getProfile();
                if (null == profile) {
                    return;
                }
                renderUserInfo(profile);
            }
        }));

        addSubscription(RxBus.getDefault().toObservable(RxCode.BABY_PROFILE_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Profile profile = UserManager.getInstance().getProfile();
                if (null == profile) {
                    return;
                }
                renderUserInfo(profile);
            }
        }));
    }

    /**
     * Takes the avatar URL and nickname from the profile by default. In the children category they
     * come from the stored baby info instead, but only when that info exists. The values and the
     * profile are written into the Head at position 0, and then the whole list is redrawn. A null
     * profile or a missing adapter makes this a no-op, so onResume may call it safely before a
     * profile exists.
     */
    private void renderUserInfo(Profile profile) {
        if(profile == null) return;
        String headUrl = profile.getAvatarUrl();
        String nickName = profile.getNickname();
        if (TemporaryProperty.getInstance(AppInstance.sApplication).isChildrenCategory()) {
            BabyInfo babyInfo = UserManager.getInstance().getBabyInfo();
            if (babyInfo != null) {
                headUrl = babyInfo.getBabyImgUrl();
                nickName = babyInfo.getBabyName();
            }
        }
        if (null == profileAdapter) return;
        ((Head) profileAdapter.getItem(0)).headUrl = headUrl;
        ((Head) profileAdapter.getItem(0)).nickName = nickName;
        ((Head) profileAdapter.getItem(0)).profile = profile;
        profileAdapter.notifyDataSetChanged();
    }

    @Override
    public void addSubscription(Subscription s) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }

    /**
     * Holds every bus subscription made by this page until onDestroy cancels them.
     */
    public CompositeSubscription mCompositeSubscription;

    public Context getContext() {
        return this;
    }

    /**
     * Renders a white-style title with the text "我的", setting its divider, background and
     * status-bar colours and its more-button resource to 0. The back button goes through
     * onBackPressed, so it behaves like the system back key.
     */
    public void initTitleView() {
        titleView = findViewById(R.id.music_title_view);
        titleView.setActivity(this);
        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getWhiteTitleEntity("我的");
        titleEntity.dividerLineColor = 0;
        titleEntity.backgroundColor = 0;
        titleEntity.statusBarColor = 0;
        titleEntity.contrastMode = false;
        titleEntity.moreBtnResId = 0;
        titleView.render(titleEntity);
        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Wraps the link type in a JumpProxy and passes it to JumpProxyActivity under the "jumpProxy"
     * extra. That activity decides where the link type leads.
     */
    public final void jumpProxyActivity(int linkType) {
        JumpProxy mJumpProxy = new JumpProxy(linkType);
        Intent proxyActivity = new Intent(this, JumpProxyActivity.class);
        proxyActivity.putExtra("jumpProxy", mJumpProxy);
        startActivity(proxyActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceManager.pageExit(PageMataId.USER_PROFILE_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        renderUserInfo(UserManager.getInstance().getProfile());
        TraceManager.pageView(PageMataId.USER_PROFILE_PAGE);
    }

    /**
     * Row model for the head. renderUserInfo fills it with the display avatar URL, the name and
     * the full profile, and the head item views read those fields when drawing.
     */
    class Head implements BaseStyle {
        public String headUrl;
        public String nickName;
        public Profile profile;

        public Head() {}

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_HEAD;
        }
    }

    /**
     * Same data as Head but reports the VIP style type, so the adapter builds a VipHeadItemView
     * for it.
     */
    class VipHead extends Head {
        public VipHead() {
            super();
        }

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_HEAD_VIP;
        }
    }

    /**
     * Row model whose click triggers log-out in the whole-row click listener; name is the label
     * shown.
     */
    class Button implements BaseStyle {
        public String name;

        public Button(String name) {
            this.name = name;
        }

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_BUTTON;
        }
    }

    /**
     * Row model pairing an icon resource with a title, drawn by MoreItemView.
     */
    class MoreItem implements BaseStyle{
        public int iconResId;
        public String title;

        public MoreItem(int iconResId, String title){
            this.iconResId = iconResId;
            this.title = title;
        }

        @Override
        public int getStyleType() {
            return ProfileAdapter.STYLE_ITEM_MORE;
        }
    }

    /**
     * Chooses the row view for each style type. Divider entities use
     * ChannelAdapter.Style.OTHER_DIVIDER, and any unknown type gets an empty View instead of
     * failing.
     */
    class ProfileAdapter extends MultiRecyclerAdapter {

        public static final int STYLE_ITEM_HEAD = 1;
        public static final int STYLE_ITEM_HEAD_VIP = 2;
        public static final int STYLE_ITEM_BUTTON = 3;
        public static final int STYLE_ITEM_MORE = 4;

        public ProfileAdapter(Context context) {
            super(context);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    switch (viewType) {
                        case STYLE_ITEM_HEAD:
                            return new HeadItemView(context);
                        case STYLE_ITEM_HEAD_VIP:
                            return new VipHeadItemView(context);
                        case STYLE_ITEM_BUTTON:
                            return new ButtonItemView(context);
                        case STYLE_ITEM_MORE:
                            return new MoreItemView(context);
                        case ChannelAdapter.Style.OTHER_DIVIDER:
                            // divider entries
                            return new DividerView(context);
                        default:
                            return new View(context);
                    }
                }
            };
        }
    }

    /**
     * Head row view. It draws the avatar and name, and turns taps on the like, bought and
     * recent-play areas into click models.
     */
    static class HeadItemView extends BaseView implements ItemRender<Head> {
        public PlayerCircleImageView ivLogo;
        public TextView tvName;

        public HeadItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_user_profile_head;
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            ivLogo = findViewById(R.id.iv_logo);
            // Gives the round avatar a 6dp ring in a translucent white.
            ivLogo.setStyle(0, CommonUtils.dpToPx(6), 0x22ffffff);
            ivLogo.setOnClickListener(this);
            tvName = findViewById(R.id.tv_name);
            findViewById(R.id.layout_like).setOnClickListener(this);
            findViewById(R.id.layout_bought).setOnClickListener(this);
            findViewById(R.id.layout_recent_play).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ItemClickModel clickModel = null;
            switch (v.getId()) {
                case R.id.layout_like:
                    clickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_LIKE, null, null);
                    break;
                case R.id.layout_bought:
                    clickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_BOUGHT, null, null);
                    break;
                case R.id.layout_recent_play:
                    clickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY, null, null);
                    break;
                default:
                    break;
            }
            if (null != clickModel) {
                callAdapterClick(v, clickModel);
            }
        }

        @Override
        public void renderItem(int position, Head data) {
            if (TextUtils.isEmpty(data.headUrl)) {
                ivLogo.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(data.headUrl)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable resource) {
                                ivLogo.setImageDrawable(resource);
                            }
                        });
            }
            tvName.setText(data.nickName);
        }
    }

    /**
     * VIP head variant. It adds a VIP status text, a status icon and a VIP button, and makes the
     * avatar clickable as TAG_HEAD.
     */
    static class VipHeadItemView extends HeadItemView {

        public TextView tvState;
        public TextView btnVip;
        public ImageView ivVipStatus;

        public VipHeadItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_user_profile_head_vip;
        }

        @Override
        public void initView() {
            super.initView();
            tvState = findViewById(R.id.tv_vip_status);
            btnVip = findViewById(R.id.btn_vip);
            ivVipStatus = findViewById(R.id.iv_vip_status);
            // The VIP button sends the CUSTOM_PAGE_VIP link type, which the activity maps to
            // jumpProxyActivity(23).
            btnVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClickModel clickModel = new ItemClickModel(LocalLink.CUSTOM_PAGE_VIP, null, null);
                    callAdapterClick(v, clickModel);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Runs the base mapping first so area taps still work, then adds the avatar case.
            super.onClick(v);
            if (v.getId() == R.id.iv_logo) {
                //头像，直接传个int
                callAdapterClick(v, new ItemClickModel(UserProfileActivity.TAG_HEAD, null, null));
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void renderItem(int position, Head data) {
            super.renderItem(position, data);
            Profile profile = ((VipHead) data).profile;
            if(profile.isVip() || profile.getVipExpiredAt() > 0){
                String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(profile.getVipExpiredAt());
                if(profile.getVipExpiredAt() >= System.currentTimeMillis()){
                    tvState.setText(dateStr + "到期");
                    btnVip.setText("立即续费");
                    ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
                } else {
                    tvState.setText("会员于" + dateStr + "已过期");
                    btnVip.setText("开通VIP");
                    ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
                }
            } else {
                tvState.setText("开通即享四大权益");
                btnVip.setText("开通VIP");
                ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
            }
        }
    }

    /**
     * Draws a Button row's name as its label.
     */
    class ButtonItemView extends BaseView implements ItemRender<Button> {
        public TextView tvButton;

        public ButtonItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_button;
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            tvButton = findViewById(R.id.tv_button);
        }

        @Override
        public void renderItem(int position, Button data) {
            tvButton.setText(data.name);
        }
    }

    /**
     * Draws a MoreItem row's icon resource and title.
     */
    class MoreItemView extends BaseView implements ItemRender<MoreItem> {

        public ImageView ivIcon;
        public TextView tvTitle;

        public MoreItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_vip_profile_more;
        }

        @Override
        public void initData() {

        }

        @Override
        public void initView() {
            ivIcon = findViewById(R.id.iv_icon);
            tvTitle = findViewById(R.id.tv_title);
        }

        @Override
        public void renderItem(int position, MoreItem data) {
            ivIcon.setImageResource(data.iconResId);
            tvTitle.setText(data.title);
        }
    }
}
