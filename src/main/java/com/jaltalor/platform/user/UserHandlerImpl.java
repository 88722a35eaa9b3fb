/*
 * Resolves which token the SDK sends with a request: a bound third-party token first, then the
 * logged-in user's access token, and for callTokenAll a device token as the last fallback. Expired
 * tokens are refreshed through HttpClient services, and the new values are written back to the
 * shared xmlyThirdToken, to UserManager's persisted AccessToken, or to deviceAccessToken. "No
 * token" travels through the chains as the NULL_OBSERVABLE_THIRD_TOKEN object or the
 * "null_observable_string" sentinel rather than as an error, so callers choose between a failed
 * stream and an empty result through the throwException flag.
 */
package com.jaltalor.platform.user;

import android.util.Log;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.oauth.OAuth2RefreshToken;
import com.jaltalor.platform.http.bean.net.thirduser.Oauth2Exchange;
import com.jaltalor.platform.http.bean.net.user.login.AccessTokenInfo;
import com.jaltalor.platform.sdk.XmlyThirdToken;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.utils.Optional;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.Random;

/**
 * 用户令牌处理器实现：获取用户令牌（AccessToken）、用户UID。
 */
public class UserHandlerImpl implements UserHandler {
    /**
     * Sentinel compared by reference in the flatMaps below to mean no third-party account is
     * bound; it must never be stored in xmlyThirdToken.
     */
    public static final XmlyThirdToken NULL_OBSERVABLE_THIRD_TOKEN = new XmlyThirdToken(null);
    public XmlyThirdToken xmlyThirdToken;
    public DeviceAccessToken deviceAccessToken = new DeviceAccessToken();

    private Observable<XmlyThirdToken> callThirdToken(boolean throwException) {
        // With no bound account, either fail with an error or emit the sentinel so callers can
        // fall back to the user token.
        if (xmlyThirdToken == null) {
            return throwException ? createExceptionObservable("未绑定第三方账号！") : createObservable(NULL_OBSERVABLE_THIRD_TOKEN);
        }
        // A still-valid token is emitted as is; otherwise it is exchanged for a new one using the
        // account uid and a random non-negative nonce.
        return xmlyThirdToken.isValid() ? Observable.create(new Func1<Void, XmlyThirdToken>() {
            @Override
            public XmlyThirdToken call(Void aVoid) {
                return xmlyThirdToken;
            }
        }) : HttpClient.Builder.getThirdUserService()
                .exchangeAccessToken(xmlyThirdToken.getUid(), Math.abs(new Random().nextInt()))
                .flatMap(new Func1<Oauth2Exchange, Observable<XmlyThirdToken>>() {
                    @Override
                    public Observable<XmlyThirdToken> call(Oauth2Exchange oauth2Exchange) {
                        // The exchange result updates the shared xmlyThirdToken in place, so later
                        // calls see it as valid and skip the network.
                        xmlyThirdToken.set(oauth2Exchange.getAccess_token(), oauth2Exchange.getExpires_in());
                        return Observable.create(new Func1<Void, XmlyThirdToken>() {
                            @Override
                            public XmlyThirdToken call(Void aVoid) {
                                return xmlyThirdToken;
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<CompoundToken> callCompoundToken() {
        return callCompoundToken(true);
    }

    @Override
    public Observable<CompoundToken> callCompoundToken(final boolean throwException) {
        // The third-party lookup is always non-throwing, so a missing binding never fails this
        // chain; throwException only governs the user-token fallback.
        return callThirdToken(false).flatMap(new Func1<XmlyThirdToken, Observable<CompoundToken>>() {
            @Override
            public Observable<CompoundToken> call(final XmlyThirdToken xmlyThirdToken) {
                if (xmlyThirdToken == NULL_OBSERVABLE_THIRD_TOKEN) {
                    return callToken(throwException).flatMap(new Func1<String, Observable<CompoundToken>>() {
                        @Override
                        public Observable<CompoundToken> call(String s) {
                            // Turns the no-login sentinel back into null, giving a CompoundToken
                            // of all nulls when nobody is logged in and throwException is false.
                            if ("null_observable_string".equals(s)) {
                                s = null;
                            }
                            return createObservable(new CompoundToken(s, null, null));
                        }
                    });
                }
                return Observable.create(new Func1<Void, CompoundToken>() {
                    @Override
                    public CompoundToken call(Void aVoid) {
                        // With a third-party token, the compound token carries its uid and token
                        // and leaves the user token null.
                        return new CompoundToken(null, xmlyThirdToken.getUid(), xmlyThirdToken.getToken());
                    }
                });
            }
        });
    }

    @Override
    public Observable<String> callToken(boolean throwException) {
        final AccessToken accessToken = UserManager.getInstance().getAccessToken();
        // A missing or login-expired token clears every persisted user file through logout before
        // reporting no login.
        if (accessToken == null || accessToken.hasExpireLogin()) {
            UserManager.getInstance().logout();
            return throwException ? createExceptionObservable("用户未登录~") : createStringObservable("null_observable_string");
        }
        // expiresAt is in milliseconds; a token that has not yet expired is returned without any
        // network call.
        if (accessToken.getExpiresAt() > System.currentTimeMillis()) {
            return createStringObservable(accessToken.getAccessToken());
        }
        final String refreshToken = accessToken.getRefreshToken();
        final String uid = accessToken.getUid();
        Log.d(UserHandlerImpl.class.getSimpleName(), "callToken: uid: " + uid);
        // A refresh token with the underscore prefix is sent, with the prefix stripped, to
        // translateAccessToken; any other value goes to the ordinary OAuth2 refresh.
        return refreshToken.startsWith("______") ?
                HttpClient.Builder.getUserService().translateAccessToken(uid, refreshToken.replaceFirst("______", ""))
                        .flatMap(new Func1<AccessTokenInfo, Observable<String>>() {
                            @Override
                            public Observable<String> call(AccessTokenInfo accessTokenInfo) {
                                // The original refresh token, prefix included, is stored again, so
                                // the next refresh takes the same branch.
                                UserManager.getInstance().refreshAccessToken(accessTokenInfo.getAccess_token(),
                                        refreshToken, accessTokenInfo.getExpires_in());
                                return createStringObservable(accessTokenInfo.getAccess_token());
                            }
                        })
                :
                HttpClient.Builder.getUserService().oauth2RefreshToken(refreshToken).flatMap(new Func1<OAuth2RefreshToken, Observable<String>>() {
                    @Override
                    public Observable<String> call(OAuth2RefreshToken oAuth2RefreshToken) {
                        UserManager.getInstance().refreshAccessToken(oAuth2RefreshToken.getAccess_token(),
                                refreshToken, oAuth2RefreshToken.getExpires_in());
                        return createStringObservable(oAuth2RefreshToken.getAccess_token());
                    }
                });
    }

    @Override
    public Observable<String> callTokenAll(boolean throwException) {
        return callThirdToken(false).flatMap(new Func1<XmlyThirdToken, Observable<String>>() {
            @Override
            public Observable<String> call(XmlyThirdToken xmlyThirdToken) {
                if (xmlyThirdToken == NULL_OBSERVABLE_THIRD_TOKEN) {
                    // Falls back from third-party token to user token, and when there is no login,
                    // to the device token from callTokenTemp, so this chain never reports no
                    // login.
                    return callToken(false).flatMap(new Func1<String, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(String s) {
                            return s == "null_observable_string" ? callTokenTemp() : createStringObservable(s);
                        }
                    });
                }
                return createStringObservable(xmlyThirdToken.getToken());
            }
        });
    }

    @Override
    public Observable<String> callTokenTemp() {
        // The device token is fetched and cached in deviceAccessToken only when hasExpires says it
        // is stale; otherwise the cached value is emitted.
        return deviceAccessToken.hasExpires() ?
                HttpClient.Builder.getUserService().oauth2SsecureAccessToken().flatMap(new Func1<OAuth2RefreshToken, Observable<String>>() {
                    @Override
                    public Observable<String> call(OAuth2RefreshToken token) {
                        deviceAccessToken.setAccessToken(token.getAccess_token(), token.getExpires_in());
                        return createStringObservable(token.getAccess_token());
                    }
                }) :
                createStringObservable(deviceAccessToken.getAccessToken());
    }

    @Override
    public String getUid() {
        AccessToken accessToken = UserManager.getInstance().getAccessToken();
        // Returns null when no token is stored in memory or on disk.
        return accessToken != null ? accessToken.getUid() : null;
    }

    @Override
    public Observable<String> callUid() {
        final String uid = getUid();
        // Both null and empty uids count as not logged in.
        return uid != null && !uid.isEmpty() ? createStringObservable(uid) : createExceptionObservable("用户未登录！");
    }

    public static Observable<String> createStringObservable(final String str) {
        // Wraps a fixed value so it is produced when the observable's function is invoked, not
        // when the observable is built.
        return Observable.create(new Func1<Void, String>() {
            @Override
            public String call(Void aVoid) {
                return str;
            }
        });
    }

    public static <T> Observable<T> createObservable(final T t) {
        return Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void aVoid) {
                return t;
            }
        });
    }

    public static <T> Observable<Optional<T>> createNullObservable() {
        return Observable.create(new Func1<Void, Optional<T>>() {
            @Override
            public Optional<T> call(Void aVoid) {
                // Emits an Optional holding null, so the stream carries a value instead of a null
                // item.
                return new Optional<>(null);
            }
        });
    }

    public static <T> Observable<T> createExceptionObservable(final String message) {
        return Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void aVoid) {
                // The exception is thrown when the function is invoked, so the error reaches the
                // subscriber's stream rather than the caller of this method.
                throw new JaltalorException(message);
            }
        });
    }

    public XmlyThirdToken getXmlyThirdToken() {
        return xmlyThirdToken;
    }

    public void setXmlyThirdToken(XmlyThirdToken xmlyThirdToken) {
        this.xmlyThirdToken = xmlyThirdToken;
    }
}
