package com.ximalaya.ting.android.xmtrace.model;

/**
 * 每次上传的公共字段，以 json 放在上传内容的第一行
 */
public class Global {
    public String deviceName;
    public String deviceType;
    public String manufacturer;
    public String os;
    public String macAddress;
    public String version;
    public String deviceId;
    public String channel;
    public String carrierOperator;
    public String networkMode;
    public String imei;
    public String ip;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public long clientSendTime;
    public long uid;
    public String appId;
    public String clientAb;
    public String serverAb;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setClientSendTime(long clientSendTime) {
        this.clientSendTime = clientSendTime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientAb(String clientAb) {
        this.clientAb = clientAb;
    }

    public void setServerAb(String serverAb) {
        this.serverAb = serverAb;
    }
}
