// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud.SpeechUtility), which
// Maven Central does not serve. Only the members the app calls; written from the app's callers.
package com.iflytek.cloud;

import android.content.Context;

/** The process's speech set-up; the stand-in needs none of its settings. */
public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
