/*
 * Hosts a channel page of audio content and turns each clicked item into an action: playback, a
 * pushed page, a web page, a login check, a baby-profile flow or voice search. onItemClick first
 * records the click for analytics, then switches on the item's link type. Most branches hand the
 * ItemClickModel to a JumpPage chosen once in onActivityCreated: InnerJumpPage pushes fragments
 * through NavigationHelper, and OuterJumpPage packs the target into a JumpProxy and starts
 * JumpProxyActivity. Login and baby-profile changes arrive over RxBus and rebuild the header,
 * recommendation and guess-like sections. jumpPage and navigationHelper stay null until
 * onActivityCreated runs, so item clicks must come after it.
 */
package com.jaltalor.platform.ui.fragment;

import android.Manifest;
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
import com.jaltalor.platform.viewmodel.search.HotSearchWordViewModel;
import com.jaltalor.platform.viewmodel.user.BabyProfileNavigator;
import com.jaltalor.platform.viewmodel.user.BabyProfileViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.functions.Action1;

import common.util.text.builder.LogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseChannelFragment, which declares the mChannel, bindingView, headerViewModel,
 * channelAdapter and mShowMode state used below, as well as the loaders that refreshBabyHeadView
 * calls and addSubscription.
 */
public class MusicChannelFragment extends BaseChannelFragment {
    public static final String TAG = "MusicChannelFragment";
    public static final int REQUEST_CODE_BABY_PROFILE_GUIDE = 1000;
    /**
     * Passed to startActivityForResult when BabyProfileActivity is opened. A RESULT_OK reply under
     * this code makes onActivityResult refresh the baby header.
     */
    public static final int REQUEST_CODE_BABY_PROFILE = 1001;

    /**
     * Built in onActivityCreated from the host activity. The same instance starts the login and
     * player screens here and is handed to InnerJumpPage for its fragment pushes.
     */
    public NavigationHelper navigationHelper;
    /**
     * Stops checkBabyInfo from starting a second default-profile creation while one is pending. It
     * is set true before the request and cleared in both the success and the failure callback.
     */
    public boolean isBabyProfileCreating = false;

    /**
     * Holds the target opener chosen in onActivityCreated. Before that it is null, so any
     * onItemClick branch that uses it needs the activity to be created first.
     */
    public JumpPage jumpPage;
    /**
     * Set once startASR hands the voice SDK a listener holding this fragment; onDestroy then
     * clears it.
     */
    public boolean voiceListenerSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates entirely to BaseChannelFragment, which inflates the layout and binds
        // bindingView, including the recyclerView that startASR and createLoadingLayout use.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rebuilt on every onActivityCreated, so it always wraps the current host activity and
        // never a destroyed one.
        navigationHelper = new NavigationHelper(getActivity());
        // Hosts that are an JaltalorActivity without full-screen child pages get fragments pushed in
        // place. Every other host opens targets through JumpProxyActivity.
        jumpPage = getActivity() instanceof JaltalorActivity
                && !((JaltalorActivity) getActivity()).getJaltalorActivityHelper().isChildPageFullScreen()
                ? new InnerJumpPage(navigationHelper)
                : new OuterJumpPage(getActivity());
        // Runs after jumpPage and navigationHelper exist, so bus events that refresh the header
        // never reach a half-set-up fragment; addSubscription hands each subscription to the base
        // class.
        initRxBus();
    }

    @Override
    public void onDestroy() {
        // Clears the global voice listener only if this fragment installed one in startASR. If
        // voice search was never opened here, a listener set by other code is left in place.
        if (voiceListenerSet) {
            EvtariaOS.Instance.INSTANCE.setVoiceListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(ItemClickModel model) {
        // Analytics run before dispatch for every link type, including types that fall to the
        // default branch; mChannel must be non-null at this point.
        collectClickEvent(model, mChannel.getId());
        switch (model.getLinkType()) {
            // 播放音频
            case ServiceJumpType.JumpType.MUSIC:
                startPlayMusic(model.getValue());
                break;
            // 专题
            case ServiceJumpType.JumpType.SUBJECT:
                // In main-page mode, a subject whose SubjectType extra reports 0 goes straight to
                // the subject audio fragment through FragmentRouter. Any other subject type, a
                // non-SubjectType extra, or normal mode goes through jumpPage. For example, type 0
                // in main-page mode opens the audio list, while type 1 opens the subject loading
                // page.
                if (interceptDataMode()
                        && model.getExtra() instanceof SubjectType
                        && ((SubjectType) model.getExtra()).getSubjectType() == 0) {
                    FragmentRouter.getInstance()
                            .getSubjectAudioFragment(navigationHelper.getActivity(),
                                    model.getValue(), model.getTitle(), false);
                } else {
                    jumpPage.startSubjectLoadingFragment(model);
                }
                break;
            case ServiceJumpType.JumpType.CHANNEL:
                jumpPage.startChannelFragment(model);
                break;
            // 分类目录
            case ServiceJumpType.JumpType.ALBUM_CATEGORY:
                jumpPage.startAlbumCategory(model);
                break;
            case ServiceJumpType.JumpType.SUBJECT_CATEGORY:
                jumpPage.startSubjectCategoryFragment(model);
                break;
            case ServiceJumpType.JumpType.USER_CUSTOM:
                startCustomPage(model.getValue());
                break;
            // 付费专辑详情
            case ServiceJumpType.JumpType.PAY_ALBUM:
            case ServiceJumpType.JumpType.EXT_VIP_ALBUM:
            case ServiceJumpType.JumpType.EXT_VIP_PAY_ALBUM:
                // Main-page mode routes pay-album detail directly through FragmentRouter with a
                // null cover URL. Otherwise jumpPage passes along the cover taken from an
                // ImageType extra.
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance()
                            .getPayAlbumDetailFragment(navigationHelper.getActivity(),
                                    model.getValue(), null, model.getTitle());
                } else {
                    jumpPage.startPayAlbumDetail(model);
                }
                break;
            case ServiceJumpType.JumpType.PAY_ALBUM_CATEGORY:
                jumpPage.startPayAlbumCategory(model);
                break;
            // 专辑听单
            case ServiceJumpType.JumpType.LISTEN_LIST_ALBUM:
                // When the extra carries a link-origin id, that id replaces the model's value
                // before the jump, so the listen-list page is keyed by it. The model is changed in
                // place, which means later readers of this model see the new value too.
                if (model.getExtra() instanceof LinkOriginIdType) {
                    model.setValue(((LinkOriginIdType) model.getExtra()).getLinkOriginId());
                }
                jumpPage.startAlbumListenList(model);
                break;
            // 单曲听单
            case ServiceJumpType.JumpType.LISTEN_LIST_TRACK:
                // Applies the same id substitution as the album listen list, before either of the
                // two routes below.
                if (model.getExtra() instanceof LinkOriginIdType) {
                    model.setValue(((LinkOriginIdType) model.getExtra()).getLinkOriginId());
                }
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance()
                            .getTrackListenListFragment(getActivity(), model.getValue(), model.getTitle());
                } else {
                    jumpPage.startTrackListenList(model);
                }
                break;
            // 跳转专辑详情
            case LocalLink.ALBUM_XIMALAYA:
                // 付费专辑
                if (model.getExtra() instanceof AlbumCardType) {
                    if (((AlbumCardType) model.getExtra()).isFreeOrPayAlbum()) {
                        if (MainUIManager.isMainPageMode()) {
                            FragmentRouter.getInstance()
                                    .getPayAlbumDetailFragment(navigationHelper.getActivity(),
                                            model.getValue(), null, model.getTitle());
                        } else {
                            jumpPage.startPayAlbumDetail(model);
                        }
                        break;
                    }
                }
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance()
                            .getAlbumDetailFragment(navigationHelper.getActivity(), model.getValue(), null);
                } else {
                    jumpPage.startAlbumDetailFragment(model);
                }
                break;
            // 搜索
            case LocalLink.SEARCH:
                // The hot-word category id is read at click time, so the search page gets the
                // current TemporaryProperty value, with the item's value as the keyword.
                jumpPage.startSearchFragment(
                        TemporaryProperty.getInstance(getContext()).getHotWordCategoryId(),
                        model.getValue());
                break;
            // 分类
            case LocalLink.ALBUM_CLASSIFY_TAGS:
                jumpPage.startAlbumClassifyFragment(model);
                break;
            case LocalLink.URL:
                // A null or empty URL is ignored, so no web view is opened for it.
                if (!TextUtils.isEmpty(model.getValue())) {
                    WebViewActivity.loadUrl(getActivity(), model.getValue(), "", null, null);
                }
                break;
            // 点击历史播单
            case LocalLink.FMOS_PLAY:
                // Precondition: items with this link type carry a PlayHistories extra. The cast
                // sits outside the try block, so only failures inside FMUtil.nav are caught and
                // logged.
                PlayHistoryDetail.PlayHistories histories = (PlayHistoryDetail.PlayHistories) model.getExtra();
                try {
                    FMUtil.INSTANCE.nav(this, histories);
                } catch (Exception e) {
                    Log.e(TAG, LogBuilder.prefixed(e, "onItemClick: ").append(e.getMessage()).toString());
                }
                break;
            case LocalLink.CUSTOM_PAGE_BABY_PROFILE:
                // In the children category, checkBabyInfo returns true when a profile already
                // exists, and the page opens right away. When it has to create a default profile,
                // it returns false and the Runnable opens the page once creation succeeds. When
                // the user is not logged in, it returns false and nothing opens.
                if (TemporaryProperty.getInstance(getContext()).isChildrenCategory()) { // 在儿童类目下
                    if (checkBabyInfo(new Runnable() {
                        @Override
                        public void run() {
                            startBabyProfilePage();
                        }
                    })) {
                        startBabyProfilePage();
                    }
                    break;
                } else if (callLogoClickListener()) { // 不是儿童类目，进行入口拦截
                    break;
                }
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("supportVipShow",
                        TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP());
                startActivity(intent);
                break;
            /* 我的FM首页小卡片跳转 */
            case LocalLink.CUSTOM_PAGE_BABY_LIKE:
                // These four cards share one pattern: the login state is checked first, a failure
                // opens the login screen, and a success opens the matching list through jumpPage.
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }

                    @Override
                    public void onLoginSuccess(String accessToken) {
                        jumpPage.startHasSubscribeAlbumListFragment();
                    }
                }, null);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_BOUGHT:
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }

                    @Override
                    public void onLoginSuccess(String accessToken) {
                        jumpPage.startHasPayAlbumListFragment();
                    }
                }, null);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY:
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }

                    @Override
                    public void onLoginSuccess(String accessToken) {
                        jumpPage.startRecentPlayFragment();
                    }
                }, null);
                break;
            case LocalLink.CUSTOM_PAGE_VIP:
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }

                    @Override
                    public void onLoginSuccess(String accessToken) {
                        jumpPage.startVipBuyFragment();
                    }
                }, null);
                break;
            // 编辑年龄
            case 3329:
                // The click is traced before the login check, so it is recorded even when the user
                // ends up on the login screen.
                TraceManager.click(TraceMataId.HOME_MODULE_EDIT_AGE, null);
                RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLoginActivity();
                    }

                    @Override
                    public void onLoginSuccess(String accessToken) {
                        // Runs only after login succeeds. model.getValue() is passed as the
                        // dialog's preset ageTag.
                        startBabyProfileGuide(model.getValue());
                    }
                }, null);
                break;
            // 专题音频
            case LocalLink.SUBJECT_AUDIO:
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance()
                            .getSubjectAudioFragment(navigationHelper.getActivity(),
                                    model.getValue(), model.getTitle(), false);
                } else {
                    jumpPage.startSubjectAudioFragment(model);
                }
                break;
            case LocalLink.SUBJECT_ALBUM:
                jumpPage.startSubjectStyleAlbumFragment(model);
                break;
            case LocalLink.SUBJECT_PAY_ALBUM:
                jumpPage.startSubjectStylePayAlbumFragment(model);
                break;
            // 专题 - 听单和专辑推荐
            case LocalLink.SUBJECT_RECOMMEND_LINK:
                // 使用“___”标记，分割值
                String value = model.getValue();
                if (value != null) {
                    String[] values = value.split("___");
                    // Exactly two parts are required. For "a___b", the link-origin id is "a" and
                    // the value is "b". A value with no marker, or with extra markers such as
                    // "a___b___c", is dropped without any jump.
                    if (values.length == 2) {
                        jumpPage.startSubjectRecommendDetail(
                                values[0], values[1], model.getTitle());
                    }
                }
                break;
            // 语音搜索
            case LocalLink.ACTION_CLICK_VOICE_VIEW:
                // See startASR for the device and permission checks that come before the voice UI
                // opens.
                startASR();
                break;
            default:
                // Unknown link types are only logged at debug level, and no navigation happens.
                Logger.d("MainActivity", LogBuilder.text("onItemClick() Default ").append(model.getLinkType()).toString());
                break;
        }
    }

    /**
     * A configured head-click listener takes precedence over this page. Users with VIP
     * authorization get UserProfileActivity with VIP display switched on. Everyone else gets
     * BabyProfileActivity, started for a result that onActivityResult uses to refresh the header.
     */
    public void startBabyProfilePage() {
        if (callLogoClickListener()) {
            return;
        }
        if (TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP()) {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("supportVipShow", true);
            startActivity(intent);
        } else {
            startActivityForResult(new Intent(getActivity(), BabyProfileActivity.class),
                    REQUEST_CODE_BABY_PROFILE);
        }
    }

    /**
     * Returns true only when a logged-in user already has baby info, telling the caller to go
     * ahead at once. With no access token, or with a creation already pending, it returns false
     * and does nothing. Otherwise it submits a default profile and returns false; the Runnable
     * then runs only if creation succeeds. Callers must therefore not act on the false result
     * themselves, or the action would happen twice.
     */
    private boolean checkBabyInfo(final Runnable runnable) {
        UserManager userManager = UserManager.getInstance();
        if (userManager.getAccessToken() == null) { // 没有登录
            return false;
        }
        BabyInfo babyInfo = userManager.getBabyInfo();
        if (babyInfo != null) {
            return true;
        }
        if (isBabyProfileCreating) { // 宝宝信息正在创建中时禁止处理
            return false;
        }
        // Set before the asynchronous request, so a second tap during creation returns false
        // instead of submitting another default profile.
        isBabyProfileCreating = true;
        // 创建默认宝贝资料
        BabyProfile babyProfile = new BabyProfile();
        babyProfile.name = "宝贝";
        babyProfile.babyGender = 1;
        babyProfile.parentGender = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        babyProfile.birthday = format.format(new Date());
        BabyProfileViewModel babyProfileViewModel = new BabyProfileViewModel(this, new BabyProfileNavigator() {
            @Override
            public void showBabyProfileSuccess(BabyInfo babyInfo) {
                // The Runnable runs before the flag is cleared, so any checkBabyInfo call made
                // from inside it still sees creation as pending.
                runnable.run();
                isBabyProfileCreating = false;
            }

            @Override
            public void showBabyProfileFailure() {
                ToastUtil.showToast("糟糕，宝宝信息创建失败！");
                isBabyProfileCreating = false;
            }
        });
        babyProfileViewModel.createBabyProfile(babyProfile);
        return false;
    }

    /**
     * Opens the voice assistant's floating activity and routes its final recognized text to
     * search. Unsupported devices get a toast and stop there. Storage and record-audio permissions
     * must both be granted. Otherwise the missing ones are requested, and the assistant does not
     * open on this tap; the user has to tap again after granting.
     */
    private void startASR() {
        if (!EvtariaOS.Instance.enableOS()) {
            ToastUtil.showToast("啊哦~设备不兼容！");
            return;
        }
        int yPos;
        // The floating UI is placed at the voice card's top edge on screen. If the card is not
        // among the RecyclerView's current views, yPos falls back to a third of the real screen
        // height. For example, a screen 2340 px tall gives 780. With no activity attached, yPos is
        // 0.
        View view = bindingView.recyclerView.findViewById(R.id.jaltalor_voice_view_bg);
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            yPos = location[1];
        } else {
            yPos = getActivity() != null ? CommonUtils.getScreenRealHeight(getActivity()) / 3 : 0;
        }

        if (PermissionUtil.checkPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)) {
            // Only a final, non-empty result starts a search, and only while the view binding and
            // activity still exist. Partial results, and callbacks that arrive after the view is
            // torn down, are ignored.
            EvtariaOS.Instance.INSTANCE.setVoiceListener(new EvtariaOS.SimpleVoiceListener() {
                @Override
                public void onResult(String result, boolean isFinal) {
                    Logger.i(TAG, "onResult()", result, isFinal, MusicChannelFragment.this.getActivity());
                    if (!TextUtils.isEmpty(result) && isFinal
                            && bindingView != null && MusicChannelFragment.this.getActivity() != null) {
                        jumpPage.startSearchFragment(
                                TemporaryProperty.getInstance(MusicChannelFragment.this.getContext()).getHotWordCategoryId(),
                                result);
                    }
                }
            });
            voiceListenerSet = true;
            // Hot words are initialized before the current list is passed to startOSFloatActivity.
            HotSearchWordViewModel.init();
            EvtariaOS.Instance.INSTANCE.startOSFloatActivity(
                    getActivity(),
                    yPos,
                    HotSearchWordViewModel.getHotWords());
        } else {
            try {
                // assertPermission throws a PermissionException carrying the permissions to
                // request, and these go to the request dialog. The user's answer comes back in
                // onRequestPermissionsResult.
                PermissionUtil.assertPermission(getActivity(), Permission.STORAGE, Permission.RECORD_AUDIO);
            } catch (PermissionException e) {
                PermissionUtil.requestPermissionDialog(this, e.getPermissions());
            }
        }
    }

    /**
     * Maps each EventCollection event type to a TraceManager call. Module events send the item's
     * UI title through click. The search and OS float buttons use clickButton with the fixed
     * source "channelItem". Unknown types are only logged.
     */
    private void collectByXmly(EventCollection eventCollection) {
        switch (eventCollection.getEventType()) {
            case EventCollection.EVENT_TYPE_BANNER:
                TraceManager.click(TraceMataId.HOME_MODULE_BANNER, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_NAVIGATION:
                TraceManager.click(TraceMataId.HOME_MODULE_NAV, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_CARD:
                TraceManager.click(TraceMataId.HOME_MODULE_CARD, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_RECOMMEND:
                TraceManager.click(TraceMataId.HOME_MODULE_RECOMMEND, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_MY_FM:
                TraceManager.click(TraceMataId.HOME_MODULE_MY_FM, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_SUBSCRIBE:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_SUBSCRIBE, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_BOUGHT:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_BOUGHT, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_HISTORY:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_HISTORY, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_GUESS_LIKE:
                TraceManager.click(TraceMataId.HOME_MODULE_GUESS_LIKE, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_ALL_CATEGORY:
                TraceManager.click(TraceMataId.HOME_MODULE_ALL_CATEGORY, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_MORE:
                TraceManager.click(TraceMataId.HOME_MODULE_MORE, eventCollection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_SEARCH:
                TraceManager.clickButton(TraceMataId.HOME_BTN_SEARCH, "channelItem");
                break;
            case EventCollection.EVENT_TYPE_OS_FLOAT:
                TraceManager.clickButton(TraceMataId.HOME_BTN_OS, "channelItem");
                break;
            default:
                Logger.d("ChannelFragment", LogBuilder.concat("collectClickEvent() default ", eventCollection));
        }
    }

    /**
     * 收集点击事件
     */
    private void collectClickEvent(ItemClickModel pModel, String channelId) {
        // Only an EventCollection.Impl has a settable channel id. It is tagged with the current
        // channel, then sent to both ClickEventCollect and collectByXmly. Any other
        // implementation, including null, is only logged and never collected.
        EventCollection eventCollection = pModel.getEventCollection();
        if (eventCollection instanceof EventCollection.Impl) {
            ((EventCollection.Impl) eventCollection).setChannelId(channelId);
            ClickEventCollect.getInstance(getContext()).collectClickEvent(eventCollection);
            collectByXmly(eventCollection);
        } else {
            Logger.w("ChannelFragment", "collectClickEvent", eventCollection);
        }
    }

    /**
     * Two bus streams refresh the baby header. Login-state changes do so only for LOGIN_SUCCESS
     * and LOGOUT codes, while every BABY_PROFILE_CHANGE message does.
     */
    private void initRxBus() {
        addSubscription(RxBus.getDefault().toObservable(RxCode.LOGIN_STATE_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.v("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                switch (rxMessage.getCode()) {
                    case RxCode.LoginState.LOGIN_SUCCESS:
                    case RxCode.LoginState.LOGOUT:
                        // 刷新头部视图
                        refreshBabyHeadView();
                        break;
                    default:
                        break;
                }
            }
        }));
        addSubscription(RxBus.getDefault().toObservable(RxCode.BABY_PROFILE_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.v("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxMessage.getCode());
                refreshBabyHeadView();
            }
        }));
    }

    /**
     * Gives the same result as MainUIManager.isMainPageMode() and is read only by the SUBJECT
     * branch of onItemClick.
     */
    private boolean interceptDataMode() {
        return MainUIManager.isMainPageMode();
    }

    /**
     * Everything goes into the arguments Bundle, with Channel and PageConfig stored as
     * Serializable values. isShowMode is stored under "isListMode" and moduleCount under
     * "pageIndex", and readers must use those keys. callLogoClickListener reads "pageConfig" back
     * from here.
     */
    public static MusicChannelFragment newInstance(Channel model, JaltalorMusicFragment.PageConfig pageConfig, boolean isMainChannel, boolean isShowMode, int moduleCount) {
        Bundle args = new Bundle();
        args.putSerializable("extraData", model);
        args.putSerializable("pageConfig", pageConfig);
        args.putBoolean("isMainChannel", isMainChannel);
        args.putBoolean("isListMode", isShowMode);
        args.putInt("pageIndex", moduleCount);
        MusicChannelFragment pageFragment = new MusicChannelFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    private void refreshBabyHeadView() {
        // Bus events, dialog callbacks and activity results can fire while headerViewModel or
        // channelAdapter is still null; this guard skips the whole refresh in that case.
        if (headerViewModel == null || channelAdapter == null) {
            Logger.w("ChannelTAG", "refreshBabyHeadView() headerViewModel is Null.");
            return;
        }
        // Reapplies the show-mode flag, then reloads the header, recommendation and guess-like
        // data. The adapter is notified once for all of these changes.
        headerViewModel.setShowBabyProfile(mShowMode.isShowBabyInfoCard());
        loadHeaderView(headerViewModel.getChannelTop());
        loadRecommendData();
        // 刷新猜你喜欢
        loadGuessLike();
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public HeaderViewProvider getHeaderViewProvider() {
        // Returns null because this fragment supplies no header view provider of its own.
        return null;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // Wraps the binding's RecyclerView, so bindingView must already be bound when the base
        // class asks for the loading layout.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public BaseRecyclerAdapter getChannelAbsAdapter() {
        // Returns null because this fragment supplies no adapter of its own here.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_BABY_PROFILE with RESULT_OK is handled. Cancelling BabyProfileActivity
        // leaves the header as it is.
        switch (requestCode) {
            case REQUEST_CODE_BABY_PROFILE:
                if (resultCode == Activity.RESULT_OK) {
                    Logger.v("ChannelFragment onActivityResult() REQUEST_CODE_BABY_PROFILE OK.");
                    refreshBabyHeadView();
                }
                break;
        }
    }

    private void showBabyProfileWelcome(BabyProfile babyProfile) {
        Dialog dialog = new BabyWelcomeDialog(getContext())
                .setBabyProfile(babyProfile);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the age picker preset to ageTag. Once a tag is chosen, it is stored on the user's baby
     * info and the header is refreshed. If no baby info exists yet, checkBabyInfo first creates a
     * default profile, and the tag is applied in its success callback.
     */
    private void startBabyProfileGuide(final String ageTag) {
        AgeSelectDialog dialog = new AgeSelectDialog(getContext(), ageTag) {
            // A private overload inside the dialog subclass. A null babyInfo skips storing the tag
            // but still refreshes the header.
            private void onResult(final String pAgeTag, BabyInfo babyInfo) {
                if (babyInfo != null) {
                    babyInfo.setAgeTag(pAgeTag);
                    UserManager.getInstance().setBabyInfo(babyInfo);
                }
                MusicChannelFragment.this.refreshBabyHeadView();
            }

            @Override
            public void onResult(final String pAgeTag) {
                BabyInfo babyInfo = UserManager.getInstance().getBabyInfo();
                if (babyInfo != null) {
                    onResult(pAgeTag, babyInfo);
                    return;
                }
                MusicChannelFragment.this.checkBabyInfo(new Runnable() {
                    @Override
                    public void run() {
                        // Read again after creation, rather than reusing the null found before
                        // creation started.
                        BabyInfo babyInfo = UserManager.getInstance().getBabyInfo();
                        onResult(pAgeTag, babyInfo);
                    }
                });
            }
        };
        dialog.show();
    }

    private void startCustomPage(String value) {
        // Only the value "allSubjectCategory" is handled; any other custom-page value does
        // nothing.
        if ("allSubjectCategory".equals(value)) {
            jumpPage.startAllSubjectCategoryFragment(TemporaryProperty.getInstance(getContext()).getIndustryId());
        }
    }

    /**
     * Loads the playables for vid through DyncMusicViewModel. On success, the list replaces the
     * player's playlist as custom audio, playback starts from the first item and the player screen
     * opens. A load failure only shows a toast.
     */
    private void startPlayMusic(String vid) {
        new DyncMusicViewModel(this, new DyncMusicNavigator() {
            @Override
            public void startPlay(List<Playable> playables) {
                FxPlayerManager playerManager = FxPlayerManager.getInstance(MusicChannelFragment.this.getContext());
                PlayerExtra extra = new PlayerExtra(null, "", PlayerExtra.TYPE_CUSTOM_AUDIO);
                playerManager.setPlaylist(playables, extra);
                // setPlaylist must come first, so that index 0 refers to the new list.
                playerManager.skipTo(0);
                NavigationHelper.startMusicPlayerActivity(MusicChannelFragment.this.getActivity(), false);
            }

            @Override
            public void showLoadFailedView() {
                ToastUtil.showToast("音频加载失败");
            }
        }).loadData(vid);
    }

    /**
     * Walks the results in step with permissions through i, which advances for every entry. At the
     * first denial whose rationale would not be shown, the settings dialog opens and the loop
     * stops. Plain denials are only logged. Nothing here reopens voice search after a grant, so
     * the user taps again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i(TAG, " onRequestPermissionsResult");
        int i = 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                // A detached fragment has no activity for the rationale check or the settings
                // prompt, so handling stops.
                if (getActivity() == null) {
                    return;
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    // 用户勾选了不再询问，跳转设置
                    Logger.i(TAG, "用户拒绝权限请求且勾选不再询问", permissions[i]);
                    PermissionDialog.openSetting(getActivity());
                    return;
                }
                Logger.i(TAG, "用户拒绝权限请求", permissions[i]);
            }
            i++;
        }
    }

    /**
     * Returns true only when the arguments hold a PageConfig whose head-click listener class can
     * be instantiated and runs without throwing. Each call creates a new listener through its
     * no-arg constructor and passes in the host activity. Any exception is logged and reported as
     * false, even one thrown after the listener has partly acted, so the caller then opens its own
     * page as well.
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
            JaltalorMusicFragment.BtnClickListener mListener = (JaltalorMusicFragment.BtnClickListener) pageConfig.getHeadClickListener().newInstance();
            mListener.onBtnClickListener(getActivity());
        } catch (Exception e) {
            Logger.w("UserTAG", LogBuilder.text("pageConfig.getHeadClickListener() ").append(pageConfig.getHeadClickListener()).toString(), e);
            return false;
        }
        return true;
    }

    /**
     * The opening contract for every target that onItemClick delegates. InnerJumpPage and
     * OuterJumpPage implement it, so onItemClick never has to inspect the host itself.
     */
    public interface JumpPage {

        /**
         * pLinkOriginId and value are the two halves of a split SUBJECT_RECOMMEND_LINK value.
         */
        void startSubjectRecommendDetail(String pLinkOriginId, String value, String title);

        void startSubjectLoadingFragment(ItemClickModel model);

        void startSubjectCategoryFragment(ItemClickModel model);

        /**
         * id is the hot-word category and value is the search keyword; the implementations name
         * them type and keyword.
         */
        void startSearchFragment(int id, String value);

        void startAllSubjectCategoryFragment(int id);

        void startAlbumDetailFragment(ItemClickModel model);

        void startSubjectAudioFragment(ItemClickModel model);

        void startSubjectStyleAlbumFragment(ItemClickModel model);

        void startSubjectStylePayAlbumFragment(ItemClickModel model);

        void startAlbumCategory(ItemClickModel model);

        void startPayAlbumCategory(ItemClickModel model);

        void startTrackListenList(ItemClickModel model);

        void startAlbumListenList(ItemClickModel model);

        void startPayAlbumDetail(ItemClickModel model);

        void startChannelFragment(ItemClickModel model);

        void startVipBuyFragment();

        void startAlbumClassifyFragment(ItemClickModel model);

        void startHasPayAlbumListFragment();

        void startHasSubscribeAlbumListFragment();

        void startRecentPlayFragment();
    }

    /**
     * Pushes each target as a fragment through NavigationHelper inside the current activity. Album
     * and pay-album detail also pass the cover URL from an ImageType extra, or null when there is
     * none.
     */
    public static class InnerJumpPage implements JumpPage {

        public NavigationHelper navigationHelper;

        public InnerJumpPage(NavigationHelper navigationHelper) {
            this.navigationHelper = navigationHelper;
        }

        @Override
        public void startSubjectRecommendDetail(String pLinkOriginId, String value, String title) {
            // Uses the three-argument getInstance, unlike startSubjectLoadingFragment below, which
            // passes only value and title.
            navigationHelper.startFragment(SubjectLoadingFragment.getInstance(pLinkOriginId, value, title));
        }

        @Override
        public void startSubjectLoadingFragment(ItemClickModel model) {
            navigationHelper.startFragment(SubjectLoadingFragment.getInstance(model.getValue(), model.getTitle()));
        }

        @Override
        public void startSubjectCategoryFragment(ItemClickModel model) {
            navigationHelper.startFragment(SubjectCategoryFragment.getInstance(model.getValue(), model.getTitle()));
        }

        @Override
        public void startSearchFragment(int type, String keyword) {
            navigationHelper.startFragment(SearchFragment.getInstance(type, null, keyword));
        }

        @Override
        public void startAllSubjectCategoryFragment(int industryId) {
            navigationHelper.startFragment(AllSubjectCategoryFragment.getInstance(industryId));
        }

        @Override
        public void startAlbumDetailFragment(ItemClickModel model) {
            String coverUrl = null;
            if (model.getExtra() instanceof ImageType) {
                coverUrl = ((ImageType) model.getExtra()).getImgUrl();
            }
            navigationHelper.startFragment(FragmentRouter.getInstance()
                    .getAlbumDetailFragment(navigationHelper.getActivity(), model.getValue(), coverUrl));
        }

        @Override
        public void startSubjectAudioFragment(ItemClickModel model) {
            navigationHelper.startFragment(FragmentRouter.getInstance()
                    .getSubjectAudioFragment(navigationHelper.getActivity(),
                            model.getValue(), model.getTitle(), false));
        }

        @Override
        public void startSubjectStyleAlbumFragment(ItemClickModel model) {
            navigationHelper.startFragment(SubjectStyleAlbumFragment.getInstance(model.getValue(),
                    model.getTitle(), false));
        }

        @Override
        public void startSubjectStylePayAlbumFragment(ItemClickModel model) {
            navigationHelper.startFragment(SubjectStylePayAlbumFragment.getInstance(model.getValue(),
                    model.getTitle(), false));
        }

        @Override
        public void startAlbumCategory(ItemClickModel model) {
            navigationHelper.startFragment(AlbumCategoryFragment.getInstance(model.getValue(),
                    model.getTitle()));
        }

        @Override
        public void startPayAlbumCategory(ItemClickModel model) {
            navigationHelper.startFragment(PayAlbumCategoryFragment.getInstance(model.getValue(),
                    model.getTitle()));
        }

        @Override
        public void startTrackListenList(ItemClickModel model) {
            navigationHelper.startFragment(FragmentRouter.getInstance()
                    .getTrackListenListFragment(navigationHelper.getActivity(), model.getValue(),
                            model.getTitle()));
        }

        @Override
        public void startAlbumListenList(ItemClickModel model) {
            navigationHelper.startFragment(AlbumListenListFragment.getInstance(model.getValue()));
        }

        @Override
        public void startPayAlbumDetail(ItemClickModel model) {
            String coverUrl = null;
            if (model.getExtra() instanceof ImageType) {
                coverUrl = ((ImageType) model.getExtra()).getImgUrl();
            }
            navigationHelper.startFragment(FragmentRouter.getInstance()
                    .getPayAlbumDetailFragment(navigationHelper.getActivity(), model.getValue(), coverUrl, model.getTitle()));
        }

        @Override
        public void startChannelFragment(ItemClickModel model) {
            navigationHelper.startFragment(JumpChannelFragment.getInstance(model.getValue(), model.getTitle()));
        }

        @Override
        public void startVipBuyFragment() {
            navigationHelper.startFragment(new VipBuyFragment());
        }

        @Override
        public void startAlbumClassifyFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(AlbumClassifyFragment.getInstance(itemModel.getValue(),
                    itemModel.getTitle()));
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
    }

    /**
     * Starts JumpProxyActivity with a JumpProxy. Its integer type picks the target, and its value,
     * title, text1 and num1 fields carry the data. Every call starts a new activity from the
     * stored activity.
     */
    public static class OuterJumpPage implements JumpPage {

        public final Activity activity;

        public OuterJumpPage(Activity activity) {
            this.activity = activity;
        }

        /**
         * Every overload ends here. The JumpProxy travels in the Intent under the key "jumpProxy",
         * which the receiving activity must use.
         */
        public void jumpProxyActivity(JumpProxy pJumpProxy) {
            Intent proxyIntent = new Intent(activity, JumpProxyActivity.class);
            proxyIntent.putExtra("jumpProxy", pJumpProxy);
            activity.startActivity(proxyIntent);
        }

        public final void jumpProxyActivity(int jumpType) {
            // Used for targets that need nothing beyond the type.
            JumpProxy jumpProxy = new JumpProxy(jumpType);
            jumpProxyActivity(jumpProxy);
        }

        /**
         * Copies only value and title from the model. The cover URL is not carried, unlike in the
         * two detail methods below.
         */
        public final void jumpProxyActivity(int jumpType, ItemClickModel model) {
            JumpProxy jumpProxy = new JumpProxy(jumpType);
            jumpProxy.value = model.getValue();
            jumpProxy.title = model.getTitle();
            jumpProxyActivity(jumpProxy);
        }

        public final void jumpProxyActivity(int jumpType, String value, String title) {
            JumpProxy jumpProxy = new JumpProxy(jumpType);
            jumpProxy.value = value;
            jumpProxy.title = title;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startSubjectRecommendDetail(String pLinkOriginId, String value, String title) {
            // Unlike the other types, text1 here holds the second half of the split link value.
            JumpProxy jumpProxy = new JumpProxy(6);
            jumpProxy.value = pLinkOriginId;
            jumpProxy.text1 = value;
            jumpProxy.title = title;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startSubjectLoadingFragment(ItemClickModel model) {
            jumpProxyActivity(11, model.getValue(), model.getTitle());
        }

        @Override
        public void startSubjectCategoryFragment(ItemClickModel model) {
            jumpProxyActivity(10, model);
        }

        @Override
        public void startSearchFragment(int type, String keyword) {
            // num1 carries the hot-word category and value carries the search keyword.
            JumpProxy jumpProxy = new JumpProxy(13);
            jumpProxy.num1 = type;
            jumpProxy.value = keyword;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startAllSubjectCategoryFragment(int industryId) {
            JumpProxy jumpProxy = new JumpProxy(12);
            jumpProxy.num1 = industryId;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startAlbumDetailFragment(ItemClickModel model) {
            String coverUrl = null;
            if (model.getExtra() instanceof ImageType) {
                coverUrl = ((ImageType) model.getExtra()).getImgUrl();
            }
            // text1 carries the cover URL, or null when there is no ImageType extra.
            JumpProxy jumpProxy = new JumpProxy(1);
            jumpProxy.value = model.getValue();
            jumpProxy.title = model.getTitle();
            jumpProxy.text1 = coverUrl;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startSubjectAudioFragment(ItemClickModel model) {
            jumpProxyActivity(7, model);
        }

        @Override
        public void startSubjectStyleAlbumFragment(ItemClickModel model) {
            jumpProxyActivity(8, model);
        }

        @Override
        public void startSubjectStylePayAlbumFragment(ItemClickModel model) {
            jumpProxyActivity(9, model);
        }

        @Override
        public void startAlbumCategory(ItemClickModel model) {
            jumpProxyActivity(17, model);
        }

        @Override
        public void startPayAlbumCategory(ItemClickModel model) {
            jumpProxyActivity(19, model);
        }

        @Override
        public void startTrackListenList(ItemClickModel model) {
            jumpProxyActivity(21, model);
        }

        @Override
        public void startAlbumListenList(ItemClickModel model) {
            jumpProxyActivity(20, model);
        }

        @Override
        public void startPayAlbumDetail(ItemClickModel model) {
            String coverUrl = null;
            if (model.getExtra() instanceof ImageType) {
                coverUrl = ((ImageType) model.getExtra()).getImgUrl();
            }
            // Uses the same cover extraction as startAlbumDetailFragment, packed under a different
            // type.
            JumpProxy jumpProxy = new JumpProxy(18);
            jumpProxy.value = model.getValue();
            jumpProxy.text1 = coverUrl;
            jumpProxy.title = model.getTitle();
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startChannelFragment(ItemClickModel model) {
            jumpProxyActivity(24, model);
        }

        @Override
        public void startVipBuyFragment() {
            jumpProxyActivity(23);
        }

        @Override
        public void startAlbumClassifyFragment(ItemClickModel model) {
            jumpProxyActivity(2, model);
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
    }

}
