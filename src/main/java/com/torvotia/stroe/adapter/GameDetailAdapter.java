/*
 * Renders game history rows from a list of GameDetail records and lays out each row by its
 * gametype. Rows of type bigsmallgame show the stake time, the stake amount and a win or loss text
 * in white. Rows of type drawgame show the time and a draw text in black; drawcontent builds that
 * text and Html.fromHtml styles it. A draw whose flowchange is -1 hides the row's content block
 * and divider.
 */
package com.torvotia.stroe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotia.stroe.view.DashedLineView;
import com.torvotia.stroe.vo.GameDetail;
import com.rd.llbt.R;

import java.util.List;

/**
 * 流量游戏明细Adapter
 * 
 */
@SuppressLint("ResourceAsColor") public class GameDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GameDetail> lists;


	public GameDetailAdapter(Context context, List<GameDetail> lists) {
		super();
		this.context = context;
		// 创建视图容器并设置上下文
		this.inflater = LayoutInflater.from(this.context);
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
		final GameDetail item = lists.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_game_detail_row, null);

			viewHolder = new ViewHolder();
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_flow = (TextView) convertView.findViewById(R.id.tv_flow);
			viewHolder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.line =(DashedLineView) convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// For bet rows, the sign of flowchange decides win or loss; it is tested by looking for a
		// minus sign in its text.
		if(item.gametype.equals("bigsmallgame")){
			viewHolder.tv_flow.setVisibility(View.VISIBLE);
			viewHolder.tv_result.setTextColor(Color.WHITE);
			viewHolder.tv_date.setTextColor(Color.WHITE);
			viewHolder.tv_flow.setTextColor(Color.WHITE);
			viewHolder.tv_date.setText("押注时间：" + item.createTime);
			if (String.valueOf(item.flowchange).contains("-")) {
				// A loss of -5 shows a stake of 5M, flipped by multiplying by -1, and the result
				// 备胎流量-5M; a win of 5 shows 5M and +5M.
				viewHolder.tv_flow.setText("押注额度：" + item.flowchange * -1 + "M");
				viewHolder.tv_result.setText("押注结果：猜错，备胎流量"+item.flowchange+"M");
			} else {
				viewHolder.tv_flow.setText("押注额度：" + item.flowchange + "M");
				viewHolder.tv_result.setText("押注结果：猜对，备胎流量+"+item.flowchange + "M");
			}
		}else if(item.gametype.equals("drawgame")){
			// Draw rows hide the stake line and reset the text colors, which a recycled bet row
			// may have turned white.
			viewHolder.tv_flow.setVisibility(View.GONE);
			viewHolder.tv_result.setTextColor(Color.BLACK);
			viewHolder.tv_date.setTextColor(Color.BLACK);
			// -1 marks a record with nothing to show, so the block and the dashed line are hidden;
			// other values restore their visibility because rows are reused.
			if (!String.valueOf(item.flowchange).equals("-1")) {
				viewHolder.ll.setVisibility(View.VISIBLE);
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.tv_date.setText("时间：" + item.createTime);
				String flowcontnt =drawcontent(item.flowchange);
				// Only the draw text inside the font tag is colored; Html.fromHtml turns the
				// markup into styled text.
				viewHolder.tv_result.setText(Html.fromHtml("结果：<font color='#e31e13'>" + flowcontnt + "</font>"));
				
			} else {
				viewHolder.ll.setVisibility(View.GONE);
				viewHolder.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		/**
		 * 日期
		 */
		TextView tv_date;
		/**
		 * 押注额度
		 */
		TextView tv_flow;
		/**
		 * 抽奖结果
		 */
		TextView tv_result;
		
		LinearLayout ll; 
		
		DashedLineView line;
	}
	//拼接抽奖内容
	public String drawcontent(int flowchange){
		// Maps the draw amount to its text, e.g. 10 gives +10M,抽中（中吉）签; 0 has no plus sign, and
		// any value other than 0, 1, 2, 5, 10 or 100 returns the empty string.
		String flowchange_txt="";
		//0为诸佳类型，1为小吉类型，2为诸吉类型，5为佳吉类型，10为中吉类型，100为大吉类型，其余为空
		switch(flowchange){
			case 0:flowchange_txt =flowchange+"M"+",抽得（诸佳）签";break;
			case 1:flowchange_txt ="+"+flowchange+"M"+",抽中（小吉）签";break;
			case 2:flowchange_txt ="+"+flowchange+"M"+",抽中（诸吉）签";break;
			case 5:flowchange_txt ="+"+flowchange+"M"+",抽中（佳吉）签";break;
			case 10:flowchange_txt ="+"+flowchange+"M"+",抽中（中吉）签";break;
			case 100:flowchange_txt ="+"+flowchange+"M"+",抽中（大吉）签";break;
			default:break;
		}
		return flowchange_txt;
	}
}
