/*
 * Lists the four playback modes, each carrying an int code that is written to a Parcel.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放模式。
 */
public enum PlaybackMode implements Parcelable {
    
    /**
     * 顺序列表。
     */
    NORMAL(0),

    /**
     * 随机列表。
     */
    SHUFFLE(1),
    
    /**
     * 单曲循环。
     */
    SINGLE_REPEAT(2),

    /**
     * 列表循环。
     */
    LIST_REPEAT(3);

    PlaybackMode(int value){
        mValue = value;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }

    public int mValue;

    public static final Creator<PlaybackMode> CREATOR = new Creator<PlaybackMode>() {

        @Override
        public PlaybackMode createFromParcel(Parcel parcel) {
            // Reads the code back as an index into values(), which works only while each mValue
            // equals its constant's ordinal (NORMAL 0 through LIST_REPEAT 3). Reordering the
            // constants or changing a code would map the code to the wrong mode.
            return PlaybackMode.values()[parcel.readInt()];
        }

        @Override
        public PlaybackMode[] newArray(int size) {
            return new PlaybackMode[size];
        }
        
    };
}
