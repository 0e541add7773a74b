/*
 * Lets the user change the account password through three password fields, each paired with a
 * checkbox that switches its text between masked and visible. Tapping save runs CheckEdit, and
 * only when it passes does upLoad post the stored credentials along with the old and new
 * passwords. On a success reply the new password replaces the stored AccountPassword and the
 * screen closes. Otherwise the server's rs text, or a generic failure message, is shown.
 */
package com.jalvador.xinbandaijiaclient.Czhanghu;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiMiMa extends BaseActivity {
    private LinearLayout ll_right, ll_left;
    private TextView tv_title;
    private Button bt_right, bt_save;
    private CheckBox cb_1, cb_2, cb_3;
    /**
     * upLoad sends et_1 as the old password and et_2 as the new one; et_3 holds the repeated new
     * password and is read only by CheckEdit.
     */
    private EditText et_1, et_2, et_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiu_gai_mi_ma);
        initTitleView();
        initView();
    }

    private void initView() {
        et_1 = (EditText) findViewById(R.id.et_1);
        et_2 = (EditText) findViewById(R.id.et_2);
        et_3 = (EditText) findViewById(R.id.et_3);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation is local, so no request is sent unless CheckEdit passes.
                if (CheckEdit()) {
                    upLoad();
                } else {
                    Toast.makeText(XiuGaiMiMa.this, "请正确输入相应信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cb_1 = (CheckBox) findViewById(R.id.cb_1);
        cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Switching only the variation flag keeps the field as text while showing or
                    // masking its characters. Each checkbox changes only its own field.
                    et_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        cb_2 = (CheckBox) findViewById(R.id.cb_2);
        cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        cb_3 = (CheckBox) findViewById(R.id.cb_3);
        cb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * AccountName and driverNum both carry the same stored account name. The callback reads the
     * new password from et_2 again, so it stores whatever the field holds when the reply arrives.
     */
    private void upLoad() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "changepassword");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("driverNum", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        map.put("oldPwd", et_1.getText().toString());
        map.put("newPwd", et_2.getText().toString());
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(XiuGaiMiMa.this, "修改失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                System.out.println("修改密码--" + s);
                try {
                    JSONObject js = new JSONObject(s);
                    if (js.getString("slay").equals("1")) {
                        // Later requests send AccountPassword from preferences, so updating it
                        // here makes them use the new password.
                        SharePreferenceUtil.putValue(XiuGaiMiMa.this, "AccountPassword", et_2.getText().toString());
                        Toast.makeText(XiuGaiMiMa.this, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On a refusal the rs field is shown as the message. If rs is absent,
                        // getString throws and the catch shows the generic failure toast instead.
                        Toast.makeText(XiuGaiMiMa.this, js.getString("rs"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(XiuGaiMiMa.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Passes only when all three fields are non-empty, the new password differs from the old one
     * and the two new entries match. For example, old "a1" with new and repeat "b2" passes. Old
     * "b2" with new "b2" fails, and so does a repeat of "b3".
     */
    private boolean CheckEdit() {
        boolean Check = false;
        String a = et_1.getText().toString();
        String b = et_2.getText().toString();
        String c = et_3.getText().toString();
        if (!a.equals("") && !b.equals("") && !c.equals("")) {
            if (!a.equals(b) && b.equals(c)) {
                Check = true;
            }
        }
        return Check;
    }

    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改密码");
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        // Only the left area is shown and wired; tapping it closes the screen.
        bt_right = (Button) findViewById(R.id.bt_right);
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
