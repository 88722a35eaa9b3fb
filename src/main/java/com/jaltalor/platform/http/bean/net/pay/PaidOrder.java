/*
 * Carries a paid order's status in three nested levels: result, then json, then the order fields.
 * Reading the status therefore takes getResult().getJson().getXima_order_status() with a null
 * check at each level. hasSuccess is inherited unchanged from BaseResult, so it says nothing about
 * the order status itself.
 */
package com.jaltalor.platform.http.bean.net.pay;

import com.jaltalor.platform.http.bean.BaseResult;

public class PaidOrder extends BaseResult {

    /**
     * result : {"json":{"xima_order_status":2}}
     */

    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Exists only to match the json level of the nesting and holds no data of its own.
     */
    public class Result {
        /**
         * json : {"xima_order_status":2}
         */

        public Json json;

        public Json getJson() {
            return json;
        }

        public void setJson(Json json) {
            this.json = json;
        }
    }

    /**
     * Order record whose two timestamps are longs and whose status is an int; none of them is
     * checked or converted here. A key absent from the reply leaves its field at zero or null.
     */
    public class Json {
        /**
         * xima_order_created_at : 1523412745340
         * xima_order_no : xmfree_1523412745354
         * xima_order_status : 2
         * xima_order_updated_at : 1523412745340
         */

        public long xima_order_created_at;
        public String xima_order_no;
        public int xima_order_status;
        public long xima_order_updated_at;

        public long getXima_order_created_at() {
            return xima_order_created_at;
        }

        public String getXima_order_no() {
            return xima_order_no;
        }

        public int getXima_order_status() {
            return xima_order_status;
        }

        public long getXima_order_updated_at() {
            return xima_order_updated_at;
        }

        public void setXima_order_created_at(long xima_order_created_at) {
            this.xima_order_created_at = xima_order_created_at;
        }

        public void setXima_order_no(String xima_order_no) {
            this.xima_order_no = xima_order_no;
        }

        public void setXima_order_status(int xima_order_status) {
            this.xima_order_status = xima_order_status;
        }

        public void setXima_order_updated_at(long xima_order_updated_at) {
            this.xima_order_updated_at = xima_order_updated_at;
        }
    }
}
