/*
 * Builds the account page: a title bar with a back button, a column of menu rows, the stored
 * username, a password-change entry and a logout button. onCreate inflates the layout and creates
 * the preferences helper before getTitleView and initview run, because initview reads "username"
 * through it. initview finds the rows and then calls onclickLinser, which attaches the handlers.
 * Logout goes through a confirm dialog whose confirm branch drops the saved login key, closes the
 * map screen and this page, and opens Login.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Czhanghu.XiuGaiMiMa;
import com.jalvador.xinbandaijiaclient.Etongyong.BaseActivity;
import com.jalvador.xinbandaijiaclient.Etongyong.Login;
import com.jalvador.xinbandaijiaclient.Fqita.DialogUtils;
import com.jalvador.xinbandaijiaclient.Fqita.SharedPreUtil;
import com.jalvador.xinbandaijiaclient.R;

public class MyPage extends BaseActivity {
    private EditText callname, callphone, address;
    private LinearLayout kehudangan, xitonggonggao, myvisithistory, myvisithistory_s, changepassword;
    private LinearLayout MyMassage;//我的信息
    private TextView tuichuBtn, choose_kehu;
    private SharedPreUtil sharedPreUtil;
    private View view_title;
    private LinearLayout ibt_left;
    private ImageView ibt_left1, customername;
    private TextView tv_title_name, ibt_right1, left_text, loationnumber;
    private TextView write_kehu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before getTitleView and initview, whose findViewById calls
        // would otherwise return null.
        setContentView(R.layout.mypage);
        sharedPreUtil = new SharedPreUtil(this);
        // 界面名  与返回键
        getTitleView();
        initview();
    }

    private void initview() {
        MyMassage = (LinearLayout) findViewById(R.id.MyMassage);//我的信息
        kehudangan = (LinearLayout) findViewById(R.id.kehudangan);//客户档案
        xitonggonggao = (LinearLayout) findViewById(R.id.xitonggonggao);//系统公告
        myvisithistory = (LinearLayout) findViewById(R.id.myvisithistory);//我的到访记录
        myvisithistory_s = (LinearLayout) findViewById(R.id.myvisithistory_s);//我的提单记录
        changepassword = (LinearLayout) findViewById(R.id.changepassword);//修改密码
        tuichuBtn = (TextView) this.findViewById(R.id.tuichuBtn);//退出
        choose_kehu = (TextView) findViewById(R.id.choose_kehu);
        // The name is read once at creation, so a later change to the stored "username" shows only
        // after the page is created again.
        choose_kehu.setText(sharedPreUtil.getToggleString("username"));
        // Handlers are attached only after every row has been looked up, since each
        // setOnClickListener call dereferences its field.
        onclickLinser();
    }

    private void onclickLinser() {
        // 客户档案
        kehudangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        xitonggonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        myvisithistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        myvisithistory_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
//修改密码
        changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password screen on top; this page stays on the back stack and is shown
                // again when that screen closes.
                startActivity(new Intent(MyPage.this, XiuGaiMiMa.class));
            }
        });
        //退出
        tuichuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only builds the confirm dialog; the logout steps run later, in its setDetermine
                // callback.
                exit();
            }
        });
    }

    private void getTitleView() {
        // Title widgets are searched inside the included title bar, so their ids resolve within
        // that block only.
        view_title = findViewById(R.id.include_title);
        tv_title_name = (TextView) view_title.findViewById(R.id.tv_title);
        tv_title_name.setText("我的");
        left_text = (TextView) view_title.findViewById(R.id.left_text);
        ibt_left = (LinearLayout) view_title.findViewById(R.id.ibt_title_left);
        ibt_left1 = (ImageView) view_title.findViewById(R.id.ibt_title_left1);
        ibt_right1 = (TextView) view_title.findViewById(R.id.ibt_right1);
        ibt_left1.setBackgroundResource(R.drawable.bt_left_back);
        ibt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar just closes this page, returning to the screen below it.
                MyPage.this.finish();
            }
        });
    }

    private void exit() {
        // setDetermine holds the logout steps; setCancel is empty, so cancelling leaves stored
        // data and open screens as they are.
        DialogUtils dialog = new DialogUtils(MyPage.this) {
            @Override
            public void setDetermine() {
                SharedPreUtil mSharePreferenceUtil = new SharedPreUtil(MyPage.this);
                // Only "AccountPassword" (Login's key) is removed; every other stored key stays.
                mSharePreferenceUtil.Delete("AccountPassword");
                // 关闭地图主页面
                DiTuShow.activityInstance.finish();
                // Finishing the map screen from here takes it off the back stack, so Back from
                // Login cannot return to it.
                Intent intent = new Intent();
                intent.setClass(MyPage.this, Login.class);
                startActivity(intent);

                // With this page and the map screen both finished, neither sits behind Login on
                // the back stack.
                MyPage.this.finish();
            }

            @Override
            public void setCancel() {
            }
        };
        // Title and message are set on the dialog after construction; the logout steps above run
        // only when setDetermine is called.
        dialog.setTop("退出登录");
        dialog.setContent("确定要退出此账号吗?");
    }


}
