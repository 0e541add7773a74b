/*
 * Wraps an AlertDialog with OK and Cancel buttons; creating an instance shows the dialog at once.
 * The title and message start empty, so callers set them through setTop and setContent on the
 * dialog already on screen. Each button dismisses the dialog and then calls its subclass hook.
 */
package com.jalvador.xinbandaijiaclient.Fqita;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：创建即显示，setTop/setContent 填写标题和内容，
 * 确定调用 setDetermine()，取消调用 setCancel()。
 */
public abstract class DialogUtils {
    private AlertDialog dialog;

    public DialogUtils(Context context) {
        // The empty title and message are set at build time so the dialog reserves space for both
        // and later setTitle and setMessage calls appear.
        dialog = new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage("")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The dialog is dismissed before the hook runs, so a hook that opens
                        // another dialog does not stack it over this one.
                        setDetermine();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        setCancel();
                    }
                })
                .create();
        // Shown from the constructor, so it appears before any subclass fields are assigned.
        dialog.show();
    }

    public void setTop(String title) {
        dialog.setTitle(title);
    }

    public void setContent(String content) {
        dialog.setMessage(content);
    }

    public abstract void setDetermine();

    public abstract void setCancel();
}
