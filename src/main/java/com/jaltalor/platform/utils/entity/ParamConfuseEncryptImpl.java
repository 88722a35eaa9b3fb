/*
 * Encrypts the third parameter's string with AES, creating the AESUtil on the first call and
 * reusing it afterwards.
 */
package com.jaltalor.platform.utils.entity;

import com.jaltalor.platform.utils.AESUtil;
import com.jaltalor.platform.utils.decoder.KeyProviderImpl;
import com.jaltalor.platform.utils.decoder.ParamConfuseEncrypt;
import com.jaltalor.platform.utils.encrypt.KeyProviderPretend;

public class ParamConfuseEncryptImpl implements ParamConfuseEncrypt {

    public AESUtil aesUtil;

    @Override
    public String encoder(Object... params) {
        if (params[0] == null) return null;
        if (params[1] == null) return null;
        String json = params[2].toString();
        // The key provider is chosen only when aesUtil is still null, so a later call's fourth
        // parameter has no effect, and an aesUtil set in advance skips this step.
        if (aesUtil == null) {
            // A non-null fourth parameter selects the real key provider.
            aesUtil = new AESUtil(params[3] instanceof Object ? new KeyProviderImpl() : new KeyProviderPretend());
        }
        return aesUtil.encrypt(json);
    }
}
