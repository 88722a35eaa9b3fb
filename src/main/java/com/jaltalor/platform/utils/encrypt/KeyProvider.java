package com.jaltalor.platform.utils.encrypt;

/**
 * AES 加密所需的密钥材料。
 */
public interface KeyProvider {
    String getTransformationName();

    byte[] getKey();

    String getAlgorithm();

    /**
     * IV
     */
    byte[] getParameter();

    String getCharsetName();
}
