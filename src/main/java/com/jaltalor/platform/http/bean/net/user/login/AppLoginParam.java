/*
 * Holds the values an app supplies when it asks to log in: its key, name and secret, bundle id and
 * package name, an OAuth2 redirect URL, a server auth key and a state string. Every field is
 * public and has no annotation, so under Gson's default naming each one serializes under its own
 * snake_case name.
 */
package com.jaltalor.platform.http.bean.net.user.login;

/**
 * 请求APP登录参数
 */
public class AppLoginParam {
    /**
     * None of these fields is validated or given a default, so any field left unset stays null.
     */
    public String app_key;
    public String app_name;
    public String app_secret;
    public String bundle_id;
    public String oauth2_redirect_url;
    public String package_name;
    public String server_auth_static_key;
    public String state;

    public String getApp_key() {
        return app_key;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public String getOauth2_redirect_url() {
        return oauth2_redirect_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getServer_auth_static_key() {
        return server_auth_static_key;
    }

    public String getState() {
        return state;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public void setOauth2_redirect_url(String oauth2_redirect_url) {
        this.oauth2_redirect_url = oauth2_redirect_url;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setServer_auth_static_key(String server_auth_static_key) {
        this.server_auth_static_key = server_auth_static_key;
    }
}
