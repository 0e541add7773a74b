/*
 * Builds every request as a form POST to the single URL, with the given map as the form fields.
 * The caller executes the returned RequestCall with its own callback.
 */
package com.jalvador.xinbandaijiaclient.Fqita.DataRequset;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

/**
 * 网络请求：每个请求都是发往同一个接口地址的表单 POST，字段 action 指明操作。
 */
public class DataRequest {
    /**
     * 接口地址是一个设置项：默认指向本机，运行或测试时把它改成实际服务的地址。
     */
    public static String URL = "http://127.0.0.1:8686/api";

    public static RequestCall postMethod(Map<String, String> map) {
        // URL is read at each call, so changing the static field affects only requests built
        // afterwards.
        return OkHttpUtils.post().url(URL).params(map).build();
    }
}
