// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud.SpeechSynthesizer).
// No audio is made: startSpeaking reports begin, the whole text buffered, then completion, on the
// main looper. Written from the app's callers.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    /** Makes a synthesizer; the listener is told onInit(0) on the main looper. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            // A handler of its own, so that stopSpeaking does not drop this report.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    /** Accepts a setting; without audio the stand-in uses none. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Speaks the text (replacing any text still being spoken); returns 0. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        final int length = text == null ? 0 : text.length();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
                listener.onCompleted(null);
            }
        });
        return 0;
    }

    /** Drops what is left of the text being spoken; its listener hears nothing more. */
    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
