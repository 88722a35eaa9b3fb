/*
 * Shows a membership purchase screen: a header with the user's avatar, name and membership status,
 * a horizontal list of membership plans with one selected, a buy button labelled with the selected
 * price, and a tabbed three-column grid of recommended albums. onActivityCreated wires these parts
 * in a fixed order. The plan list fills asynchronously, and on success the first plan is selected
 * by calling the same listener a tap uses, which sets the tip text and button label.
 * VipListAdapter.selectedIndex is the shared selection state read by the card renderer, the button
 * label and the buy handler. Recommendations load in two steps: a category request produces the
 * tabs, and each selected tab fetches that category's albums.
 */
package com.jaltalor.platform.ui.fragment.user;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentVipBuyBinding;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectCategory;
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.design.JaltalorTabLayout;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.PerfectClickListener;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumViewModel;
import com.jaltalor.platform.viewmodel.album.pay.VipInfoViewModel;
import com.jaltalor.platform.viewmodel.dynpage.SubjectCategoryNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectCategoryViewModel;
import com.jaltalor.platform.viewmodel.dynpage.SubjectNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectViewModel;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Views are reached through bindingView, which every init and render method below writes to, so
 * these methods run only after the layout from setContent is bound.
 */
public class VipBuyFragment extends BaseFragment<JaltalorFragmentVipBuyBinding> {

    /**
     * Renders one membership plan card and keeps the adapter so renderItem can compare its own
     * position with the adapter's selectedIndex.
     */
    public static class VipItemView extends BaseView implements ItemRender<VipInfoResult.Membership> {
        public final VipListAdapter listAdapter;
        public TextView tvTips;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvPriceOrigin;
        public View layoutVipBg;

        public VipItemView(Context context, VipListAdapter listAdapter) {
            super(context);
            this.listAdapter = listAdapter;
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_vipbuy_vip;
        }

        @Override
        public void initView() {
            tvTips = findViewById(R.id.tv_tips);
            tvTitle = findViewById(R.id.tv_title);
            tvPrice = findViewById(R.id.tv_price);
            tvPriceOrigin = findViewById(R.id.tv_price_origin);
            layoutVipBg = findViewById(R.id.layout_vip_bg);
            // ORs the strike-through flag into the existing paint flags so other flags on the
            // original-price label are kept.
            tvPriceOrigin.setPaintFlags(tvPriceOrigin.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void initData() {

        }

        @Override
        public void initListener() {

        }

        @Override
        public void renderItem(int position, VipInfoResult.Membership item) {
            // An empty corner mark hides the badge with INVISIBLE rather than GONE, so the badge
            // still takes its layout space; the text is set in both cases.
            if (TextUtils.isEmpty(item.getCornerMark())) {
                tvTips.setVisibility(View.INVISIBLE);
            } else {
                tvTips.setVisibility(View.VISIBLE);
            }
            tvTips.setText(item.getCornerMark());
            tvTitle.setText(item.getName());
            tvPrice.setText("\uffe5" + PayInfoFormat.formatPrice(item.getPrice()));
            // An original price of zero or less counts as absent, and the label is made INVISIBLE.
            // For example, originPrice 0 hides it, and originPrice 3000 shows its formatted value.
            if (item.getOriginPrice() > 0) {
                tvPriceOrigin.setText("\uffe5" + PayInfoFormat.formatPrice(item.getOriginPrice()));
                tvPriceOrigin.setVisibility(View.VISIBLE);
            } else {
                tvPriceOrigin.setVisibility(View.INVISIBLE);
            }
            // Only the card at selectedIndex gets the selected state on its background. A tap
            // calls notifyDataSetChanged, so every visible card is rebound and the previous card
            // loses the state.
            if (listAdapter.selectedIndex == position) {
                layoutVipBg.setSelected(true);
            } else {
                layoutVipBg.setSelected(false);
            }
        }
    }

    /**
     * selectedIndex starts at 0 and is changed only by the plan click listener in initVipPrice;
     * buyVipClick and initBuyBtn read the item at that index.
     */
    public static class VipListAdapter extends BaseRecyclerAdapter<VipInfoResult.Membership> {
        public int selectedIndex = 0;

        public VipListAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int position) {
                    return new VipItemView(context, VipListAdapter.this);
                }

                @Override
                public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // Each bound card gets WRAP_CONTENT width and height, so it sizes to its
                    // content inside the horizontal list.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.itemView.setLayoutParams(params);
                }
            };
        }
    }

    /**
     * Renders one recommended album. Items are typed as Object because the recommendation list can
     * hold either GetSubject.Albums or GetSubject.PayAlbum.
     */
    private static class AlbumItemView extends BaseView implements ItemRender<Object> {
        public ImageView ivCover;
        public TextView tvTitle, tvPlayCount;

        public AlbumItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.jaltalor_item_buyvip_recommend;
        }

        @Override
        public void initView() {
            ivCover = findViewById(R.id.iv_album_cover);
            tvTitle = findViewById(R.id.tv_album_title);
            tvPlayCount = findViewById(R.id.tv_play_count);
        }

        @Override
        public void initData() {

        }

        @Override
        public void initListener() {

        }

        @Override
        public void renderItem(int position, Object entity) {
            if (entity instanceof GetSubject.Albums) {
                GetSubject.Albums data = (GetSubject.Albums) entity;
                // The corner label resource is derived from the jump type that CardEntity computes
                // from the album.
                int labelId = CardEntity.getLabelResId(CardEntity.parseAlbumJumpType(data));
                com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(ivCover, data.getImgUrl(), labelId,
                        8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
                tvTitle.setText(data.getName());
                tvPlayCount.setText(ResUnitUtils.parsePlayCount(data.getPlaysCount()));
                tvPlayCount.setVisibility(View.VISIBLE);
            } else if (entity instanceof GetSubject.PayAlbum) {
                GetSubject.PayAlbum data = (GetSubject.PayAlbum) entity;
                // For PayAlbum the jump type is built from two fixed true flags plus the album's
                // own VIP flag.
                int labelId = CardEntity.getLabelResId(CardEntity.parseAlbumJumpType(true,
                        data.isVip(), true));
                com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(ivCover, data.getImgUrl(), labelId,
                        8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
                tvTitle.setText(data.getTitle());
                // PayAlbum items carry no play count here, so the count is set from zero and
                // hidden with INVISIBLE, keeping the same layout space as Albums cards.
                tvPlayCount.setText(ResUnitUtils.parsePlayCount(0L));
                tvPlayCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class AlbumListAdapter extends BaseRecyclerAdapter<Object> {

        public AlbumListAdapter(Context context) {
            super(context);
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int position) {
                    return new AlbumItemView(context);
                }
            };
        }
    }

    /**
     * Created in initVipPrice. initBuyBtn checks it for null because it is also reached from the
     * bus subscription.
     */
    public VipListAdapter vipListAdapter;

    /**
     * Created in initRecommendData and refilled by showRecommendList each time a tab loads.
     */
    public AlbumListAdapter albumListAdapter;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_vip_buy;
    }

    /**
     * Order matters: initVipPrice must create vipListAdapter before initBuyBtn reads it. At this
     * point initBuyBtn normally returns early, because the plans are still loading; the real label
     * is set once the query succeeds and the first plan is selected.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state stays until the plan query ends in showContentView or showError.
        if (needAutoLoading()) {
            showLoading();
        }
        initTitleView();
        initVipPrice();
        initVipInfo();
        initBuyBtn();
        initRecommendData();
        initRxBus();
    }

    private void initRxBus() {
        // 收到513事件时刷新会员信息和购买按钮
        addSubscription(RxBus.getDefault().toObservable(513, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage msg) {
                // Reuses the startup init methods, so both must stay safe to call repeatedly; each
                // call reloads the avatar and recomputes the status and label from the current
                // profile.
                initVipInfo();
                initBuyBtn();
            }
        }));
    }

    /**
     * Without a profile the header is left untouched and keeps its layout defaults.
     */
    private void initVipInfo() {
        Profile profile = UserManager.getInstance().getProfile();
        if (profile == null) {
            return;
        }
        String avatarUrl = profile.getAvatarUrl();
        String userName = profile.getNickname();
        // In the children category the baby's avatar and name replace the account's, but only when
        // BabyInfo exists; otherwise the profile values remain.
        if (TemporaryProperty.getInstance(AppInstance.sApplication).isChildrenCategory()) {
            BabyInfo babyInfo = UserManager.getInstance().getBabyInfo();
            if (babyInfo != null) {
                avatarUrl = babyInfo.getBabyImgUrl();
                userName = babyInfo.getBabyName();
            }
        }
        // The drawable is applied to ivLogo through a Target callback once loaded. The placeholder
        // and the error image are the same default head image.
        ImageLoader.with(getContext()).load(avatarUrl)
                .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                .error(R.mipmap.jaltalor_bg_default_load_head_a)
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable drawable) {
                        bindingView.ivLogo.setImageDrawable(drawable);
                    }
                });
        bindingView.tvUsername.setText(userName);
        // Three cases follow. A VIP flag or a positive expiry time, with expiry now or later,
        // gives an expiry date and the on icon. An expiry in the past gives an expired message. No
        // flag and expiry 0 gives the not-a-member text. For example, isVip false and expiredAt 0
        // reaches the last branch.
        if (profile.isVip() || profile.getVipExpiredAt() > 0) {
            // getVipExpiredAt is treated as epoch milliseconds and formatted as year-month-day in
            // the default time zone.
            String expiredTime = new SimpleDateFormat("yyyy-MM-dd").format(profile.getVipExpiredAt());
            if (profile.getVipExpiredAt() >= System.currentTimeMillis()) {
                bindingView.tvUserState.setText(expiredTime + "到期");
                bindingView.ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
            } else {
                bindingView.tvUserState.setText("会员于" + expiredTime + "已过期");
                bindingView.ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
            }
        } else {
            bindingView.tvUserState.setText("亲，您还不是会员哦");
            bindingView.ivVipStatus.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
        }
    }

    /**
     * Returns while no plans are loaded. The button is disabled before payment starts and
     * re-enabled in both navigator callbacks, so this button cannot start another payment until
     * one of them runs.
     */
    private void buyVipClick() {
        if (vipListAdapter.getItemCount() == 0) {
            return;
        }
        bindingView.btnBuy.setEnabled(false);
        VipInfoResult.Membership vipInfo = vipListAdapter.getItem(vipListAdapter.selectedIndex);
        // The click trace records the selected plan's price as its value.
        TraceManager.click(TraceMataId.USER_BUY_VIP_BTN_VIP, String.valueOf(vipInfo.getPrice()));
        PayAlbumViewModel.Navigator navigator = new PayAlbumViewModel.Navigator() {
            @Override
            public void onSuccess() {
                bindingView.btnBuy.setEnabled(true);
            }

            @Override
            public void onFailure() {
                bindingView.btnBuy.setEnabled(true);
                ToastUtil.showToast("支付出错了~");
            }
        };
        // Payment runs through PayAlbumViewModel with the plan id, the host activity, the fixed
        // 1225 argument and this fragment, and the result comes back through the navigator.
        PayAlbumViewModel.payVIP(vipInfo.getId(), getActivity(), 1225, this, navigator);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page view here pairs with pageExit in onStop, so one pair is recorded each time the
        // fragment starts and stops.
        TraceManager.pageView(PageMataId.USER_BUY_VIP);
    }

    /**
     * Sets the button label from the selected plan's price. The renew wording is used when the
     * profile is VIP or its expiry is now or later, and the open wording otherwise. For example,
     * isVip false with an expiry one day ahead gives the renew wording.
     */
    private void initBuyBtn() {
        Profile profile = UserManager.getInstance().getProfile();
        // Before the plans arrive this returns early, which is why the plan click listener calls
        // it again after a selection.
        if (profile == null || vipListAdapter == null || vipListAdapter.getItemCount() == 0) {
            return;
        }
        VipInfoResult.Membership vipInfo = vipListAdapter.getItem(vipListAdapter.selectedIndex);
        if (profile.isVip() || profile.getVipExpiredAt() >= System.currentTimeMillis()) {
            bindingView.btnBuy.setText(String.format("立即以%s元续费", PayInfoFormat.formatPrice(vipInfo.getPrice())));
        } else {
            bindingView.btnBuy.setText(String.format("立即以%s元开通", PayInfoFormat.formatPrice(vipInfo.getPrice())));
        }
    }

    private void initRecommendData() {
        albumListAdapter = new AlbumListAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        bindingView.recyclerViewRecommend.setLayoutManager(layoutManager);
        bindingView.recyclerViewRecommend.setAdapter(albumListAdapter);
        bindingView.recyclerViewRecommend.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every cell gets 3dp on each side. Positions 3 and up, which start the second row
                // of the three-column grid, also get a 22dp top inset, so the first row has none.
                // For example, position 2 gets no top inset and position 4 gets 22dp.
                int pos = parent.getChildAdapterPosition(view);
                outRect.left = CommonUtils.dpToPx(3);
                outRect.right = CommonUtils.dpToPx(3);
                if (pos >= 3) {
                    outRect.top = CommonUtils.dpToPx(22);
                }
            }
        });
        albumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<Object>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, Object item) {
                String name;
                // Every recommendation click records the same trace id, with the album name as its
                // value.
                TraceMataId traceMataId = TraceMataId.USER_BUY_VIP_REM_CARD;
                if (item instanceof GetSubject.Albums) {
                    GetSubject.Albums data = (GetSubject.Albums) item;
                    Fragment fragment;
                    // Paid Albums open the paid detail page keyed by origin id. The others open
                    // the regular detail page with origin id, supplier id and id.
                    if (data.isPaid()) {
                        fragment = FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(), String.valueOf(data.getOriginId()), data.getImgUrl(), data.getName());
                    } else {
                        fragment = FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), String.valueOf(data.getOriginId()), data.getOriginSupplierId(), data.getId(), data.getImgUrl());
                    }
                    new NavigationHelper(getActivity()).startFragment(fragment);
                    name = data.getName();
                } else if (item instanceof GetSubject.PayAlbum) {
                    GetSubject.PayAlbum data = (GetSubject.PayAlbum) item;
                    Fragment fragment = FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(), data.getAlbumId(), data.getImgPath(), data.getTitle());
                    new NavigationHelper(getActivity()).startFragment(fragment);
                    name = data.getTitle();
                } else {
                    // Items of other types open nothing and record no click.
                    return;
                }
                TraceManager.click(traceMataId, name);
            }
        });
        // Only showAdapterView is acted on. The other callbacks are empty, so a failed category
        // load adds no tabs and leaves the grid empty.
        SubjectCategoryViewModel subjectCategoryViewModel = new SubjectCategoryViewModel(this, new SubjectCategoryNavigator() {
            @Override
            public void refreshAdapter(List<GetSubjectCategory.Album> list) {

            }

            @Override
            public void showLoadFailedView(String error) {

            }

            @Override
            public void showAdapterView(List<GetSubjectCategory.Album> list) {
                showRecommendTab(list);
            }

            @Override
            public void showListNoMoreLoading() {

            }

            @Override
            public void showLoadSuccessView() {

            }
        });
        // One of two fixed category ids is chosen by whether the children category is active; that
        // category's entries become the recommendation tabs.
        subjectCategoryViewModel.setCategoryId(TemporaryProperty.getInstance(getContext()).isChildrenCategory() ? "25fa730d78da4cfbb76f63088b330d85" : "260921098c3c47548c44ba5594751895");
        subjectCategoryViewModel.loadData();
    }

    // VIP价格
    private void initVipPrice() {
        vipListAdapter = new VipListAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bindingView.recyclerViewVIP.setLayoutManager(layoutManager);
        bindingView.recyclerViewVIP.setAdapter(vipListAdapter);
        // The first card gets an 18dp left inset and every card a 10dp right inset, so the leading
        // margin is added only once.
        bindingView.recyclerViewVIP.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = CommonUtils.dpToPx(18);
                }
                outRect.right = CommonUtils.dpToPx(10);
            }
        });
        // Kept in a local variable so the query success callback below can reuse it to select the
        // first plan.
        BaseRecyclerAdapter.OnRecyclerViewItemClickListener<VipInfoResult.Membership> onItemClickListener =
                new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<VipInfoResult.Membership>() {
                    @Override
                    public void onRecyclerViewItemClick(int position, View view, VipInfoResult.Membership item) {
                        // Stores the new selection and rebinds all cards, so only the tapped card
                        // shows as selected.
                        vipListAdapter.selectedIndex = position;
                        vipListAdapter.notifyDataSetChanged();
                        // The tip row is GONE when the plan has no prompt, but its text is still
                        // set with the fixed prefix.
                        bindingView.tvTips.setVisibility(TextUtils.isEmpty(item.getPrompt()) ? View.GONE : View.VISIBLE);
                        bindingView.tvTips.setText(new StringBuilder("温馨提示：").append(item.getPrompt()).toString());
                        // Refreshes the button label from the newly selected plan's price.
                        initBuyBtn();
                    }
                };
        vipListAdapter.setOnItemClickListener(onItemClickListener);
        bindingView.btnBuy.setOnClickListener(new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                buyVipClick();
            }
        });
        VipInfoViewModel.queryVipInfoList(this, new VipInfoViewModel.Navigator() {
            @Override
            public void onSuccess(List<VipInfoResult.Membership> vipInfoList) {
                // Plans are appended. A non-empty result then selects index 0 by calling the click
                // listener directly, which sets selectedIndex, the tip and the button label just
                // as a tap would.
                vipListAdapter.addAll(vipInfoList);
                vipListAdapter.notifyDataSetChanged();
                if (!vipInfoList.isEmpty()) {
                    onItemClickListener.onRecyclerViewItemClick(0, bindingView.recyclerViewVIP, vipInfoList.get(0));
                }
                // Content is shown even for an empty list, and buy taps then return early in
                // buyVipClick.
                showContentView();
            }

            @Override
            public void onFailure(String error) {
                // Any query failure switches to the error view with no message.
                showError(null);
            }
        });
    }

    /**
     * Each call builds a new SubjectViewModel for the category id. The grid is replaced only by a
     * non-empty result, so an empty or failed load keeps the albums of the previous tab.
     */
    private void showRecommendList(GetSubjectCategory.Album album) {
        SubjectViewModel recommendSubjectDataModel = new SubjectViewModel(this, new SubjectNavigator() {
            @Override
            public void showSubjectList(List list) {
                if (list != null && !list.isEmpty()) {
                    albumListAdapter.clear();
                    // Shows at most six albums, which is two rows of the three-column grid. For
                    // example, 10 items show the first 6, and 4 items show all 4.
                    List preShow = list.subList(0, Math.min(list.size(), 6));
                    albumListAdapter.addAll(preShow);
                    albumListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void showLoadFailedView(String error) {

            }

            @Override
            public boolean showAlbum(GetSubject.Entity album) {
                return false;
            }
        });
        recommendSubjectDataModel.setCategoryId(album.getId());
        recommendSubjectDataModel.loadData();
    }

    private void showRecommendTab(final List<GetSubjectCategory.Album> albums) {
        // Tab mode 1 is used for four or fewer categories and 0 for more. For example, 4
        // categories gives 1 and 5 gives 0.
        bindingView.tablayout.setTabMode(albums.size() <= 4 ? 1 : 0);
        for (GetSubjectCategory.Album album : albums) {
            bindingView.tablayout.addTab(bindingView.tablayout.newTab().setText(album.getName()));
        }
        // Tab positions map directly onto indices in albums, because the tabs were added in list
        // order.
        bindingView.tablayout.addOnTabSelectedListener(new JaltalorTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(JaltalorTabLayout.Tab tab) {
                GetSubjectCategory.Album album = albums.get(tab.getPosition());
                showRecommendList(album);
            }

            @Override
            public void onTabUnselected(JaltalorTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(JaltalorTabLayout.Tab tab) {

            }
        });
        // Loads the first category's albums directly instead of relying on a selection callback
        // for the first tab.
        showRecommendList(albums.get(0));
    }

    @Override
    public View attachSwipe(View viewNeedAutoLoading) {
        return createSwipeLayout(viewNeedAutoLoading);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // The loading layout is built around the plan list view, which is the part that waits on
        // the plan query.
        return LoadingLayout.wrap(bindingView.recyclerViewVIP);
    }

    /**
     * Starts from the gray title entity, sets the more button resource and divider color to 0,
     * sets a fixed ARGB title color, and gives ivLogo a fixed style.
     */
    public void initTitleView() {
        CommonTitleView.TitleEntity entity = CommonTitleView.getGrayTitleEntity("VIP会员");
        entity.moreBtnResId = 0;
        entity.dividerLineColor = 0;
        entity.titleColor = 0xFF6F4C46;
        bindingView.commonTitleView.render(entity);
        bindingView.commonTitleView.setActivity(getActivity());
        bindingView.ivLogo.setStyle(0, 0, 0x22ffffff);
    }

    @Override
    public void onStop() {
        super.onStop();
        TraceManager.pageExit(PageMataId.USER_BUY_VIP);
    }
}
