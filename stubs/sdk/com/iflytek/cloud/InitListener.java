// Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud.InitListener): told the
// outcome of creating a synthesizer (0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
