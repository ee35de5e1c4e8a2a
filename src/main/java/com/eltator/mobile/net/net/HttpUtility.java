/*
 * Sends one blocking request with a form body and reads the whole reply as text. The body is
 * encoded with the given charset and sent with a matching Content-Type. Any exception gives null
 * instead of a result, and the connection is disconnected in every case.
 */
package com.eltator.mobile.net.net;

import com.eltator.mobile.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步网络请求，需在子线程调用
 */
public class HttpUtility {
    private static final String TAG = "HttpUtility";

    public enum HttpMethod {
        POST
    }

    /**
     * 发送请求，params 为 k=v&k=v 形式的请求体
     *
     * @return 状态码和响应内容；网络异常时返回 null
     */
    protected HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpMethod method) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.name());
            // Connecting and reading each wait up to 10 seconds; going past either limit throws,
            // which ends in the null return.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes(charset));
            out.close();

            HttpCallResult result = new HttpCallResult();
            result.state = conn.getResponseCode();
            // A status of 400 or above, such as 404, is read from the error stream, so error
            // bodies are kept. That stream may be null, which leaves result.result null.
            InputStream in = result.state < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                in.close();
                // Decoding once, after all bytes have arrived, avoids splitting a multi-byte
                // character across two 1024-byte reads.
                result.result = bos.toString(charset);
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
