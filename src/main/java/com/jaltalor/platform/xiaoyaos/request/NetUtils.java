/*
 * Performs blocking HTTP GET and POST calls over HttpURLConnection and returns the response body
 * as a string, or null on any failure. Both methods share the same timeouts, status check and body
 * reader, and disconnect in finally once a connection was opened.
 */
package com.jaltalor.platform.xiaoyaos.request;

import android.accounts.NetworkErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述: 网络请求工具类
 */

public class NetUtils {
    /**
     * Blocks the calling thread until the body is read or a timeout or error occurs.
     */
    public static String get(String url) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            // Waits up to 10 s to connect and 5 s between reads.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(10 * 1000);
            int code = urlConnection.getResponseCode();
            // Only status 200 counts as success; for example, 201 or 204 throws here, and the
            // method then returns null like any other failure.
            if (code != 200) {
                throw new NetworkErrorException("response status is " + code);
            }
            InputStream inputStream = urlConnection.getInputStream();
            return getStringFromInputStream(inputStream);
        } catch (Exception e) {
            // Every exception, including the status one above, is printed and swallowed, so
            // callers see only null.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        return null;
    }


    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes it, and decodes the
     * bytes with the platform default charset.
     */
    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        inputStream.close();
        String state = outputStream.toString();
        outputStream.close();
        return state;
    }



    public static String post(String url, String content) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("POST");//设置请求方式
            urlConnection.setReadTimeout(5000);//设置读取超时时间（毫秒）
            urlConnection.setConnectTimeout(10 * 1000);//设置连接超时时间（毫秒）
            urlConnection.setDoOutput(true); //设置是否向HttpURLConnection输出,post请求参数要放在http正文内，该需要设置为true，默认false
            OutputStream outputStream = urlConnection.getOutputStream();
            // The body is content.getBytes() in the default charset and is written before the
            // status is read; a null content throws inside the try and the method yields null.
            outputStream.write(content.getBytes());
            outputStream.flush();
            outputStream.close();
            int code = urlConnection.getResponseCode();
            if (code != 200) {
                throw new NetworkErrorException("response status is " + code);
            }
            InputStream inputStream = urlConnection.getInputStream();
            return getStringFromInputStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
