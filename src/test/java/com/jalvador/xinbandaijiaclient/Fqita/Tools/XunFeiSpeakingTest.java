package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvador.xinbandaijiaclient.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class XunFeiSpeakingTest extends AppTestBase {

    // Job 13: the text is synthesized in steps and the listener hears the end.
    @Test
    public void speaksTheText() {
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        System.setOut(new PrintStream(said, true));
        try {
            new XunFeiSpeaking(app).synthetizeInSilence(app, "您有新的订单，请及时处理");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        assertEquals("bbbbbb\n初始化成功\n开始播放\n合成中..\n合成中..\n合成中..\n播放结束\n", said.toString());
    }
}
