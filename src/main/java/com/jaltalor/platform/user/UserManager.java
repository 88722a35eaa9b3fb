/*
 * Keeps the logged-in user's access token, profile and baby info in one process-wide instance,
 * each loaded lazily from a JSON file in the app's base directory and written back on every set.
 * UserHandlerImpl reads the token through getAccessToken, stores refreshed values through
 * refreshAccessToken, and calls logout to delete all three files when the login has expired.
 */
package com.jaltalor.platform.user;

import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.FileHelper;
import com.jaltalor.platform.utils.GsonHelper;

import java.io.File;

/**
 * 用户管理
 */
public class UserManager {
    public static UserManager mInstance;

    public static UserManager getInstance() {
        // The instance is created on first use and reused after that.
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    public static final String FILE_NAME_ACCESSTOKEN = "com.jaltalor.platform.user.accessToken";
    public static final String FILE_NAME_BABY_INFO = "com.jaltalor.platform.user.babyInfo";
    public static final String FILE_NAME_PROFILE = "com.jaltalor.platform.user.profile";
    public AccessToken accessToken;
    public Profile profile;
    public BabyInfo babyInfo;

    /**
     * 写入认证对象文件
     *
     * @param accessToken 认证对象
     */
    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
        // A null token writes a single space, overwriting the previous JSON instead of deleting
        // the file.
        String json = accessToken != null ? GsonHelper.toJson(accessToken) : " ";
        FileHelper.writeFile(getAccessTokenFile(), json);
    }

    public static File getAccessTokenFile() {
        return new File(AppInstance.getBaseAppDir(), FILE_NAME_ACCESSTOKEN);
    }

    /**
     * @return 返回认证对象
     */
    public AccessToken getAccessToken() {
        // While the field stays null, every call rereads the file.
        if (accessToken == null) {
            accessToken = GsonHelper.fromJson(FileHelper.readFile(getAccessTokenFile()), AccessToken.class);
        }
        return accessToken;
    }

    /**
     * Limits the file read in getAccessTokenIntelligent to once per instance; logout does not
     * reset it, so after logout that method returns null until setAccessToken is called.
     */
    public boolean hasReadAccessToken = false;

    public AccessToken getAccessTokenIntelligent() {
        if (accessToken == null) {
            if (!hasReadAccessToken) {
                accessToken = GsonHelper.fromJson(FileHelper.readFile(getAccessTokenFile()), AccessToken.class);
                hasReadAccessToken = true;
            }
        }
        return accessToken;
    }

    public static String getValidAccessToken() {
        // Always reads the file, ignoring the cached field, and returns null once expiresAt in
        // milliseconds has passed.
        AccessToken token = GsonHelper.fromJson(FileHelper.readFile(UserManager.getAccessTokenFile()), AccessToken.class);
        return token != null && token.getExpiresAt() > System.currentTimeMillis() ? token.getAccessToken() : null;
    }

    public static String getUid() {
        AccessToken accessToken = UserManager.getInstance().getAccessToken();
        // Returns an empty string instead of null when there is no uid, unlike
        // UserHandlerImpl.getUid.
        return accessToken == null || accessToken.getUid() == null ? "" : accessToken.getUid();
    }

    /**
     * 刷新token
     *
     * @param accessToken 新的access token
     * @param refreshToken 用于生成access token的refresh token
     * @param expiresIn access token有效时间
     */
    public void refreshAccessToken(String accessToken, String refreshToken, long expiresIn) {
        // Does nothing without a stored login; the call also loads this.accessToken from disk, so
        // the lines below can use the field.
        if (getAccessToken() == null) {
            return;
        }
        this.accessToken.setAccessToken(accessToken);
        this.accessToken.setRefreshToken(refreshToken);
        this.accessToken.setExpiresIn(expiresIn);
        this.accessToken.addExpiresIn(this.accessToken.getExpiresIn());
        //写文件
        FileHelper.writeFile(getAccessTokenFile(), GsonHelper.toJson(this.accessToken));
    }

    /**
     * @return 获取用户信息
     */
    public Profile getProfile() {
        if (profile == null) {
            profile = GsonHelper.fromJson(FileHelper.readFile(getProfileFile()), Profile.class);
        }
        return profile;
    }

    /**
     * 写入用户信息文件
     *
     * @param profile 用户信息
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
        String json = profile != null ? GsonHelper.toJson(profile) : " ";
        FileHelper.writeFile(getProfileFile(), json);
    }

    /**
     * @return 返回宝宝信息
     */
    public BabyInfo getBabyInfo() {
        if (babyInfo == null) {
            babyInfo = GsonHelper.fromJson(FileHelper.readFile(getBabyInfoFile()), BabyInfo.class);
        }
        return babyInfo;
    }

    /**
     * 写入宝宝信息文件
     *
     * @param babyInfo 宝宝信息
     */
    public void setBabyInfo(BabyInfo babyInfo) {
        this.babyInfo = babyInfo;
        if (!TextUtils.isEmpty(babyInfo.getBabyImgUrl())) {
            int fileUrlIndex = babyInfo.getBabyImgUrl().lastIndexOf("http");
            if (fileUrlIndex != -1) {
                babyInfo.setBabyImgUrl(babyInfo.getBabyImgUrl().substring(fileUrlIndex));
            }
        }
        // Unlike the other setters there is no null branch, so babyInfo must not be null here.
        String json = GsonHelper.toJson(babyInfo);
        FileHelper.writeFile(getBabyInfoFile(), json);
    }

    private File getProfileFile() {
        return new File(AppInstance.getBaseAppDir(), FILE_NAME_PROFILE);
    }

    private File getBabyInfoFile() {
        return new File(AppInstance.getBaseAppDir(), FILE_NAME_BABY_INFO);
    }

    /**
     * 注销
     */
    public void logout() {
        // Files go first and the cached fields are then cleared, so later getters reread from disk
        // and find no saved data.
        FileHelper.deteleFile(getAccessTokenFile());
        FileHelper.deteleFile(getProfileFile());
        FileHelper.deteleFile(getBabyInfoFile());
        this.accessToken = null;
        this.profile = null;
        this.babyInfo = null;
    }

    public static boolean isVipUser() {
        Profile profile = getInstance().getProfile();
        // A user counts as VIP only while the flag is set and the VIP expiry, in milliseconds, is
        // still in the future.
        return profile != null ? profile.isVip() && profile.getVipExpiredAt() > System.currentTimeMillis() : false;
    }

}
