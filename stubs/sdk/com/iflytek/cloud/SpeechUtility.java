// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud.SpeechUtility), which
// Maven Central does not serve. Only the members the app calls; written from the app's callers.
package com.iflytek.cloud;

import android.content.Context;

/** Holds the process's speech settings ("key=value" pairs separated by commas). */
public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
