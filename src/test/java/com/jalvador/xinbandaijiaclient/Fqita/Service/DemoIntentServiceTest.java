/*
 * Feeds DemoIntentService the intents the push SDK would send and checks what follows: a client id
 * is stored, and each JSON payload key starts a screen, rebroadcasts the key as an action, or does
 * both. Each delivery builds and starts a fresh service, then inspects the application shadow for
 * started activities and broadcasts. Payloads without a known key must start and broadcast
 * nothing, though each is still acknowledged through PushManager's feedback messages.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.jalvador.xinbandaijiaclient.AppTestBase;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewAlertDialogActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewAlertDialogActivity_1;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewOrderDialogActivity;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.OrderDetails;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoIntentServiceTest extends AppTestBase {

    // Job 10: the push SDK's client id is stored as TuiSongID for the login to send.
    @Test
    public void storesTheClientId() {
        PushManager.getInstance().registerPushIntentService(app, DemoIntentService.class);
        // Registering starts the service; this is the intent it received, which holds the client
        // id extra.
        Intent start = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(DemoIntentService.class, start).create().startCommand(0, 1);
        assertEquals(start.getStringExtra(GTIntentService.EXTRA_CLIENT_ID),
                new SharedPreUtil(app).getToggleString("TuiSongID"));
    }

    // Job 10: each payload key opens its screen or rebroadcasts; other payloads do nothing but are acknowledged.
    @Test
    public void payloadKeys() {
        // Clears the static instance so that a leftover activity from another test cannot be the
        // one finished below.
        OrderDetails.activityInstance = null;
        Intent jie = deliver("{\"key\":\"order_jie\",\"value\":\"202401010001\"}").getNextStartedActivity();
        assertEquals(NewAlertDialogActivity.class.getName(), jie.getComponent().getClassName());
        assertEquals("202401010001", jie.getStringExtra("ordernumber"));
        // The service has no activity task, so a screen it starts needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((jie.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The activity is only created, so it is the open order screen that the order_pay push
        // must close.
        OrderDetails open = Robolectric.buildActivity(OrderDetails.class,
                new Intent(app, OrderDetails.class).putExtra("OrderNum", "0")).create().get();
        Intent pay = deliver("{\"key\":\"order_pay\",\"value\":\"202401010002\"}").getNextStartedActivity();
        assertTrue(open.isFinishing());
        assertEquals(NewOrderDialogActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("202401010002", pay.getStringExtra("ordernumber"));

        for (String key : List.of("order_daoda", "order_kaishi", "order_denghou", "order_baodan", "order_xianjin", "shua_xin")) {
            List<Intent> sent = deliver("{\"key\":\"" + key + "\"}").getBroadcastIntents();
            // Only the latest broadcast is checked, so earlier ones from other keys do not matter.
            assertEquals(key, sent.get(sent.size() - 1).getAction());
        }
        List<Intent> sent = deliver("{\"key\":\"order_jieshu\",\"value\":\"202401010003\"}").getBroadcastIntents();
        assertEquals("order_jieshu", sent.get(sent.size() - 1).getAction());
        // order_jieshu both rebroadcasts and opens the trip-ended prompt.
        Intent ended = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAlertDialogActivity_1.class.getName(), ended.getComponent().getClassName());
        assertEquals("202401010003", ended.getStringExtra("ordernumber"));
        assertTrue((ended.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        int acknowledged = PushManager.getInstance().getFeedbackMessages().size();
        // The three payloads are non-JSON text, JSON without a key, and an unknown key.
        for (String junk : List.of("新订单", "{\"value\":\"1\"}", "{\"key\":\"order_other\"}")) {
            assertNull(deliver(junk).getNextStartedActivity());
        }
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        // There is one feedback message per junk payload, 3 in all.
        assertEquals(acknowledged + 3, PushManager.getInstance().getFeedbackMessages().size());
    }

    /**
     * Each call creates and starts a new service for one payload and returns the application
     * shadow for inspection.
     */
    private org.robolectric.shadows.ShadowApplication deliver(String payload) {
        Robolectric.buildService(DemoIntentService.class,
                new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload)).create().startCommand(0, 1);
        return shadowOf(app);
    }
}
