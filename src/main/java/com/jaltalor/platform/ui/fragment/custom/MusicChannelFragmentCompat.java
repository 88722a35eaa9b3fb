/*
 * Routes taps on items of a dynamic audio channel page to their destinations, runs voice search,
 * and keeps the baby-profile header in step with login and profile changes. onItemClick first
 * records the click for analytics, then switches on the item's link type. Some cases play audio or
 * open activities and web pages directly, some first require a login through
 * RefreshTokenViewModel, and most open a page through the JumpPage chosen in onActivityCreated.
 * InnerJumpPage pushes fragments into the current activity through NavigationHelper, while
 * OuterJumpPage packs a JumpProxy with a fixed numeric jump type and starts JumpProxyActivity.
 * onActivityCreated must run before any click, because it creates navigationHelper and jumpPage
 * and subscribes to the bus events that call refreshBabyHeadView.
 */
package com.jaltalor.platform.ui.fragment.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.sdk.impl.MainUIManager;
import com.jaltalor.platform.sdk.xiaoyaos.EvtariaOS;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.ui.activity.BabyProfileActivity;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.UserProfileActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.fragment.BaseChannelFragment;
import com.jaltalor.platform.ui.fragment.JumpChannelFragment;
import com.jaltalor.platform.ui.fragment.album.AlbumCategoryFragment;
import com.jaltalor.platform.ui.fragment.album.AlbumClassifyFragment;
import com.jaltalor.platform.ui.fragment.album.HasSubscribeAlbumListFragment;
import com.jaltalor.platform.ui.fragment.album.pay.HasPayAlbumListFragment;
import com.jaltalor.platform.ui.fragment.album.pay.PayAlbumCategoryFragment;
import com.jaltalor.platform.ui.fragment.dynpage.AllSubjectCategoryFragment;
import com.jaltalor.platform.ui.fragment.dynpage.RecentPlayFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectCategoryFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectLoadingFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectStyleAlbumFragment;
import com.jaltalor.platform.ui.fragment.dynpage.SubjectStylePayAlbumFragment;
import com.jaltalor.platform.ui.fragment.listenlist.AlbumListenListFragment;
import com.jaltalor.platform.ui.fragment.search.SearchFragment;
import com.jaltalor.platform.ui.fragment.user.VipBuyFragment;
import com.jaltalor.platform.ui.widget.dialog.AgeSelectDialog;
import com.jaltalor.platform.ui.widget.dialog.BabyWelcomeDialog;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.ClickEventCollect;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.FMUtil;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.platform.utils.headviewintercept.HeaderViewProvider;
import com.jaltalor.platform.utils.permission.Permission;
import com.jaltalor.platform.utils.permission.PermissionDialog;
import com.jaltalor.platform.utils.permission.PermissionException;
import com.jaltalor.platform.utils.permission.PermissionUtil;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.utils.type.AlbumCardType;
import com.jaltalor.platform.utils.type.ImageType;
import com.jaltalor.platform.utils.type.LinkOriginIdType;
import com.jaltalor.platform.utils.type.SubjectType;
import com.jaltalor.platform.viewmodel.dynpage.DyncMusicNavigator;
import com.jaltalor.platform.viewmodel.dynpage.DyncMusicViewModel;
import com.jaltalor.platform.viewmodel.dynpage.HeaderViewModel;
import com.jaltalor.platform.viewmodel.search.HotSearchWordViewModel;
import com.jaltalor.platform.viewmodel.user.BabyProfileNavigator;
import com.jaltalor.platform.viewmodel.user.BabyProfileViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 有声fragment
 */
public class MusicChannelFragmentCompat extends BaseChannelFragment {
    /**
     * Log tag used when FMUtil navigation fails in onItemClick.
     */
    public static final String TAG = "MusicChannelFragmentCom";
    public final static int REQUEST_CODE_BABY_PROFILE_GUIDE = 1000;
    /**
     * Request code for BabyProfileActivity started from startBabyProfilePage; onActivityResult
     * refreshes the header only when this code comes back with RESULT_OK.
     */
    public final static int REQUEST_CODE_BABY_PROFILE = 1001;

    /**
     * Guards checkBabyInfo against starting a second default-profile creation while one is
     * pending. It is set before createBabyProfile and cleared in both the success and failure
     * callbacks. Calls made while it is true return false and their runnable is never run.
     */
    public boolean isBabyProfileCreating = false;

    /**
     * Created in onActivityCreated from the host activity. It serves login redirects, the activity
     * passed to FragmentRouter, and the fragment pushes made by InnerJumpPage.
     */
    public NavigationHelper navigationHelper;
    /**
     * Null until onActivityCreated assigns it; every jumpPage call in onItemClick and in the voice
     * listener relies on that having happened.
     */
    public JumpPage jumpPage;
    /**
     * Set once startASR hands the voice SDK a listener holding this fragment; onDestroy then
     * clears it.
     */
    public boolean voiceListenerSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called only for its side effect of creating the player instance with the activity; the
        // returned instance is not kept.
        FxPlayerManager.getInstance(getActivity());//初始化，缓存
        navigationHelper = new NavigationHelper(getActivity());
        // Inside an JaltalorActivity whose child pages are not full screen, pages are pushed as
        // fragments in the same activity. In every other host, including a null activity, each
        // page opens through JumpProxyActivity.
        jumpPage = getActivity() instanceof JaltalorActivity && !((JaltalorActivity) getActivity()).getJaltalorActivityHelper().isChildPageFullScreen() ? new InnerJumpPage(navigationHelper) : new OuterJumpPage(getActivity());
        // Registers the login and baby-profile bus listeners after jumpPage exists; each event
        // ends in refreshBabyHeadView.
        initRxBus();
    }

    @Override
    public void onDestroy() {
        // The global voice listener is cleared only when this fragment registered one, so a
        // fragment that never started voice search leaves the listener untouched.
        if (voiceListenerSet) {
            EvtariaOS.Instance.INSTANCE.setVoiceListener(null);
        }
        super.onDestroy();
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // The loading overlay wraps the recycler view held by bindingView, so the binding must
        // already be inflated when this is called.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public HeaderViewProvider getHeaderViewProvider() {
        return null;
    }

    @Override
    public BaseRecyclerAdapter getChannelAbsAdapter() {
        return null;
    }

    @Override
    public void onItemClick(ItemClickModel itemModel) {
        // The click is recorded before dispatch, tagged with mChannel's id, so even link types
        // that fall to the default branch are logged.
        collectClickEvent(itemModel, mChannel.getId());
        switch (itemModel.getLinkType()) {
            case ServiceJumpType.JumpType.MUSIC:
                // The item value is handed to DyncMusicViewModel; playback starts later, only if
                // loading succeeds.
                startPlayMusic(itemModel.getValue());
                break;
            case LocalLink.ALBUM_XIMALAYA:
                // Album cards whose extra reports free-or-pay open the pay-album detail with the
                // item's title. Anything else, including an extra that is not an AlbumCardType,
                // opens the plain album detail.
                if (itemModel.getExtra() instanceof AlbumCardType && ((AlbumCardType) itemModel.getExtra()).isFreeOrPayAlbum()) {
                    if (MainUIManager.isMainPageMode()) {
                        // In main page mode null is passed as the cover URL, whereas the jumpPage
                        // paths read it from an ImageType extra when there is one.
                        FragmentRouter.getInstance().getPayAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), null, itemModel.getTitle());
                    } else {
                        jumpPage.startPayAlbumDetail(itemModel);
                    }
                } else {
                    if (MainUIManager.isMainPageMode()) {
                        FragmentRouter.getInstance().getAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), null);
                    } else {
                        jumpPage.startAlbumDetailFragment(itemModel);
                    }
                }
                break;
            // Three link types share one path to the pay-album detail page.
            case ServiceJumpType.JumpType.PAY_ALBUM:
            case ServiceJumpType.JumpType.EXT_VIP_ALBUM:
            case ServiceJumpType.JumpType.EXT_VIP_PAY_ALBUM:
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance().getPayAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), null, itemModel.getTitle());
                } else {
                    jumpPage.startPayAlbumDetail(itemModel);
                }
                break;
            case ServiceJumpType.JumpType.ALBUM_CATEGORY:
                // Category, pay-category and channel links always go through jumpPage, whatever
                // the main page mode.
                jumpPage.startAlbumCategory(itemModel);
                break;
            case ServiceJumpType.JumpType.PAY_ALBUM_CATEGORY:
                jumpPage.startPayAlbumCategory(itemModel);
                break;
            case ServiceJumpType.JumpType.CHANNEL:
                jumpPage.startChannelFragment(itemModel);
                break;
            case ServiceJumpType.JumpType.SUBJECT:
                // Only subject type 0 in main page mode opens the subject audio page directly. Any
                // other subject type, a non-SubjectType extra, or non-main mode goes to the
                // subject loading page with the item's value and title.
                if (MainUIManager.isMainPageMode() && (itemModel.getExtra() instanceof SubjectType) && ((SubjectType) itemModel.getExtra()).getSubjectType() == 0) {
                    FragmentRouter.getInstance().getSubjectAudioFragment(navigationHelper.getActivity(), itemModel.getValue(), itemModel.getTitle(), false);
                } else {
                    jumpPage.startSubjectLoadingFragment(itemModel);
                }
                break;
            case LocalLink.SUBJECT_AUDIO:
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance().getSubjectAudioFragment(navigationHelper.getActivity(), itemModel.getValue(), itemModel.getTitle(), false);
                } else {
                    jumpPage.startSubjectAudioFragment(itemModel);
                }
                break;
            case ServiceJumpType.JumpType.SUBJECT_CATEGORY:
                jumpPage.startSubjectCategoryFragment(itemModel);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_PROFILE:
                // In the children category the profile page opens at once when checkBabyInfo finds
                // existing BabyInfo. Otherwise it opens later from the runnable, after a default
                // profile has been created. With no access token it does not open at all.
                if (TemporaryProperty.getInstance(getContext()).isChildrenCategory()) {
                    if (checkBabyInfo(new Runnable() {
                        @Override
                        public void run() {
                            startBabyProfilePage();
                        }
                    })) {
                        startBabyProfilePage();
                    }
                } else {
                    //个人主页
                    if (callLogoClickListener()) {
                        // A host-supplied head click listener takes over the tap entirely.
                        return;
                    }
                    // Without a host listener the user profile activity opens, told through the
                    // supportVipShow extra whether VIP is authorized.
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    boolean supportVipShow = TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP();
                    intent.putExtra("supportVipShow", supportVipShow);
                    startActivity(intent);
                }
                break;
            case LocalLink.CUSTOM_PAGE_BABY_BOUGHT:
                // The bought, liked, recent-play and VIP pages each require a login. On success
                // the page opens through jumpPage, on failure the login activity starts instead.
                // The token passed to the callback is not used.
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {

                    @Override
                    public void onLoginSuccess(String token) {
                        jumpPage.startHasPayAlbumListFragment();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }
                }, null);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_LIKE:
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {

                    @Override
                    public void onLoginSuccess(String token) {
                        jumpPage.startHasSubscribeAlbumListFragment();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }
                }, null);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY:
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {

                    @Override
                    public void onLoginSuccess(String token) {
                        jumpPage.startRecentPlayFragment();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }
                }, null);
                break;
            case LocalLink.CUSTOM_PAGE_VIP:
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {

                    @Override
                    public void onLoginSuccess(String token) {
                        jumpPage.startVipBuyFragment();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }
                }, null);
                break;
            case 3329:
                // This link type is matched by a literal number. The edit-age click is traced
                // first, then after a successful login the age selection dialog opens, seeded with
                // the item's value.
                TraceManager.click(TraceMataId.HOME_MODULE_EDIT_AGE, null);
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {

                    @Override
                    public void onLoginSuccess(String token) {
                        startBabyProfileGuide(itemModel.getValue());
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }
                }, null);
                break;
            case LocalLink.SEARCH:
                // Search opens with the stored hot-word category id, and the item value is passed
                // as the hint word.
                jumpPage.startSearchFragment(TemporaryProperty.getInstance(getContext()).getHotWordCategoryId(), itemModel.getValue());
                break;
            case LocalLink.ALBUM_CLASSIFY_TAGS:
                jumpPage.startAlbumClassifyFragment(itemModel);
                break;
            case LocalLink.URL:
                // Null or empty URLs are ignored; a non-empty one loads in WebViewActivity with an
                // empty title argument.
                if (!TextUtils.isEmpty(itemModel.getValue())) {
                    WebViewActivity.loadUrl(getActivity(), itemModel.getValue(), "", null, null);
                }
                break;
            case LocalLink.FMOS_PLAY:
                // The extra is expected to be a PlayHistories entry. Any exception from FMUtil.nav
                // is logged under TAG and the click ends there.
                PlayHistoryDetail.PlayHistories playHistories = (PlayHistoryDetail.PlayHistories) itemModel.getExtra();
                try {
                    FMUtil.INSTANCE.nav(this, playHistories);
                } catch (Exception e) {
                    Log.e(TAG, "onItemClick: " + e.getMessage());
                }
                break;
            case LocalLink.SUBJECT_ALBUM:
                jumpPage.startSubjectStyleAlbumFragment(itemModel);
                break;
            case LocalLink.SUBJECT_PAY_ALBUM:
                jumpPage.startSubjectStylePayAlbumFragment(itemModel);
                break;
            case ServiceJumpType.JumpType.USER_CUSTOM:
                // Only the value allSubjectCategory leads anywhere; see startCustomPage.
                startCustomPage(itemModel.getValue());
                break;
            case LocalLink.SUBJECT_RECOMMEND_LINK:
                if (itemModel.getValue() != null) {
                    // The value packs two parts joined by three underscores. For example, a___b
                    // opens the recommend detail with value a and text1 b. Any other number of
                    // parts, such as a value without the separator, is ignored.
                    String[] recommendValue = itemModel.getValue().split("___");
                    if (recommendValue.length == 2) {
                        jumpPage.startSubjectRecommendDetail(recommendValue[0], recommendValue[1], itemModel.getTitle());
                    }
                }
                break;
            case ServiceJumpType.JumpType.LISTEN_LIST_ALBUM:
                if (itemModel.getExtra() instanceof LinkOriginIdType) {
                    // When the extra carries a link-origin id, it replaces the item's value in
                    // place before the jump. Anything reading this model afterwards sees the id,
                    // not the original value.
                    itemModel.setValue(((LinkOriginIdType) itemModel.getExtra()).getLinkOriginId());
                }
                jumpPage.startAlbumListenList(itemModel);
                break;
            case ServiceJumpType.JumpType.LISTEN_LIST_TRACK:
                if (itemModel.getExtra() instanceof LinkOriginIdType) {
                    itemModel.setValue(((LinkOriginIdType) itemModel.getExtra()).getLinkOriginId());
                }
                // Track listen lists follow the same value replacement, then use FragmentRouter in
                // main page mode and jumpPage otherwise.
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance().getTrackListenListFragment(getActivity(), itemModel.getValue(), itemModel.getTitle());
                } else {
                    jumpPage.startTrackListenList(itemModel);
                }
                break;
            case LocalLink.ACTION_CLICK_VOICE_VIEW:
                // A tap on the voice view starts voice search, which may instead request
                // permissions.
                startASR();
                break;
            default:
                // Unknown link types are only logged at debug level; the click was already
                // recorded above.
                Logger.d("MainActivity", "onItemClick() Default " + itemModel.getLinkType());
                break;
        }
    }

    /**
     * Opens the all-subject-category page with the stored industry id only when value is exactly
     * allSubjectCategory. A null or any other value does nothing.
     */
    private void startCustomPage(String value) {
        if ("allSubjectCategory".equals(value)) {
            jumpPage.startAllSubjectCategoryFragment(TemporaryProperty.getInstance(getContext()).getIndustryId());
        }
    }

    /**
     * A host head-click listener takes priority over both pages. Otherwise a VIP-authorized user
     * gets the user profile with supportVipShow true. Any other user gets BabyProfileActivity
     * started for a result, so that a RESULT_OK return refreshes the header.
     */
    public void startBabyProfilePage() {
        if (callLogoClickListener()) {
            return;
        }
        boolean hasAuthVIP = TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP();
        if (hasAuthVIP) {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("supportVipShow", hasAuthVIP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), BabyProfileActivity.class);
            startActivityForResult(intent, REQUEST_CODE_BABY_PROFILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BABY_PROFILE && resultCode == Activity.RESULT_OK) {
            Logger.v("ChannelFragment onActivityResult() REQUEST_CODE_BABY_PROFILE OK.");
            refreshBabyHeadView();
        }
    }

    /**
     * Returns true only when a logged-in user already has BabyInfo, telling the caller to proceed
     * now. Without an access token it returns false and does nothing else. With no BabyInfo it
     * starts creating a default profile and returns false; the runnable then runs only if creation
     * succeeds. While a creation is pending, further calls return false and their runnables are
     * dropped.
     */
    private boolean checkBabyInfo(Runnable runnable) {
        UserManager userManager = UserManager.getInstance();
        if (userManager.getAccessToken() == null) {
            return false;
        }
        BabyInfo babyInfo = userManager.getBabyInfo();
        if (babyInfo != null) {
            return true;
        }
        if (isBabyProfileCreating) {
            return false;
        }
        isBabyProfileCreating = true;
        // The default profile has a fixed name, gender code 1 for both baby and parent, and
        // today's date as birthday, formatted as four-digit year, month and day joined by hyphens.
        BabyProfile babyProfile = new BabyProfile();
        babyProfile.name = "宝贝";
        babyProfile.babyGender = 1;
        babyProfile.parentGender = 1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        babyProfile.birthday = sdf.format(new Date());

        BabyProfileViewModel babyProfileViewModel = new BabyProfileViewModel(this, new BabyProfileNavigator() {

            @Override
            public void showBabyProfileSuccess(BabyInfo babyInfo) {
                // The caller's deferred work runs once the profile exists; the flag is reset
                // afterwards so later calls can pass the pending check again.
                runnable.run();
                isBabyProfileCreating = false;
            }

            @Override
            public void showBabyProfileFailure() {
                // On failure the user sees a toast and the pending runnable is discarded.
                // Resetting the flag lets the next tap try again.
                ToastUtil.showToast("糟糕，宝宝信息创建失败！");
                isBabyProfileCreating = false;
            }
        });
        // Creation completes asynchronously, so the false return tells the caller not to proceed
        // now; the runnable takes over on success.
        babyProfileViewModel.createBabyProfile(babyProfile);
        return false;
    }

    /**
     * 小雅语音
     */
    private void startASR() {
        // Devices where the voice OS is not enabled get a toast and no voice UI.
        if (!EvtariaOS.Instance.enableOS()) {
            ToastUtil.showToast("啊哦~设备不兼容！");
            return;
        }
        // Screen y coordinate where the voice float window is placed: the top of the header voice
        // view when the recycler view contains it, otherwise a third of the real screen height.
        // For example, a real height of 1920 px gives 640. With neither the view nor an activity
        // it stays 0.
        int recyclerViewChildSearchViewBgYlocation = 0;
        View searchViewBg = bindingView.recyclerView.findViewById(R.id.jaltalor_voice_view_bg);//拿到头部搜索View进行屏幕相对重定位
        if (searchViewBg != null) {
            int[] l = new int[2];
            searchViewBg.getLocationOnScreen(l);//获取在整个屏幕内的绝对坐标
            recyclerViewChildSearchViewBgYlocation = l[1];
        } else {
            if (getActivity() != null) {
                recyclerViewChildSearchViewBgYlocation = CommonUtils.getScreenRealHeight(getActivity()) / 3;
            }
        }
        //获取权限
        boolean hasPermission = PermissionUtil.checkPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        // Storage and audio permissions must both be held. Otherwise assertPermission reports the
        // missing ones, a permission dialog is requested for them, and voice search does not start
        // on this tap.
        if (hasPermission) {
            // The listener opens search only for a final, non-empty recognition result, and only
            // while the view binding and activity still exist. A result that arrives after the
            // view is gone is dropped.
            EvtariaOS.Instance.INSTANCE.setVoiceListener(new EvtariaOS.SimpleVoiceListener() {
                @Override
                public void onResult(String text, boolean isLast) {
                    Logger.i("MusicChannelFragment", "onResult()", text, isLast, getActivity());
                    if (!TextUtils.isEmpty(text) && isLast && bindingView != null && getActivity() != null) {
                        jumpPage.startSearchFragment(TemporaryProperty.getInstance(getContext()).getHotWordCategoryId(), text);
                    }
                }
            });
            voiceListenerSet = true;
            EvtariaOS os = EvtariaOS.Instance.INSTANCE;
            // Hot search words are initialized before being read, then handed to the float
            // activity together with the computed y position.
            HotSearchWordViewModel.init();
            os.startOSFloatActivity(getActivity(), recyclerViewChildSearchViewBgYlocation, HotSearchWordViewModel.getHotWords());
        } else {
            try {
                PermissionUtil.assertPermission(getActivity(), Permission.STORAGE, Permission.RECORD_AUDIO);
            } catch (PermissionException e) {
                PermissionUtil.requestPermissionDialog(this, e.getPermissions());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("MusicChannelFragment", " onRequestPermissionsResult");
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // A fragment without an activity stops processing at the first denial.
                if (getActivity() == null) {
                    return;
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    Logger.i("MusicChannelFragment", "用户拒绝权限请求且勾选不再询问", permissions[i]);
                    PermissionDialog.openSetting(getActivity());
                    return;
                }
                Logger.i("MusicChannelFragment", "用户拒绝权限请求", permissions[i]);
            }
        }
    }

    /**
     * Shows AgeSelectDialog for the given value. The chosen age tag is stored on the user's
     * BabyInfo and the header is refreshed. If no BabyInfo exists yet, a default profile is
     * created first through checkBabyInfo, and the tag is applied once creation succeeds.
     */
    private void startBabyProfileGuide(String value) {
        new AgeSelectDialog(getContext(), value) {

            // With null BabyInfo the tag is not saved, but the header is still refreshed.
            private void onResult(String value, BabyInfo babyInfo) {
                if (babyInfo != null) {
                    babyInfo.setAgeTag(value);
                    UserManager.getInstance().setBabyInfo(babyInfo);
                }
                refreshBabyHeadView();
            }

            @Override
            public void onResult(String value) {
                BabyInfo babyInfo = UserManager.getInstance().getBabyInfo();
                if (babyInfo != null) {
                    onResult(value, babyInfo);
                    return;
                }
                // BabyInfo was just found null, so the tag is applied only from the runnable after
                // a default profile is created. With no access token, or with a creation already
                // pending, the choice is dropped.
                checkBabyInfo(new Runnable() {

                    @Override
                    public void run() {
                        BabyInfo newBabyInfo = UserManager.getInstance().getBabyInfo();
                        onResult(value, newBabyInfo);
                    }
                });
            }
        }.show();
    }

    /**
     * Only EventCollection.Impl events are stamped with the channel id and then sent both to
     * ClickEventCollect and to the trace mapping in collectByXmly. Any other event, including
     * null, is only logged as a warning.
     */
    private void collectClickEvent(ItemClickModel itemModel, String channelId) {
        EventCollection event = itemModel.getEventCollection();
        if (event instanceof EventCollection.Impl) {
            ((EventCollection.Impl) event).setChannelId(channelId);
            ClickEventCollect.getInstance(getContext()).collectClickEvent(event);
            collectByXmly(event);
        } else {
            Logger.w("ChannelFragment", "collectClickEvent", event);
        }
    }

    /**
     * Maps the event type to a TraceManager id. Module events are traced as clicks carrying the
     * item's UI title, while search and OS-float events are traced as button clicks tagged
     * channelItem. Unmatched types are logged at debug level.
     */
    private void collectByXmly(EventCollection event) {
        switch (event.getEventType()) {
            case EventCollection.EVENT_TYPE_BANNER:
                TraceManager.click(TraceMataId.HOME_MODULE_BANNER, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_NAVIGATION:
                TraceManager.click(TraceMataId.HOME_MODULE_NAV, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_CARD:
                TraceManager.click(TraceMataId.HOME_MODULE_CARD, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_RECOMMEND:
                TraceManager.click(TraceMataId.HOME_MODULE_RECOMMEND, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_MY_FM:
                TraceManager.click(TraceMataId.HOME_MODULE_MY_FM, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_SUBSCRIBE:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_SUBSCRIBE, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_BOUGHT:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_BOUGHT, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_HISTORY:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_HISTORY, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_GUESS_LIKE:
                TraceManager.click(TraceMataId.HOME_MODULE_GUESS_LIKE, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_ALL_CATEGORY:
                TraceManager.click(TraceMataId.HOME_MODULE_ALL_CATEGORY, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_MORE:
                TraceManager.click(TraceMataId.HOME_MODULE_MORE, event.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_SEARCH:
                TraceManager.clickButton(TraceMataId.HOME_BTN_SEARCH, "channelItem");
                break;
            case EventCollection.EVENT_TYPE_OS_FLOAT:
                TraceManager.clickButton(TraceMataId.HOME_BTN_OS, "channelItem");
                break;
            default:
                Logger.d("ChannelFragment", "collectClickEvent() default " + event);
                break;
        }
    }

    /**
     * Both subscriptions are registered through addSubscription. A login-state message refreshes
     * the header only for the login-success or logout codes, while every baby-profile-change
     * message refreshes it.
     */
    private void initRxBus() {
        // 1: 登录状态变化
        addSubscription(RxBus.getDefault().toObservable(RxCode.LOGIN_STATE_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {

            @Override
            public void call(RxMessage rxMessage) {
                Logger.v("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                int code = rxMessage.getCode();
                if (code == RxCode.LoginState.LOGIN_SUCCESS || code == RxCode.LoginState.LOGOUT) {
                    refreshBabyHeadView();
                }
            }
        }));
        // 4: 宝贝信息变化
        addSubscription(RxBus.getDefault().toObservable(RxCode.BABY_PROFILE_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {

            @Override
            public void call(RxMessage rxMessage) {
                Logger.v("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxMessage.getCode());
                refreshBabyHeadView();
            }
        }));
    }

    /**
     * Rebuilds the header and the lists that depend on it from the current show mode. It sets
     * whether the baby card shows, reloads the top header, recommend and guess-like data, then
     * redraws the whole adapter. Until the base class has both a header view model and an adapter
     * it only logs and returns, so events arriving earlier are dropped.
     */
    public void refreshBabyHeadView() {
        if (headerViewModel == null || channelAdapter == null) {
            Logger.w("ChannelTAG", "refreshBabyHeadView() headerViewModel is Null.");
            return;
        }
        headerViewModel.setShowBabyProfile(mShowMode.isShowBabyInfoCard());
        loadHeaderView(headerViewModel.getChannelTop());
        loadRecommendData();
        loadGuessLike();
        channelAdapter.notifyDataSetChanged();
    }


    /**
     * 是否拦截数据模式
     */
    private boolean interceptDataMode() {
        // Mirrors MainUIManager's main page mode, the same check onItemClick makes inline.
        return MainUIManager.isMainPageMode();
    }

    /**
     * Only a Channel extra is stored; any other type, including null, is left out of the
     * arguments. The page config is stored under pageConfig, where callLogoClickListener later
     * reads it back. The two flags and the position are stored as given.
     */
    public static MusicChannelFragmentCompat newInstance(Object extraData, JaltalorMusicFragment.PageConfig pageConfig, boolean isMainChannel, boolean isListMode, int position) {
        Bundle arguments = new Bundle();
        if (extraData instanceof Channel) {
            arguments.putSerializable("extraData", (Channel) extraData);
        }
        arguments.putSerializable("pageConfig", pageConfig);
        arguments.putBoolean("isMainChannel", isMainChannel);
        arguments.putBoolean("isListMode", isListMode);
        arguments.putInt("pageIndex", position);
        MusicChannelFragmentCompat fragment = new MusicChannelFragmentCompat();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showBabyProfileWelcome(BabyProfile babyProfile) {
        // The welcome dialog for the given profile cannot be dismissed by touching outside it.
        Dialog welcomeDialog = new BabyWelcomeDialog(getContext()).setBabyProfile(babyProfile);
        welcomeDialog.setCanceledOnTouchOutside(false);
        welcomeDialog.show();
    }

    /**
     * Loads the audio list for value. On success the list replaces the player's playlist as custom
     * audio, playback skips to the first entry, and the player activity opens. On failure a toast
     * appears instead.
     */
    private void startPlayMusic(String value) {
        new DyncMusicViewModel(this, new DyncMusicNavigator() {

            @Override
            public void startPlay(List<Playable> data) {
                FxPlayerManager player = FxPlayerManager.getInstance(getContext());
                player.setPlaylist(data, new PlayerExtra(null, "", PlayerExtra.TYPE_CUSTOM_AUDIO));
                player.skipTo(0);
                NavigationHelper.startMusicPlayerActivity(getActivity(), false);
            }

            @Override
            public void showLoadFailedView() {
                ToastUtil.showToast("音频加载失败");
            }
        }).loadData(value);
    }

    /**
     * Returns true when the page config supplies a head click listener and a new instance of it
     * was created and run with the activity; callers then skip their own navigation. A missing
     * config, a missing listener, or any exception while creating, casting or running it returns
     * false, so the default page opens.
     */
    public boolean callLogoClickListener() {
        if (getArguments() == null || getArguments().getSerializable("pageConfig") == null) {
            return false;
        }
        JaltalorMusicFragment.PageConfig pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
        if (pageConfig == null || pageConfig.getHeadClickListener() == null) {
            return false;
        }
        try {
            JaltalorMusicFragment.BtnClickListener btnClickListener = (JaltalorMusicFragment.BtnClickListener) pageConfig.getHeadClickListener().newInstance();
            btnClickListener.onBtnClickListener(getActivity());
            return true;
        } catch (Exception e) {
            Logger.w("UserTAG", "pageConfig.getHeadClickListener() "
                    + pageConfig.getHeadClickListener(), e);
            return false;
        }
    }

    /**
     * Destinations onItemClick can open, each given the clicked item or the few values it needs.
     * The implementations decide whether a page becomes a fragment in this activity or a separate
     * activity.
     */
    public interface JumpPage {

        void startAlbumCategory(ItemClickModel itemModel);

        void startPayAlbumCategory(ItemClickModel itemModel);

        void startAlbumListenList(ItemClickModel itemModel);

        void startAlbumDetailFragment(ItemClickModel itemModel);

        void startSubjectAudioFragment(ItemClickModel itemModel);

        void startAlbumClassifyFragment(ItemClickModel itemModel);

        void startSubjectStyleAlbumFragment(ItemClickModel itemModel);

        void startSubjectStylePayAlbumFragment(ItemClickModel itemModel);

        void startTrackListenList(ItemClickModel itemModel);

        void startPayAlbumDetail(ItemClickModel itemModel);

        void startSubjectCategoryFragment(ItemClickModel itemModel);

        void startSubjectLoadingFragment(ItemClickModel itemModel);

        void startAllSubjectCategoryFragment(int industryId);

        /**
         * value and text1 are the two halves of a split recommend link.
         */
        void startSubjectRecommendDetail(String value, String text1, String title);

        void startHasPayAlbumListFragment();

        void startHasSubscribeAlbumListFragment();

        void startRecentPlayFragment();

        void startVipBuyFragment();

        void startChannelFragment(ItemClickModel itemModel);

        /**
         * hintWord is the item value from a search link or the recognized voice text.
         */
        void startSearchFragment(int hostWordCategoryId, String hintWord);

    }

    /**
     * Builds each destination fragment from the item's value and title and pushes it through the
     * shared NavigationHelper, so pages stack inside the current activity.
     */
    public static class InnerJumpPage implements JumpPage {

        public NavigationHelper navigationHelper;

        public InnerJumpPage(NavigationHelper navigationHelper) {
            this.navigationHelper = navigationHelper;
        }

        @Override
        public void startAlbumCategory(ItemClickModel itemModel) {
            navigationHelper.startFragment(AlbumCategoryFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startPayAlbumCategory(ItemClickModel itemModel) {
            navigationHelper.startFragment(PayAlbumCategoryFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startAlbumListenList(ItemClickModel itemModel) {
            navigationHelper.startFragment(AlbumListenListFragment.getInstance(itemModel.getValue()));
        }

        @Override
        public void startAlbumDetailFragment(ItemClickModel itemModel) {
            // The cover URL comes from an ImageType extra when present, otherwise null, and is
            // passed on to the detail fragment.
            String coverUrl = itemModel.getExtra() instanceof ImageType ? ((ImageType) itemModel.getExtra()).getImgUrl() : null;
            navigationHelper.startFragment(FragmentRouter.getInstance().getAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), coverUrl));
        }

        @Override
        public void startSubjectAudioFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(FragmentRouter.getInstance().getSubjectAudioFragment(navigationHelper.getActivity(), itemModel.getValue(), itemModel.getTitle(), false));
        }

        @Override
        public void startAlbumClassifyFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(AlbumClassifyFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startSubjectStyleAlbumFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(SubjectStyleAlbumFragment.getInstance(itemModel.getValue(), itemModel.getTitle(), false));
        }

        @Override
        public void startSubjectStylePayAlbumFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(SubjectStylePayAlbumFragment.getInstance(itemModel.getValue(), itemModel.getTitle(), false));
        }

        @Override
        public void startTrackListenList(ItemClickModel itemModel) {
            navigationHelper.startFragment(FragmentRouter.getInstance().getTrackListenListFragment(navigationHelper.getActivity(), itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startPayAlbumDetail(ItemClickModel itemModel) {
            String coverUrl = itemModel.getExtra() instanceof ImageType ? ((ImageType) itemModel.getExtra()).getImgUrl() : null;
            navigationHelper.startFragment(FragmentRouter.getInstance().getPayAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), coverUrl, itemModel.getTitle()));
        }

        @Override
        public void startSubjectCategoryFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(SubjectCategoryFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startSubjectLoadingFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(SubjectLoadingFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startAllSubjectCategoryFragment(int industryId) {
            navigationHelper.startFragment(AllSubjectCategoryFragment.getInstance(industryId));
        }

        @Override
        public void startSubjectRecommendDetail(String value, String text1, String title) {
            // The recommend detail reuses SubjectLoadingFragment through its three-argument
            // factory with the extra text1.
            navigationHelper.startFragment(SubjectLoadingFragment.getInstance(value, text1, title));
        }

        @Override
        public void startHasPayAlbumListFragment() {
            navigationHelper.startFragment(new HasPayAlbumListFragment());
        }

        @Override
        public void startHasSubscribeAlbumListFragment() {
            navigationHelper.startFragment(new HasSubscribeAlbumListFragment());
        }

        @Override
        public void startRecentPlayFragment() {
            navigationHelper.startFragment(new RecentPlayFragment());
        }

        @Override
        public void startVipBuyFragment() {
            navigationHelper.startFragment(new VipBuyFragment());
        }

        @Override
        public void startChannelFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(JumpChannelFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startSearchFragment(int hostWordCategoryId, String hintWord) {
            // SearchFragment receives null as its second argument.
            navigationHelper.startFragment(SearchFragment.getInstance(hostWordCategoryId, null, hintWord));
        }
    }

    /**
     * Encodes each destination as a JumpProxy built with a fixed numeric jump type per method. It
     * fills value, title, text1 or num1 as that destination needs, then starts JumpProxyActivity
     * with the proxy.
     */
    public static class OuterJumpPage implements JumpPage {

        public final Activity activity;

        public OuterJumpPage(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void startAlbumCategory(ItemClickModel itemModel) {
            jumpProxyActivity(17, itemModel);
        }

        @Override
        public void startPayAlbumCategory(ItemClickModel itemModel) {
            jumpProxyActivity(19, itemModel);
        }

        @Override
        public void startAlbumListenList(ItemClickModel itemModel) {
            jumpProxyActivity(20, itemModel);
        }

        @Override
        public void startAlbumDetailFragment(ItemClickModel itemModel) {
            // Album detail carries the cover URL in text1, as pay album detail does below.
            String coverUrl = itemModel.getExtra() instanceof ImageType ? ((ImageType) itemModel.getExtra()).getImgUrl() : null;
            JumpProxy jumpProxy = new JumpProxy(1);
            jumpProxy.value = itemModel.getValue();
            jumpProxy.title = itemModel.getTitle();
            jumpProxy.text1 = coverUrl;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startSubjectAudioFragment(ItemClickModel itemModel) {
            jumpProxyActivity(7, itemModel);
        }

        @Override
        public void startAlbumClassifyFragment(ItemClickModel itemModel) {
            jumpProxyActivity(2, itemModel);
        }

        @Override
        public void startSubjectStyleAlbumFragment(ItemClickModel itemModel) {
            jumpProxyActivity(8, itemModel);
        }

        @Override
        public void startSubjectStylePayAlbumFragment(ItemClickModel itemModel) {
            jumpProxyActivity(9, itemModel);
        }

        @Override
        public void startTrackListenList(ItemClickModel itemModel) {
            jumpProxyActivity(21, itemModel);
        }

        @Override
        public void startPayAlbumDetail(ItemClickModel itemModel) {
            String coverUrl = itemModel.getExtra() instanceof ImageType ? ((ImageType) itemModel.getExtra()).getImgUrl() : null;
            JumpProxy jumpProxy = new JumpProxy(18);
            jumpProxy.value = itemModel.getValue();
            jumpProxy.text1 = coverUrl;
            jumpProxy.title = itemModel.getTitle();
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startSubjectCategoryFragment(ItemClickModel itemModel) {
            jumpProxyActivity(10, itemModel);
        }

        @Override
        public void startSubjectLoadingFragment(ItemClickModel itemModel) {
            // Subject loading passes value and title as plain strings through the three-argument
            // overload.
            jumpProxyActivity(11, itemModel.getValue(), itemModel.getTitle());
        }

        @Override
        public void startAllSubjectCategoryFragment(int industryId) {
            JumpProxy jumpProxy = new JumpProxy(12);
            // The industry id travels in num1.
            jumpProxy.num1 = industryId;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startSubjectRecommendDetail(String value, String text1, String title) {
            JumpProxy jumpProxy = new JumpProxy(6);
            jumpProxy.value = value;
            jumpProxy.text1 = text1;
            jumpProxy.title = title;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startHasPayAlbumListFragment() {
            jumpProxyActivity(4);
        }

        @Override
        public void startHasSubscribeAlbumListFragment() {
            jumpProxyActivity(3);
        }

        @Override
        public void startRecentPlayFragment() {
            jumpProxyActivity(5);
        }

        @Override
        public void startVipBuyFragment() {
            jumpProxyActivity(23);
        }

        @Override
        public void startChannelFragment(ItemClickModel itemModel) {
            jumpProxyActivity(24, itemModel);
        }

        @Override
        public void startSearchFragment(int hostWordCategoryId, String hintWord) {
            JumpProxy jumpProxy = new JumpProxy(13);
            // Search stores the category id in num1 and the hint word in value.
            jumpProxy.num1 = hostWordCategoryId;
            jumpProxy.value = hintWord;
            jumpProxyActivity(jumpProxy);
        }

        /**
         * Overload for destinations that need no data beyond the jump type.
         */
        public final void jumpProxyActivity(int jumpType) {
            JumpProxy jumpProxy = new JumpProxy(jumpType);
            jumpProxyActivity(jumpProxy);
        }

        /**
         * Copies only value and title from the clicked item; its extra is not carried over.
         */
        public final void jumpProxyActivity(int jumpType, ItemClickModel itemModel) {
            JumpProxy jumpProxy = new JumpProxy(jumpType);
            jumpProxy.value = itemModel.getValue();
            jumpProxy.title = itemModel.getTitle();
            jumpProxyActivity(jumpProxy);
        }

        public final void jumpProxyActivity(int jumpType, String value, String title) {
            JumpProxy jumpProxy = new JumpProxy(jumpType);
            jumpProxy.value = value;
            jumpProxy.title = title;
            jumpProxyActivity(jumpProxy);
        }

        /**
         * Every overload ends here. The proxy is put in the intent as the jumpProxy extra, and the
         * stored activity, not a fragment, starts JumpProxyActivity.
         */
        public void jumpProxyActivity(JumpProxy jumpProxy) {
            Intent intent = new Intent(activity, JumpProxyActivity.class);
            intent.putExtra("jumpProxy", jumpProxy);
            activity.startActivity(intent);
        }

    }
}
