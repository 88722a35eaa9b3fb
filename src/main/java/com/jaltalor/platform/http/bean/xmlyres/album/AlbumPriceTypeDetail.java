/*
 * Holds one pricing entry for an album, as Gson builds it from each element of Album's
 * price_type_info list: a type code, the price, the discounted price and a unit string. Accessors
 * only read and write fields. The class is Serializable but not Parcelable.
 */
package com.jaltalor.platform.http.bean.xmlyres.album;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumPriceTypeDetail implements Serializable {

    @SerializedName("price_type")
    public int priceType;
    /**
     * price and discountedPrice are floats, so JSON values are rounded to float precision.
     */
    @SerializedName("price")
    public float price;
    @SerializedName("discounted_price")
    public float discountedPrice;
    @SerializedName("price_unit")
    public String priceUnit;

    public float getDiscountedPrice() {
        return this.discountedPrice;
    }

    public float getPrice() {
        return this.price;
    }

    public int getPriceType() {
        return this.priceType;
    }

    public String getPriceUnit() {
        return this.priceUnit;
    }

    public void setDiscountedPrice(float discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }
}
