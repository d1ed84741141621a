/*
 * Builds the rows of an activity list from ActEntity items: each row shows the title and loads the
 * picture from a fixed base address joined to the entity's image path. Rows are recycled through a
 * ViewHolder kept in the row's tag.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.util.ImageLoaderHelper;
import com.torvotia.stroe.vo.ActEntity;
import com.rd.llbt.R;

import java.util.List;

/**
 * Rows of the activity list (act_listview_item): the activity's picture and its title. The
 * callers handle the taps by position. A null list shows no rows.
 */
public class ActAdapter extends BaseAdapter {
	/** base of the activities' picture paths */
	private static final String ACT_URL = "http://203.0.113.10/spare_sys/";
	private LayoutInflater inflater;
	private List<ActEntity> acts;

	public ActAdapter(Context context, List<ActEntity> acts) {
		this.inflater = LayoutInflater.from(context);
		this.acts = acts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return acts == null ? 0 : acts.size();
	}

	@Override
	public Object getItem(int position) {
		return acts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, matching how callers look up taps.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActEntity act = acts.get(position);
		ViewHolder holder;
		// A new row is inflated only when none is recycled; the holder saves repeating the view
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_listview_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(act.getTitle());
		// The image path is appended to ACT_URL, so getImg() must hold a path relative to that
		// base.
		ImageLoaderHelper.getInstance().loadImage(ACT_URL + act.getImg(), holder.image);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView text;
	}
}
