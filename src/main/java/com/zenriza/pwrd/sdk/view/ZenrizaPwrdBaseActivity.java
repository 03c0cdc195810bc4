/*
 * Abstract base for the SDK screens that fixes their setup order. onCreate runs initData,
 * initView, initLoadingDialog and then initAction. Subclasses can therefore request window
 * features before setting content, and they already have their views and the dialog when wiring
 * actions. The shared LoadingDialog is shown and hidden through two helpers that do nothing before
 * it exists.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public abstract class ZenrizaPwrdBaseActivity extends Activity {
    protected LoadingDialog loadingDialog;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();//初始化界面的一些数据，比如全屏显示等
		initView();//初始化界面所有控件
		initLoadingDialog();//显示loading的框
		initAction();//初始化界面动作，比如点击事件
	}
	
	protected void initLoadingDialog(){
		loadingDialog = new LoadingDialog(this, ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
		loadingDialog.setCancelable(false);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Every key is consumed except back while the dialog is showing. Back dismisses
				// the dialog and returns false, because setCancelable(false) would otherwise keep
				// back from closing it.
				boolean consumed = true;
				if(keyCode == KeyEvent.KEYCODE_BACK && loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
					consumed = false;
				}
				return consumed;
			}
		});
	}
	
	protected void showLoadingDialog(){
		if(loadingDialog!=null){
			loadingDialog.show();
		}
	}
	
	protected void hideLoadingDialog(){
		// Hiding a dialog that was never shown or is already dismissed is a no-op.
		if(loadingDialog!=null && loadingDialog.isShowing()){
			LogUtil.debugLog("loadingdialog = " + loadingDialog);
			loadingDialog.dismiss();
		}
	}
	
	
	protected abstract void initData();
	protected abstract void initView();
	protected abstract void initAction();
}
