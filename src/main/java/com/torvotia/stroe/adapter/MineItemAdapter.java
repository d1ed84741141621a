package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.vo.MineItem;
import com.rd.llbt.R;

import java.util.ArrayList;

/**
 * Menu rows of the Mine tab (list_mine): the item's icon, its name and an arrow.
 */
public class MineItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MineItem> items;

	public MineItemAdapter(Context context, ArrayList<MineItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MineItem item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_mine, parent, false);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_icon.setImageResource(item.icon);
		holder.txt_title.setText(item.name);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextView txt_title;
	}
}
