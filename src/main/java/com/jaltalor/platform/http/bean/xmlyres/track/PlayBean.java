/*
 * Holds one link string and an integer size, and carries both across Android Parcel boundaries and
 * Java serialization. The parcel format is the int size first, then the url string.
 */
package com.jaltalor.platform.http.bean.xmlyres.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayBean implements Parcelable,Serializable {
    public int size;
    public String url;

    /**
     * Creates an empty instance and fills it through readFromParcel, so the read order there
     * decides what this creator accepts.
     */
    public static final Parcelable.Creator<PlayBean> CREATOR = new Parcelable.Creator<PlayBean>() {
        @Override
        public PlayBean createFromParcel(Parcel in) {
            PlayBean pb = new PlayBean();
            pb.readFromParcel(in);
            return pb;
        }
        @Override
        public PlayBean[] newArray(int size) {
            return new PlayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(url);
    }

    /**
     * Must read in the same order writeToParcel writes; swapping the two calls would misread every
     * parcel.
     */
    public void readFromParcel(Parcel src) {
        size = src.readInt();
        url = src.readString();
    }

}
