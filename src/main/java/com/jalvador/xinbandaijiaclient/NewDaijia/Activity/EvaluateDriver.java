/*
 * Lets the user score a finished order with a rating bar and a written remark, then posts both to
 * the server. onCreate inflates the layout, builds the title bar with its submit and back
 * handlers, and keeps the rating bar's latest value in xx. Submitting sends the stored account
 * credentials, the score, the remark and the order number from the launching intent. A "slay" of
 * "1" stores a per-order "evaluated" flag, shows a thank-you toast and closes. Any other reply
 * shows the server's "rs" text and also closes, while a network error leaves the screen open.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateDriver extends BaseActivity{
	private LinearLayout godate, goAddress, endAddress, Lin_dingwei, ll_left, ll_right;
	private TextView godate_text, goAddress_text, endAddress_text, bt_right, left_text, tv_setOrder, tv_title, drivername;
	private String choosezuobiao, choosezuobiao1;
	private SharedPreUtil share;
	private ImageView  left_img;
	private EditText yijianfankui_text;
	private RatingBar ratingBar;
	/**
	 * Score sent as EvalScore. It starts at 5, so submitting without touching the bar sends "5.0".
	 * It is overwritten on every rating change.
	 */
	private float xx=5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluatedriver);
		share = new SharedPreUtil(this);
		initTitleView();
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Every change is stored, whether or not fromUser is set.
				xx=rating;
			}
		});
	}

	private void initTitleView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		left_text = (TextView) findViewById(R.id.left_text);
		tv_title.setText("服务评价");
		tv_title.setTextSize(20);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		Lin_dingwei = (LinearLayout) findViewById(R.id.Lin_dingwei);
		left_img = (ImageView) findViewById(R.id.left_img);
		ll_left.setVisibility(View.VISIBLE);
		ll_right.setVisibility(View.VISIBLE);
		left_img.setBackgroundResource(R.drawable.bt_left_back);
		bt_right = (TextView) findViewById(R.id.bt_right);
		yijianfankui_text= (EditText) findViewById(R.id.yijianfankui_text);
		bt_right.setTextSize(20);
		bt_right.setText("提交");

		// Must run after the views above are looked up, since the listeners are attached to
		// bt_right and ll_left.
		onclick();
	}

	private void onclick() {
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveMessage();
			}
		});
		ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 提交服务评价
	 */
	private void SaveMessage() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action",  "SetOrderEval");
		map.put("AccountName", share.getToggleString("AccountName"));
		map.put("AccountPassword", share.getToggleString("AccountPassword"));
		// String.valueOf on a float always has a decimal part, for example 3.5f gives "3.5" and 4f
		// gives "4.0".
		map.put("EvalScore", String.valueOf(xx));
		map.put("EvalRemark", yijianfankui_text.getText().toString());
		// getStringExtra returns null when the intent has no "orderNum" extra, and that null goes
		// into the map as is.
		map.put("OrderNum", getIntent().getStringExtra("orderNum"));
		DataRequest.postMethod(map).execute(new StringCallback() {

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject js = new JSONObject(response);
					// A reply without "slay" makes getString throw JSONException, which is caught
					// below, so no toast appears and the screen stays open.
					if (js.getString("slay").equals("1")) {
						// Flag key is "evaluate" followed by the order number, for example order
						// "A12" gives "evaluateA12" with value "1".
						share.setToggleString("evaluate" + getIntent().getStringExtra("orderNum"),"1");
						Toast toast = Toast.makeText(getApplicationContext(), "感谢您的评价", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						LinearLayout toastView = (LinearLayout) toast.getView();
						ImageView imageCodeProject = new ImageView(getApplicationContext());
						imageCodeProject.setImageResource(R.drawable.ok);
						if (toastView != null) { // text toasts have no view from API 30 on
							// Index 0 puts the icon ahead of the toast's existing message view.
							toastView.addView(imageCodeProject, 0);
						}
						toast.show();
						// The toast is built on the application context, so it stays visible after
						// this activity finishes.
						finish();
					} else {
						Toast.makeText(EvaluateDriver.this, js.getString("rs"), Toast.LENGTH_SHORT).show();
						// A rejected evaluation closes the screen too, so the user must reopen it
						// to try again.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// The screen is not finished here, so the user can tap submit again.
				Toast.makeText(EvaluateDriver.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
