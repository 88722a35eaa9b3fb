/*
 * Plain holder for one keyword channel record, with id, name, cover URL, kind and ordering number,
 * each read and written through a matching getter and setter.
 */
package com.jaltalor.platform.http.bean.net.myfm;

/**
 * Field names are spelled exactly like the keys in the sample below and carry no SerializedName
 * annotation, so any mapping by name depends on that spelling.
 */
public class KeyChannelBean {

    /**
     * key_channel : {"channel_id":77,"channel_name":"关键字","cover_url":"","kind":"keyword_channel","order_num":1}
     */

    public int channel_id;
    public String channel_name;
    public String cover_url;
    public String kind;
    public int order_num;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }
}
