/*
 * Shows one channel page of the dynamic home feed and turns each item click into a page jump, a
 * login check, a voice search or audio playback. onActivityCreated builds a ChannelViewModel,
 * shows any cached channel list, asks for the latest one and then picks one JumpPage strategy:
 * InnerJumpPage pushes fragments through NavigationHelper inside the host, while OuterJumpPage
 * packs the target into a JumpProxy and opens JumpProxyActivity. onItemClick first records the
 * click and then switches on the link type; several targets are gated by
 * RefreshTokenViewModel.callLoginState. Login, logout and baby-profile events from RxBus, and an
 * OK result from the baby profile activity, all rebuild the header and recommendation sections.
 */
package com.jaltalor.platform.ui.fragment.custom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.ServiceJumpType;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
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
import com.jaltalor.platform.utils.GsonHelper;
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
import com.jaltalor.platform.viewmodel.dynpage.ChannelViewModel;
import com.jaltalor.platform.viewmodel.dynpage.DyncMusicNavigator;
import com.jaltalor.platform.viewmodel.dynpage.DyncMusicViewModel;
import com.jaltalor.platform.viewmodel.search.HotSearchWordViewModel;
import com.jaltalor.platform.viewmodel.user.BabyProfileNavigator;
import com.jaltalor.platform.viewmodel.user.BabyProfileViewModel;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.rxcore.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
public class VipChannelFragmentCompat extends BaseChannelFragment implements ChannelViewModel.ChannelNavigator {
    /**
     * Chosen once in onActivityCreated. Every jump from onItemClick, startCustomPage and the voice
     * listener goes through it, so it must be set before the first click arrives.
     */
    public JumpPage jumpPage;
    /**
     * Shared with InnerJumpPage. It is also used directly to open the login screen and to supply
     * the activity that FragmentRouter needs in main page mode.
     */
    public NavigationHelper navigationHelper;
    /**
     * Built with this fragment as its navigator, so list results come back through showErrorView,
     * showSuccessView and showEqualCacheView.
     */
    public ChannelViewModel viewModel;
    /**
     * True while a default baby profile is being created. A second tap during that time is turned
     * away in checkBabyInfo instead of starting a second request. Both navigator callbacks reset
     * it.
     */
    public boolean isBabyProfileCreating = false;
    /**
     * Set once startASR hands the voice SDK a listener holding this fragment; onDestroy then
     * clears it.
     */
    public boolean voiceListenerSet;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model must exist before loadCache runs, because loadCache reads
        // viewModel.getCache(). The cached list is shown first and the network request follows.
        viewModel = new ChannelViewModel(this, getContext(), this);
        loadCache();   //1.有缓存，先加载缓存数据。
        viewModel.loadChannelList();   //2.加载最新的数据。
        // Created before the JumpPage choice because InnerJumpPage keeps this same instance.
        navigationHelper = new NavigationHelper(getActivity());
        // Child pages are pushed as fragments inside the host only when it is an JaltalorActivity
        // that is not in full-screen child mode. Otherwise each page opens through
        // JumpProxyActivity.
        if ((getActivity() instanceof JaltalorActivity) && !((JaltalorActivity) getActivity()).getJaltalorActivityHelper().isChildPageFullScreen()) {
            jumpPage = new InnerJumpPage(navigationHelper);
        } else {
            jumpPage = new OuterJumpPage(getActivity());
        }
        // Subscribes to login and baby profile events. Each of them ends in refreshBabyHeadView.
        initRxBus();
    }

    @Override
    public void onDestroy() {
        // The SDK listener is cleared only when this fragment installed one. Destroying a fragment
        // that never started voice search leaves any listener set by other code in place.
        if (voiceListenerSet) {
            EvtariaOS.Instance.INSTANCE.setVoiceListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(final ItemClickModel itemModel) {
        // The click is recorded with this channel's id before any routing, so every link type is
        // tracked, including the unknown ones that reach default. mChannel must be set by this
        // point.
        collectClickEvent(itemModel, mChannel.getId());
        switch (itemModel.getLinkType()) {
            case LocalLink.SEARCH:  //进入搜索页面
                // The keyword comes from the item value, and the category comes from the stored
                // hot-word category id.
                jumpPage.startSearchFragment(TemporaryProperty.getInstance(getContext()).getHotWordCategoryId(), itemModel.getValue());
                break;
            case LocalLink.ALBUM_CLASSIFY_TAGS:
                jumpPage.startAlbumClassifyFragment(itemModel);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_BOUGHT: //有声|已购专辑页
                // Login-gated jump: the target page opens only from onLoginSuccess, and
                // onLoginFailure sends the user to the login screen. The subscribed, recent play,
                // VIP and age-edit cases below follow the same pattern.
                RefreshTokenViewModel.callLoginState(
                        new RefreshTokenViewModel.LoginCallback() {
                            @Override
                            public void onLoginSuccess(String msg) {
                                jumpPage.startHasPayAlbumListFragment();
                            }

                            @Override
                            public void onLoginFailure() {
                                navigationHelper.startLoginActivity();
                            }
                        }, null);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_LIKE: //有声|已订阅专辑页
                RefreshTokenViewModel.callLoginState(
                        new RefreshTokenViewModel.LoginCallback() {
                            @Override
                            public void onLoginSuccess(String msg) {
                                jumpPage.startHasSubscribeAlbumListFragment();
                            }

                            @Override
                            public void onLoginFailure() {
                                navigationHelper.startLoginActivity();
                            }
                        }, null);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_RECENT_PLAY:   //有声|最近播放
                RefreshTokenViewModel.callLoginState(
                        new RefreshTokenViewModel.LoginCallback() {
                            @Override
                            public void onLoginSuccess(String msg) {
                                jumpPage.startRecentPlayFragment();
                            }

                            @Override
                            public void onLoginFailure() {
                                navigationHelper.startLoginActivity();
                            }
                        }, null);
                break;
            case ServiceJumpType.JumpType.LISTEN_LIST_ALBUM:   //乐听|听单专辑
                // A listen-list item may carry its real id in the extra. When the extra is a
                // LinkOriginIdType, the model's value is overwritten in place, so the jump
                // receives the origin id rather than the original value.
                if (itemModel.getExtra() instanceof LinkOriginIdType) {
                    itemModel.setValue(((LinkOriginIdType) itemModel.getExtra()).getLinkOriginId());
                }
                jumpPage.startAlbumListenList(itemModel);
                break;
            case ServiceJumpType.JumpType.LISTEN_LIST_TRACK:     //分集听单页
                if (itemModel.getExtra() instanceof LinkOriginIdType) {
                    itemModel.setValue(((LinkOriginIdType) itemModel.getExtra()).getLinkOriginId());
                }
                // In main page mode jumpPage is bypassed and only the FragmentRouter call is made
                // with the host activity. Otherwise the inner or outer strategy decides how the
                // page opens.
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance().getTrackListenListFragment(getActivity(), itemModel.getValue(), itemModel.getTitle());
                } else {
                    jumpPage.startTrackListenList(itemModel);
                }
                break;
            case LocalLink.ALBUM_XIMALAYA:   //专辑卡片，免费专辑或付费专辑
                // Cards flagged free-or-pay go to the pay album detail, which is given a title.
                // Other cards go to the plain album detail. In main page mode the image URL is
                // passed as null, while the jumpPage path takes it from an ImageType extra.
                if (itemModel.getExtra() instanceof AlbumCardType
                        && ((AlbumCardType) itemModel.getExtra()).isFreeOrPayAlbum()) {
                    if (MainUIManager.isMainPageMode()) {
                        FragmentRouter.getInstance().getPayAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), null, itemModel.getTitle());
                    } else {
                        jumpPage.startPayAlbumDetail(itemModel);
                    }
                } else if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance().getAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), null);
                } else {
                    jumpPage.startAlbumDetailFragment(itemModel);
                }
                break;
            case ServiceJumpType.JumpType.PAY_ALBUM:
            case ServiceJumpType.JumpType.EXT_VIP_ALBUM:
            case ServiceJumpType.JumpType.EXT_VIP_PAY_ALBUM:   //付费专辑
                // All three pay-album jump types share this branch.
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance().getPayAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), null, itemModel.getTitle());
                } else {
                    jumpPage.startPayAlbumDetail(itemModel);   //有声|付费专辑详情页
                }
                break;
            case ServiceJumpType.JumpType.ALBUM_CATEGORY:    //专辑分类
                jumpPage.startAlbumCategory(itemModel);
                break;
            case ServiceJumpType.JumpType.CHANNEL:     //乐听频道-主页
                jumpPage.startChannelFragment(itemModel);
                break;
            case LocalLink.URL:  //H5页面
                // A null or empty URL is ignored without any message.
                if (!TextUtils.isEmpty(itemModel.getValue())) {
                    WebViewActivity.loadUrl(getActivity(), itemModel.getValue(), "", null, null);
                }
                break;
            case ServiceJumpType.JumpType.SUBJECT_CATEGORY: //主题场景
                jumpPage.startSubjectCategoryFragment(itemModel);
                break;
            case ServiceJumpType.JumpType.SUBJECT:  //主题场景-加载出来的
                // Opens the loading page and stops unless all three hold: main page mode, a
                // SubjectType extra, and subject type 0. For example, a non-main-page host always
                // gets the loading page, and main page mode with subject type 2 does too. Main
                // page mode with subject type 0 falls through into the audio case below.
                if (!MainUIManager.isMainPageMode() || !(itemModel.getExtra() instanceof SubjectType)
                        || ((SubjectType) itemModel.getExtra()).getSubjectType() != 0) {
                    jumpPage.startSubjectLoadingFragment(itemModel);
                    break;
                }
                //主页模式下的音频单列场景，按音频单列处理
            case LocalLink.SUBJECT_AUDIO: //主题场景-音频单列
                // This case is reached directly and also by falling through from SUBJECT.
                if (MainUIManager.isMainPageMode()) {
                    FragmentRouter.getInstance().getSubjectAudioFragment(navigationHelper.getActivity(), itemModel.getValue(),
                            itemModel.getTitle(), false);
                } else {
                    jumpPage.startSubjectAudioFragment(itemModel);
                }
                break;
            case LocalLink.SUBJECT_ALBUM: //主题场景-免费专辑
                jumpPage.startSubjectStyleAlbumFragment(itemModel);
                break;
            case LocalLink.SUBJECT_PAY_ALBUM:   //主题场景-付费专辑
                jumpPage.startSubjectStylePayAlbumFragment(itemModel);
                break;
            case LocalLink.SUBJECT_RECOMMEND_LINK:     //主题场景-专辑推荐详情页
                String strValue = itemModel.getValue();
                if (strValue != null) {
                    // The value is expected as two parts joined by a triple underscore. For
                    // example, "12___abc" splits into ["12","abc"] and opens the detail with the
                    // item title as belongTo. "12", "a___b___c" and "12___" (split drops the
                    // trailing empty string, leaving one part) do nothing.
                    String[] values = strValue.split("___");    //值进行拆分
                    if (values.length == 2) {
                        jumpPage.startSubjectRecommendDetail(values[0], values[1], itemModel.getTitle());
                    }
                }
                break;
            case ServiceJumpType.JumpType.PAY_ALBUM_CATEGORY:    //付费专辑分类
                jumpPage.startPayAlbumCategory(itemModel);
                break;
            case ServiceJumpType.JumpType.USER_CUSTOM:   //自定义页面
                // Only one custom value is recognised; see startCustomPage.
                startCustomPage(itemModel.getValue());
                break;
            case LocalLink.ACTION_CLICK_VOICE_VIEW:   //语音识别
                startASR();
                break;
            case LocalLink.CUSTOM_PAGE_VIP:  //开通会员页面
                RefreshTokenViewModel.callLoginState(
                        new RefreshTokenViewModel.LoginCallback() {
                            @Override
                            public void onLoginSuccess(String msg) {
                                jumpPage.startVipBuyFragment();
                            }

                            @Override
                            public void onLoginFailure() {
                                navigationHelper.startLoginActivity();
                            }
                        }, null);
                break;
            case LocalLink.CUSTOM_PAGE_BABY_PROFILE:   //我的
                // In the children category, checkBabyInfo returns true only when baby info already
                // exists, and the profile page then opens at once. Otherwise it may create a
                // default profile asynchronously and run the Runnable on success, so the page
                // still opens just once.
                if (TemporaryProperty.getInstance(getContext()).isChildrenCategory()) {   //宝贝
                    if (checkBabyInfo(new Runnable() {
                        @Override
                        public void run() {
                            startBabyProfilePage();
                        }
                    })) {
                        startBabyProfilePage();
                    }
                } else {   //默认
                    // A head click listener supplied by the host takes over the click. When
                    // callLogoClickListener handles it, the method returns before the user profile
                    // screen opens.
                    if (callLogoClickListener()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    // The supportVipShow extra mirrors whether the app holds VIP authorisation.
                    intent.putExtra("supportVipShow", TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP());
                    startActivity(intent);
                }
                break;
            case 3329:   //修改宝贝年龄
                // The trace is sent before the login check, so the click is counted even when the
                // user is not logged in.
                TraceManager.click(TraceMataId.HOME_MODULE_EDIT_AGE, null);
                RefreshTokenViewModel.callLoginState(
                        new RefreshTokenViewModel.LoginCallback() {
                            @Override
                            public void onLoginSuccess(String msg) {
                                // The item value becomes the age tag preselected in the dialog.
                                startBabyProfileGuide(itemModel.getValue());
                            }

                            @Override
                            public void onLoginFailure() {
                                navigationHelper.startLoginActivity();
                            }
                        }, null);
                break;
            case ServiceJumpType.JumpType.MUSIC: //播放音乐
                startPlayMusic(itemModel.getValue());
                break;
            default:
                // Unknown link types are only logged; the click itself was already collected
                // above.
                Logger.d("MainActivity", "onItemClick() Default " + itemModel.getLinkType());
        }
    }

    /**
     * Also run from the Runnable after a default baby profile is created. VIP-authorised users get
     * UserProfileActivity with VIP shown. Everyone else gets BabyProfileActivity for a result, and
     * an OK result refreshes the header in onActivityResult.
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
            startActivityForResult(new Intent(getActivity(), BabyProfileActivity.class), REQUEST_CODE_BABY_PROFILE);
        }
    }

    /**
     * 检查宝贝信息，并进入宝贝信息页
     */
    private boolean checkBabyInfo(final Runnable runnable) {
        // Return value: true means the caller may go ahead now. False covers three cases: not
        // logged in (nothing happens and the Runnable never runs), a creation already in flight
        // (this Runnable is dropped), or a new creation just started, whose success runs the
        // Runnable later.
        UserManager userManager = UserManager.getInstance();
        if (userManager.getAccessToken() == null) {
            return false;
        }
        if (userManager.getBabyInfo() != null) {
            return true;
        }
        // Turns away overlapping requests; the flag is cleared only by the callbacks below.
        if (isBabyProfileCreating) {
            return false;
        }
        isBabyProfileCreating = true;
        // Default profile: a fixed name, both genders set to 1, and the birthday set to today in
        // yyyy-MM-dd form from the device clock.
        BabyProfile profile = new BabyProfile();
        profile.name = "宝贝";
        profile.babyGender = 1;
        profile.parentGender = 1;
        profile.birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        new BabyProfileViewModel(this, new BabyProfileNavigator() {
            @Override
            public void showBabyProfileFailure() {
                ToastUtil.showToast("糟糕，宝宝信息创建失败！");
                // On failure only a toast is shown, and the deferred action is dropped.
                isBabyProfileCreating = false;
            }

            @Override
            public void showBabyProfileSuccess(BabyInfo babyInfo) {
                // The deferred action runs first, then the guard flag is cleared.
                runnable.run();
                isBabyProfileCreating = false;
            }
        }).createBabyProfile(profile);
        return false;
    }

    /**
     * 按事件类型上报点击埋点
     */
    private void collectByXmly(EventCollection collection) {
        // Maps each event type to its trace id, using the collection's UI title as the label.
        // Search and the OS float button use clickButton with the fixed label "channelItem"
        // instead. Unmatched types are only logged.
        switch (collection.getEventType()) {
            case EventCollection.EVENT_TYPE_BANNER:
                TraceManager.click(TraceMataId.HOME_MODULE_BANNER, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_NAVIGATION:
                TraceManager.click(TraceMataId.HOME_MODULE_NAV, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_CARD:
                TraceManager.click(TraceMataId.HOME_MODULE_CARD, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_RECOMMEND:
                TraceManager.click(TraceMataId.HOME_MODULE_RECOMMEND, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_MY_FM:
                TraceManager.click(TraceMataId.HOME_MODULE_MY_FM, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_SUBSCRIBE:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_SUBSCRIBE, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_BOUGHT:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_BOUGHT, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_USER_HISTORY:
                TraceManager.click(TraceMataId.HOME_MODULE_USER_HISTORY, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_GUESS_LIKE:
                TraceManager.click(TraceMataId.HOME_MODULE_GUESS_LIKE, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_ALL_CATEGORY:
                TraceManager.click(TraceMataId.HOME_MODULE_ALL_CATEGORY, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_MORE:
                TraceManager.click(TraceMataId.HOME_MODULE_MORE, collection.getUITitle());
                break;
            case EventCollection.EVENT_TYPE_SEARCH:  //首页点击搜索
                TraceManager.clickButton(TraceMataId.HOME_BTN_SEARCH, "channelItem");
                break;
            case EventCollection.EVENT_TYPE_OS_FLOAT:    //首页点击OS语音
                TraceManager.clickButton(TraceMataId.HOME_BTN_OS, "channelItem");
                break;
            default:
                Logger.d("ChannelFragment", "collectClickEvent() default " + collection);

        }
    }

    private void collectClickEvent(ItemClickModel model, String channelId) {
        EventCollection collection = model.getEventCollection();
        // Only EventCollection.Impl can carry the channel id. Any other collection, including null
        // (instanceof is false for null), is logged and not reported to either collector.
        if (collection instanceof EventCollection.Impl) {
            ((EventCollection.Impl) collection).setChannelId(channelId);
            // The general click collector runs before the trace mapping, with the channel id
            // already set on the collection.
            ClickEventCollect.getInstance(getContext()).collectClickEvent(collection);
            collectByXmly(collection);
        } else {
            Logger.w("ChannelFragment", "collectClickEvent", collection);
        }
    }

    private void initRxBus() {
        // Login success and logout both refresh the header, because the baby card and the
        // recommendations depend on login state. Other login state codes are ignored.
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
                            default:
                                break;
                        }
                    }
                }));
        // Any baby profile change refreshes the header, whatever its code.
        addSubscription(RxBus.getDefault().toObservable(RxCode.BABY_PROFILE_CHANGE, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.v("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxMessage.getCode());
                        refreshBabyHeadView();
                    }
                }));
    }

    private boolean interceptDataMode() {
        // Depends only on MainUIManager's page mode.
        return MainUIManager.isMainPageMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_BABY_PROFILE with RESULT_OK refreshes the header. Cancelled results
        // and other request codes are ignored.
        if (requestCode == REQUEST_CODE_BABY_PROFILE) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.v("ChannelFragment onActivityResult() REQUEST_CODE_BABY_PROFILE OK.");
                refreshBabyHeadView();
            }
        }
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // Wraps the recycler view from bindingView, so the view binding must already exist when
        // this is called.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public BaseRecyclerAdapter getChannelAbsAdapter() {
        return null;
    }

    @Override
    public HeaderViewProvider getHeaderViewProvider() {
        return null;
    }

    public static final int REQUEST_CODE_BABY_PROFILE_GUIDE = 1000;
    /**
     * Paired with startActivityForResult in startBabyProfilePage and checked in onActivityResult.
     */
    public static final int REQUEST_CODE_BABY_PROFILE = 1001;

    /**
     * 刷新头部，因为如果宝贝信息变化了，宝贝卡片要同时显示和隐藏
     */
    private void refreshBabyHeadView() {
        // Needs both the header view model and the adapter from the base class; if either is
        // missing, the call is only logged. The steps run in order: the show flag is set from the
        // show mode, the header is rebuilt from the channel top, the recommendation and guess-like
        // data reload, and the adapter is notified once.
        if (headerViewModel != null && channelAdapter != null) {
            headerViewModel.setShowBabyProfile(mShowMode.isShowBabyInfoCard());
            loadHeaderView(headerViewModel.getChannelTop());
            loadRecommendData();
            loadGuessLike();   //重新加载猜你喜欢
            channelAdapter.notifyDataSetChanged();
        } else {
            Logger.w("ChannelTAG", "refreshBabyHeadView() headerViewModel is Null.");
        }
    }

    private void showBabyProfileWelcome(BabyProfile babyProfile) {
        // The dialog cannot be dismissed by touching outside it.
        Dialog dialog = new BabyWelcomeDialog(getContext()).setBabyProfile(babyProfile);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 选择年龄对话框
     */
    private void startBabyProfileGuide(String ageTag) {
        // The dialog opens with ageTag preselected and calls onResult with the tag the user picks.
        new AgeSelectDialog(getContext(), ageTag) {
            @Override
            public void onResult(final String ageTag) {
                // Existing baby info gets the tag at once. Without baby info, checkBabyInfo may
                // first create a default profile, and its Runnable then re-reads baby info before
                // applying the tag. If the user is not logged in, checkBabyInfo returns false and
                // nothing further happens.
                BabyInfo babyInfo = UserManager.getInstance().getBabyInfo();
                if (babyInfo != null) {
                    onResult(ageTag, babyInfo);
                } else {
                    checkBabyInfo(new Runnable() {
                        @Override
                        public void run() {
                            BabyInfo babyInfo = UserManager.getInstance().getBabyInfo();
                            onResult(ageTag, babyInfo);
                        }
                    });
                }
            }

            // Stores the tag on the baby info and writes it back through UserManager. The header
            // refresh runs even when babyInfo is null.
            private void onResult(String ageTag, BabyInfo babyInfo) {
                if (babyInfo != null) {
                    babyInfo.setAgeTag(ageTag);
                    UserManager.getInstance().setBabyInfo(babyInfo);
                }
                refreshBabyHeadView();
            }
        }.show();
    }

    /* 自定义模块的处理 */
    private static final String CUSTOM_PAGE_ALL_SUBJECT_CATEGORY = "allSubjectCategory";

    /**
     * 自定义页面
     */
    private void startCustomPage(String value) {
        // Only the exact allSubjectCategory value opens a page, using the stored industry id. Null
        // and any other value do nothing.
        if (CUSTOM_PAGE_ALL_SUBJECT_CATEGORY.equals(value)) {
            jumpPage.startAllSubjectCategoryFragment(TemporaryProperty.getInstance(getContext()).getIndustryId());
        }
    }

    /**
     * 根据ID，获取音频，播放
     */
    private void startPlayMusic(String value) {
        // Loads playable items by the id in value. On success the player's playlist is replaced
        // with the list, tagged as custom audio, and playback starts from index 0. On failure only
        // a toast is shown.
        new DyncMusicViewModel(this, new DyncMusicNavigator() {
            @Override
            public void showLoadFailedView() {
                ToastUtil.showToast("音频加载失败");
            }

            @Override
            public void startPlay(List<Playable> dataList) {
                FxPlayerManager fxPlayerManager = FxPlayerManager.getInstance(getContext());
                fxPlayerManager.setPlaylist(dataList, new PlayerExtra(null, "", PlayerExtra.TYPE_CUSTOM_AUDIO));
                fxPlayerManager.skipTo(0);
                // The player screen opens after playback has been started.
                NavigationHelper.startMusicPlayerActivity(getActivity(), false);
            }
        }).loadData(value);
    }

    @Override
    public void showErrorView(String errMsg, boolean isHaveData) {
    }

    @Override
    public void showSuccessView(ArrayList<Channel> list) {
    }

    @Override
    public void showEqualCacheView(ArrayList<Channel> list) {
    }

    public void loadCache() {
        // Reads the cached channel JSON and parses it into Channel objects. A null parse result
        // gives an empty list. A null cache skips the step entirely, and the page waits for
        // loadChannelList.
        CacheChannels cacheChannels = viewModel.getCache();
        if (cacheChannels != null) {
            ArrayList<Channel> itemList = new ArrayList<>();
            List<Channel> channelList = GsonHelper.fromJsonArray(cacheChannels.channelList, Channel.class);
            if (channelList != null) {
                itemList.addAll(channelList);
            }
            Logger.v("JaltalorMusicFragment cache load success.");
            showSuccessView(itemList);
        }
    }

    /**
     * 回调logo点击事件监听器
     */
    public boolean callLogoClickListener() {
        // Reads the pageConfig argument stored by newInstance. Without arguments or a config, the
        // click is reported as not handled.
        if (getArguments() == null || getArguments().getSerializable("pageConfig") == null) {
            return false;
        }
        JaltalorMusicFragment.PageConfig config = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
        if (config == null || config.getHeadClickListener() == null) {
            return false;
        }

        try {
            // A new listener is created from the configured head click listener with newInstance()
            // and cast to BtnClickListener. Any failure, including a wrong type, is logged and
            // returns false, so the caller falls back to its default page.
            JaltalorMusicFragment.BtnClickListener clickListener = (JaltalorMusicFragment.BtnClickListener) config.getHeadClickListener().newInstance();
            clickListener.onBtnClickListener(getActivity());
            return true;
        } catch (Exception e) {
            Logger.w("UserTAG", "pageConfig.getHeadClickListener() " + config.getHeadClickListener(), e);
        }
        return false;
    }

    /**
     * extraData is stored only when it is a Channel; any other object is dropped. scrollPosition
     * is stored under the "pageIndex" key.
     */
    public static VipChannelFragmentCompat newInstance(Object extraData, JaltalorMusicFragment.PageConfig pageConfig, boolean mIsMainChannel, boolean mListMode, int scrollPosition) {
        Bundle args = new Bundle();
        if (extraData instanceof Channel) {
            args.putSerializable("extraData", (Channel) extraData);
        }
        args.putSerializable("pageConfig", pageConfig);
        args.putBoolean("isMainChannel", mIsMainChannel);
        args.putBoolean("isListMode", mListMode);
        args.putInt("pageIndex", scrollPosition);
        VipChannelFragmentCompat fragment = new VipChannelFragmentCompat();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * One method per destination. Implemented by OuterJumpPage and InnerJumpPage, and chosen once
     * in onActivityCreated.
     */
    public interface JumpPage {
        void startSearchFragment(int categoryId, String keyword);

        void startAlbumClassifyFragment(ItemClickModel itemModel);

        void startHasPayAlbumListFragment();

        void startHasSubscribeAlbumListFragment();

        void startRecentPlayFragment();

        void startAlbumListenList(ItemClickModel itemModel);

        void startTrackListenList(ItemClickModel itemModel);

        void startAlbumDetailFragment(ItemClickModel itemModel);

        void startPayAlbumDetail(ItemClickModel itemModel);

        void startAlbumCategory(ItemClickModel itemModel);

        void startChannelFragment(ItemClickModel itemModel);

        void startSubjectCategoryFragment(ItemClickModel itemModel);

        void startSubjectLoadingFragment(ItemClickModel itemModel);

        void startSubjectAudioFragment(ItemClickModel itemModel);

        void startSubjectStyleAlbumFragment(ItemClickModel itemModel);

        void startSubjectStylePayAlbumFragment(ItemClickModel itemModel);

        void startSubjectRecommendDetail(String subjectId, String value, String belongTo);

        void startPayAlbumCategory(ItemClickModel itemModel);

        void startVipBuyFragment();

        void startAllSubjectCategoryFragment(int industryId);
    }

    /**
     * Each destination becomes a JumpProxy built with a numeric type code and the fields value,
     * title, text1 or num1. It is then sent to JumpProxyActivity as the "jumpProxy" extra. The
     * codes must match what JumpProxyActivity expects.
     */
    public static class OuterJumpPage implements JumpPage {
        /**
         * Taken from getActivity() when the fragment's activity is created; every launch starts
         * from it.
         */
        public final Activity activity;

        public OuterJumpPage(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void startSearchFragment(int categoryId, String keyword) {
            // The category goes in num1 and the keyword in value.
            JumpProxy jumpProxy = new JumpProxy(13);
            jumpProxy.num1 = categoryId;
            jumpProxy.value = keyword;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startAlbumClassifyFragment(ItemClickModel itemModel) {
            jumpProxyActivity(2, itemModel);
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
        public void startAlbumListenList(ItemClickModel itemModel) {
            jumpProxyActivity(20, itemModel);
        }

        @Override
        public void startTrackListenList(ItemClickModel itemModel) {
            jumpProxyActivity(21, itemModel);
        }

        @Override
        public void startAlbumDetailFragment(ItemClickModel itemModel) {
            // The image URL is taken only from an ImageType extra, otherwise null, and travels in
            // text1.
            String imgUrl = null;
            if (itemModel.getExtra() instanceof ImageType) {
                imgUrl = ((ImageType) itemModel.getExtra()).getImgUrl();
            }
            JumpProxy jumpProxy = new JumpProxy(1);
            jumpProxy.value = itemModel.getValue();
            jumpProxy.title = itemModel.getTitle();
            jumpProxy.text1 = imgUrl;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startPayAlbumDetail(ItemClickModel itemModel) {
            // Same field layout as the album detail, under a different type code.
            String imgUrl = null;
            if (itemModel.getExtra() instanceof ImageType) {
                imgUrl = ((ImageType) itemModel.getExtra()).getImgUrl();
            }
            JumpProxy jumpProxy = new JumpProxy(18);
            jumpProxy.value = itemModel.getValue();
            jumpProxy.text1 = imgUrl;
            jumpProxy.title = itemModel.getTitle();
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startAlbumCategory(ItemClickModel itemModel) {
            jumpProxyActivity(17, itemModel);
        }

        @Override
        public void startChannelFragment(ItemClickModel itemModel) {
            jumpProxyActivity(24, itemModel);
        }

        @Override
        public void startSubjectCategoryFragment(ItemClickModel itemModel) {
            jumpProxyActivity(10, itemModel);
        }

        @Override
        public void startSubjectLoadingFragment(ItemClickModel itemModel) {
            // Uses the three-argument overload; the result matches the ItemClickModel overload.
            jumpProxyActivity(11, itemModel.getValue(), itemModel.getTitle());
        }

        @Override
        public void startSubjectAudioFragment(ItemClickModel itemModel) {
            jumpProxyActivity(7, itemModel);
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
        public void startSubjectRecommendDetail(String subjectId, String value, String belongTo) {
            // value carries the subject id, text1 the second part of the split value, and title
            // the belongTo text.
            JumpProxy jumpProxy = new JumpProxy(6);
            jumpProxy.value = subjectId;
            jumpProxy.text1 = value;
            jumpProxy.title = belongTo;
            jumpProxyActivity(jumpProxy);
        }

        @Override
        public void startPayAlbumCategory(ItemClickModel itemModel) {
            jumpProxyActivity(19, itemModel);
        }

        @Override
        public void startVipBuyFragment() {
            jumpProxyActivity(23);
        }

        @Override
        public void startAllSubjectCategoryFragment(int industryId) {
            // The industry id travels in num1.
            JumpProxy jumpProxy = new JumpProxy(12);
            jumpProxy.num1 = industryId;
            jumpProxyActivity(jumpProxy);
        }

        /**
         * The three overloads below build a JumpProxy and all end in jumpProxyActivity(JumpProxy),
         * which does the launch.
         */
        public final void jumpProxyActivity(int type) {
            jumpProxyActivity(new JumpProxy(type));
        }

        public final void jumpProxyActivity(int type, ItemClickModel itemModel) {
            JumpProxy jumpProxy = new JumpProxy(type);
            jumpProxy.value = itemModel.getValue();
            jumpProxy.title = itemModel.getTitle();
            jumpProxyActivity(jumpProxy);
        }

        public final void jumpProxyActivity(int type, String value, String title) {
            JumpProxy jumpProxy = new JumpProxy(type);
            jumpProxy.value = value;
            jumpProxy.title = title;
            jumpProxyActivity(jumpProxy);
        }

        public void jumpProxyActivity(JumpProxy jumpProxy) {
            // Starts JumpProxyActivity from the stored activity, so that activity must not be
            // null.
            Intent intent = new Intent(activity, JumpProxyActivity.class);
            intent.putExtra("jumpProxy", jumpProxy);
            activity.startActivity(intent);
        }
    }

    /**
     * Pushes each destination as a fragment through NavigationHelper.startFragment, inside the
     * current host.
     */
    public static class InnerJumpPage implements JumpPage {
        public NavigationHelper navigationHelper;

        public InnerJumpPage(NavigationHelper navigationHelper) {
            this.navigationHelper = navigationHelper;
        }

        @Override
        public void startSearchFragment(int categoryId, String keyword) {
            navigationHelper.startFragment(SearchFragment.getInstance(categoryId, null, keyword));
        }

        @Override
        public void startAlbumClassifyFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(AlbumClassifyFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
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
        public void startAlbumListenList(ItemClickModel itemModel) {
            navigationHelper.startFragment(AlbumListenListFragment.getInstance(itemModel.getValue()));
        }

        @Override
        public void startTrackListenList(ItemClickModel itemModel) {
            // The fragment comes from FragmentRouter, using the helper's activity.
            navigationHelper.startFragment(FragmentRouter.getInstance().getTrackListenListFragment(navigationHelper.getActivity(), itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startAlbumDetailFragment(ItemClickModel itemModel) {
            String imgUrl = null;
            if (itemModel.getExtra() instanceof ImageType) {
                imgUrl = ((ImageType) itemModel.getExtra()).getImgUrl();
            }
            // The image URL comes from an ImageType extra when present and is otherwise null.
            navigationHelper.startFragment(FragmentRouter.getInstance().getAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), imgUrl));
        }

        @Override
        public void startPayAlbumDetail(ItemClickModel itemModel) {
            String imgUrl = null;
            if (itemModel.getExtra() instanceof ImageType) {
                imgUrl = ((ImageType) itemModel.getExtra()).getImgUrl();
            }
            // Also passes the title, unlike the plain album detail.
            navigationHelper.startFragment(FragmentRouter.getInstance().getPayAlbumDetailFragment(navigationHelper.getActivity(), itemModel.getValue(), imgUrl, itemModel.getTitle()));
        }

        @Override
        public void startAlbumCategory(ItemClickModel itemModel) {
            navigationHelper.startFragment(AlbumCategoryFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startChannelFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(JumpChannelFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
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
        public void startSubjectAudioFragment(ItemClickModel itemModel) {
            navigationHelper.startFragment(FragmentRouter.getInstance().getSubjectAudioFragment(navigationHelper.getActivity(), itemModel.getValue(), itemModel.getTitle(), false));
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
        public void startSubjectRecommendDetail(String subjectId, String value, String belongTo) {
            // Reuses SubjectLoadingFragment's three-argument factory for the recommend detail.
            navigationHelper.startFragment(SubjectLoadingFragment.getInstance(subjectId, value, belongTo));
        }

        @Override
        public void startPayAlbumCategory(ItemClickModel itemModel) {
            navigationHelper.startFragment(PayAlbumCategoryFragment.getInstance(itemModel.getValue(), itemModel.getTitle()));
        }

        @Override
        public void startVipBuyFragment() {
            navigationHelper.startFragment(new VipBuyFragment());
        }

        @Override
        public void startAllSubjectCategoryFragment(int industryId) {
            navigationHelper.startFragment(AllSubjectCategoryFragment.getInstance(industryId));
        }
    }

    private void startASR() {
        // Voice search needs the SDK to report OS support; without it, only a toast is shown.
        if (!EvtariaOS.Instance.enableOS()) {
            ToastUtil.showToast("啊哦~设备不兼容！");
            return;
        }
        // Screen Y coordinate used to place the voice panel. It is the top of the voice view
        // background when that view is inside the recycler view. Otherwise it is a third of the
        // real screen height; for example, a 1920 px screen gives 640. It stays 0 when the
        // fragment is detached.
        int location = 0;
        View top = bindingView.recyclerView.findViewById(R.id.jaltalor_voice_view_bg);
        if (top != null) {
            int[] location_in_window = new int[2];
            top.getLocationOnScreen(location_in_window);
            location = location_in_window[1];    //屏幕Y值
        } else {
            if (getActivity() != null) {
                location = CommonUtils.getScreenRealHeight(getActivity()) / 3;    //屏幕的三分之一
            }
        }

        // Both storage and audio permissions must be granted. The listener is registered before
        // the float activity starts, so no result is missed.
        if (PermissionUtil.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {//检测权限是否允许
            EvtariaOS.Instance.INSTANCE.setVoiceListener(new EvtariaOS.SimpleVoiceListener() {
                @Override
                public void onResult(String result, boolean last) {
                    Logger.i("MusicChannelFragment", "onResult()", result, last, getActivity());
                    // Only a non-empty final result starts a search, and only while the view and
                    // activity still exist. Partial results are only logged.
                    if (!TextUtils.isEmpty(result) && last && bindingView != null && getActivity() != null) {
                        jumpPage.startSearchFragment(TemporaryProperty.getInstance(getContext()).getHotWordCategoryId(), result);
                    }
                }
            });
            // Tells onDestroy to clear the SDK listener.
            voiceListenerSet = true;
            // Hot words are initialised before being handed to the float activity.
            HotSearchWordViewModel.init();
            EvtariaOS.Instance.INSTANCE.startOSFloatActivity(getActivity(), location,
                    HotSearchWordViewModel.getHotWords());
        } else {
            try {
                // The PermissionException raised here carries the permissions passed to
                // requestPermissionDialog. The request goes through this fragment, so the answer
                // arrives in onRequestPermissionsResult.
                PermissionUtil.assertPermission(getActivity(), Permission.STORAGE, Permission.RECORD_AUDIO);//要申请的权限
            } catch (PermissionException pe) {
                PermissionUtil.requestPermissionDialog(VipChannelFragmentCompat.this, pe.getPermissions());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("MusicChannelFragment", " onRequestPermissionsResult");
        // Walks the results in order. At the first denial where no rationale should be shown, it
        // opens the settings screen and stops. Other denials are only logged. Grants do nothing,
        // so the user must tap the voice button again to start.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // Without an activity, no rationale check or settings screen is possible, so
                // handling stops here.
                if (getActivity() == null) {
                    return;
                }
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                if (!shouldShowRequestPermissionRationale) {//用户勾选了不再询问
                    Logger.i("MusicChannelFragment", "用户拒绝权限请求且勾选不再询问", permissions[i]);
                    PermissionDialog.openSetting(getActivity());
                    return;
                } else {
                    Logger.i("MusicChannelFragment", "用户拒绝权限请求", permissions[i]);
                }
            }
        }
    }
}
