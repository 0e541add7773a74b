/*
 * Shows one notice in a WebView, taken from a GonggaoBean passed under the "notice" extra, with a
 * title bar whose left area closes the screen. When the bean's getT4 value is "1", it also reports
 * the notice as read, sending getT5 as the article key.
 */
package com.jalvador.xinbandaijiaclient.Ashouye;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.GonggaoBean;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class NoticeDetail extends BaseActivity{

    private LinearLayout ll_left, ll_right;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        initTitleView();

        // The activity must be started with extras, or getExtras() returns null and this line
        // throws; a missing "notice" entry yields null and nothing is loaded.
        GonggaoBean notice = (GonggaoBean) getIntent().getExtras().get("notice");
        if (notice != null) {
            final WebView webView = (WebView) findViewById(R.id.web);
            // The value from getT2 is loaded as the page address.
            webView.loadUrl(notice.getT2());
            String KeyNum = notice.getT5();
            // Only a getT4 value of "1" sends the read report; any other value just shows the
            // page.
            if(notice.getT4().equals("1")){
                UpLoadRead(KeyNum);
            }
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("公告详情");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_left.setVisibility(View.VISIBLE);
        // The left area finishes the activity, returning to the screen that opened it.
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 上传阅读状态
     */
    private void UpLoadRead(String key) {
        final Map<String,String> map=new HashMap<>();
        map.put("action", "ReadArticleRead");
        map.put("AccountName", SharePreferenceUtil.getValue(NoticeDetail.this,"AccountName",""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(NoticeDetail.this,"AccountPassword",""));
        map.put("ArticleKeyNum",key);

        // The reply is only printed and failures are ignored, so a failed report is not retried.
        DataRequest.postMethod(map).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("阅读公告--"+response);
            }
        });
    }
}
