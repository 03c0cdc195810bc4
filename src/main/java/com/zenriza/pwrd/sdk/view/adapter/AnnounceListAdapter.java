/*
 * Feeds announcement rows to a list view. Each row is inflated once, and its two text views are
 * cached in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. setData
 * swaps in the caller's list by reference, while refresh and addData mutate whichever list is
 * held, so after setData they also change the caller's list. Each row shows the title and start
 * date, each prefixed by a localized string looked up by name.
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

import java.util.ArrayList;
import java.util.List;

public class AnnounceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	private List<AnnouncementResponse> list = new ArrayList<AnnouncementResponse>();

	public AnnounceListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<AnnouncementResponse> list) {
		// Keeps the reference instead of copying it; a null list makes getCount throw on the next
		// layout pass.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AnnouncementResponse model = list.get(position);
		// A null convertView means no row can be recycled, so a new one is inflated and given a
		// holder; otherwise the holder from an earlier call is reused and only rebound.
		if (convertView == null) {
			convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(
					context, "zenriza_pwrd_annnouncement_list_item"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.update(model, position);
		return convertView;
	}

	public class ViewHolder {
		public AnnouncementResponse data;
		private TextView title,date;


		public ViewHolder(View view) {
			date = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "date"));
			title = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
		}

		public void update(AnnouncementResponse model, int position) {
			this.data = model;
			// Each label is resolved by name on every bind and joined to its value with no
			// separator.
			title.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "order_id"))
					+ model.getTitle());
			date.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "order_creat_time"))
					+ model.getStart_date());
		}
	}

	/**
	 * Clears the current list and copies the new items into it. If announcements is the same object
	 * as the current list, clearing it first leaves the list empty.
	 */
	public void refresh(List<AnnouncementResponse> announcements) {
		list.clear();
		list.addAll(announcements);
		notifyDataSetChanged();
	}

	public void addData(List<AnnouncementResponse> announcements) {
		list.addAll(announcements);
		notifyDataSetChanged();
	}
}
