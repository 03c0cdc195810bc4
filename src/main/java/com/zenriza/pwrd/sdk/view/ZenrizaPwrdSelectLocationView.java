/*
 * Full-screen picker for the PlayerBean entries inside the serialized DataResult passed as
 * "data_result". Tapping a row saves "+" and that row's number as the location through the
 * shared-preference helper, then closes the screen. The adapter is created in initView but bound
 * and filled in initAction. The resume and stop hooks pass token handling to the platform
 * singleton.
 */
package com.zenriza.pwrd.sdk.view;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.DataResult;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.view.adapter.SelectionLocalAdapter;

import java.util.List;

public class ZenrizaPwrdSelectLocationView extends ZenrizaPwrdBaseActivity {
	
	private List<PlayerBean> locationList;
	private View back;
	private ListView listView;
	private SelectionLocalAdapter adapter;
	private DataResult data;

	@Override
	protected void initData() {
		// The launching intent must carry a DataResult under "data_result", since the next line
		// reads from it directly.
		data = (DataResult) getIntent().getSerializableExtra("data_result");
		locationList = data.getLocationList();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_select_location_view"));
		back = findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));
		listView = (ListView)findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
		adapter = new SelectionLocalAdapter(this);
	}

	@Override
	protected void initAction() {
		// Bound here rather than in initView, so the list is attached and filled in one step.
		listView.setAdapter(adapter);
		adapter.refresh(locationList);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Depends on the adapter storing a ViewHolder with its data as each row's tag.
				SelectionLocalAdapter.ViewHolder holder = (SelectionLocalAdapter.ViewHolder)view.getTag();
				LogUtil.debugLog("location = " + holder.data.getNum());
				// A row whose getNum() is 86 is stored as "+86".
				ZenrizaPwrdSharePreferencUtil.setLocation(ZenrizaPwrdSelectLocationView.this, "+" + holder.data.getNum());
				finish();
			}
		});
	}
	/**
	 * Token hooks match the order list screen, so the platform sees this activity's resume and
	 * stop.
	 */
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

}
