package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvotia.stroe.vo.PrizeFlow;
import com.rd.llbt.R;

import java.util.List;

/**
 * 奖品列表Adapter of the prize campaign (a list adapter, not an Activity).
 */
public class PrizeActAdapterActivity extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PrizeFlow> lists;

	public PrizeActAdapterActivity(Context context, List<PrizeFlow> lists) {
		this.inflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.acthome_tab_right_row, null);
			holder = new ViewHolder();
			holder.tv_prize_name = (TextView) convertView.findViewById(R.id.tv_prize_name);
			holder.tv_prize_count = (TextView) convertView.findViewById(R.id.tv_prize_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrizeFlow prize = lists.get(position);
		holder.tv_prize_name.setText(prize.getName());
		holder.tv_prize_count.setText(prize.getCount());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_prize_name;
		TextView tv_prize_count;
	}
}
