/*
 * Builds a paid-album detail screen inside a parent fragment that supplies the album, its id and
 * the bought flag through ContextValue. onActivityCreated takes those values from the parent and
 * derives a PayStatus from them. It then builds the collapsing header, a two-tab pager and, when
 * the status allows, a bottom bar with buy and VIP buttons. The fragment also implements
 * ContextValue by forwarding to the parent, so its own child tabs can resolve the same album
 * through findContextValue. Buy and VIP actions first check login state, then open the login
 * screen, navigate, or start a payment through PayAlbumViewModel.
 */
package com.jaltalor.platform.ui.fragment.album.pay;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentActivity;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumPayImplBinding;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumPayImplDetailBinding;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.SimplePagerAdapter;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailIntroFragment;
import com.jaltalor.platform.ui.fragment.user.VipBuyFragment;
import com.jaltalor.platform.ui.utils.ColorUtil;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.ui.widget.dialog.AlbumPayDialog;
import androidx.palette.graphics.Palette;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.PerfectClickListener;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumViewModel;
import com.jaltalor.platform.viewmodel.album.pay.VipInfoViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayAlbumImplFragment extends BaseFragment<JaltalorFragmentAlbumPayImplBinding> implements ContextValue{
    /**
     * Parent's ContextValue, resolved in onActivityCreated; the ContextValue getters below forward
     * to it and return null or false while it is unset.
     */
    public ContextValue contextValue;
    public Album mAlbum;
    public PayInfoFormat.PayStatus payStatus;

    @Override
    public LoadingLayout createLoadingLayout() {
        return null;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }

        contextValue = findContextValue(this);
        if(null == contextValue){
            return;
        }
        mAlbum = contextValue.getAlbum();
        // payStatus must exist before initViewPager and initFooter run, because both branch on it;
        // when no context is found the method returns early and none of the views are built.
        payStatus = new PayInfoFormat.PayStatus(mAlbum, hasBought());

        initHeader(mAlbum);
        initViewPager();
        initFooter();
    }

    /**
     * Returns the parent only when it implements ContextValue and reports both a non-null album
     * and a non-null album id; callers treat null as "render nothing".
     */
    public static ContextValue findContextValue(Fragment fragment){
        if(!(fragment.getParentFragment() instanceof ContextValue)){
            return null;
        }
        ContextValue contextValue = (ContextValue) fragment.getParentFragment();
        if(contextValue.getAlbum() == null || contextValue.getAlbumId() == null){
            return null;
        }
        return contextValue;
    }

    @Override
    public int setContent(){
        return R.layout.jaltalor_fragment_album_pay_impl;
    }
    private void initFooter() {
        // Without existBought no bottom bar is inflated; the only footer effect is the VIP toast
        // for VIP-free albums.
        if (!payStatus.existBought()) {
            if (payStatus.isVipFree()) {
                showVipTips();
            }
            return;
        }
        if(payStatus.isSingleChoice() && payStatus.isSingleAudioPay()){
            return;
        }

        // The 50dp bottom margin keeps the scrolling content from sitting under the bar that the
        // stub inflates next.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bindingView.coordinatorLayout.getLayoutParams();
        layoutParams.bottomMargin = CommonUtils.dpToPx(50);
        bindingView.coordinatorLayout.setLayoutParams(layoutParams);
        View view = ((ViewStub) bindingView.getRoot().findViewById(R.id.stub_bottom_bar)).inflate();
        TextView btnBuy = view.findViewById(R.id.btn_buy);
        TextView btnVip = view.findViewById(R.id.btn_vip);
        btnBuy.setOnClickListener(new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                payClick(mAlbum, null, btnBuy);
            }
        });
        btnVip.setOnClickListener(new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                vipClick();
            }
        });
        // The buy button is offered only when buying is supported and the album is not paid per
        // track.
        updateBtnShow(btnBuy, btnVip, payStatus.isSupportVip(), payStatus.isSupportBought() && !payStatus.isSingleAudioPay());
        btnBuy.setText(PayInfoFormat.parseAlbumPrice(mAlbum));
        if (payStatus.isSupportVip()) {
            btnVip.setText("开通VIP 免费畅听");
            // The VIP label is set to a plain text first and replaced with a priced text once the
            // membership list arrives; on failure the plain text stays.
            VipInfoViewModel.queryVipInfoList(this, new VipInfoViewModel.Navigator() {
                @Override
                public void onSuccess(List<VipInfoResult.Membership> memberships) {
                    // The price comes from the first membership in the returned list.
                    btnVip.setText(PayInfoFormat.formatPrice(memberships.get(0).getPrice()) + "元开通VIP 免费畅听");
                }

                @Override
                public void onFailure(String errorMsg) {}
            });
        }
    }

    /**
     * Four cases: VIP and buy both shown; VIP only hides buy; buy only hides VIP; neither leaves
     * both views as the layout inflated them.
     */
    private void updateBtnShow(TextView btnBuy, TextView btnVip, boolean isSupportVip, boolean hasShowBtnBuy) {
        if(isSupportVip && hasShowBtnBuy){
            btnVip.setVisibility(View.VISIBLE);
        }else
        if (isSupportVip) {
            btnVip.setVisibility(View.VISIBLE);
            btnBuy.setVisibility(View.GONE);
            return;
        } else if(!hasShowBtnBuy){
            return;
        }else {
            btnVip.setVisibility(View.GONE);
        }
        btnBuy.setVisibility(View.VISIBLE);
    }

    /**
     * Logged-out users are sent to login; logged-in users are traced and taken to VipBuyFragment.
     */
    private void vipClick() {
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginFailure() {
                FragmentActivity activity = getActivity();
                new NavigationHelper(activity).startLoginActivity();
            }

            @Override
            public void onLoginSuccess(String token) {
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_VIP, null);
                FragmentActivity activity = getActivity();
                new NavigationHelper(activity).startFragment(new VipBuyFragment());
            }
        }, null);
    }
    /**
     * audioIds is null when called from the footer for the whole album, and btnBuy is null when
     * called for a single track, so setBtnBuyState tolerates a missing button.
     */
    private void payClick(final Album album, String audioIds, final TextView btnBuy) {
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginFailure() {
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_BUY, "login");
                FragmentActivity activity = getActivity();
                new NavigationHelper(activity).startLoginActivity();
            }

            @Override
            public void onLoginSuccess(String token) {
                // The button is disabled while a payment is in flight and re-enabled by either
                // navigator callback, which keeps repeated taps from starting a second payment.
                setBtnBuyState(false);
                final String traceDataId = String.valueOf(mAlbum.getId());
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_BUY, traceDataId);

                PayAlbumViewModel.Navigator navigator = new PayAlbumViewModel.Navigator() {
                    @Override
                    public void onSuccess() {
                        setBtnBuyState(true);
                    }

                    @Override
                    public void onFailure() {
                        setBtnBuyState(true);
                        ToastUtil.showToast("支付出错了~");
                    }
                };
                // Per-track albums need a track id; without one a "cannot find paid track" toast
                // is shown and no payment starts.
                if (PayInfoFormat.isPayAudio(album)) {
                    if (null == audioIds) {
                        ToastUtil.showToast("找不到付费单曲~");
                        return;
                    }
                    PayAlbumViewModel.payTracks(String.valueOf(album.getId()), audioIds, getActivity(), 12, PayAlbumImplFragment.this, navigator);
                } else {
                    // The whole-album payment uses mAlbum's id (the trace id string), while the
                    // per-track branch uses the album argument's id.
                    PayAlbumViewModel.payAlbum(traceDataId, getActivity(), 12, PayAlbumImplFragment.this, navigator);
                }
            }

            private void setBtnBuyState(boolean enabled) {
                if(btnBuy != null){
                    btnBuy.setEnabled(enabled);
                }
            }
        }, null);
    }


    /**
     * Sets up the title bar, the header texts, the cover image and the header background colour,
     * and wires the subscribe button and intro click.
     */
    private void initHeader(Album album) {
        AlbumDetailFragment.initSubscribeBtn(String.valueOf(album.getId()), bindingView.titleView, getActivity(), this);
        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getWhiteTitleEntity(album.getAlbumTitle());
        titleEntity.statusBarColor = 0;
        titleEntity.contrastMode = false;
        bindingView.titleView.render(titleEntity);
        bindingView.titleView.setActivity(getActivity());
        // The title text starts hidden and only appears once the header has been scrolled away.
        bindingView.titleView.setTitleAlpha(0);
        final int btnHeight = (int) getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height);
        int marginTop = StatusBarUtils.getStatusBarHeight(getContext()) + btnHeight;
        // Top padding equal to status bar height plus title button height keeps the app bar
        // content below the overlaid title view.
        bindingView.appBarLayout.setPadding(0, marginTop, 0, 0);
        bindingView.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int imgTop = CommonUtils.dpToPx(12);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero when expanded and grows negative as the bar collapses, so
                // positive values are ignored.
                if (verticalOffset > 0) {
                    return;
                }
                // Example: cover height 330px and imgTop 36px (12dp at 3x density) keep the title
                // hidden while the scrolled distance is below 366px; at 366px or more alpha
                // becomes 255.
                boolean overUp = bindingView.ivImg.getHeight() + imgTop > Math.abs(verticalOffset);
                if(overUp){
                    bindingView.titleView.setTitleAlpha(0);
                }else{
                    bindingView.titleView.setTitleAlpha(255);
                }
            }
        });

        bindingView.tvTitle.setText(album.getAlbumTitle());
        bindingView.tvAnnouncer.setText(String.format("主播：%s", album.getAnnouncer().getNickname()));
        bindingView.tvPlayCount.setText(ResUnitUtils.parsePlayCount(album.getPlayCount()));
        String sellingPoint = parseSellingPoint(album);
        // An empty selling-point text hides both the intro block and its separator line instead of
        // showing an empty row.
        if(TextUtils.isEmpty(sellingPoint)){
            bindingView.layoutIntro.setVisibility(View.GONE);
            bindingView.lineIntro.setVisibility(View.GONE);
        }else{
            bindingView.tvBriefIntro.setText(sellingPoint);
        }
        ( (ViewGroup.MarginLayoutParams) bindingView.ivImg.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        // Also fills the cover image and derives the header colour from it.
        setHeadBg(album.getValidCover());

        // Opens the full intro page with title, announcer nickname (null when there is no
        // announcer), both covers and the intro text, then records the click.
        bindingView.tvBriefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAlbum == null){
                    return;
                }
                String nickname = null;
                if(mAlbum.getAnnouncer() != null){
                    nickname = mAlbum.getAnnouncer().getNickname();
                }
                AlbumDetailIntroFragment.RenderContent renderContent = new AlbumDetailIntroFragment.RenderContent(mAlbum.getAlbumTitle(), nickname, mAlbum.getValidCover(), mAlbum.getMiddleCover(), mAlbum.getAlbumIntro());
                FragmentActivity activity = getActivity();
                new NavigationHelper(activity).startFragment(AlbumDetailIntroFragment.getInstance(renderContent));
                TraceManager.clickButton(TraceMataId.ALBUM_DETAIL_DETAIL, null);
            }
        });
    }

    /**
     * Parses the album's selling-point JSON and joins its non-empty parts as a numbered list in
     * the order shortIntro, contentValue, feeling. Numbers skip empty fields: shortIntro "A",
     * empty contentValue and feeling "C" give "1, A\n2, C". Returns null when parsing yields null
     * or all three are empty. When feeling is empty the text ends with a newline.
     */
    public static String parseSellingPoint(Album album){
        SellingPoint sellingPoint = GsonHelper.fromJson(album.getSellingPoint(), SellingPoint.class);
        if(null == sellingPoint || sellingPoint.isEmpty()){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 1;
        if(!TextUtils.isEmpty(sellingPoint.shortIntro)){
            sb.append(i++).append(", ").append(sellingPoint.shortIntro).append("\n");
        }
        if(!TextUtils.isEmpty(sellingPoint.contentValue)){
            sb.append(i++).append(", ").append(sellingPoint.contentValue).append("\n");
        }
        if(!TextUtils.isEmpty(sellingPoint.feeling)){
            sb.append(i++).append(", ").append(sellingPoint.feeling);
        }
        return sb.toString();
    }
    /**
     * Gson target for the selling-point JSON; each field maps to an "sp_"-prefixed key.
     */
    public static class SellingPoint{
        @SerializedName(value = "sp_contentValue")
        public String contentValue;
        @SerializedName(value = "sp_feeling")
        public String feeling;
        @SerializedName(value = "sp_shortIntro")
        public String shortIntro;

        public boolean isEmpty() {
            return TextUtils.isEmpty(shortIntro) && TextUtils.isEmpty(contentValue) && TextUtils.isEmpty(feeling);
        }
    }

    /**
     * Loads the cover twice: once into the corner-rounded header image with a paid/VIP label
     * chosen from the album flags, and once through the background transformation to pick a
     * colour.
     */
    private void setHeadBg(String img) {
        int labelDrawRes = 0;
        if(mAlbum != null){
            int albumJumpType = CardEntity.parseAlbumJumpType(mAlbum.isPaid(), mAlbum.isVipFree(), mAlbum.isVipExclusive());
            labelDrawRes = CardEntity.getLabelResId(albumJumpType);
        }
        BaseView.isNotEmptyLoadCornersImageView(bindingView.ivImg, img, labelDrawRes, 8, 110, 110, R.mipmap.jaltalor_loading_img_1_to_1);
        ImageLoader.with(getActivity())
                .load(img)
                .bitmapTransform(com.jaltalor.platform.ui.utils.ImageLoader.getDefaultBackgroundTransformation())
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        Bitmap bitmap = ResUnitUtils.parseBitmap(resource);
                        if (bitmap == null) {
                            return;
                        }
                        // Palette generation is asynchronous, so the callback rechecks that the
                        // fragment still has an activity and a binding before touching views.
                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                if (getActivity() == null || bindingView == null) {
                                    return;
                                }
                                // Uses the dominant swatch colour when available, otherwise a
                                // fixed fallback ARGB value, then passes it through ColorUtil
                                // before applying it to the app bar and title view.
                                int color = (palette != null && palette.getDominantSwatch() != null) ? palette.getDominantSwatch().getRgb() :  0xff415a83;
                                color = ColorUtil.convertGray66Color(color);
                                bindingView.appBarLayout.setBackgroundColor(color);
                                bindingView.titleView.setBackgroundColor(color);
                            }
                        });
                    }
                });
    }


    /**
     * First pager tab: shows the album's rich-text intro. Its parent is the enclosing
     * PayAlbumImplFragment, so findContextValue resolves through that fragment's forwarding
     * getters.
     */
    public static class DetailFragment extends BaseFragment<JaltalorFragmentAlbumPayImplDetailBinding> {
        @Override
        public LoadingLayout createLoadingLayout() {
            return null;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (needAutoLoading()) {
                showLoading();
            }
            ContextValue contextValue = findContextValue(this);
            if(null == contextValue){
                return;
            }
            bindingView.tvH5.setRichText(contextValue.getAlbum().getAlbumRichIntro());
        }

        @Override
        public int setContent(){
            return R.layout.jaltalor_fragment_album_pay_impl_detail;
        }
    }

    /**
     * Tab 0 is the detail text and tab 1 is the track list; the listener records the chosen tab on
     * a PayAlbumDetailFragment parent so a rebuilt pager can reopen it.
     */
    private void initViewPager() {
        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager());
        adapter.addFragment(new DetailFragment(), "详情");
        adapter.addFragment(createPayListFragment(), "节目");
        bindingView.viewPager.setAdapter(adapter);
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        bindingView.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = getParentFragment();
                if(fragment instanceof PayAlbumDetailFragment){
                    ((PayAlbumDetailFragment)fragment).selectedPageIndex = position;
                }
            }
        });
        // Albums with existBought open on details and others on the track list, unless the parent
        // already holds a stored index other than -1.
        int defaultPage = payStatus.existBought() ? 0 : 1;
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof PayAlbumDetailFragment && ((PayAlbumDetailFragment)parentFragment).selectedPageIndex != -1){
            defaultPage = ((PayAlbumDetailFragment)parentFragment).selectedPageIndex;
        }
        bindingView.viewPager.setCurrentItem(defaultPage);
        // The chosen default is written back to the parent so it matches the current page even
        // before any swipe.
        parentFragment = getParentFragment();
        if(parentFragment instanceof PayAlbumDetailFragment){
            ((PayAlbumDetailFragment)parentFragment).selectedPageIndex = defaultPage;
        }

    }
    /**
     * Supplies the fragment for the second ("programs") tab.
     */
    public Fragment createPayListFragment(){
        return new PayListFragment();
    }

    @Override
    public Album getAlbum() {
        if(null == contextValue){
            return null;
        }
        return contextValue.getAlbum();
    }

    @Override
    public String getAlbumId() {
        if(null == contextValue){
            return null;
        }
        return contextValue.getAlbumId();
    }

    @Override
    public boolean hasBought() {
        if(null == contextValue){
            return false;
        }
        return contextValue.hasBought();
    }

    /**
     * Shows the VIP hint as a toast built from a custom layout.
     */
    private void showVipTips() {
        ToastUtil.showToast(null, R.layout.jaltalor_dialog_toast_vip);
    }

    /**
     * Decides what tapping a track does. vipFree counts only when the album is paid, VIP-free and
     * the user has VIP authorisation or is a VIP; paid excludes VIP-exclusive albums. The method
     * returns without action for VIP users on VIP-free albums and for per-track paid albums.
     */
    public void onPayAudioClick(int position, final Track data) {
        final Album album = mAlbum;
        boolean vipFree = album.isPaid() && album.isVipFree();
        if (!TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP() && !UserManager.isVipUser()) {
            vipFree = false;
        }
        boolean paid = album.isPaid() && !album.isVipExclusive();
        boolean paidChoice = paid && PayInfoFormat.isPayAudio(album);
        boolean isVip = UserManager.isVipUser();
        // Trace: vipFree with isVip clears the check; vipFree with paid keeps it only when the
        // album is not paid per track; paid alone does the same; vipFree alone keeps it.
        boolean needCheck = vipFree || paid;
        if (needCheck) {
            if(vipFree){
                if(isVip){
                    needCheck = false;
                }else if (paid) {
                    needCheck = !paidChoice;
                }
            }else if(paid){
                needCheck = !paidChoice;
            }
        }
        if (!needCheck) {
            return;
        }

        // Exactly one of vipFree and paid picks a direct action. The paid path only reaches here
        // for albums not paid per track, so payClick goes on to a whole-album payment.
        if ((vipFree ^ paid)) {
            if (vipFree) {
                vipClick();
            } else {
                payClick(album, String.valueOf(data.getDataId()), null);
            }

            return;
        }
        // Both vipFree and paid apply. Example: a paid, VIP-free album sold as a whole, a user
        // with VIP authorisation who is not a VIP. After a login check, the pay dialog offers the
        // choice for this track.
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginFailure() {
                FragmentActivity activity = getActivity();
                new NavigationHelper(activity).startLoginActivity();
            }

            @Override
            public void onLoginSuccess(String token) {
                new AlbumPayDialog(getActivity(), mAlbum, data).show();
            }
        }, null);
    }

}
