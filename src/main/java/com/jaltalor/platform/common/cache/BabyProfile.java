/*
 * Parcelable holder for a child's name, birthday string and two gender codes, so a profile can be
 * passed between Android components.
 */
package com.jaltalor.platform.common.cache;

import android.os.Parcel;
import android.os.Parcelable;

public class BabyProfile implements Parcelable {
    public String name;
    /**
     * Holds GENDER_MAN (1) or GENDER_WOMAN (2). An unset field reads 0, which matches neither.
     */
    public int babyGender;//1 2
    public int parentGender;
    public String birthday;

    public static final int GENDER_MAN   = 1;
    public static final int GENDER_WOMAN = 2;


    public static final Creator<BabyProfile> CREATOR = new Creator<BabyProfile>() {
        @Override
        public BabyProfile createFromParcel(Parcel in) {
            BabyProfile babyProfile = new BabyProfile();
            babyProfile.readFromParcel(in);
            return babyProfile;
        }

        @Override
        public BabyProfile[] newArray(int size) {
            return new BabyProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(babyGender);
        dest.writeInt(parentGender);
        dest.writeString(birthday);
    }

    /**
     * Mirrors writeToParcel field for field. Two ints sit between the two strings, so the order
     * matters on both sides.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        babyGender = in.readInt();
        parentGender = in.readInt();
        birthday = in.readString();
    }
}
