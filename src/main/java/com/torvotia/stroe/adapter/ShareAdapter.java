/*
 * Binds a list of ShareItem objects to grid cells that each show the item's icon and name, reusing
 * recycled cells through the ViewHolder stored in the view tag.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.vo.ShareItem;
import com.rd.llbt.R;

import java.util.List;

/**
 * 分享适配器
 */
public class ShareAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ShareItem> items;

	public ShareAdapter(Context context, List<ShareItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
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
		// Fetched before the recycle check, because both new and reused cells are filled from it.
		ShareItem pi = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_share_item, null);
			viewHolder = new ViewHolder();
			viewHolder.pe_icon = (ImageView) convertView.findViewById(R.id.pe_icon);

			viewHolder.pe_txt = (TextView) convertView.findViewById(R.id.pe_txt);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// icon is used as a drawable resource id and set as the view's background, not as its
		// image source.
		viewHolder.pe_icon.setBackgroundResource(pi.icon);
		viewHolder.pe_txt.setText(pi.name);
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; one instance is made for each inflated
	 * cell.
	 */
	static class ViewHolder {
		ImageView pe_icon;

		TextView pe_txt;
	}

}
