package com.evvatec.tsxz.tools;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpTool {
    /**
     *
     * @param url URL
     * @param params 请求参数
     * @param responseHandler 响应
     */
    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        // Makes a new client on every call, so no settings or cookies carry over between requests.
        // The result arrives later through responseHandler.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, responseHandler);
    }

    /**
     *
     * @param url URL
     * @param params 请求参数
     * @param responseHandler 响应
     */
    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        // Uses a new client per call, as in get. Here params go in the request body instead of the
        // query string.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, responseHandler);
    }
}
