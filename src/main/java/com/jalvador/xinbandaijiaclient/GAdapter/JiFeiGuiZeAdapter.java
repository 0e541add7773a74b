/*
 * Backs a list of billing standards. Each row shows a standard's A2 and A3 text and expands the
 * JSON rule list held in A4 into one numbered line per rule. Each row also has a button that
 * broadcasts the standard's A1 value under the "xiu_gai" action. The adapter keeps the caller's
 * list reference, so changes to that list show after notifyDataSetChanged.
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

import com.jalvador.xinbandaijiaclient.Fqita.Bean.JiFeiGuiZeBean;
import com.jalvador.xinbandaijiaclient.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 计费标准列表：名称、备注、各条价格规则，按钮通知 JiFeiGuiZe 把该标准设为自己的计费标准
 */
public class JiFeiGuiZeAdapter extends BaseAdapter {
    Context c;
    LayoutInflater inflater;
    List<JiFeiGuiZeBean> data;

    public JiFeiGuiZeAdapter(Context c, List<JiFeiGuiZeBean> data) {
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
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
        // when convertView is null; otherwise the cached holder is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_ji_fei_gui_ze, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.ll_rules = (LinearLayout) convertView.findViewById(R.id.ll_rules);
            holder.bt_set = (Button) convertView.findViewById(R.id.bt_set);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JiFeiGuiZeBean bean = data.get(position);
        holder.tv_name.setText(bean.getA2());
        holder.tv_remark.setText(bean.getA3());

        // A recycled row still holds the previous item's rule lines, so they are cleared before
        // the new ones are added.
        holder.ll_rules.removeAllViews();
        try {
            // A4 must be a JSON array of objects with "Name" and "Value". If it does not parse,
            // the row shows no rules. A bad element stops the loop but keeps the lines added
            // before it.
            JSONArray rules = new JSONArray(bean.getA4());
            for (int i = 0; i < rules.length(); i++) {
                View view = inflater.inflate(R.layout.item_add_view, null);
                TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
                // Numbering starts at 1, so the third rule (i = 2) shows "3、".
                tv_1.setText((i + 1) + "、");
                TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
                // 一条规则：名称和值用冒号连接，如 "起步价：38元"
                JSONObject rule = rules.getJSONObject(i);
                tv_2.setText(rule.getString("Name") + "：" + rule.getString("Value"));
                holder.ll_rules.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is replaced on every bind, so the button always sends the bean now shown,
        // not the one the recycled row first held.
        holder.bt_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("xiu_gai");
                intent.putExtra("Key", bean.getA1());
                // JiFeiGuiZe 的接收器不对外导出，只发给本应用
                intent.setPackage(c.getPackageName());
                c.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_name;
        public TextView tv_remark;
        public LinearLayout ll_rules;
        public Button bt_set;
    }
}
