package com.ximalaya.xiaoya;

/**
 * 运营商信息
 */
public class NetworkTypeUtils {

    /**
     * 由 SIM 卡的 MCC+MNC 得到运营商名称，不认识的返回空串
     */
    public static String getCarrierName(String operator) {
        if (operator == null) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                return "";
        }
    }
}
