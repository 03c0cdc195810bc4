/*
 * Pages the player list for a ViewPager, three players per page, building a fresh GridView and
 * PlayerGridAdapter for each page as it is instantiated. Before a page is built, each of its
 * players is given its index in the full list; the grid passes that index back on click, and this
 * adapter forwards it to its own ClickItemListener. refreshList copies the new players into the
 * adapter's own list rather than keeping the caller's.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色选择界面ViewPager适配器
 *
 * Splits the player list across ViewPager pages, three players per page, each page holding its
 * own grid adapter.
 */
public class PlayerPagerAdapter extends PagerAdapter {

	private ClickItemListener listener;
	private List<PlayerBean> list = new ArrayList<PlayerBean>();
	private LayoutInflater mInflater;
	private Context context;

	public PlayerPagerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Ceiling division: 7 players give 7 / 3 = 2 full pages plus one partial page, so 3; 6
		// players give 2; 0 give none.
		return list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The context must be an Activity, or this cast throws.
		GridView view = (GridView) ((Activity) context).getLayoutInflater()
				.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context,
						"zenriza_pwrd_viewpager_item_grid"), null);
		List<PlayerBean> grid = new ArrayList<PlayerBean>();
		// On page 2 with 7 players, i runs from 6 up to min(7, 9) = 7, so the last page holds one
		// player.
		for (int i = position * 3; i < Math.min(list.size(), (position + 1) * 3); i++) {
			list.get(i).setPosition(i);
			grid.add(list.get(i));
		}
		PlayerGridAdapter gridAdapter = new PlayerGridAdapter(context, grid);
		gridAdapter.setGridViewListener(new PlayerGridAdapter.GridViewItemClickListener() {

			@Override
			public void onClickCallBack(int position) {
				// Called without a null check, so setOnClickItemListener must run before a cell is
				// clicked.
				listener.onClickItem(position);
			}
		});
		view.setAdapter(gridAdapter);
		gridAdapter.refreshList(grid);
		container.addView(view);
		// The page view is itself the key object, so isViewFromObject compares by identity and
		// destroyItem removes it directly.
		return view;
	}

	public void refreshList(List<PlayerBean> datalist) {
		list.clear();
		list.addAll(datalist);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 返回POSITION_NONE使数据变化后页面重新创建
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setOnClickItemListener(ClickItemListener listener) {
		this.listener = listener;
	}

	public interface ClickItemListener {
		void onClickItem(int position);
	}
}
