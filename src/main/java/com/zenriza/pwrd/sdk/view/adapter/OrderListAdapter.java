/*
 * Backs the order list. getView inflates a row or reuses a recycled one, and ViewHolder.update
 * writes the order id, formatted creation time and price, then shows one status layout picked from
 * the order's show type and age. The click handlers read the holder's data field at click time, so
 * a recycled row acts on the order it currently shows. The pay button hands the order to the
 * platform singleton, while the quick button calls the network route and wraps the request in the
 * listener's showLoading and hideLoading calls.
 */
package com.zenriza.pwrd.sdk.view.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.OrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 订单显示界面所使用的适配器
 *
 * Adapter for the order list. Each row shows the order id, creation time and price, plus
 * exactly one status layout chosen by show type.
 */
public class OrderListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	private List<OrderBean> list = new ArrayList<OrderBean>();

	public OrderListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<OrderBean> list) {
		// Holds the caller's list by reference, so later refresh or addData calls clear or extend
		// that same list.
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
		OrderBean model = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(
					context, "zenriza_pwrd_order_item"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.update(model, position);
		return convertView;
	}

	public class ViewHolder {
		/**
		 * The order currently bound to this row; update sets it and both click handlers read it.
		 */
		public OrderBean data;
		private TextView orderId, date, price;
		private View paying_layout, finish_layout, payed_layout, touch_layout,
				quikly_layout, paying, order_touch, order_quikly;

		public ViewHolder(View view) {
			orderId = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(
					context, "order_id"));
			date = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(
					context, "creat_time"));
			price = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(
					context, "price"));
			paying_layout = view.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "paying_layout"));
			finish_layout = view.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "finish_layout"));
			payed_layout = view.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "payed_layout"));
			touch_layout = view.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "touch_layout"));
			quikly_layout = view.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "quikly_layout"));
			paying = view.findViewById(ZenriZaPwrdResourceUtil.getId(
					context, "paying"));
			order_touch = view.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "order_touch"));
			order_quikly = view.findViewById(ZenriZaPwrdResourceUtil
					.getId(context, "order_quikly"));

			// Reads data when clicked, not when the holder is built, so the order id, product id
			// and amount come from the row's latest bind.
			paying.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调用RITAIPWRDPlatform支付该订单
					RITAIPWRDPlatform.getInstance().payOrder(context,
							data.getOrderid(), data.getProductid(),
							data.getMoney());
				}
			});

			// The listener is called without a null check, so a press before setOrderListener
			// throws; hideLoading runs on both success and failure, so the loading state ends
			// whenever the callback fires.
			order_quikly.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调用网络接口去执行补单操作
					listener.showLoading();
					ZenriZaPwrdNetWorkRoute.getInstance().reAllotOrder(
							context, data.getOrderid(),
							new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {

								@Override
								public void paySuccess() {
									listener.hideLoading();
								}

								@Override
								public void payFail() {
									listener.hideLoading();
								}
							});
				}
			});
		}

		public void update(OrderBean model, int position) {
			this.data = model;
			orderId.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context, "order_id")) + model.getOrderid());
			//订单创建时间转换格式
			Date createDate = new Date(model.getCreateTime());
			// getCreateTime is epoch milliseconds, and the pattern renders that instant in the
			// device's default time zone, so 0 shows as 1970-01-01 00:00 on a UTC device.
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(createDate);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String createTimeText = format.format(gc.getTime());
			date.setText(context.getString(ZenriZaPwrdResourceUtil.getStringId(context,
					"order_creat_time")) + createTimeText);
			// getMoney is shown as it is, with no label or formatting added.
			price.setText(model.getMoney());
			//按显示类型和创建时间决定显示的布局
			long time = System.currentTimeMillis();
			// Show type "0" depends on the order's age: more than DAY_IN_MILLIS (24 hours) since
			// creation shows the payed layout, otherwise the paying layout. Any type other than
			// "0" to "3" changes no visibility, so a recycled row keeps the layouts from the row
			// it last showed. A null show type throws.
			if (model.getShowType().equals("0")) {
				// For example, an order created 25 hours ago is about 90,000,000 ms old, more than
				// the 86,400,000 in DAY_IN_MILLIS, so the payed layout shows; one created 23 hours
				// ago shows the paying layout. Exactly 24 hours still counts as paying because the
				// test is strict.
				if(time-model.getCreateTime()>DateUtils.DAY_IN_MILLIS){
					quikly_layout.setVisibility(View.GONE);
					finish_layout.setVisibility(View.GONE);
					payed_layout.setVisibility(View.VISIBLE);
					paying_layout.setVisibility(View.GONE);
					touch_layout.setVisibility(View.GONE);
				}else{
					quikly_layout.setVisibility(View.GONE);
					finish_layout.setVisibility(View.GONE);
					payed_layout.setVisibility(View.GONE);
					paying_layout.setVisibility(View.VISIBLE);
					touch_layout.setVisibility(View.GONE);
				}
			} else if (model.getShowType().equals("1")) {
				// Each handled branch sets all five status layouts, so none of a recycled row's
				// earlier state shows through for these types.
				quikly_layout.setVisibility(View.VISIBLE);
				finish_layout.setVisibility(View.GONE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);
				touch_layout.setVisibility(View.GONE);
			} else if (model.getShowType().equals("2")) {
				quikly_layout.setVisibility(View.GONE);
				finish_layout.setVisibility(View.GONE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);
				touch_layout.setVisibility(View.VISIBLE);
			} else if (model.getShowType().equals("3")) {
				quikly_layout.setVisibility(View.GONE);
				finish_layout.setVisibility(View.VISIBLE);
				payed_layout.setVisibility(View.GONE);
				paying_layout.setVisibility(View.GONE);
				touch_layout.setVisibility(View.GONE);
			}
		}
	}

	public void refresh(List<OrderBean> orders) {
		// Clears and refills the held list in place; when that list came from setData, the
		// caller's list changes too.
		list.clear();
		list.addAll(orders);
		notifyDataSetChanged();
	}

	public void addData(List<OrderBean> orders) {
		list.addAll(orders);
		notifyDataSetChanged();
	}

	public interface OrderListLoadingInteerface {
		void showLoading();

		void hideLoading();
	}

	private OrderListLoadingInteerface listener;

	public void setOrderListener(OrderListLoadingInteerface listener) {
		this.listener = listener;
	}
}
