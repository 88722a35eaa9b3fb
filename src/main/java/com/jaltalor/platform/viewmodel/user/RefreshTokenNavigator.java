package com.jaltalor.platform.viewmodel.user;

/**
 * 刷新 token 的页面回调（RefreshTokenViewModel 只持有它）
 */
public interface RefreshTokenNavigator {
}
