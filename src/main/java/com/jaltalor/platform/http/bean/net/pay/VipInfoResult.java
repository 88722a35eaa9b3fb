/*
 * Holds a membership summary reply. msg and ret describe the outcome, with isSuccess true only for
 * ret 1, and info carries the list of membership offers, whose first entry getFirstItem returns.
 * The class does not extend BaseResult, so its success test does not depend on the code used by
 * the other result types.
 */
package com.jaltalor.platform.http.bean.net.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 享听概要信息
 */

public class VipInfoResult {

    /**
     * msg : 成功
     * ret : 1
     * info : {"membership_infos":[{"id":"1i24c673","name":"享听月卡","price":"18.0","origin_price":"36.0","prompt":"18.0元/30天","description":"有效期30天","valid_days":30,"corner_mark":"原价36元"}]}
     */

    public String msg;
    public int ret;
    public Info info;

    /**
     * Checks each level in turn: a null info, a null list or an empty list all return null instead
     * of throwing, so callers must still handle null. With one offer in the list that offer is
     * returned, and with several, the later ones are ignored.
     */
    public Membership getFirstItem() {
        if (info == null || info.getMembership_infos() == null || info.getMembership_infos().isEmpty()) {
            return null;
        }
        return info.getMembership_infos().get(0);
    }

    public Info getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public boolean isSuccess() {
        return this.ret == 1;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public class Info {

        public List<Membership> membership_infos;

        public List<Membership> getMembership_infos() {
            return membership_infos;
        }

        public void setMembership_infos(List<Membership> membership_infos) {
            this.membership_infos = membership_infos;
        }
    }

    /**
     * One offer: price and originPrice are floats and valid_days is an int, while the other fields
     * are strings returned as stored.
     */
    public class Membership {
        /**
         * id : 1i24c673
         * name : 享听月卡
         * price : 18.0           现价
         * origin_price : 36.0    原价
         * prompt : 18.0元/30天
         * description : 有效期30天
         * valid_days : 30
         * corner_mark : 原价36元
         */

        public String id;
        public String name;
        public float price;
        /**
         * The annotation is needed because the Java name originPrice differs from the origin_price
         * key. corner_mark below is mapped the same way, while valid_days keeps the key's own
         * spelling.
         */
        @SerializedName("origin_price")
        public float originPrice;
        public String prompt;
        public String description;
        public int valid_days;
        @SerializedName("corner_mark")
        public String cornerMark;

        public String getCornerMark() {
            return cornerMark;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public float getOriginPrice() {
            return originPrice;
        }

        public float getPrice() {
            return price;
        }

        public String getPrompt() {
            return prompt;
        }

        public int getValid_days() {
            return valid_days;
        }

        public void setCornerMark(String cornerMark) {
            this.cornerMark = cornerMark;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriginPrice(float originPrice) {
            this.originPrice = originPrice;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setValid_days(int valid_days) {
            this.valid_days = valid_days;
        }
    }
}
