// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk.PushManager), which Maven Central
// does not serve. Only the members the app calls; written from the app's callers.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Starts the app's push service and its intent service. The intent service is handed this
 * process's client id (made once per PushManager); messages are handed to it by whoever starts
 * it with {@link GTIntentService#EXTRA_PAYLOAD}.
 */
public class PushManager {
    private static PushManager instance;

    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private final List<String> feedback = new ArrayList<>();

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the app's push service (a plain Service). */
    public <T extends Service> void initialize(Context context, Class<T> userServiceName) {
        context.startService(new Intent(context, userServiceName));
    }

    /** Starts the app's intent service and hands it the client id (onReceiveClientId). */
    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentService) {
        Intent intent = new Intent(context, userIntentService);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        context.startService(intent);
    }

    /** Records that the message was handled with the given action ("taskid:messageid:actionid"). */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        feedback.add(taskid + ":" + messageid + ":" + actionid);
        return true;
    }

    /** The feedback recorded so far, oldest first. */
    public synchronized List<String> getFeedbackMessages() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    /** This process's client id. */
    String getClientid() {
        return clientId;
    }
}
