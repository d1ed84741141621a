package com.torvotia.stroe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvotia.stroe.view.OrderInfo;
import com.rd.llbt.R;

import java.util.List;

/**
 * 备胎流量明细Adapter: one row per ledger entry (content, time, flow change). Subclasses pass
 * their own row layout; a row that has tv_price also shows the price.
 */
public class OrderVirtualflowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderInfo> lists;
	private int layout;

	public OrderVirtualflowAdapter(Context context, List<OrderInfo> lists) {
		this(context, lists, R.layout.activity_virtualflow_detail_row);
	}

	protected OrderVirtualflowAdapter(Context context, List<OrderInfo> lists, int layout) {
		this.inflater = LayoutInflater.from(context);
		this.lists = lists;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo item = lists.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(item.content);
		holder.tv_time.setText(item.createTime);
		// flowchange is signed: "-20" is spent, "50" is received
		boolean spent = item.flowchange != null && item.flowchange.startsWith("-");
		holder.tv_state.setText((spent ? "" : "+") + item.flowchange + "M");
		holder.tv_state.setTextColor(spent ? Color.parseColor("#33a532") : Color.parseColor("#e31e13"));
		if (holder.tv_price != null)
			holder.tv_price.setText(item.price == null || item.price.equals("") ? "" : item.price + "元");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_content, tv_time, tv_state, tv_price;
	}
}
