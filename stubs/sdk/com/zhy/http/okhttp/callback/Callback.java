// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback.Callback): turns the reply into
// a T on the network thread; onResponse / onError then run on the main looper.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Reads the successful reply into the value handed to {@link #onResponse}. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
