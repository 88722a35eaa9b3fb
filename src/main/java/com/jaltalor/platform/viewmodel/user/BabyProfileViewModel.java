/*
 * Sends create or update requests for a baby profile and reports the outcome to a
 * BabyProfileNavigator. Both paths deliver on the main UI. On success they store the BabyInfo
 * returned by the server in UserManager, then hand it to the navigator. Each request's
 * Subscription is added to the shared subscriptionEnable so that its owner can cancel it.
 */
package com.jaltalor.platform.viewmodel.user;

import android.text.TextUtils;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.BabyInfoResponse;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * 新规或修改宝宝信息
 */
public class BabyProfileViewModel {
    /**
     * The navigator is public and not final, so it can be replaced. Observers read it when a
     * response arrives, not when the request starts.
     */
    public BabyProfileNavigator navigator;
    public final SubscriptionEnable subscriptionEnable;

    public BabyProfileViewModel(SubscriptionEnable subscriptionEnable, BabyProfileNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    /**
     * Mutates the passed babyInfo: its image url may be shortened before sending. When
     * isChoicePhoto is true, the url is always sent unchanged.
     */
    public void updateBabyProfile(BabyInfo babyInfo, boolean isChoicePhoto) {
        // The url is trimmed only when it is non-empty, no new photo was chosen, and it starts
        // with "http", meaning it is a full address from an earlier upload.
        boolean clean = !TextUtils.isEmpty(babyInfo.getBabyImgUrl()) && !isChoicePhoto && babyInfo.getBabyImgUrl().startsWith("http");
        if (clean) {
            int index = babyInfo.getBabyImgUrl().lastIndexOf("/pictures/");
            if (index != -1) {
                String newUrl = babyInfo.getBabyImgUrl().substring(index + "/pictures/".length());
                babyInfo.setBabyImgUrl(newUrl);
            }
        }
        // Every field, including identityId, comes from babyInfo, so the update covers the whole
        // profile rather than only the changed fields.
        Subscription subscription = HttpClient.Builder.getUserBabyService().updateBabyInfo(babyInfo.getBabyName(), babyInfo.getBabySex(), babyInfo.getBabyBirth(), babyInfo.getBabyImgUrl(), babyInfo.getBabyParent(), babyInfo.getBabyLocation(), babyInfo.getIdentityId())
                .subscribeOnMainUI(new Observer<BabyInfoResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        // Both transport errors and unsuccessful responses pass through here, so
                        // each is logged before the navigator shows the failure.
                        Logger.w("ViewModel", "updateBabyProfile()", e);
                        navigator.showBabyProfileFailure();
                    }

                    @Override
                    public void onNext(BabyInfoResponse babyInfoResponse) {
                        if (!babyInfoResponse.hasSuccess()) {
                            // An unsuccessful response is routed through this observer's own
                            // onError, so it is logged and ends in showBabyProfileFailure just
                            // like a transport error.
                            onError(new Exception("updateBabyProfile is not success."));
                            return;
                        }
                        // The entity from the response is stored, not the babyInfo that was sent,
                        // so the cached profile matches the server's copy.
                        BabyInfo babyInfo = babyInfoResponse.getResult().getEntity();
                        // 更新宝宝信息
                        UserManager.getInstance().setBabyInfo(babyInfo);
                        navigator.showBabyProfileSuccess(babyInfo);
                    }

                    // Nothing happens on completion. All outcomes are handled in onNext and
                    // onError.
                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void createBabyProfile(final BabyProfile babyProfile) {
        // The user id is fetched first, and the insert request is built inside flatMap from that
        // id.
        Subscription subscription = UserHandler.Instance.INSTANCE.callUid().flatMap(new Func1<String, Observable<BabyInfoResponse>>() {
            @Override
            public Observable<BabyInfoResponse> call(String uid) {
                // Genders are sent as strings. Two arguments are fixed empty strings. The app key,
                // device id and client OS type identify the installation making the request.
                return HttpClient.Builder.getUserBabyService().insertBabyInfo(uid, babyProfile.name,
                        String.valueOf(babyProfile.babyGender), babyProfile.birthday, "",
                        String.valueOf(babyProfile.parentGender), "", Properties.getInstance(
                                AppInstance.sApplication).getJaltalorAppKey(), DeviceIdUtil.id(
                        AppInstance.sApplication), Constants.CLIENT_OS_TYPE);
            }
        }).subscribeOnMainUI(new CommonObserver<BabyInfoResponse>() {
                    @Override
                    public void onError(String errorMsg) {
                        navigator.showBabyProfileFailure();
                    }

                    @Override
                    public void onNext(BabyInfoResponse babyInfoResponse) {
                        if (!babyInfoResponse.hasSuccess()) {
                            onError(new Exception("createBabyProfile is not success."));
                            return;
                        }
                        BabyInfo babyInfo = babyInfoResponse.getResult().getEntity();
                        // 更新宝宝信息
                        UserManager.getInstance().setBabyInfo(babyInfo);
                        navigator.showBabyProfileSuccess(babyInfo);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }


}
