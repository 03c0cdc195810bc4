/*
 * Full-screen list of announcements handed in by the starting intent as a serialized 'model'
 * extra. The list goes to the adapter, and tapping a row opens the announcement web screen with
 * that row's URL; the back view closes the screen.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.AnnouncementResponse;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.AnnounceListAdapter;

import java.util.List;

/**
 * 公告列表
 */
public class ZenrizaPwrdAnnouncementListView extends ZenrizaPwrdBaseActivity {

	private View close;
	private Response model;
	private ListView listview;
	private List<AnnouncementResponse> list;
	private AnnounceListAdapter adapter;
	private Button phone;
	private Button web;

	@Override
	protected void initData() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Requires the 'model' extra to be present; its announcement list is kept here and handed
		// to the adapter in initAction.
		model = (Response) getIntent().getSerializableExtra("model");
		list = model.getAnnouncements();
	}

	@Override
	protected void initView() {
		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this,
				"zenriza_pwrd_announcement_list"));
		close = findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));
		phone = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "ing_btn"));
		web = (Button) findViewById(ZenriZaPwrdResourceUtil.getId(this, "ed_btn"));
		adapter = new AnnounceListAdapter(this);
		listview = (ListView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "list_view"));
		listview.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fills the adapter built in initView with the list read in initData.
		adapter.refresh(list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row's tag is the adapter's ViewHolder, whose data item supplies the URL
				// sent on as the 'ann_url' extra.
				AnnounceListAdapter.ViewHolder holder = (AnnounceListAdapter.ViewHolder) view.getTag();
				Intent intent = new Intent(ZenrizaPwrdAnnouncementListView.this,
						ZenrizaPwrdAnnouncementWebView.class);
				intent.putExtra("ann_url", holder.data.getA_url());
				startActivity(intent);
			}
		});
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
		// The platform gets the result first; only a result it reports as unhandled reaches the
		// default handling.
		if (!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
