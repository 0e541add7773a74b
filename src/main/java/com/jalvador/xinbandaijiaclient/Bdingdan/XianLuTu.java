/*
 * Shows the route map of one order in a WebView. onCreate first sets up the title bar and the
 * WebView, then posts the order number from the "order_num" intent extra together with the saved
 * credentials. When "slay" is "1", it loads the "rs" string of the reply as a page URL. wb must be
 * assigned before getUrl runs, because the response callback loads into it.
 */
package com.jalvador.xinbandaijiaclient.Bdingdan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

/**
 * 路线图
 */
public class XianLuTu extends BaseActivity {

    private TextView tv_title;
    private LinearLayout ll_left;
    private WebView wb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xian_lu_tu);

        initTitleView();

        getUrl();

    }

    //<editor-fold desc="获取路线url">
    private void getUrl() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMapPathUrl");
        map.put("AccountName", SharePreferenceUtil.getValue(this, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(this, "AccountPassword", ""));
        // getStringExtra gives null if the launching intent did not supply "order_num"; HashMap
        // accepts a null value.
        map.put("OrderNum", getIntent().getStringExtra("order_num"));
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(XianLuTu.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    System.out.println("路线--" + response);
                    JSONObject j = new JSONObject(response);
                    if (j.getString("slay").equals("1")) {
                        // "rs" is used directly as the address to load; other "slay" values leave
                        // the view blank.
                        wb.loadUrl(j.getString("rs"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    //</editor-fold>

    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("路线图");

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The WebView is set up here, so initTitleView must run before getUrl.
        wb = (WebView) findViewById(R.id.wb);
        wb.getSettings().setDomStorageEnabled(true);
        // DOM storage and JavaScript are both enabled for the loaded page.
        wb.getSettings().setJavaScriptEnabled(true);
        //启用应用缓存
        wb.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT uses cached resources while they are valid and the network otherwise.
        wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wb.setHorizontalScrollBarEnabled(false);//水平不显示
        wb.setVerticalScrollBarEnabled(false); //垂直不显示
        wb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {/* 重写shouldOverrideUrlLoading方法，会优先页面重定向执行此方法 */
                // Loading the link in the same view keeps any navigation inside this WebView;
                // returning true tells the WebView the app has handled the URL itself.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
