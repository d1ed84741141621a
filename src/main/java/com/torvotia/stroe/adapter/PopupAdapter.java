package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.llbt.R;

/**
 * 退款账号弹出框Adapter: one row per payment account used before.
 */
public class PopupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] accounts;

	public PopupAdapter(Context context, String[] accounts) {
		this.inflater = LayoutInflater.from(context);
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts == null ? 0 : accounts.length;
	}

	@Override
	public Object getItem(int position) {
		return accounts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.activity_back_popup_row, parent, false);
		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		tv_text.setText(accounts[position]);
		return convertView;
	}
}
