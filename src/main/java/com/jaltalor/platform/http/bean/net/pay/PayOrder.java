/*
 * Models the reply to placing an order, whose useful fields sit two levels down in result.result.
 * getResult skips the Result1 wrapper, and hasSuccess combines the base check with the inner
 * retCode.
 */
package com.jaltalor.platform.http.bean.net.pay;

import com.jaltalor.platform.http.bean.BaseResult;

/**
 * 下单
 */

public class PayOrder extends BaseResult {

    /**
     * result : {"result":{"cashierInfo":"${cashierInfo}","payGatewayEnabled": true,"retCode":1,"unifiedOrderNo":"${unifiedOrderNo}"}}
     */

    public Result1 result;

    /**
     * Returns null when the outer wrapper is missing, and also when the wrapper is present but its
     * inner result is not.
     */
    public Result getResult() {
        if (result != null) {
            return result.result;
        }
        return null;
    }

    /**
     * Wrapper matching the outer result level; it adds no data.
     */
    public class Result1 {
        /**
         * result : {"cashierInfo":"${cashierInfo}","payGatewayEnabled": true,"retCode":1,"unifiedOrderNo":"${unifiedOrderNo}"}
         */

        public Result result;

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }

    /**
     * cashierInfo : ${cashierInfo}
     * payGatewayEnabled : true
     * retCode : 1
     * unifiedOrderNo : ${unifiedOrderNo}
     */
    public class Result {

        public String cashierInfo;
        public boolean payGatewayEnabled;
        public int retCode;
        public String unifiedOrderNo;

        public String getCashierInfo() {
            return cashierInfo;
        }

        public int getRetCode() {
            return retCode;
        }

        public String getUnifiedOrderNo() {
            return unifiedOrderNo;
        }

        public boolean isPayGatewayEnabled() {
            return payGatewayEnabled;
        }

        public void setCashierInfo(String cashierInfo) {
            this.cashierInfo = cashierInfo;
        }

        public void setPayGatewayEnabled(boolean payGatewayEnabled) {
            this.payGatewayEnabled = payGatewayEnabled;
        }

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        public void setUnifiedOrderNo(String unifiedOrderNo) {
            this.unifiedOrderNo = unifiedOrderNo;
        }
    }

    @Override
    public boolean hasSuccess() {
        // The order of the checks matters: the null test must run before getRetCode, or that call
        // would throw NullPointerException. For example, base success with retCode 0, or with no
        // inner result, yields false.
        return super.hasSuccess() && getResult() != null && getResult().getRetCode() == 1;
    }
}
