/*
 * Lists the account's billing standards and lets the user replace one of the account's two current
 * standards with another. onCreate sets up the title bar, fetches the list with getData and
 * registers receiver for the "xiu_gai" action, and onDestroy unregisters it. When that broadcast
 * arrives, receiver stores its "Key" extra in the Key field and calls getMoneyMethod, which
 * fetches the account's two current standards and shows a choice dialog. Picking an entry calls
 * upjifeiguize, which posts the picked standard as Oldss and the stored Key as Newss, so Key must
 * be set before that request is built.
 */
package com.jalvador.xinbandaijiaclient.Czhanghu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.JiFeiGuiZeBean;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.GAdapter.JiFeiGuiZeAdapter;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFeiGuiZe extends BaseActivity {

    private LinearLayout ll_left;
    private TextView tv_title;

    private ListView lv;
    /**
     * pageNum is never changed in this class, so only the first page of pageCount rows is
     * requested.
     */
    private int pageNum = 1;
    private String pageCount = "10";
    /**
     * Filled by getData's callback and never cleared; getData is only called from onCreate.
     */
    private List<JiFeiGuiZeBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fei_gui_ze);
        initTitleView();
        initView();
        getData();

        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach receiver; the sender is expected to put the
        // chosen standard in a "Key" extra.
        intentFilter.addAction("xiu_gai");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of
            // this receiver.
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // 13 以下没有 RECEIVER_NOT_EXPORTED：要求发送方持有本应用签名级的权限
            registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; Android reports a leaked receiver if an
        // activity is destroyed while its receiver is still registered.
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("xiu_gai")) {
                // Each broadcast overwrites Key, and upjifeiguize reads whatever value is current
                // when the dialog choice is made.
                Key = intent.getStringExtra("Key");
                getMoneyMethod();
            }

        }
    };

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
    }

    /**
     * Fetches the standards list once and shows it through JiFeiGuiZeAdapter.
     */
    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetServiceStandardList");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageCount", pageCount);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("计费标准---" + response);
                try {
                    JSONObject o = new JSONObject(response);
                    // This action's rows sit under "rw", not the "rs" key that the order
                    // statistics screens read.
                    if (o.getString("slay").equals("1")) {
                        JSONObject o1 = o.getJSONObject("rw");
                        JSONArray rows = o1.getJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            JiFeiGuiZeBean f = new JiFeiGuiZeBean();
                            JSONObject o2 = rows.getJSONObject(i);
                            // The four fields map to the bean's A1 to A4 slots in this order:
                            // KeyNum, ServiceStandardName, Remark, sonrow.
                            f.setA1(o2.getString("KeyNum"));
                            f.setA2(o2.getString("ServiceStandardName"));
                            f.setA3(o2.getString("Remark"));
                            f.setA4(o2.getString("sonrow"));
                            list.add(f);
                        }
                        // A new adapter is set over the accumulated list each time a successful
                        // response arrives.
                        lv.setAdapter(new JiFeiGuiZeAdapter(JiFeiGuiZe.this, list));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设定计费标准");

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Incoming standard from the last "xiu_gai" broadcast, sent as Newss by upjifeiguize; null
     * until a broadcast arrives.
     */
    private String Key;

    /**
     * Fetches the account's two current standards and lets the user pick which one the incoming
     * Key should replace.
     */
    private void getMoneyMethod() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetMyService");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject ah = new JSONObject(response);
                    if (ah.getString("slay").equals("1")) {
                        final JSONObject ja = ah.getJSONObject("rw");
                        // Entry 0 maps to ServiceStandard1 and entry 1 to ServiceStandard2 in the
                        // response, as chosen in the click handler below.
                        String[] name = {"设置成计费标准A", "设置成计费标准B"};
                        AlertDialog.Builder b = new AlertDialog.Builder(JiFeiGuiZe.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        b.setTitle("设置计费标准：")
                                .setSingleChoiceItems(name, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String key = "";
                                        try {
                                            if (which == 0) {
                                                key = ja.getString("ServiceStandard1");
                                            } else {
                                                key = ja.getString("ServiceStandard2");
                                            }
                                            // Dismiss only runs after the key was read; if
                                            // getString throws, the dialog stays open and no
                                            // request is sent.
                                            dialog.dismiss();
                                            upjifeiguize(key);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the replacement: Oldss is the standard chosen in the dialog and Newss is the Key from
     * the broadcast.
     */
    protected void upjifeiguize(String s1) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "SetServiceStandard");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("Oldss", s1);
        map.put("Newss", Key);
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject o6 = new JSONObject(response);
                    if (o6.getString("slay").equals("1")) {
                        // Success only shows a toast; the list on screen is not reloaded.
                        Toast.makeText(JiFeiGuiZe.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
