package com.jaltalor.platform.http.bean.xmlyres.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album's announcer (主播) as the resource API sends it.
 */
public class Announcer implements Parcelable {
    public String nickname;

    public Announcer() {
    }

    protected Announcer(Parcel in) {
        nickname = in.readString();
    }

    public static final Creator<Announcer> CREATOR = new Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel in) {
            return new Announcer(in);
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
    }
}
