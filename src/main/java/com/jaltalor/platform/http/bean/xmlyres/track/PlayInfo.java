/*
 * Groups six optional link entries, each a PlayBean, and picks one playable link from them.
 * getValidPlayUrl checks five entries in a fixed priority order; play_amr is parceled but never
 * consulted there. Parceling hands each entry to PlayBean through writeParcelable, so a null entry
 * is written as a null marker and comes back as null.
 */
package com.jaltalor.platform.http.bean.xmlyres.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayInfo implements Parcelable,Serializable {

    public PlayBean play_64_m4a;
    public PlayBean download_url;
    public PlayBean play_24_m4a;
    public PlayBean play_amr;
    public PlayBean play_64;
    public PlayBean play_32;

    public static final Parcelable.Creator<PlayInfo> CREATOR = new Parcelable.Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel in) {
            PlayInfo pi = new PlayInfo();
            pi.readFromParcel(in);
            return pi;
        }
        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Treats a missing bean, a null url and a zero-length url alike as empty; a url made only of
     * spaces counts as non-empty.
     */
    private boolean isEmptyUrl(PlayBean playBean) {
        if (playBean == null) {
            return true;
        } else {
            return !(playBean.getUrl() != null && !playBean.getUrl()
                    .isEmpty());
        }
    }

    /**
     * Returns the first non-empty url in the order play_64, play_32, play_64_m4a, play_24_m4a,
     * download_url. For example, a null play_64 and a play_32 whose url is "" fall through to
     * play_64_m4a. When all five are empty it returns the empty string, never null.
     */
    public String getValidPlayUrl() {
        if (!isEmptyUrl(play_64)) {
            return play_64.getUrl();

        } else if (!isEmptyUrl(play_32)) {
            return play_32.getUrl();

        } else if (!isEmptyUrl(play_64_m4a)) {
            return play_64_m4a.getUrl();

        } else if (!isEmptyUrl(play_24_m4a)) {
            return play_24_m4a.getUrl();

        } else if (!isEmptyUrl(download_url)) {
            return download_url.getUrl();

        } else {
            return "";
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(play_64_m4a, flags);
        dest.writeParcelable(download_url, flags);
        dest.writeParcelable(play_24_m4a, flags);
        dest.writeParcelable(play_amr, flags);
        dest.writeParcelable(play_64, flags);
        dest.writeParcelable(play_32, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * entry. PlayBean's class loader lets readParcelable find the nested creator.
     */
    public void readFromParcel(Parcel src) {
        play_64_m4a = src.readParcelable(PlayBean.class.getClassLoader());
        download_url = src.readParcelable(PlayBean.class.getClassLoader());
        play_24_m4a = src.readParcelable(PlayBean.class.getClassLoader());
        play_amr = src.readParcelable(PlayBean.class.getClassLoader());
        play_64 = src.readParcelable(PlayBean.class.getClassLoader());
        play_32 = src.readParcelable(PlayBean.class.getClassLoader());
    }
}
