package network.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络日志格式化与请求签名摘要
 */
public class HttpLogFormatter {

    /**
     * JSON 文本缩进后返回，其它文本原样返回
     */
    public static String format(String message) {
        if (message == null) {
            return null;
        }
        String text = message.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(2);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            return message;
        }
        return message;
    }

    /**
     * 待签名串的 SHA-256 摘要
     */
    public static byte[] sign(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
