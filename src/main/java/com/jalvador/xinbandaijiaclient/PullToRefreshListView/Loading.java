/*
 * Shows a modal loading dialog made by LoadingDialog with a fixed wait message, and keeps it in
 * the dialog field.
 */
package com.jalvador.xinbandaijiaclient.PullToRefreshListView;

import android.app.Dialog;
import android.content.Context;

import com.jalvador.xinbandaijiaclient.Fqita.LoadingDialog;

public class Loading {
	
	private Dialog dialog;

	private void loadingMethod(Context context){
		dialog = LoadingDialog.createLoadingDialog(context,"正在加载请稍后.....");
		dialog.show();
	}
	
	private void unloadingMethod(){
		
	}
}
