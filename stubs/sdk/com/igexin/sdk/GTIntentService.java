// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk.GTIntentService): the base of
// the app's push callback service. Written from the app's callers (DemoIntentService).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Each start command is dispatched on the main thread: an Intent with {@link #EXTRA_CLIENT_ID}
 * calls onReceiveClientId; an Intent with {@link #EXTRA_PAYLOAD} (a string) calls
 * onReceiveMessageData with a message holding its bytes and fresh task and message ids.
 */
public abstract class GTIntentService extends Service {
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_CLIENT_ID = "clientid";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            if (clientId != null) {
                onReceiveClientId(this, clientId);
            }
            if (intent.hasExtra(EXTRA_PAYLOAD)) {
                String text = intent.getStringExtra(EXTRA_PAYLOAD);
                GTTransmitMessage msg = new GTTransmitMessage(UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                        text == null ? null : text.getBytes(Charset.forName("UTF-8")), getPackageName(),
                        PushManager.getInstance().getClientid());
                onReceiveMessageData(this, msg);
            }
        }
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
