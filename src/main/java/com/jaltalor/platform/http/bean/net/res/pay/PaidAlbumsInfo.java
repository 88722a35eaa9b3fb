/*
 * Holds a page of paid albums with its category, tag and paging counts. The public fields carry
 * the response key names directly, so Gson maps them without annotations. Each getter and setter
 * pair mirrors one field.
 */
package com.jaltalor.platform.http.bean.net.res.pay;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public class PaidAlbumsInfo {
    public int category_id;
    public int current_page;
    /**
     * Only this page's albums; total_count covers the whole listing, so 30 albums at 10 per page
     * would give a total_page of 3.
     */
    public List<Album> paid_albums;
    /**
     * Tag used for the listing; it is null when the response has no tag_name key.
     */
    public String tag_name;
    public int total_count;
    public int total_page;

    public int getCategory_id() {
        return this.category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getCurrent_page() {
        return this.current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public List<Album> getPaid_albums() {
        return this.paid_albums;
    }

    public void setPaid_albums(List<Album> paid_albums) {
        this.paid_albums = paid_albums;
    }

    public String getTag_name() {
        return this.tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getTotal_count() {
        return this.total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTotal_page() {
        return this.total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
