/*
 * Holds the category entries of a JSON response as Gson maps them. Gson fills the nested Category
 * from snake_case keys, and callers read the fields through plain getters or change them through
 * setters. The outer class has no members of its own and only groups the nested type.
 */
package com.jaltalor.platform.http.bean.net.res;

import com.google.gson.annotations.SerializedName;

public class CategoriesList{

    /**
     * Being static, a Category can be built without an enclosing CategoriesList instance. The id
     * and kind fields have no annotation, so Gson's default naming reads them from keys spelled
     * like the field.
     */
    public static class Category{
        @SerializedName("category_name")
        public String categoryName;
        /**
         * Each of the three cover sizes is a separate key, and any of them may be absent, which
         * leaves that field null.
         */
        @SerializedName("cover_url_large")
        public String coverUrlLarge;
        @SerializedName("cover_url_middle")
        public String coverUrlMiddle;
        @SerializedName("cover_url_small")
        public String coverUrlSmall;
        public int id;
        public String kind;
        /**
         * Kept as text, so ordering by it compares strings unless a caller parses it first; for
         * example "10" sorts before "9".
         */
        @SerializedName("order_num")
        public String orderNum;

        public String getCategoryName() {
            return categoryName;
        }

        public String getCoverUrlLarge() {
            return coverUrlLarge;
        }

        public String getCoverUrlMiddle() {
            return coverUrlMiddle;
        }

        public String getCoverUrlSmall() {
            return coverUrlSmall;
        }

        public int getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCoverUrlLarge(String coverUrlLarge) {
            this.coverUrlLarge = coverUrlLarge;
        }

        public void setCoverUrlMiddle(String coverUrlMiddle) {
            this.coverUrlMiddle = coverUrlMiddle;
        }

        public void setCoverUrlSmall(String coverUrlSmall) {
            this.coverUrlSmall = coverUrlSmall;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
    }

}
