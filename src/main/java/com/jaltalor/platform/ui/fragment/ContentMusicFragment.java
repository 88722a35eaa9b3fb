/*
 * Builds a home content screen that pages through a list of channels passed in as fragment
 * arguments, with a custom title bar above the pager. onCreateView reads the page config, styles
 * the status bar, builds the title bar through TitleBinding and registers a player listener that
 * animates the play-entrance icon. onActivityCreated then fills the ViewPager with one
 * MusicChannelFragment per channel, adds tabs when there are several, and wires the title buttons.
 * The search, voice and login buttons all forward their actions to the main channel's fragment
 * through onItemClick. Bus subscriptions keep the avatar in sync with login and baby-profile
 * changes.
 */
package com.jaltalor.platform.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.CropCircleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.player.PlaylistObserver;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentContentMusicBinding;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.sdk.xiaoyaos.EvtariaOS;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.SimplePagerAdapter;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.design.JaltalorTabLayout;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.user.UserHandlerImpl;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.permission.Permission;
import com.jaltalor.platform.utils.permission.PermissionException;
import com.jaltalor.platform.utils.permission.PermissionUtil;
import com.jaltalor.platform.utils.playing.SimplePlayStateListener;
import com.jaltalor.platform.viewmodel.search.HotSearchWordViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on lifecycle order: onCreateView creates titleBinding before onActivityCreated and the
 * player listener dereference it, and most title methods assume it is set.
 */
public class ContentMusicFragment extends BaseFragment<JaltalorFragmentContentMusicBinding> {

    /**
     * Argument key for the serializable channel list; it is written by newInstance and read by
     * createChannelFragment.
     */
    public static final String CHANNEL_DATA = "channelData";
    /**
     * 是否已刷新用户配置信息
     */
    public static boolean hasRefreshUserProfile;
    /**
     * Position of the main channel in channels, set by createChannelFragment and used as the
     * pager's starting page.
     */
    public int mainChannelIndex;
    public ArrayList<Channel> channels;
    public JaltalorMusicFragment.PageConfig pageConfig;
    public TitleBinding titleBinding;
    public SimplePagerAdapter pagerAdapter;
    public View headTabView;

    /**
     * Pairs a page fragment with the tab title that initFragment hands to the pager adapter.
     */
    public class FragmentAdapter {

        public Fragment fragment;
        public String title;

        public FragmentAdapter(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    /**
     * 首页内容频道Fragment
     */
    public MusicChannelFragment channelFragment;
    /**
     * The listener only starts or stops the play-entrance icon's frame animation when the icon is
     * visible and its drawable is an AnimationDrawable; other drawables are left alone.
     */
    public PlayerListener playStateListener = new SimplePlayStateListener(new SimplePlayStateListener.PlayStateListener() {
        @Override
        public void onStatePlay() {
            if (titleBinding.ivPlayEntrance.getVisibility() == View.VISIBLE) {
                Drawable drawable = titleBinding.ivPlayEntrance.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }

        }

        @Override
        public void onStatePause() {
            if (titleBinding.ivPlayEntrance.getVisibility() == View.VISIBLE) {
                Drawable drawable = titleBinding.ivPlayEntrance.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
            }
        }
    });

    /**
     * 刷新用户配置信息
     */
    private void refreshUserProfile() {
        // The flag is static, so the profile refresh runs at most once per process, even when the
        // fragment is recreated.
        if (hasRefreshUserProfile) {
            return;
        }
        hasRefreshUserProfile = true;
        PlaylistObserver.refreshUserProfile(false);
    }

    /**
     * 获取根视图
     *
     * @return View
     */
    public View getRootView() {
        return bindingView.getRoot();
    }

    /**
     * 启动小雅语音输入界面
     *
     * @ 动态权限
     */
    private void startASRActivity() throws PermissionException {
        // On a device where the voice OS is not enabled, this shows a toast and returns before any
        // permission check or listener setup.
        if (!EvtariaOS.Instance.enableOS()) {
            ToastUtil.showToast("啊哦~设备不兼容！");
            return;
        }
        // Throws PermissionException when storage or microphone access is missing; the voice
        // button's click handler catches it and shows the permission request dialog.
        PermissionUtil.assertPermission(getActivity(),
                Permission.STORAGE,
                /* 麦克风 */
                Permission.RECORD_AUDIO
        );
        /* 小雅语音输入结果，通知内容列表加载搜索结果 */
        EvtariaOS.Instance.INSTANCE.setVoiceListener(new EvtariaOS.SimpleVoiceListener() {
            @Override
            public void onResult(String result, boolean succeed) {
                Logger.d("ContentFragment", "onResult()", result, succeed, getActivity());
                // A result is only acted on while the view, activity and main channel fragment
                // still exist, because the callback can arrive after this fragment is gone; it is
                // then opened as a search for the spoken text.
                if (result != null && succeed && bindingView != null && getActivity() != null && channelFragment != null) {
                    ItemClickModel itemClickModel = new ItemClickModel(LocalLink.SEARCH, result, null);
                    channelFragment.onItemClick(itemClickModel);
                }
            }
        });
        /* 启动小雅 */
        EvtariaOS os = EvtariaOS.Instance.INSTANCE;
        // Hot words are initialised before being read, so the voice screen starts with the current
        // list.
        HotSearchWordViewModel.init();
        os.startOSActivity(getActivity(), HotSearchWordViewModel.getHotWords());
    }

    /**
     * (内容动态化)初始化标题视图LOGO，设置其可视性
     *
     * @param showMode 标题样式模式
     * @param main     主频道备份
     */
    public void initTitleViewLogo(TemporaryProperty.ShowMode showMode, Channel main) {
        if (titleBinding == null) {
            return;
        }
        titleBinding.tvTitle.setText("喜马拉雅专区");
        // The logo is enabled only when the main channel's show mode allows login; the next check
        // reads that enabled state.
        titleBinding.ivMainUserLogo.setEnabled(showMode.isShowLogin());
        titleBinding.ivMainUserLogo.setVisibility(showMode.isShowLogin() ?
                View.VISIBLE : View.GONE);
        // Even with login allowed, the logo is hidden again once a third-party token from
        // getXmlyThirdToken exists.
        if (titleBinding.ivMainUserLogo.isEnabled() &&
                ((UserHandlerImpl) UserHandler.Instance.INSTANCE).getXmlyThirdToken() != null) {
            titleBinding.ivMainUserLogo.setVisibility(View.GONE);
        }

        // The search box and the plain title share one slot: exactly one of them is visible.
        if (showMode.isShowSearch()) {
            titleBinding.layoutSearch.setVisibility(View.VISIBLE);
            titleBinding.tvTitle.setVisibility(View.GONE);
        } else {
            titleBinding.layoutSearch.setVisibility(View.GONE);
            titleBinding.tvTitle.setVisibility(View.VISIBLE);
        }
        titleBinding.ivVoice.setVisibility(showMode.isShowVoiceOS() ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dividing the work between creation hooks this way means the views touched below already
        // exist, since titleBinding was built in onCreateView.
        if (needAutoLoading()) {
            showLoading();
        }
        /**
         * 标题区设置
         */
        if (getActivity() instanceof JaltalorActivity && ((JaltalorActivity) getActivity())
                .getJaltalorActivityHelper().showPageBackKey()) {
            titleBinding.ivMainBack.setVisibility(View.VISIBLE);
            titleBinding.ivMainBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        /**
         * 初始化内容区设置
         */
        initFragment();
        /**
         * 播放信息实体
         */
        titleBinding.ivPlayEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceManager.clickButton(TraceMataId.HOME_BTN_PLAY_ENTER, null);
                NavigationHelper.startMusicPlayerActivity(getActivity(), true);
            }
        });
        /**
         * 启动小雅搜索页
         */
        titleBinding.tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceManager.clickButton(TraceMataId.HOME_BTN_SEARCH, "pageTop");
                if (channelFragment != null) {
                    channelFragment.onItemClick(new ItemClickModel(
                            LocalLink.SEARCH, null, null));
                }
            }

        });
        // startASRActivity is wrapped so that a missing permission turns into a request dialog
        // instead of a crash.
        titleBinding.ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceManager.clickButton(TraceMataId.HOME_BTN_OS, "searchBox");
                // 加入动态权限拦截
                try {
                    startASRActivity();
                } catch (PermissionException e) {
                    PermissionUtil.requestPermissionDialog(getActivity(), e.getPermissions());
                }
            }
        });
        /**
         * 登录
         */
        titleBinding.ivMainUserLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceManager.clickButton(TraceMataId.HOME_BTN_USER_HEAD, "pageTop");
                // When the login check succeeds, the baby profile page is opened through the main
                // channel fragment; when it fails, the login screen is started.
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String nickname) {
                        if (channelFragment != null) {
                            channelFragment.onItemClick(new ItemClickModel(
                                    LocalLink.CUSTOM_PAGE_BABY_PROFILE, null, null));
                        }
                    }

                    @Override
                    public void onLoginFailure() {
                        new NavigationHelper(getActivity()).startLoginActivity();
                    }
                }, null);
            }
        });
        titleBinding.ivMainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        /**
         * 登录状态及宝宝信息变化监听
         */
        initRxBus();
        /**
         * 我的信息
         */
        refreshBabyHeadView();
        /**
         * 刷新用户配置信息
         */
        refreshUserProfile();
    }

    @Override
    public void onDestroyView() {
        // Removed here because onCreateView adds it on every view creation; without this, a
        // listener holding the old title views would stay registered with the player.
        FxPlayerManager.getInstance(getContext()).removeListener(playStateListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        //埋点 页面暂停
        TraceManager.pageExit(PageMataId.HOME_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        //埋点 页面启动
        TraceManager.pageView(PageMataId.HOME_PAGE);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return null;
    }


    /*
     * 由子分类频道从服务器获取的顺序决策出主频道所在序号
     */
    private int findMainChannelIndex(ArrayList<Channel> channels) {
        // Returns the first channel marked as main, or 0 when none is; for example, [A, B(main),
        // C(main)] gives 1, and [A, B] gives 0.
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isMainChannel())
                return i;
        }
        return 0;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_content_music;
    }

    /**
     * 监听界面刷新
     */
    private void initRxBus() {
        // Login success and logout both redraw the avatar; any other login-state code is logged
        // and ignored.
        addSubscription(RxBus.getDefault().toObservable(RxCode.LOGIN_STATE_CHANGE, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.v("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                        switch (rxMessage.getCode()) {
                            case RxCode.LoginState.LOGIN_SUCCESS:
                            case RxCode.LoginState.LOGOUT:
                                refreshBabyHeadView();
                                break;
                        }
                    }
                }));
        // Every baby-profile change triggers a redraw, whatever its code.
        addSubscription(RxBus.getDefault().toObservable(RxCode.BABY_PROFILE_CHANGE, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.v("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxMessage.getCode());
                        refreshBabyHeadView();
                    }
                }));
    }

    private void initTabLayout() {
        // Removes any tab view added earlier so that repeated calls do not stack several tab bars
        // in the title area.
        if (headTabView != null) {
            bindingView.layoutTitleContent.removeView(headTabView);
        }
        headTabView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_main_page_head_tab, null);
        JaltalorTabLayout tablayout = headTabView.findViewById(R.id.tablayout);
        tablayout.setupWithViewPager(bindingView.viewPager);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        bindingView.layoutTitleContent.addView(headTabView, layoutParams);
    }

    /**
     * 设置Fragment
     */
    public void initFragment() {
        // Pages come from child fragments, so their lifecycle follows this fragment.
        pagerAdapter = new SimplePagerAdapter(getChildFragmentManager());
        List<FragmentAdapter> fragments = createChannelFragment();
        if (fragments != null) {
            for (FragmentAdapter fragment : fragments) {
                pagerAdapter.addFragment(fragment.fragment, fragment.title);
            }
        }
        bindingView.viewPager.setAdapter(pagerAdapter);

        // With one channel or none, no tabs are added and scrolling is not enabled. With three
        // channels and main index 1, the pager starts on page 1, and a limit of 2 keeps all three
        // pages alive.
        if (pagerAdapter.getCount() > 1) {
            bindingView.viewPager.setCurrentItem(mainChannelIndex);
            bindingView.viewPager.setOffscreenPageLimit(2);
            initTabLayout();
            bindingView.viewPager.setScrollEnable(true);
        }
    }

    public List<FragmentAdapter> createChannelFragment() {
        // Returns null when the list is null or empty, leaving initFragment with an empty adapter
        // and no title logo setup.
        channels = (ArrayList<Channel>) getArguments().getSerializable(CHANNEL_DATA);
        if (CommonUtils.isNullOrEmpty(channels)) {
            return null;
        }

        List<FragmentAdapter> fragments = new ArrayList<>();
        mainChannelIndex = findMainChannelIndex(channels);
        final Channel mainChannel = channels.get(mainChannelIndex);

        for (int index = 0; index < channels.size(); index++) {
            Channel channel = channels.get(index);
            boolean isMainChannel = index == mainChannelIndex;

            // Each page gets its own channel, the shared page config, its index and whether it is
            // the main channel; only the main one is kept in channelFragment for the title
            // actions.
            MusicChannelFragment fragment = MusicChannelFragment.newInstance(channel, pageConfig, isMainChannel, false, index);
            fragments.add(new FragmentAdapter(fragment, channel.getName()));
            if (isMainChannel) {
                channelFragment = fragment;
            }
        }
        // The title bar's search, voice and login visibility follows the main channel's show-model
        // list, not the list of whichever page is showing.
        initTitleViewLogo(new TemporaryProperty.ShowMode(mainChannel.getShowModelList()), mainChannel);
        return fragments;
    }

    private void refreshBabyHeadView() {
        // Priority: in the children category with baby info present, the baby image is shown.
        // Otherwise a logged-in profile shows its avatar. Failing both, the disabled head image is
        // shown.
        if (TemporaryProperty.getInstance(getContext()).isChildrenCategory()) {
            /*
             * 宝宝信息
             */
            BabyInfo babyInfo = UserManager.getInstance().getBabyInfo();
            if (babyInfo != null) {
                // Both image loads crop to a circle and fall back to the same default head on
                // loading and on error.
                ImageLoader.with(getContext())
                        .load(babyInfo.getBabyImgUrl())
                        .bitmapTransform(new CropCircleTransformation())
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(titleBinding.ivMainUserLogo);
                return;
            }
        }
        /*
         * 用户信息
         */
        Profile profile = UserManager.getInstance().getProfile();
        if (profile != null) {
            ImageLoader.with(getContext())
                    .load(profile.getAvatarUrl())
                    .bitmapTransform(new CropCircleTransformation())
                    .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                    .error(R.mipmap.jaltalor_bg_default_load_head_a)
                    .into(titleBinding.ivMainUserLogo);
        } else {
            titleBinding.ivMainUserLogo.setImageResource(R.mipmap.jaltalor_logo_content_music_head_disable);
        }
    }

    /**
     * 初始化标题区
     */
    public void initTitleView(boolean isContrast) {
        titleBinding = new TitleBinding(isContrast);
        bindingView.layoutTitleContent.addView(titleBinding.getRootView());

        //显示返回按钮
        boolean showBack = pageConfig != null && pageConfig.isShowBackBtn();
        // The back button and the left padding placeholder are mutually exclusive, so the title
        // keeps its spacing when the back button is hidden. A null pageConfig hides the back
        // button.
        titleBinding.ivMainBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        titleBinding.viewPaddingPlaceholder.setVisibility(showBack ? View.GONE : View.VISIBLE);

        //显示播放入口
        boolean showEntrance = pageConfig != null && pageConfig.isShowPlayEntrance();
        // The play entrance needs both the global CommonTitleView switch and the page config flag;
        // the right placeholder fills its space when it is hidden.
        showEntrance = CommonTitleView.showPlayEntrance && showEntrance;
        titleBinding.ivPlayEntrance.setVisibility(showEntrance ? View.VISIBLE : View.GONE);
        titleBinding.viewPaddingPlaceholderRight.setVisibility(showEntrance ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the title bar views inflated from one of two layouts, and applies skin colors to the
     * search box and voice icon.
     */
    private class TitleBinding {
        public final View rootView;
        public ImageView ivMainBack;
        public View viewPaddingPlaceholder;
        public ImageView ivMainUserLogo;
        public TextView tvSearch;
        public ImageView ivVoice;
        public ViewGroup layoutSearch;
        public TextView tvTitle;
        public ImageView ivPlayEntrance;
        public View viewPaddingPlaceholderRight;

        public TitleBinding(boolean isContrast) {
            // A contrast (light-background) theme uses the gray title layout; otherwise the white
            // one.
            if (isContrast) {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_title_content_music_gray, null);
            } else {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_title_content_music_white, null);
            }
            ivMainBack = rootView.findViewById(R.id.iv_main_back);
            viewPaddingPlaceholder = rootView.findViewById(R.id.view_padding_placeholder);
            ivMainUserLogo = rootView.findViewById(R.id.iv_main_user_logo);
            tvSearch = rootView.findViewById(R.id.tv_search);
            ivVoice = rootView.findViewById(R.id.iv_voice);
            layoutSearch = rootView.findViewById(R.id.layout_search);
            tvTitle = rootView.findViewById(R.id.tv_title);
            ivPlayEntrance = rootView.findViewById(R.id.iv_play_entrance);
            viewPaddingPlaceholderRight = rootView.findViewById(R.id.view_padding_placeholder_right);
            //动态皮肤
            int tintColor = SkinManager.getColorByStyle(4001);
            // A skin color of 0 means no override, and the layout's own colors stay. Otherwise the
            // search text, its left drawable and the voice icon are tinted with the color for
            // style 4001.
            if (tintColor != 0) {
                tvSearch.setTextColor(tintColor);
                Drawable leftDrawable = tvSearch.getCompoundDrawables()[0];/*Drawable对象就是android:drawableLeft对应的图片！*/
                leftDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                // setCompoundDrawables uses the drawable's existing bounds; the drawable taken
                // from the view already has them set, so it keeps its size.
                tvSearch.setCompoundDrawables(leftDrawable, null, null, null);
                ivVoice.setColorFilter(tintColor);
            }
            int bgColor = SkinManager.getColorByStyle(4002);
            if (bgColor != 0) {
                GradientDrawable bgDrawable = new GradientDrawable();
                // A 300dp radius far exceeds the box height, so the background is drawn as a fully
                // rounded pill.
                bgDrawable.setCornerRadius(CommonUtils.dpToPx(300.0F));
                bgDrawable.setColor(bgColor);
                // setBackground exists only from API 16; older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layoutSearch.setBackground(bgDrawable);
                } else {
                    layoutSearch.setBackgroundDrawable(bgDrawable);
                }
            }
        }

        public View getRootView() {
            return rootView;
        }

    }

    /**
     * Both values go into the arguments bundle, so they are restored along with the fragment; the
     * page config is read back in onCreateView.
     */
    public static ContentMusicFragment newInstance(ArrayList<Channel> data, JaltalorMusicFragment.PageConfig pageConfig) {
        ContentMusicFragment contentFragment = new ContentMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHANNEL_DATA, data);
        bundle.putSerializable("pageConfig", pageConfig);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            pageConfig = (JaltalorMusicFragment.PageConfig) getArguments()
                    .getSerializable("pageConfig");
        }
        // Contrast mode is on only when a page config exists and the status-bar skin color for
        // style 2001 is light. A skin color of 0 has all channels at 0, so it counts as dark.
        boolean isContrast = pageConfig != null && isWhiteTheme(SkinManager.getColorByStyle(2001));
        bindingView.compatStatusBar.setStatus(StatusBarCompat.getInstance().getDefaultStatusFontIcon());
        bindingView.compatStatusBar.setContrastMode(isContrast);
        bindingView.compatStatusBar.setStatusBarColor(SkinManager.getColorByStyle(2001));
        //显示状态栏
        bindingView.compatStatusBar.setEnableShow(pageConfig != null && pageConfig.isShowStateBar());
        // Builds the title bar here so that it exists before onActivityCreated wires its buttons.
        initTitleView(isContrast);
        FxPlayerManager.getInstance(getContext()).addListener(playStateListener);
        // When playback is already running at view creation, the listener's onTrackStart is called
        // directly instead of waiting for the next player event.
        if (FxPlayerManager.getInstance(getContext()).isPlaying()) {
            playStateListener.onTrackStart();
        }
        return view;
    }


    /**
     * Light only when red, green and blue are each at least 128. For example, 0xFFC0C0C0 (192
     * each) is light, while 0xFF80FF7F is not, because its blue is 127.
     */
    public boolean isWhiteTheme(int color) {
        return Color.red(color) >= 128 && Color.green(color) >= 128 && Color.blue(color) >= 128;
    }
}
