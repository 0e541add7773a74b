/*
 * Handles callbacks from the push SDK. For each pass-through message it first reports receipt back
 * to the SDK, then parses the payload as JSON and branches on the key. The two order keys finish
 * any open OrderDetails screen and start a dialog activity with the order number. Most other known
 * keys only send a broadcast whose action string equals the key, while order_jieshu both
 * broadcasts and opens a dialog. The client id delivered by the SDK is saved to preferences under
 * TuiSongID, and the remaining callbacks do nothing.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewAlertDialogActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewAlertDialogActivity_1;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.NewOrderDialogActivity;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.OrderDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push SDK callback service. Payloads are JSON objects whose "key" picks the action; for the order
 * keys that open a screen, "value" carries the order number.
 */
public class DemoIntentService extends GTIntentService {
    /**
     * Created afresh on every client id callback and used only there.
     */
    private SharedPreUtil sharedPreUtil;
    public DemoIntentService() {
    }
    /**
     * Process id, online state and command results are not handled; those callbacks are left
     * empty.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Of the message getters, only task id, message id and payload feed the later steps.
        msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        msg.getPkgName();
        msg.getClientId();

        // Receipt feedback is sent before the payload is checked or parsed, so it goes out even
        // for a null or malformed payload.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        // A null payload ends handling right after the feedback.
        if (payload != null) {
            // Decodes with the platform default charset, which on Android is UTF-8.
            String data = new String(payload);
            Log.i("3","receiver payload = " + data);
            try {
                // Bad JSON, a missing key field, or a missing value field on the branches that
                // read it throws JSONException and drops the message at the catch below; an
                // unrecognised key falls through every branch and does nothing.
                JSONObject object = new JSONObject(data);
                //推送接收单
                if (object.getString("key").equals("order_jie")) {
                    // Both branches start the same dialog; when the static OrderDetails instance
                    // is set, that screen is finished first.
                    if (OrderDetails.activityInstance == null) {
                        Intent intent2= new Intent();
                        intent2.putExtra("ordernumber", object.getString("value"));
                        // A service is not an Activity context, so starting an activity from here
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setClass(getApplicationContext(), NewAlertDialogActivity.class);
                        startActivity(intent2);
                    } else {
                        OrderDetails.activityInstance.finish();

                        Intent intent2= new Intent();
                        intent2.putExtra("ordernumber", object.getString("value"));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setClass(getApplicationContext(), NewAlertDialogActivity.class);
                        startActivity(intent2);
                    }
                }
                //推送订单
                else if (object.getString("key").equals("order_pay")) {
                    // Same finish-then-start pattern as order_jie, but opening
                    // NewOrderDialogActivity.
                    if (OrderDetails.activityInstance == null) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("ordernumber", object.getString("value"));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setClass(getApplicationContext(), NewOrderDialogActivity.class);
                        startActivity(intent2);
                    } else {
                        OrderDetails.activityInstance.finish();

                        Intent intent2 = new Intent();
                        intent2.putExtra("ordernumber", object.getString("value"));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setClass(getApplicationContext(), NewOrderDialogActivity.class);
                        startActivity(intent2);
                    }
                }
                //推送乘客报单
                else if(object.getString("key").equals("order_baodan")){
                    // These broadcasts carry only the action, with no extras and no package
                    // restriction, so receivers learn which event happened but not which order.
                    Intent intent = new Intent();
                    intent.setAction("order_baodan");
                    context.sendBroadcast(intent);
                }
                //推送乘客到达、
                else if (object.getString("key").equals("order_daoda")) {
                    Intent intent = new Intent();
                    intent.setAction("order_daoda");
                    context.sendBroadcast(intent);
                }
                //推送乘客开始
                else if(object.getString("key").equals("order_kaishi")){
                    Intent intent = new Intent();
                    intent.setAction("order_kaishi");
                    context.sendBroadcast(intent);
                }  /*乘客登后*/
                else if(object.getString("key").equals("order_denghou")){
                    Intent intent = new Intent();
                    intent.setAction("order_denghou");
                    context.sendBroadcast(intent);
                }
                /*乘客结束*/
                else if(object.getString("key").equals("order_jieshu")){
                    // The only key that both broadcasts and opens a screen; the broadcast is sent
                    // before the activity is started.
                    Intent intent = new Intent();
                    intent.setAction("order_jieshu");
                    context.sendBroadcast(intent);

                    Intent intent2 = new Intent();
                    intent2.putExtra("ordernumber", object.getString("value"));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setClass(getApplicationContext(), NewAlertDialogActivity_1.class);
                    startActivity(intent2);
                }
                /*现金支付*/
                else if(object.getString("key").equals("order_xianjin")){
                    Intent intent = new Intent();
                    intent.setAction("order_xianjin");
                    context.sendBroadcast(intent);
                }
                /*新公告*/
                else if(object.getString("key").equals("shua_xin")){
                    Intent intent = new Intent();
                    intent.setAction("shua_xin");
                    context.sendBroadcast(intent);
                }

            } catch (JSONException e) {
                // Parse failures are only printed; nothing is retried or reported back to the SDK.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);

        System.out.println("clientid = " + clientid);
        // The id from the latest callback is written under TuiSongID each time this runs.
        sharedPreUtil = new SharedPreUtil(this);
        sharedPreUtil.setToggleString("TuiSongID", clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

}
