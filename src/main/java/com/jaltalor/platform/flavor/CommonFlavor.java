/*
 * Static entry points that let code outside this package reach platform services. The two setters
 * store activity classes in NavigationHelper's static fields for later navigation. exitLogin
 * clears the user and then announces it on RxBus. get runs an HTTP GET through the common service
 * and delivers the body on the main UI. The profile getters read the current user, and
 * toObservable turns RxBus messages into plain int callbacks.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;

import androidx.annotation.Keep;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;

@Keep
public class CommonFlavor {

    public static void setLoginClass(Class<? extends Activity> loginClass) {
        NavigationHelper.loginClass = loginClass;
    }

    public static void setMusicPlayerClass(Class<? extends Activity> musicPlayerClass) {
        NavigationHelper.musicPlayerClass = musicPlayerClass;
    }

    /**
     * 登出
     * 1.清除用户信息
     * 2.发送登出消息
     */
    public static void exitLogin() {
        UserManager.getInstance().logout();
        // Logout runs before the post, so anything that reacts to this LOGIN_STATE_CHANGE message
        // does so after UserManager's logout call has already run.
        RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGOUT, null));
    }


    public static Subscription get(String url, Observer<String> observer){
        Subscription subscription = HttpClient.Builder.getCommonService().get(url).subscribeOnMainUI(observer);
        return subscription;
    }

    public static String getUserAvatarUrl(){
        Profile profile = UserManager.getInstance().getProfile();
        // With no logged-in profile this returns null rather than throwing, and so does
        // getUserName.
        String avatarUrl = profile!=null? profile.getAvatarUrl():null;
        return avatarUrl;
    }

    public static String getUserName(){
        Profile profile = UserManager.getInstance().getProfile();
        String nickName = profile!=null? profile.getNickname():null;
        return nickName;
    }

    @Keep
    public static interface BusObservable{
        void onCall(int code);
    }

    /**
     * Each RxMessage posted under type reaches onCall with only its code, and the rest of the
     * message is dropped. The caller holds the returned Subscription.
     */
    public static Subscription toObservable(int type,BusObservable busObservable){
        Subscription subscription = RxBus.getDefault().toObservable(type, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage msg) {
                        busObservable.onCall(msg.getCode());
                    }
                });
        return subscription;
    }
}
