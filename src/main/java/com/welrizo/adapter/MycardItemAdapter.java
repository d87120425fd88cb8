/*
 * List adapter over a channel's GoodsModel items. Each row shows the item's description and its
 * amount with currency. Each pay button carries its row position as a tag, and all buttons share
 * one listener from the screen, which reads the tag to tell which item was tapped. Rows are reused
 * through convertView.
 */
package com.welrizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrizo.entity.GoodsModel;
import com.welrizo.view.WelrizoGetView;

import java.util.List;

/**
 * The pay items of a channel: each row shows the item and a pay button tagged with the row's
 * position, wired to the screen's listener.
 */
public class MycardItemAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsModel> list;
	private View.OnClickListener listener;

	public MycardItemAdapter(Context context, List<GoodsModel> list, View.OnClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					WelrizoGetView.getLayoutId(context, "welrizo_item_mycard"), parent, false);
		}
		GoodsModel goods = list.get(position);
		TextView tv_desc = (TextView) convertView.findViewById(WelrizoGetView.getViewId(context, "tv_item_desc"));
		TextView tv_amount = (TextView) convertView.findViewById(WelrizoGetView.getViewId(context, "tv_item_amount"));
		View btn_pay = convertView.findViewById(WelrizoGetView.getViewId(context, "btn_item_pay"));
		tv_desc.setText(goods.getDesc());
		// Amount and currency are joined with a space, so amount 50 with currency USD shows as "50
		// USD".
		tv_amount.setText(goods.getAmount() + " " + goods.getCurrency());
		// The tag is reset on every bind, because a recycled row would otherwise keep the position
		// of its earlier item.
		btn_pay.setTag(position);
		btn_pay.setOnClickListener(listener);
		return convertView;
	}
}
