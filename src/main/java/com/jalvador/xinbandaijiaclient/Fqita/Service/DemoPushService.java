/*
 * A Service with no logic of its own; onBind returns null, so clients cannot bind to it.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送 SDK 使用的服务类（PushManager.initialize 传入）。
 */
public class DemoPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
