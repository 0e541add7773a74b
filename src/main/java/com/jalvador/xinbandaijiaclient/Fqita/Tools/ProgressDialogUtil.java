/*
 * Shows a spinner progress dialog as soon as an instance is built, and hides it on request.
 * Callers create one instance per task and call dialogDismiss when that task ends.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.app.ProgressDialog;
import android.content.Context;

import com.jalvador.xinbandaijiaclient.R;

public class ProgressDialogUtil {

    private ProgressDialog dialog;
    private Context context;
    private String message;

    /**
     * The dialog is already on screen when the constructor returns, because creatDialog ends by
     * calling show.
     */
    public ProgressDialogUtil(Context context, String message) {
        this.context = context;
        this.message = message;
        creatDialog();
    }

    private void creatDialog() {
        dialog = new ProgressDialog(context);
        //设置对话框样式为圆形进度，还可以设置为STYLE_HORIZONTAL水平进度条
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //setCancelable：设置是否可以通过点击Back键取消
        dialog.setCancelable(true);

        //setCanceledOnTouchOutside：设置是否可以通过点击对话框外区域取消
        dialog.setCanceledOnTouchOutside(false);

        //放入图片
        dialog.setIcon(R.drawable.dialog_icon);

        //设置对话框提示语言
        dialog.setTitle("提示");

        dialog.setMessage(message);
        //显示对话框
        dialog.show();
    }

    /**
     * Hides the single dialog created in the constructor; the instance never builds another.
     */
    public void dialogDismiss() {
        dialog.dismiss();
    }
}
