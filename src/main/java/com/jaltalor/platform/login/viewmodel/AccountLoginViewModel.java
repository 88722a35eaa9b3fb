/*
 * Signs in with an account name and password through the user service and reports the outcome to a
 * Navigator. login chains three requests: account login, then an exchange of the login token for
 * an access token, then a profile query. Once the profile arrives, login builds an AccessToken
 * from the first two results. loadUserInfo runs only the profile query, for tokens the caller
 * already holds. After a successful sign-in both paths call the shared
 * PhoneLoginViewModel.loadBabyInfo with the profile id.
 */
package com.jaltalor.platform.login.viewmodel;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.user.login.AccessTokenInfo;
import com.jaltalor.platform.http.bean.net.user.login.FastLoginResult;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AccountLoginViewModel {

    public SubscriptionEnable subscriptionEnable;
    public Navigator navigator;

    public AccountLoginViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    /**
     * Hashes the password's default-charset bytes with MD5 and prints the digest as exactly 32
     * lowercase hex digits. Signum 1 keeps the BigInteger positive, and %032x restores leading
     * zeros, so a digest starting with byte 0x0f gives a string starting "0f" rather than "f". Any
     * exception, including one from a null password, yields null, which login passes on to the
     * service as is.
     */
    private String encryptPassword(String password) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(password.getBytes());
            byte[] digest = messageDigest.digest();
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Access token, expiry, scope and uid come from the token exchange. The refresh-token slot
     * holds the fixed prefix followed by the account-login token. Login time is the current
     * wall-clock milliseconds.
     */
    private AccessToken parseAccessToken(AccessTokenInfo accessTokenInfo, FastLoginResult fastLoginResult) {
        AccessToken accessToken = new AccessToken();
        accessToken.setAccessToken(accessTokenInfo.getAccess_token());
        //使用loginToken作为refreshToken进行数据储存
        accessToken.setRefreshToken("______" + fastLoginResult.getToken());
        accessToken.setExpiresIn(accessTokenInfo.getExpires_in());
        // addExpiresIn receives the value stored on the line above, so setExpiresIn must run
        // first.
        accessToken.addExpiresIn(accessToken.getExpiresIn());
        accessToken.setScope(accessTokenInfo.getScope());
        accessToken.setUid(accessTokenInfo.getUid());
        accessToken.setLoginTime(System.currentTimeMillis());
        return accessToken;
    }

    /**
     * Checks an existing token by fetching the profile with it. On success the AccessToken is
     * built entirely from the arguments, so uid, refresh token and expiry are never checked
     * against the server. A null navigator or subscriptionEnable is tolerated here.
     */
    public void loadUserInfo(final String uid, final String accessToken, final String refreshAccessToken, final long expiresIn) {
        Subscription subscription = HttpClient.Builder.getUserService().queryProfile(accessToken)
                .subscribeOnMainUI(new CommonObserver<Profile>() {
                    @Override
                    public void onError(String msg) {
                        if (navigator != null) {
                            navigator.onLoginError(msg);
                        }
                    }

                    @Override
                    public void onNext(Profile profie) {
                        AccessToken token = new AccessToken();
                        token.setAccessToken(accessToken);
                        token.setRefreshToken(refreshAccessToken);
                        token.setExpiresIn(expiresIn);
                        token.addExpiresIn(token.getExpiresIn());
                        token.setUid(uid);
                        token.setLoginTime(System.currentTimeMillis());
                        if (navigator != null) {
                            navigator.onLoginSuccess(token, profie);
                        }
                        //查询宝宝信息，在儿童分类下
                        PhoneLoginViewModel.loadBabyInfo(String.valueOf(profie.getId()));
                    }
                });
        if (subscriptionEnable != null) {
            subscriptionEnable.addSubscription(subscription);
        }
    }

    /**
     * navigator and subscriptionEnable must be non-null, as both are dereferenced unchecked. The
     * one-element arrays carry each stage's result to the final observer, since the anonymous
     * classes can only capture final locals.
     */
    public void login(String userName, String passWord) {
        final FastLoginResult[] fastLoginResults = new FastLoginResult[1];
        final AccessTokenInfo[] accessTokenInfos = new AccessTokenInfo[1];
        Subscription subscription = HttpClient.Builder.getUserService().loginByAccount(userName, encryptPassword(passWord))
                .flatMap(new Func1<FastLoginResult, Observable<AccessTokenInfo>>() {
                    @Override
                    public Observable<AccessTokenInfo> call(FastLoginResult fastLoginResult) {
                        // A non-zero ret means the server rejected the credentials; the throw ends
                        // the chain before any token exchange and lands in onError.
                        if (fastLoginResult.getRet() != 0) {
                            throw new ServerException(fastLoginResult.getMsg());
                        }
                        // Saved only after the ret check, so the final onNext finds both slots
                        // filled.
                        fastLoginResults[0] = fastLoginResult;
                        return HttpClient.Builder.getUserService().translateAccessToken(fastLoginResult.getRealUid(),
                                fastLoginResult.getToken());
                    }
                })
                .flatMap(new Func1<AccessTokenInfo, Observable<Profile>>() {
                    @Override
                    public Observable<Profile> call(AccessTokenInfo accessTokenInfo) {
                        accessTokenInfos[0] = accessTokenInfo;
                        return HttpClient.Builder.getUserService().queryProfile(accessTokenInfo.getAccess_token());
                    }
                })
                .subscribeOnMainUI(new Observer<Profile>() {
                    @Override
                    public void onNext(Profile profie) {
                        AccessToken accessToken = parseAccessToken(accessTokenInfos[0], fastLoginResults[0]);
                        navigator.onLoginSuccess(accessToken, profie);
                        //查询宝宝信息，在儿童分类下
                        PhoneLoginViewModel.loadBabyInfo(String.valueOf(profie.getId()));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A server rejection reaches onLoginError with the server's message; any
                        // other Throwable reaches onRequestFailure with its exception message.
                        if (throwable instanceof ServerException) {
                            navigator.onLoginError(((ServerException) throwable).getErrorMsg());
                        } else {
                            navigator.onRequestFailure(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * In login, onLoginError is used for server-side rejections and onRequestFailure for every
     * other error.
     */
    public interface Navigator {
        void onLoginSuccess(AccessToken accessToken, Profile profile);

        void onLoginError(String msg);

        void onRequestFailure(String msg);
    }
}
