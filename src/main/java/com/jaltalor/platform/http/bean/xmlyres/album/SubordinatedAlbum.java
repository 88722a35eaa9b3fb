package com.jaltalor.platform.http.bean.xmlyres.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 声音所属的专辑
 */
public class SubordinatedAlbum implements Parcelable, Serializable {

    @SerializedName("id")
    public long albumId;
    @SerializedName("album_title")
    public String albumTitle;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("cover_url_middle")
    public String coverUrlMiddle;
    @SerializedName("cover_url_large")
    public String coverUrlLarge;
    @SerializedName("cover_url_small")
    public String coverUrlSmall;

    public static final Parcelable.Creator<SubordinatedAlbum> CREATOR = new Parcelable.Creator<SubordinatedAlbum>() {
        @Override
        public SubordinatedAlbum createFromParcel(Parcel in) {
            SubordinatedAlbum album = new SubordinatedAlbum();
            album.albumId = in.readLong();
            album.albumTitle = in.readString();
            album.coverUrl = in.readString();
            album.coverUrlMiddle = in.readString();
            album.coverUrlLarge = in.readString();
            album.coverUrlSmall = in.readString();
            return album;
        }

        @Override
        public SubordinatedAlbum[] newArray(int size) {
            return new SubordinatedAlbum[size];
        }
    };

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    /**
     * Order: middle, large, plain, small, as Album.getMiddleCover. Returns "" when all are empty.
     */
    public String getValidCover() {
        if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        } else if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        } else if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        } else if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumTitle);
        dest.writeString(coverUrl);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        dest.writeString(coverUrlSmall);
    }
}
