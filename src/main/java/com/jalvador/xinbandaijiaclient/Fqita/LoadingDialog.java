/*
 * Returns a ProgressDialog with the given message that cannot be cancelled by the back key or by
 * touching outside it. It is returned without being shown, so the caller must call show() and
 * later dismiss().
 */
package com.jalvador.xinbandaijiaclient.Fqita;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：转圈进度条加提示文字
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }
}
