/*
 * Holds a user's token set (access token, refresh token, uid, device id, scope) with Gson field
 * names for JSON, and a Parcelable form for passing between Android components. Expiry is stored
 * twice: expiresIn keeps the received duration in seconds, and mExpiresAtMillis keeps an absolute
 * epoch-millisecond deadline that addExpiresIn works out from the current clock. loginTime drives
 * the separate 30-day check in hasExpireLogin. readFromParcel and writeToParcel must list the
 * fields in the same order.
 */
package com.jaltalor.platform.common.cache;

import android.app.AlarmManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccessToken implements Parcelable {
    public static final String PREFIX_API_LOGIN_REFRESH_TOKEN = "______";
    /**
     * Builds an empty instance and then fills it through readFromParcel, so that method's read
     * order decides which value lands in which field.
     */
    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            AccessToken accessToken = new AccessToken();
            accessToken.readFromParcel(in);
            return accessToken;
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("uid")
    public String uid;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("scope")
    public String scope;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 单位 秒
     */
    @SerializedName("expires_in")
    public long expiresIn;
    /**
     * 单位 毫秒
     */
    @SerializedName("mExpiresAtMillis")
    public long mExpiresAtMillis;
    @SerializedName("loginTime")
    public long   loginTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * Turns a duration in seconds into an absolute deadline without touching expiresIn itself. For
     * example, 7200 at a clock of 1,000,000 ms stores 7,201,000 ms.
     */
    public void addExpiresIn(long expiresIn){
        setExpiresAt(expiresIn*1000+System.currentTimeMillis());
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getExpiresAt() {
        return mExpiresAtMillis;
    }

    public void setExpiresAt(long expiresAtMillis) {
        this.mExpiresAtMillis = expiresAtMillis;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go in at the same position
     * in both methods, or every later value shifts into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        uid = in.readString();
        deviceId = in.readString();
        scope = in.readString();
        expiresIn = in.readLong();
        mExpiresAtMillis = in.readLong();
        loginTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(uid);
        dest.writeString(deviceId);
        dest.writeString(scope);
        dest.writeLong(expiresIn);
        dest.writeLong(mExpiresAtMillis);
        dest.writeLong(loginTime);
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * AlarmManager.INTERVAL_DAY*30 is 2,592,000,000 ms and is computed in long arithmetic. The
     * result is true once more than that has passed since loginTime, so a loginTime left at 0
     * always reports an expired login.
     */
    public boolean hasExpireLogin(){
        return System.currentTimeMillis()-loginTime>AlarmManager.INTERVAL_DAY*30;
    }
}
