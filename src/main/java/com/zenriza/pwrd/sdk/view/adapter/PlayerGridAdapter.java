/*
 * Binds one page of player cells in the role-selection grid, each cell an image plus a name.
 * update shows the add-player drawable with empty text when the name is null or empty, and
 * otherwise shows the name with a default icon. An image click forwards the bound player's stored
 * position, not the cell's grid index, to the listener from setGridViewListener, which must be set
 * before any click.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多角色选择界面内的GridView适配器
 *
 * Adapter for one page of the role-selection grid. Each cell shows either an add button or a
 * player's name with a default icon.
 */
public class PlayerGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PlayerBean> players = new ArrayList<PlayerBean>();
	private GridViewItemClickListener listener;

	/**
	 * Keeps players by reference, and getCount needs it to be non-null.
	 */
	public PlayerGridAdapter(Context context, List<PlayerBean> players) {
		this.context = context;
		this.players = players;
		inflater = LayoutInflater.from(context);
	}

	public void refreshList(List<PlayerBean> players) {
		// Swaps in the new list by reference and redraws; a null list makes the next getCount
		// throw.
		this.players = players;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(ZenriZaPwrdResourceUtil
					.getLayoutId(context, "zenriza_pwrd_grid_item_photo"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binds on every call, so a recycled cell picks up the player at this position.
		holder.update(this.players.get(position), position);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView name;
		PlayerBean data;

		public ViewHolder(View convertView) {
			imageView = (ImageView) convertView.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "image"));
			name = (TextView) convertView.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "text"));
			imageView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends data.getPosition(), which PlayerPagerAdapter sets to the player's
					// index in the full list: the first cell on the second page reports 3, not 0.
					listener.onClickCallBack(data.getPosition());
				}
			});
		}

		public void update(PlayerBean model, int position) {
			this.data = model;
			// 没有playername显示添加状态，有playername显示名字
			if (data.getPlayername() == null || data.getPlayername().equals("")) {
				// A null or empty name marks an open slot, so the cell shows the add button and
				// clears any name left over from a recycled cell.
				imageView.setImageResource(ZenriZaPwrdResourceUtil
						.getDrawableId(context,
								"iwplay_add_player_btn"));
				name.setText("");
			} else {
				name.setText(data.getPlayername());
				// 设置默认头像
				imageView.setImageResource(ZenriZaPwrdResourceUtil
						.getDrawableId(context,
								"iwplay_add_player_defult_icon"));
			}
		}
	}

	// 设置监听接口
	public void setGridViewListener(GridViewItemClickListener listener) {
		this.listener = listener;
	}

	public interface GridViewItemClickListener {
		void onClickCallBack(int position);
	}
}
