/*
 * Shows the result of a WeChat payment. On create, or when a new intent arrives, the intent goes
 * to the WeChat API, which reports back to this activity through onResp. onResp reads the
 * response's error code, records it in errcode, and sets the title and result texts to match. The
 * back button only finishes the activity.
 */
package com.jalvador.xinbandaijiaclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalvador.xinbandaijiaclient.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private Button btLeft;
	private TextView tv_pay_result;
	private TextView tvTitle;
	//是否支付成功
	private int errcode=3;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayback);
        
        //初始化控件
		tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
		tvTitle=(TextView) findViewById(R.id.tvTitle);

    	api = WXAPIFactory.createWXAPI(this,"WECHAT_APP_ID_PLACEHOLDER");
        // onResp is reached through handleIntent and writes to tv_pay_result and tvTitle, so both
        // views are looked up before this call.
        api.handleIntent(getIntent(), this);
    	
    	//返回上一级
    	btLeft=(Button) findViewById(R.id.btLeft);
    	btLeft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				WXPayEntryActivity.this.finish();

			}
    		
    	});
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it, then parses it with the same
        // handler, so a later result reuses this activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("1111111---"+resp.openId);
		
		//如果是支付操作 (type 5)
    	if(resp.getType()==5){
    		Log.i("1","eeeee----"+String.valueOf(5) );
    		// Code -2 and every other non-zero code show the same failure texts. Only -2 is stored
    		// in errcode; other failures leave errcode unchanged.
    		if(resp.errCode==-2){
    			//设置支付的返回状态
    			errcode=-2;
    			tv_pay_result.setText("支付失败，请返回订单详情重新支付");
				tv_pay_result.setTextColor(getResources().getColor(android.R.color.black));
				tvTitle.setText("微信支付失败");
    		}else if(resp.errCode==0){
    			tvTitle.setText("微信支付成功");
    			errcode=0;
    		}else {
    			tv_pay_result.setText("支付失败，请返回订单详情重新支付");
				tv_pay_result.setTextColor(getResources().getColor(android.R.color.black));
				tvTitle.setText("微信支付失败");
    		}
    	}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    
}
