/*
 * Carries an album id and a type code between components, either through Java serialization or as
 * an Android Parcel; the Type interface holds the known type codes as binary constants.
 */
package com.jaltalor.platform.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

/**
 * 专辑类
 */
@NotProguard
public final class AlbumCore implements Serializable, Parcelable {

    //专辑id
    public String albumId;

    /**
     * Meant to hold one of the Type constants, though any int is accepted.
     */
    public int type;

    public String getAlbumId() {
        return albumId;
    }

    public int getType() {
        return type;
    }

    /**
     * 专辑type
     */
    @NotProguard
    public interface Type {
        //听单
        int TRACK_LISTEN_LIST = 0b100000000000001;

        //小雅专辑
        int EVTARIA_ALBUM = 0b011000000000001;

        //专辑
        int ALBUM = 0b001000000000001;

        //付费专辑
        int ALBUM_PAY = 0b001000000000010;

        //专题
        int SUBJECT = 0b010000000000001;
    }

    public AlbumCore(String albumId, int type) {
        this.albumId = albumId;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, which reads the string first and
        // then the int; changing one side alone misreads the other.
        dest.writeString(albumId);
        dest.writeInt(type);
    }

    public AlbumCore(Parcel in) {
        this.albumId = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<AlbumCore> CREATOR = new Creator<AlbumCore>() {
        @Override
        public AlbumCore createFromParcel(Parcel source) {
            return new AlbumCore(source);
        }

        @Override
        public AlbumCore[] newArray(int size) {
            return new AlbumCore[size];
        }
    };
}
