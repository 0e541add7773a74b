/*
 * Lists new orders on the NewOrder screen, drawing each item's label/value lines the same way as
 * the general card adapter, plus two buttons. The grab button posts a SetGrabOrder2 request with
 * the stored account name, password and order number. On success it empties both this adapter's
 * list and the screen's list_string, resets pageNum to 1 and calls the screen's getData. The
 * detail button opens HistoryOrderDetail with the list_string entry at the same position, so that
 * list must stay index-aligned with data.
 */
package com.jalvador.xinbandaijiaclient.GAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Bdingdan.HistoryOrderDetail;
import com.jalvador.xinbandaijiaclient.Bdingdan.NewOrder;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.ListTongYongData;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.ProgressDialogUtil;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ListTongYongAdapter1 extends BaseAdapter {
    /**
     * Typed as NewOrder rather than Context because the handlers read its list_string and pageNum
     * and call getData.
     */
    NewOrder c;
    LayoutInflater inflater;
    List<ListTongYongData> data;

    public ListTongYongAdapter1(NewOrder c, List<ListTongYongData> data) {
        this.c = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The holder is fetched from the tag on both paths, and ll_view is emptied before refilling,
     * so a recycled row never keeps an earlier order's lines.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_tong_yong1, null);
            holder.ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
            holder.bt_jiedan = (Button) convertView.findViewById(R.id.bt_jiedan);
            holder.bt_detail = (Button) convertView.findViewById(R.id.bt_detail);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.ll_view.removeAllViews();

            // Each title index needs matching entries in the message list and both color lists;
            // the colors are resource IDs.
            for (int i = 0; i < data.get(position).getTitle().size(); i++) {
                LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_add_view, null);
                TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
                tv_1.setText(data.get(position).getTitle().get(i));
                tv_1.setTextColor(c.getResources().getColor(data.get(position).getTitlecolor().get(i)));
                TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
                tv_2.setText(data.get(position).getMessage().get(i));
                tv_2.setTextColor(c.getResources().getColor(data.get(position).getMessagecolor().get(i)));
                holder.ll_view.addView(view);
            }
            // Listeners are replaced on every bind, so a recycled button always acts on the
            // position of the item it now shows.
            holder.bt_jiedan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first message value is sent as the order number, so index 0 of each
                    // item's message list must hold it.
                    JieDan(data.get(position).getMessage().get(0));
                }
            });
            holder.bt_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 订单详情
                    Intent in = new Intent();
                    in.setClass(c, HistoryOrderDetail.class);
                    // The position indexes list_string directly, so a length or order different
                    // from data would open the wrong order or throw.
                    in.putExtra("order", c.list_string.get(position));
                    in.putExtra("type", "2");
                    c.startActivity(in);
                }
            });
        return convertView;
    }

    /**
     * The progress dialog appears immediately, and every outcome dismisses it: a network error, a
     * slay value other than "1", or a reply that cannot be parsed.
     */
    private void JieDan(final String ordernum) {

        final ProgressDialogUtil pd = new ProgressDialogUtil(c, "正在处理....");
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetGrabOrder2");
        map.put("AccountName", SharePreferenceUtil.getValue(c, "AccountName", ""));
        map.put("AccountPassword", SharePreferenceUtil.getValue(c, "AccountPassword", ""));
        map.put("OrderNum", ordernum);
        DataRequest.postMethod(map)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pd.dialogDismiss();
                        Toast.makeText(c, "接单失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("接单---" + response);
                        try {
                            JSONObject ja = new JSONObject(response);
                            // Only a slay value of exactly "1" counts as success. A reply without
                            // that key makes getString throw a JSONException, which the catch
                            // below handles.
                            if (ja.getString("slay").equals("1")) {

                                Toast.makeText(c, "接单成功", Toast.LENGTH_SHORT).show();

                                pd.dialogDismiss();
                                // Clearing data and list_string and setting pageNum back to 1
                                // before getData restarts paging from the first page.
                                // notifyDataSetChanged shows an empty list right away.
                                data.clear();
                                c.list_string.clear();
                                c.pageNum = 1;
                                notifyDataSetChanged();
                                c.getData();
                            } else {
                                pd.dialogDismiss();
                                Toast.makeText(c, "接单失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed closes the dialog without a toast and
                            // only prints the stack trace.
                            pd.dialogDismiss();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Holds the line container and both buttons, found once for each inflated row.
     */
    public static class ViewHolder {
        public LinearLayout ll_view;
        public Button bt_jiedan;
        public Button bt_detail;

    }

}
