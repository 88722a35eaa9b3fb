/*
 * Holds whether one album, identified by id, has been bought. Gson fills hasBought from the
 * has_bought key, while id is mapped by its own name.
 */
package com.jaltalor.platform.http.bean.net.pay;

import com.google.gson.annotations.SerializedName;

public class OpenPayAlbumBoughtStatus {
    public long id;
    @SerializedName("has_bought")
    public boolean hasBought;

    public long getId() {
        return id;
    }

    public boolean isHasBought() {
        return hasBought;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setHasBought(boolean hasBought) {
        this.hasBought = hasBought;
    }
}
