/*
 * Runs a sign-in screen where a phone-number field and a code field are sent to the server through
 * DataRequest in two steps. Tapping the code label posts SetClientNum so that a code is sent, and
 * tapping the login button posts SetVerCode with the number, the code and the stored TuiSongID.
 * Both replies are JSON: slay equal to "1" means success, and otherwise rs holds the message shown
 * in a toast. After a successful send, a java.util.Timer counts recLen down once a second on the
 * UI thread and writes the seconds left into the code label. Because onClick reads that label, its
 * text also acts as the state that blocks repeat sends until the countdown restores it.
 */
package com.jalvador.xinbandaijiaclient.Etongyong;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.ProgressDialogUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_pass;
    private Button bt_login;
    private TextView yanzhengma;
    private boolean mima = true;
    private TextView tv_title;
    private LinearLayout ll_left;
    private TextView left_text;
    private ImageView left_img;
    private SharedPreUtil sharedPreUtil;
    private TelephonyManager telephonyManager;
    private LinearLayout Lin_order_list;
    private TextView choosestardate;
    private EditText Et;
    private TextView richang;
    private TextView yuyue;
    private LinearLayout Lin_dingwei;
    private LinearLayout StarDate;
    private LinearLayout endaddress;
    private LinearLayout nowaddress;
    private TextView nowaddress_text;
    private TextView setorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Built before the views are set up, because login reads the TuiSongID from it and writes
        // the account keys back on success.
        sharedPreUtil = new SharedPreUtil(this);
        initView();
        initTitleView();
    }

    /**
     * Sets the shared title bar: the title text, a visible back area with its arrow image, and a
     * click on that area that finishes the activity.
     */
    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_text = (TextView) findViewById(R.id.left_text);
        tv_title.setText("示例代驾");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        Lin_dingwei = (LinearLayout) findViewById(R.id.Lin_dingwei);
        left_img = (ImageView) findViewById(R.id.left_img);
        left_text.setText("返回");
        ll_left.setVisibility(View.VISIBLE);
        left_img.setBackgroundResource(R.drawable.bt_left_back);
        onclick();
    }

    private void onclick() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_name = (EditText) findViewById(R.id.et_name);
        et_pass = (EditText) findViewById(R.id.et_pass);
        bt_login = (Button) findViewById(R.id.bt_login);
        yanzhengma = (TextView) findViewById(R.id.yanzhengma);
        yanzhengma.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        // The watcher only recolours the code label from the number's length; it never enables or
        // disables sending.
        et_name.addTextChangedListener(new EditChangedListener());
    }

    @Override
    public void onClick(View view) {
        // The first switch handles the login button and the second handles the code label, so one
        // click runs at most one of the two branches.
        switch (view.getId()) {
            case R.id.bt_login:
                login();
                break;

        }
        switch (view.getId()) {
            case R.id.yanzhengma:
                // The label reads 获取验证码 before any send and again after a countdown ends; while
                // the countdown shows 重新发送(n), taps only toast that a code is already on its way.
                if (yanzhengma.getText().equals("获取验证码")) {
                    yanzheng();
                } else {
                    Toast.makeText(Login.this, "验证码已发送成功，请耐心等待！", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 验证码
     */
    private void yanzheng() {
        // The dialog is dismissed in both onError and onResponse, so a failed request does not
        // leave it on screen.
        ProgressDialogUtil p = new ProgressDialogUtil(this, "正在发送验证码....");
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetClientNum");
        // The same phone-number text is sent as both ClientNum and ClientName.
        map.put("ClientNum", et_name.getText().toString());
        map.put("ClientName", et_name.getText().toString());
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error only the dialog goes away; the user sees no toast and no
                // countdown starts.
                System.out.println("error--" + e);
                p.dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                p.dialogDismiss();
                System.out.println(response);
                JSONObject ob = null;
                try {
                    ob = new JSONObject(response);
                    // getString throws JSONException when slay or rs is missing; that lands in the
                    // catch below, so a malformed reply shows nothing and starts no countdown.
                    if (ob.getString("slay").equals("1")) {
                        Toast.makeText(Login.this, "发送成功，请稍后！！！", Toast.LENGTH_SHORT).show();
                        if (recLen < 0) {
                            // a finished countdown has cancelled its timer, so start a fresh one
                            recLen = 60;
                            timer = new Timer();
                        }
                        // A TimerTask can be scheduled only once, and a cancelled Timer takes no
                        // new tasks, which is why the timer is replaced above once recLen has gone
                        // below zero. Every send gets a fresh task: a second send that succeeds
                        // before the first tick cancels the first task and keeps one countdown.
                        task.cancel();
                        task = createCountdownTask();
                        timer.schedule(task, 1000, 1000);// 1s后启动任务，每1s执行一次
                    } else {
                        Toast.makeText(Login.this, ob.getString("rs"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Recolours the code label as the number field is edited, comparing the text held from
     * beforeTextChanged with charMaxNum.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";//监听前的文本
        private int editStart;
        private int editEnd;

        /**
         * Only an exact length matters: 11 characters gives the title_bg colour, while 10 or 12
         * gives bg1.
         */
        private final int charMaxNum = 11;

        /**
         * With DEBUG false, none of the three callbacks log anything.
         */
        boolean DEBUG = false;
        String TAG = "测试：";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (DEBUG) Log.i(TAG, "输入文本之前的状态");
            // Keeps the CharSequence passed in, which afterTextChanged then measures.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (DEBUG) Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (DEBUG) Log.i(TAG, "输入文字后的状态");
            try {
                if (temp.length() == charMaxNum) {
                    // Any exception while the colour resource is fetched or applied is caught
                    // below and ignored, which leaves the old colour in place.
                    yanzhengma.setTextColor(getResources().getColor(R.color.title_bg));
                } else {
                    yanzhengma.setTextColor(getResources().getColor(R.color.bg1));
                }
            }catch (Exception e){

            }

        }


    }

    /**
     * The first timer is created with the activity, so the first send needs no new timer; recLen
     * starts at 60. The timer is cancelled when the screen is destroyed.
     */
    Timer timer = new Timer();
    /**
     * Seconds left in the resend countdown. yanzheng resets it and each tick decrements it; a tick
     * changes it only inside runOnUiThread.
     */
    private int recLen = 60;
    /**
     * An initial task exists so that the first successful send has something to pass to
     * task.cancel(); cancelling a task that was never scheduled does nothing.
     */
    TimerTask task = createCountdownTask();

    /**
     * Builds a one-use task, because a TimerTask cannot be scheduled twice. yanzheng asks for a
     * new one on every send.
     */
    private TimerTask createCountdownTask() {
        return new TimerTask() {
            public void run() {
                // Timer runs tasks on its own background thread, and views may only be changed on
                // the UI thread, so each tick hops over here.
                runOnUiThread(new Runnable() {      // UI thread
                    @Override
                    public void run() {
                        // Trace from 60: the ticks show 59, 58 … 0, and the 61st tick shows -1,
                        // cancels the timer and puts 获取验证码 back, so the label returns about 61
                        // seconds after the send.
                        recLen--;
                        yanzhengma.setText("重新发送("+recLen+")");
                        if (recLen < 0) {
                            // recLen stays at -1 after this, which yanzheng uses to build a new
                            // timer.
                            timer.cancel();
                            yanzhengma.setText("获取验证码");
                        }
                    }
                });
            }
        };
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the timer's background thread would keep posting ticks into a finished
        // activity.
        timer.cancel();
    }

    /**
     * 登陆
     */
    private void login() {
        // Declared final so that the anonymous callback below can dismiss it.
        final ProgressDialogUtil p = new ProgressDialogUtil(this, "正在登录....");
        Map<String, String> map = new HashMap<>();
        String name = et_name.getText().toString();
        System.out.print(name);
        map.put("action", "SetVerCode");
        map.put("ClientNum", et_name.getText().toString());
        map.put("ClientName", et_name.getText().toString());
        map.put("VerCode", et_pass.getText().toString());
        // Sends whatever push ID is stored under TuiSongID, together with the fixed platform
        // string android.
        map.put("TuiSongID", sharedPreUtil.getToggleString("TuiSongID"));
        map.put("PhoneType","android");
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println("error--" + e);
                p.dialogDismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                p.dialogDismiss();
                System.out.println(response);
                JSONObject ob = null;
                try {
                    ob = new JSONObject(response);
                    // On success the entered number is written under username, AccountName and
                    // useAccountName, and usename gets the fixed text 新用户.
                    if (ob.getString("slay").equals("1")) {
                        Toast.makeText(Login.this, "登陆成功",
                                Toast.LENGTH_SHORT).show();
                        sharedPreUtil.setToggleString("username", et_name.getText().toString());
                        sharedPreUtil.setToggleString("usename", "新用户");
                        sharedPreUtil.setToggleString("AccountName", et_name.getText().toString());
                        sharedPreUtil.setToggleString("useAccountName", et_name.getText().toString());
                        // The verification code just entered is what gets stored under
                        // AccountPassword.
                        sharedPreUtil.setToggleString("AccountPassword", et_pass.getText().toString());
                        // Closes the screen and returns to whichever activity opened it; the saved
                        // preference keys are the only thing passed back.
                        finish();
                    } else {
                        Toast.makeText(Login.this, ob.getString("rs"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
