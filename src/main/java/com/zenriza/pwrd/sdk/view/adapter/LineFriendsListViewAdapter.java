/*
 * Adapter for LINE user rows built from the announcement item layout. getView inflates a row or
 * reuses a recycled one, and a ViewHolder stored in the view's tag looks up that row's date and
 * title views. The users list starts null and is set only by setData, which must run before the
 * adapter is attached to a view.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.AnnouncementResponse;

import java.util.List;

import jp.line.android.sdk.model.User;

public class LineFriendsListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Null until setData runs, so getCount, getItem and getView throw if they are called before
	 * it.
	 */
	private List<User> users = null;

	public LineFriendsListViewAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<User> list) {
		this.users = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		User model = users.get(position);
		// Rows are recycled through their tag: only a fresh inflation creates a holder.
		if (convertView == null) {
			convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(
					context, "zenriza_pwrd_annnouncement_list_item"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	public class ViewHolder {
		public AnnouncementResponse data;
		private TextView title,date;


		public ViewHolder(View view) {
			date = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "date"));
			title = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
		}
	}
}
