/*
 * Checks XunFeiSpeaking by capturing what it prints to System.out while it speaks a text, then
 * matching the start and end of that output.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvador.xinbandaijiaclient.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class XunFeiSpeakingTest extends AppTestBase {

    // Job 13: the engine starts, speaking starts without an error code, and the listener hears the start and the end.
    @Test
    public void speaksTheText() {
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        // Autoflush makes each print reach the buffer at once.
        System.setOut(new PrintStream(said, true));
        try {
            new XunFeiSpeaking(app).synthetizeInSilence(app, "您有新的订单，请及时处理");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // System.out is restored in finally so that later tests still print to the console,
            // even if speaking throws.
            System.setOut(out);
        }
        String log = said.toString();
        assertTrue(log, log.startsWith("bbbbbb\n初始化成功\n开始播放\n") && log.endsWith("播放结束\n"));
        assertFalse(log, log.contains("语音合成code"));
    }
}
