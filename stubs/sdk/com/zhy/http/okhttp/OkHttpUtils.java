// Stand-in for the okhttputils library (com.zhy.http.okhttp), which Maven Central does not serve:
// a thin layer over OkHttp 3 with only the members the app calls. Written from the app's callers.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/** Holds the shared OkHttpClient and the main-thread handler that callbacks are delivered on. */
public class OkHttpUtils {
    private static OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    /** Makes every later request use this client (its timeouts and settings); the app calls it at start. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
        return instance;
    }

    public static OkHttpUtils getInstance() {
        return instance;
    }

    /** Starts a form-encoded POST. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs the task on the main looper. */
    public void deliver(Runnable task) {
        delivery.post(task);
    }
}
