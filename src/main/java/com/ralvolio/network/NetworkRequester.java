/*
 * Encodes params as a UTF-8 form body and posts it through HttpClient.post, returning the response
 * text; an IOException from the call goes to the caller.
 */
package com.ralvolio.network;

import android.content.Context;

import com.ralvolio.utils.HttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.util.List;

/**
 * 表单 POST 请求，返回响应正文
 */
public class NetworkRequester {

    public static String post(Context context, String url, List<NameValuePair> params) throws IOException {
        // URLEncodedUtils.format joins the pairs as name=value with & and percent-encodes them in
        // UTF-8, which matches the charset in the content type.
        return HttpClient.post(url, URLEncodedUtils.format(params, "UTF-8"),
                "application/x-www-form-urlencoded; charset=UTF-8");
    }
}
