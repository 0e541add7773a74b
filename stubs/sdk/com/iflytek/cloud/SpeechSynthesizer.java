// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud.SpeechSynthesizer).
// No audio is made: startSpeaking walks the text in steps of a few characters, reporting begin,
// buffer and speak progress, then completion, on the main looper. Written from the app's callers.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** Characters covered by one progress step. */
    private static final int STEP = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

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

    /** Stores a setting; the key "params" with a null value clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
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
            }
        });
        for (int begin = 0; begin < length; begin += STEP) {
            final int from = begin;
            final int to = Math.min(begin + STEP, length);
            final int percent = to * 100 / length;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBufferProgress(percent, from, to, null);
                    listener.onSpeakProgress(percent, from, to);
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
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
