/*
 * Encodes parameters as Base64: LogBuilder.format combines the first parameter with the third
 * one's string set between "___" markers, and the result is Base64-encoded.
 */
package com.jaltalor.platform.utils.entity;

import android.util.Base64;

import com.jaltalor.platform.utils.decoder.ParamConfuseEncrypt;

import common.util.text.builder.LogBuilder;

public class Base64ParamConfuseEncryptImpl implements ParamConfuseEncrypt {

    @Override
    public String encoder(Object... params) {
        // Needs at least three parameters; a null first or second one yields null.
        if (params[0] == null) return null;
        if (params[1] == null) return null;
        String json = params[2].toString();
        String format = LogBuilder.format(params[0], LogBuilder.start("___").append(json).append("___"));
        try {
            return Base64.encodeToString(format.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
