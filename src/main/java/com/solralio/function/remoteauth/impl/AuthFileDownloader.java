/*
 * Posts device information as JSON to an authorisation service and passes the parsed reply to a
 * callback. Everything happens synchronously on the calling thread. download picks the endpoint
 * from a marker file and writes DeviceInfoRequest.toJson as the request body. On HTTP 200 it reads
 * the whole body and hands AuthResponse.fromJson to the callback; other statuses and IO errors
 * become AuthResponse objects with codes A0 and A1. The singleton keeps no per-request state.
 */
package com.solralio.function.remoteauth.impl;

import com.solralio.smartpos.utils.FileUtils;
import com.solralio.smartpos.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AuthFileDownloader {
    private static final String URL_PRODUCT = "http://auth-prod.example/library/trans";  // 外网
    private static final String URL_TEST = "http://auth-test.example:8081/library/trans";  // 内网
    private static AuthFileDownloader instance;

    private AuthFileDownloader() {
    }

    public static synchronized AuthFileDownloader getInstance() {
        if (instance == null) {
            instance = new AuthFileDownloader();
        }
        return instance;
    }

    public void download(DeviceInfoRequest dataEntity, Callback callback) {
        BufferedReader reader = null;
        InputStream inputStream = null;
        URL url;
        OutputStream os = null;
        HttpURLConnection conn;
        String receivedJson = null;

        try {
            // 存在内容为 "true" 的标记文件时使用测试地址
            String staticFile = "/sdcard/downloadTest.tt";
            // A null read or any content other than exactly "true" selects the production URL.
            String ret = FileUtils.readFile2String(staticFile, "UTF-8");
            if (ret != null && "true".equals(ret)) {
                Log.d("downloadAuthFile","test url");
                url = new URL(URL_TEST);
            }else
            {
                Log.d("downloadAuthFile","product url");
                url = new URL(URL_PRODUCT);
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestMethod("POST");
            // Both the connect timeout and the read timeout are 30 000 ms (30 * 1000).
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            //表示设置本次http请求是否从服务端获取数据
            conn.setDoInput(true);
            //表示设置本次http请求是否向服务端提交数据
            conn.setDoOutput(true);
            conn.connect();
            os = conn.getOutputStream();
            String requestJson = dataEntity.toJson();
            Log.d("downloadAuthFile","requestJson =" + requestJson);
            // getBytes with no argument uses the platform default charset, which on Android is
            // UTF-8, matching the declared content type.
            os.write(requestJson.getBytes());
            int statusCode = conn.getResponseCode();

            // Only 200 counts as success; any other status, including other 2xx codes, takes the
            // A0 branch with the status number appended to the message.
            if (statusCode == 200) {
                inputStream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // An empty body makes fromJson throw IllegalArgumentException. That exception is
                // not an IOException, so it escapes download without the callback being called.
                receivedJson = readResponse(reader);
                Log.d("downloadAuthFile","receivedJson =" + receivedJson);
                callback.onResult(AuthResponse.fromJson(receivedJson));
            } else {
               callback.onResult(AuthResponse.of("A0", "网络请求失败:" + statusCode));
            }

        } catch (IOException e) {
            e.printStackTrace();
            callback.onResult(AuthResponse.of("A1", "网络请求IO异常"));
        } finally {
            // Closing the reader also closes the response stream it wraps. If closing the request
            // stream throws, the reader close is skipped.
            try {
                if(os!=null)
                {
                    os.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Joins lines with no separator, so a body sent as two lines "{" and "}" reads as "{}". JSON
     * stays valid because newlines between tokens are only whitespace.
     */
    private static String readResponse(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();

        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }

        return sb.toString();
    }

    /**
     * Called once per download for HTTP results and IO errors.
     */
    public interface Callback {
        void onResult(AuthResponse response);
    }
}
