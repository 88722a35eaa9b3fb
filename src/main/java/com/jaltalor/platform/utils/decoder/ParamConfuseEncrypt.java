package com.jaltalor.platform.utils.decoder;

/**
 * 参数混淆加密。
 */
public interface ParamConfuseEncrypt {
    String encoder(Object... params);
}
