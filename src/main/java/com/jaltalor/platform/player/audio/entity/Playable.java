/*
 * Holds one playable audio item (identity, URLs, duration, counts, type code, album data) plus an
 * optional Bundle of extra values. The item crosses process boundaries as a Parcel, where
 * writeToParcel and readFromParcel use one fixed field order. It can also go through Java
 * serialization, where writeObject and readObject carry the Bundle as a HashMap after the regular
 * fields. Typed put methods also store a companion marker key recording the value's type, and the
 * get methods return defaults while no Bundle exists.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Playable implements Parcelable, Serializable {
    
    /**
     * Sentinel meaning "no album"; albumId starts with this value, and invalidAlbum treats it like
     * null or empty.
     */
    public static final String INVALID_ALBUM_ID = "-1";
    
    public String id, title, artist, url, imgUrl;
    public int duration;
    public long playCount;
    public int size;
    public static final int TYPE_NORMAL = 0; //普通类型
    public static final int TYPE_PAY = 0x1000; //付费
    public static final int TYPE_PAY_NOT = 0x1001;//未付费
    public static final int TYPE_PAY_TRY = 0x1002;//试听
    public static final int TYPE_PAY_TRY_HEAD = 0x1003;//试看前头部分
    public static final int TYPE_PAY_VIP = 0x1004;
    public static final int TYPE_LOCAL = 0x2000; //本地数据
    
    /**
     * A new item is TYPE_NORMAL with orderNum 0 until a setter or readFromParcel changes it.
     */
    public int type = TYPE_NORMAL, orderNum;
    public String albumId = INVALID_ALBUM_ID, albumTitle, albumImgUrl;
    
    /**
     * Stays null until a put method or getExtraBundle creates it; every getExtra method checks for
     * null first and falls back to its default.
     */
    public Bundle bundle;
    
    /**
     * For example, albumId null, "" and "-1" all return true, while "42" returns false.
     */
    public boolean invalidAlbum() {
        return albumId == null || albumId.length() == 0 || albumId.equals(INVALID_ALBUM_ID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }
    
    /**
     * Each typed put also writes a marker key; for example, putExtraInt("n", 5) stores "n" -> 5
     * and "__DTYPE__n" -> "int", so one extra takes two Bundle entries.
     */
    public static final String DTYPE_PREFIX = "__DTYPE__";
    
    public boolean getExtraBoolean(String key) {
        if (bundle == null)
            return false;
        return bundle.getBoolean(key, false);
    }
    
    /**
     * Creates the Bundle if needed and returns the field itself, so writes to the returned Bundle
     * change this item.
     */
    @Deprecated
    public Bundle getExtraBundle() {
        if (bundle == null)
            bundle = new Bundle();
        return bundle;
    }
    
    public int getExtraInt(String key) {
        if (bundle == null)
            return 0;
        return bundle.getInt(key, 0);
    }
    
    public long getExtraLong(String key) {
        if (bundle == null)
            return 0;
        return bundle.getLong(key, 0);
    }
    
    /**
     * Returns null both when no Bundle exists and when the key is absent.
     */
    public String getExtraString(String key) {
        if (bundle == null)
            return null;
        return bundle.getString(key);
    }
    
    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }
    
    public int getType(){
        return type;
    }

    public String getUrl() {
        return url;
    }
    
    public void putExtraBoolean(String key, boolean value) {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putBoolean(key, value);
        bundle.putString(DTYPE_PREFIX + key, "boolean");
    }
    
    public void putExtraInt(String key, int value) {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putInt(key, value);
        bundle.putString(DTYPE_PREFIX + key, "int");
    }
    
    public void putExtraLong(String key, long value) {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putLong(key, value);
        bundle.putString(DTYPE_PREFIX + key, "long");
    }

    /**
     * Unlike the other put methods, this one writes no DTYPE_PREFIX marker for the key.
     */
    public void putExtraString(String key, String value) {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString(key, value);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; if one method changes
     * without the other, every later field gets the wrong bytes.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        artist = parcel.readString();
        url = parcel.readString();
        imgUrl = parcel.readString();
        duration = parcel.readInt();
        playCount = parcel.readLong();
        size = parcel.readInt();
        type=parcel.readInt();
        orderNum = parcel.readInt();
        albumId = parcel.readString();
        albumTitle = parcel.readString();
        albumImgUrl = parcel.readString();
        bundle = parcel.readBundle();
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
    
    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This order is the Parcel layout that readFromParcel and CREATOR depend on.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(url);
        parcel.writeString(imgUrl);
        parcel.writeInt(duration);
        parcel.writeLong(playCount);
        parcel.writeInt(size);
        parcel.writeInt(type);
        parcel.writeInt(orderNum);
        parcel.writeString(albumId);
        parcel.writeString(albumTitle);
        parcel.writeString(albumImgUrl);
        parcel.writeBundle(bundle);
    }
    
    /**
     * android.os.Bundle does not implement Serializable, so the bundle field is written as null.
     * Its contents follow the regular fields as a HashMap, and each value in it must itself be
     * Serializable for the write to succeed.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("id", id);
        fields.put("title", title);
        fields.put("artist", artist);
        fields.put("url", url);
        fields.put("imgUrl", imgUrl);
        fields.put("duration", duration);
        fields.put("playCount", playCount);
        fields.put("size", size);
        fields.put("type", type);
        fields.put("orderNum", orderNum);
        fields.put("albumId", albumId);
        fields.put("albumTitle", albumTitle);
        fields.put("albumImgUrl", albumImgUrl);
        fields.put("bundle", null);
        out.writeFields();
        // Extras stays null when there is no Bundle, and readObject then leaves the bundle null.
        HashMap<String, Object> extras = null;
        if (bundle != null) {
            extras = new HashMap<String, Object>();
            for (String key : bundle.keySet())
                extras.put(key, bundle.get(key));
        }
        out.writeObject(extras);
    }
    
    /**
     * defaultReadObject restores the regular fields, with bundle null. It then tries to read the
     * extras map that writeObject appends after those fields.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        HashMap<String, Object> extras;
        try {
            extras = (HashMap<String, Object>) in.readObject();
        } catch (OptionalDataException e) {
            return; // written without an extras map
        }
        if (extras != null) {
            bundle = new Bundle();
            for (Map.Entry<String, Object> entry : extras.entrySet())
                bundle.putSerializable(entry.getKey(), (Serializable) entry.getValue());
        }
    }
    
    /**
     * Builds an item with default field values and then overwrites every field from the Parcel
     * through readFromParcel.
     */
    public static final Creator<Playable> CREATOR = new Creator<Playable>() {

        @Override
        public Playable createFromParcel(Parcel parcel) {
            Playable track = new Playable();
            track.readFromParcel(parcel);
            return track;
        }

        @Override
        public Playable[] newArray(int size) {
            return new Playable[size];
        }
        
    };
}
