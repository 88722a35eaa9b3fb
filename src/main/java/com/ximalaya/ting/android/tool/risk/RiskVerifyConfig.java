package com.ximalaya.ting.android.tool.risk;

import com.ximalaya.ting.android.loginservice.ConstantsForLogin;
import com.ximalaya.ting.android.loginservice.LoginUrlConstants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 风控验证的配置：设备信息、网络与风控检查地址(passport 域名下)
 */
public class RiskVerifyConfig {

    public interface IDeviceClientProxy {
        String getCookie(String domain);

        String getDeviceId();

        long getUserId();
    }

    public interface IOkHttpClientProxy {
        OkHttpClient getOkHttpClient();

        void addRequestHead(Request.Builder builder);
    }

    public String checkVerifyUrl;
    public IDeviceClientProxy deviceClientProxy;
    public IOkHttpClientProxy okHttpClientProxy;
    public boolean isDebug;
    public boolean isOnline;

    public static class Builder {
        private IDeviceClientProxy deviceClientProxy;
        private IOkHttpClientProxy okHttpClientProxy;

        public Builder setDeviceClientProxy(IDeviceClientProxy deviceClientProxy) {
            this.deviceClientProxy = deviceClientProxy;
            return this;
        }

        public Builder setOkHttpClientProxy(IOkHttpClientProxy okHttpClientProxy) {
            this.okHttpClientProxy = okHttpClientProxy;
            return this;
        }

        public RiskVerifyConfig build() {
            RiskVerifyConfig config = new RiskVerifyConfig();
            config.deviceClientProxy = deviceClientProxy;
            config.okHttpClientProxy = okHttpClientProxy;
            config.isOnline = 1 == ConstantsForLogin.environmentId;
            config.isDebug = !config.isOnline;
            config.checkVerifyUrl = LoginUrlConstants.getInstanse().getPassportNetAddressHost()
                    + "risk-verification-gateway/checkVerify";
            return config;
        }
    }
}
