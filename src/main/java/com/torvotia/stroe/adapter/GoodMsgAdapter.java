/*
 * Lists offer messages. Each row shows a title, the content, a slice of the message's time string
 * and a read or unread marker. refresh swaps in a new list and redraws. Tapping a row opens
 * WebActivity on the message's url, or shows a toast when the url is empty.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotia.stroe.activity.WebActivity;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.vo.MsgInfo;
import com.rd.llbt.R;

import java.util.List;

/**
 * 优惠消息Adapter
 * 
 */
public class GoodMsgAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MsgInfo> items;

	public GoodMsgAdapter(Context context, List<MsgInfo> items) {
		super();
		this.context = context;
		// 创建视图容器并设置上下文
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}
	
	/**
	 * Replaces the list reference, then notifies the view so getCount and getView see the new
	 * items.
	 */
	public void refresh(List<MsgInfo> items){
		this.items = items;
		this.notifyDataSetChanged();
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
		final MsgInfo item = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_goodmsg_row, null);

			viewHolder = new ViewHolder();
			viewHolder.rl_isshow = (RelativeLayout) convertView.findViewById(R.id.rl_isshow);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_msg_state = (TextView) convertView.findViewById(R.id.tv_msg_state);
			viewHolder.tv_msgtime = (TextView) convertView.findViewById(R.id.tv_msgtime);
			viewHolder.unread_icon = (TextView) convertView.findViewById(R.id.unread_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		viewHolder.tv_title.setText(item.title);
		viewHolder.tv_content.setText(item.content);
		// Shows characters 5 to 9 of the time string; a string shorter than 10 characters makes
		// substring throw.
		viewHolder.tv_msgtime.setText(item.time.substring(5, 10));
		// State "0" is unread: the unread icon shows and the state label hides, and any other
		// state does the reverse. Both views are set each time because rows are recycled.
		if(item.state.equals("0")){
			viewHolder.unread_icon.setVisibility(View.VISIBLE);
			viewHolder.tv_msg_state.setVisibility(View.GONE);
		}else{
			viewHolder.unread_icon.setVisibility(View.GONE);
			viewHolder.tv_msg_state.setVisibility(View.VISIBLE);
		}
		viewHolder.rl_isshow.setTag(item);
		// A new listener is attached on each bind, capturing the final item, so a reused row opens
		// the item it now shows.
		viewHolder.rl_isshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty url means there is no page to open, so a toast is shown instead.
				if(!item.url.equals("")){
					Intent intent = new Intent(context,WebActivity.class);
					// Extras for WebActivity: the url, the page title and a page key.
					intent.putExtra("cur_url", item.url);
					intent.putExtra("title", "优惠活动");
					intent.putExtra("web_page","yhld");
					context.startActivity(intent);
				}else{
					UIController.alertByToast(context, "当前没有优惠消息");
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		/**
		 * 消息条目
		 */
		RelativeLayout rl_isshow;
		/**
		 * 消息标题
		 */
		TextView tv_title;
		/**
		 * 消息内容
		 */
		TextView tv_content;
		/**
		 * 消息时间
		 */
		TextView tv_msgtime;
		
		/**读取状态**/
		TextView tv_msg_state;
		/*未读标记*/
		TextView unread_icon;
	}
}
