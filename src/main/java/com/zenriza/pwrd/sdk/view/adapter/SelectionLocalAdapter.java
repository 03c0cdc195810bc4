package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the location picker. Each row shows a location's name and its number with a "+"
 * in front, and carries its ViewHolder as the row's tag so a tap can read the entry.
 */
public class SelectionLocalAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	private List<PlayerBean> list = new ArrayList<PlayerBean>();

	public SelectionLocalAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			// With a null parent, the root's layout parameters from the XML are not applied.
			convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(
					context, "zenriza_pwrd_select_location_item"), null);
			holder = new ViewHolder(convertView);
			// The tag is read back when the row is reused and by tap handlers.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every call binds again, since a reused row still shows its old entry until update.
		holder.update(list.get(position));
		return convertView;
	}

	public class ViewHolder {
		/**
		 * Public so a tap handler that reads the row's tag can get the entry.
		 */
		public PlayerBean data;
		private TextView name, num;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "name"));
			num = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "num"));
		}

		public void update(PlayerBean model) {
			this.data = model;
			name.setText(model.getPlayername());
			// For example, num "81" shows as "+81".
			num.setText("+" + model.getNum());
		}
	}

	/**
	 * Clears the current list and copies the new items into it.
	 */
	public void refresh(List<PlayerBean> locations) {
		list.clear();
		// Copies the items, so later changes to the caller's list do not show until the next
		// refresh.
		list.addAll(locations);
		notifyDataSetChanged();
	}
}
