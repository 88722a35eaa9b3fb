/*
 * Holds one child's profile as read from or written to JSON through Gson, with each public field
 * tied to its JSON key by @SerializedName, so the Java names can change without changing the wire
 * format. The getters and setters are plain accessors over those same public fields, so direct
 * field access and accessor calls see the same values.
 */
package com.jaltalor.platform.user;

import com.google.gson.annotations.SerializedName;

/**
 * 宝贝信息
 */

public class BabyInfo {
    /**
     * Named values for gender; nothing in this class checks babySex against them, so babySex can
     * hold any string, including null.
     */
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";

    @SerializedName("ageTag")
    public String ageTag;
    /**
     * A primitive int, so a JSON object without babyAge leaves it at 0 rather than null, and
     * callers cannot tell a missing age from an age of 0.
     */
    @SerializedName("babyAge")
    public int babyAge;
    @SerializedName("babyBirth")
    public String babyBirth;
    @SerializedName("babyImgUrl")
    public String babyImgUrl;
    @SerializedName("babyLocation")
    public String babyLocation;
    @SerializedName("babyName")
    public String babyName;
    @SerializedName("babyParent")
    public String babyParent;
    /**
     * Stored as a string, matching the string constants above rather than an enum.
     */
    @SerializedName("babySex")
    public String babySex;
    @SerializedName("identityId")
    public String identityId;
    @SerializedName("xmlyUserId")
    public String xmlyUserId;

    public String getAgeTag() {
        return ageTag;
    }

    public int getBabyAge() {
        return babyAge;
    }

    public String getBabyBirth() {
        return babyBirth;
    }

    public String getBabyImgUrl() {
        return babyImgUrl;
    }

    public String getBabyLocation() {
        return babyLocation;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getBabyParent() {
        return babyParent;
    }

    public String getBabySex() {
        return babySex;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getXmlyUserId() {
        return xmlyUserId;
    }

    public void setAgeTag(String ageTag) {
        this.ageTag = ageTag;
    }

    public void setBabyAge(int babyAge) {
        this.babyAge = babyAge;
    }

    public void setBabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }

    public void setBabyImgUrl(String babyImgUrl) {
        this.babyImgUrl = babyImgUrl;
    }

    public void setBabyLocation(String babyLocation) {
        this.babyLocation = babyLocation;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setBabyParent(String babyParent) {
        this.babyParent = babyParent;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setXmlyUserId(String xmlyUserId) {
        this.xmlyUserId = xmlyUserId;
    }
}
