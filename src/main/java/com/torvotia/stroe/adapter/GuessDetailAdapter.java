/*
 * Shows guess game records, one row per GuessRecord, with the stake time, the gamenum, the stake
 * amount and the result. The result line sums the three comma-separated numbers in resnum. When
 * resflow is non-zero, it also adds the won amount.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotia.stroe.view.DashedLineView;
import com.torvotia.stroe.vo.GuessRecord;
import com.rd.llbt.R;

import java.util.List;

/**
 * 猜拳明细Adapter
 * 
 */
public class GuessDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GuessRecord> lists;


	public GuessDetailAdapter(Context context, List<GuessRecord> lists) {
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
		final GuessRecord item = lists.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_guess_detail_row, null);

			viewHolder = new ViewHolder();
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_gamenum_flow = (TextView) convertView.findViewById(R.id.tv_gamenum_flow);
			viewHolder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			viewHolder.tv_gameflow = (TextView) convertView.findViewById(R.id.tv_gameflow);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.line =(DashedLineView) convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			// Every text view is rewritten on each bind, so recycled rows never keep old text.
			viewHolder.tv_date.setText("押注时间："+item.getCreateTime());
			viewHolder.tv_gamenum_flow.setText(item.getGamenum());
			viewHolder.tv_gameflow.setText("押注额度："+item.getGameflow()+"M");
			// resnum must hold at least three comma-separated integers, e.g. "3,4,6" gives a total
			// of 13; fewer parts throw ArrayIndexOutOfBoundsException, and parts that are not
			// numbers throw NumberFormatException.
			String[] arrstr = item.getResnum().split(",");
			String point1 = arrstr[0];
			String point2 = arrstr[1];
			String point3 = arrstr[2];
			String totalpoint = String.valueOf(Integer.valueOf(point1)+Integer.valueOf(point2)+Integer.valueOf(point3));
			// A resflow of 0 shows the total with 未中奖; otherwise a value such as 20 appends
			// 获得+20M.
			if(item.getResflow()==0){
				viewHolder.tv_result.setText("押注结果："+totalpoint+"    未中奖");
			}else{
				viewHolder.tv_result.setText("押注结果："+totalpoint+"，获得+"+item.getResflow()+"M");
			}
			
		return convertView;
	}

	static class ViewHolder {
		/**
		 * 日期
		 */
		TextView tv_date;
		/**
		 * 顺序号
		 */
		TextView tv_gamenum_flow;
		/**
		 * 抽奖结果
		 */
		TextView tv_result;
		
		TextView tv_gameflow;
		
		LinearLayout ll; 
		
		DashedLineView line;
	}
}
