package com.jaltalor.platform.http.bean.xmlyres.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 主播
 */
public class Announcer implements Parcelable, Serializable {

    public String nickname;

    public static final Parcelable.Creator<Announcer> CREATOR = new Parcelable.Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel in) {
            Announcer announcer = new Announcer();
            announcer.nickname = in.readString();
            return announcer;
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };

    public Announcer() {
    }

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
