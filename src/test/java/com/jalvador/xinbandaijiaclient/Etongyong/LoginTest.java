/*
 * Drives the Login activity through Robolectric against the base class's server: phone validation,
 * sending a code with its countdown, and logging in with a wrong code and then the right one. Each
 * test builds its own activity, and the second test checks that repeated sends keep a single
 * countdown.
 */
package com.jalvador.xinbandaijiaclient.Etongyong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.AppTestBase;
import com.jalvador.xinbandaijiaclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    // Job 2: a bad number is refused, the code is sent once with a countdown, a wrong code shows the server's message, the right one logs in.
    @Test
    public void smsLogin() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TextView phone = login.findViewById(R.id.et_name), code = login.findViewById(R.id.et_pass),
                send = login.findViewById(R.id.yanzhengma);
        phone.setText("1380000");
        send.performClick();
        waitFor("the refusal", () -> "请输入正确的11位手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", send.getText().toString());

        phone.setText("13800000005");
        send.performClick();
        waitFor("the countdown", () -> send.getText().toString().equals("重新发送(59)"));
        // This is the code the server issued for this number, and the login below must use it.
        String sent = server.lastCode("13800000005");
        // A click while the countdown runs must only repeat the already-sent toast; the unchanged
        // code shows that no new one was issued.
        send.performClick();
        assertEquals("验证码已发送成功，请耐心等待！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.lastCode("13800000005"));

        code.setText("12345");
        login.findViewById(R.id.bt_login).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open.
        assertFalse(login.isFinishing());
        code.setText(sent);
        login.findViewById(R.id.bt_login).performClick();
        waitFor("the login", login::isFinishing);
        SharedPreferences stored = app.getSharedPreferences("xinbandaijia", 0);
        // Name and code are joined with a space so that one assertion checks both values saved in
        // the "xinbandaijia" preferences.
        assertEquals("13800000005 " + sent, stored.getString("AccountName", "") + " " + stored.getString("AccountPassword", ""));
    }

    // A second send that succeeds before the countdown's first tick: one countdown runs on.
    @Test
    public void sendAgainBeforeTick() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TextView send = login.findViewById(R.id.yanzhengma);
        ((TextView) login.findViewById(R.id.et_name)).setText("13800000006");
        for (int i = 1; i <= 2; i++) {
            send.performClick();
            final int n = i;
            // Each send must add exactly one toast before the next click, so the second send
            // succeeds while 59 is still showing.
            waitFor("sent", () -> ShadowToast.shownToastCount() == n);
        }
        // The label must reach 58, the tick after 59.
        waitFor("the countdown", () -> send.getText().toString().equals("重新发送(58)"));
    }
}
