/*
 * Encrypts strings with a cipher built once from a KeyProvider and returns Base64 text. The
 * constructor takes the transformation, key bytes, algorithm and IV from the provider and
 * initialises the cipher for encryption, and encrypt reuses that one cipher on every call.
 */
package com.jaltalor.platform.utils;

import android.util.Base64;

import com.jaltalor.platform.utils.encrypt.KeyProvider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    public Cipher cipher = null;
    public KeyProvider keyProvider;

    /**
     * The argument must be a KeyProvider, or the cast throws ClassCastException before the try
     * block. Any failure in provider or cipher setup becomes IllegalStateException.
     */
    public AESUtil(Object _keyProvider) {
        keyProvider = (KeyProvider) _keyProvider;
        try {
            cipher = Cipher.getInstance(keyProvider.getTransformationName());
            SecretKeySpec key = new SecretKeySpec(keyProvider.getKey(), keyProvider.getAlgorithm());
            IvParameterSpec ps = new IvParameterSpec(keyProvider.getParameter());
            cipher.init(Cipher.ENCRYPT_MODE, key, ps);
        } catch (Exception e) {
            throw new IllegalStateException("Cipher setup failed", e);
        }
    }

    public String encrypt(String text) {
        String result = text;
        try {
            // The text is encoded with the provider's charset before encryption, and
            // Base64.DEFAULT wraps the output lines.
            result = Base64.encodeToString(cipher.doFinal(text.getBytes(keyProvider.getCharsetName())), Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException("Encryption failed", e);
        }
        return result;
    }
}
