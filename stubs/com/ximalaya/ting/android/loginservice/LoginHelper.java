package com.ximalaya.ting.android.loginservice;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the passport SDK's field encryption (the SDK's own, native-backed LoginHelper is not
 * in the first commit and no registry serves it).
 * 账号、密码、手机号提交前用 passport 的 RSA 公钥加密。
 * 公钥(X.509、Base64)由系统属性 passport.rsa.publicKey 给出；没有公钥时无法加密，原样返回。
 */
public class LoginHelper {

    public static String encryPsw(String text) {
        String publicKey = System.getProperty("passport.rsa.publicKey");
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(publicKey)) {
            return text;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }
}
