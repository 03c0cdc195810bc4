/*
 * Full-screen order list with two tabs. The phone button requests the "googleplay" orders and the
 * web button requests the "third" orders. Each request goes through getOrderList, which shows the
 * base loading dialog and asks the platform singleton for orders. Its callback hides the dialog,
 * refills the adapter and highlights the requested tab. The adapter can show and hide the same
 * dialog through the listener set in initAction. The lifecycle hooks pass token handling and
 * activity results to the platform.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.OrderListAdapter;

public class ZenrizaPwrdOrderListView extends ZenrizaPwrdBaseActivity {

    private View close;
    private Button phone;
    private Button web;
    private ListView listview;
    private OrderListAdapter adapter;

	@Override
	protected void initData() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_order_list"));
		close = findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));
		phone = (Button)findViewById(ZenriZaPwrdResourceUtil.getId(this, "ing_btn"));
		web = (Button)findViewById(ZenriZaPwrdResourceUtil.getId(this, "ed_btn"));
		adapter = new OrderListAdapter(this);
		listview = (ListView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
		listview.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		// Lets the adapter reuse the activity's loading dialog for its own work.
		adapter.setOrderListener(new OrderListAdapter.OrderListLoadingInteerface() {
			
			@Override
			public void showLoading() {
				showLoadingDialog();
			}
			
			@Override
			public void hideLoading() {
				hideLoadingDialog();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getOrderList("googleplay");
			}
		});
		web.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getOrderList("third");
			}
		});
		// The screen opens on the "googleplay" tab without a tap.
		getOrderList("googleplay");
	}
	
	private void getOrderList(final String type){
		// The dialog is shown before the request and hidden first thing in the callback.
		showLoadingDialog();
		RITAIPWRDPlatform.getInstance().getOrderList(this, type, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
			
			@Override
			public void result(Response response) {
				hideLoadingDialog();
				adapter.refresh(response.getOrders());
				// type is captured as final, so the tab that gets highlighted is the one that was
				// requested, even if the user tapped the other tab meanwhile.
				changeUI(type);
			}
		});
	}
	
	protected void changeUI(String type){
		// The requested tab gets the "_p_" drawable and the other the "_n_" drawable. Any type
		// other than these two strings leaves both backgrounds as they are.
		if("third".equals(type)){
			phone.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_order_title_n_bg"));
			web.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_order_title_p_bg"));
		} else if("googleplay".equals(type)){
			phone.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_order_title_p_bg"));
			web.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_order_title_n_bg"));
		}
	}
	@Override
	protected void onResume() {
        super.onResume();
        RITAIPWRDPlatform.getInstance().resumeToken(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(this);
	}
    
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		// The platform gets the result first, and the default handling runs only when it returns
   		// false.
   		if(!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data)){
   			super.onActivityResult(requestCode, resultCode, data);
   		}
   	}

}
