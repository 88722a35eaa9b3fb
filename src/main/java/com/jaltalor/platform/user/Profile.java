/*
 * Gson-mapped account profile whose JSON keys follow the server's snake_case names, with
 * value-based equality so two parsed copies of the same profile compare equal.
 */
package com.jaltalor.platform.user;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 用户profile
 */
public class Profile {

    @SerializedName("id")
    public long id;

    @SerializedName("kind")
    public String kind;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("is_vip")
    public boolean isVip;

    @SerializedName("is_verified")
    public boolean isVerified;

    /**
     * Kept as a raw long; this class does not state its unit or compare it to the current time.
     */
    @SerializedName("vip_expired_at")
    public long vipExpiredAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public long getVipExpiredAt() {
        return vipExpiredAt;
    }

    public void setVipExpiredAt(long vipExpiredAt) {
        this.vipExpiredAt = vipExpiredAt;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a Profile even
        // when the fields match.
        if (object == null || Profile.class != object.getClass()) return false;
        Profile profile = (Profile) object;
        // Compares six fields but not isVerified, so two profiles that differ only in verification
        // status are equal; Objects.equals lets the string fields be null on either side.
        return isVip == profile.isVip &&
                vipExpiredAt == profile.vipExpiredAt &&
                id == profile.id &&
                Objects.equals(avatarUrl, profile.avatarUrl) &&
                Objects.equals(kind, profile.kind) &&
                Objects.equals(nickname, profile.nickname);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the six fields that equals compares, keeping equal profiles in the same
        // hash bucket; adding a field to one method needs the same field in the other.
        return Objects.hash(avatarUrl, kind, isVip, nickname, vipExpiredAt, id);
    }
}
