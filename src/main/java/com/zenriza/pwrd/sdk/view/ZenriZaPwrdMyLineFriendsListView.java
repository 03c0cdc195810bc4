/*
 * Full-screen screen that inflates the friends-list layout by resource name and looks up its list
 * and back image views.
 */
package com.zenriza.pwrd.sdk.view;

import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

public class ZenriZaPwrdMyLineFriendsListView extends ZenrizaPwrdBaseActivity {

	private ListView lineFriends;

	private ImageView back;

	@Override
	protected void initData() {

		// Must run before initView calls setContentView, since Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	protected void initView() {

		setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this,
				"zenriza_pwrd_line_friends_view"));

		lineFriends = (ListView) this.findViewById(ZenriZaPwrdResourceUtil
				.getId(this, "line_friends"));
		back = (ImageView) this.findViewById(ZenriZaPwrdResourceUtil.getId(this,
				"img_back"));

	}

	@Override
	protected void initAction() {

	}

}
