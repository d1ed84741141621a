/*
 * Binds each MobileFlow in the list to a recycled row that shows the plan name, the used and
 * remaining amounts, and the used share as a percentage. getView parses the three cumulation
 * strings and clamps a negative remainder to zero for display. It then picks one of two progress
 * bars: the normal bar below 100%, or the second bar, set full, at or above 100%, where the label
 * reports the overage.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvotia.stroe.util.UnitConvUtil;
import com.torvotia.stroe.view.MobileFlow;
import com.rd.llbt.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 流量详情列表适配器
 * 
 */
public class FlowDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MobileFlow> flows;
	/**
	 * One decimal place for the percentage label, e.g. 30 becomes "30.0".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.0");

	public FlowDetailAdapter(Context context,List<MobileFlow> flows) {
		super();
		this.context = context;
		// 创建视图容器并设置上下文
		this.inflater = LayoutInflater.from(this.context);

		this.flows = flows;
	}

	@Override
	public int getCount() {
		return flows.size();
	}

	@Override
	public Object getItem(int position) {
		return flows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MobileFlow flow = flows.get(position);
		ViewHolder viewHolder;
		// Views are inflated and looked up once, then reused through the ViewHolder stored as the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_flow_detail, null);

			viewHolder = new ViewHolder();

			viewHolder.tc_name = (TextView) convertView.findViewById(R.id.tc_name);
			viewHolder.tc_name2 = (TextView) convertView.findViewById(R.id.tc_name2);
			viewHolder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
			viewHolder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
			viewHolder.progress_pre = (ProgressBar) convertView.findViewById(R.id.progress_pre);
			viewHolder.progress_pre2 = (ProgressBar) convertView.findViewById(R.id.progress_pre2);
			viewHolder.flow_proportion = (TextView) convertView.findViewById(R.id.flow_proportion);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		} 
		// Both name views get their visibility set on every bind because rows are recycled; the
		// second name is never shown here.
		viewHolder.tc_name.setVisibility(View.VISIBLE);
		viewHolder.tc_name.setText(flow.offerName);
		viewHolder.tc_name2.setVisibility(View.GONE);
		//total使用量
		float used =Float.valueOf(flow.cumulationAlready);
		//total流量
		float all =Float.valueOf(flow.cumulationTotal);
		// The three fields are parsed from strings, and a non-numeric value throws
		// NumberFormatException; the remainder is clamped to 0 only for its label.
		float total =Float.valueOf(flow.cumulationLeft);
		//数据显示
		viewHolder.txt2.setText(","+"剩余"+UnitConvUtil.delFloat(total<0?0:total));
		viewHolder.txt1.setText("已用"+UnitConvUtil.delFloat(used));
			//比例计算
		float rate =all==0?0:(used/(all/100.00f));
		// At 100 or more the second bar is shown full: 1200 of 1000 gives rate 120 and the label
		// 超支20.0%, while exactly 100 shows 100%.
		if(rate>=100){
			viewHolder.progress_pre2.setVisibility(View.VISIBLE);
			viewHolder.progress_pre.setVisibility(View.GONE);
			if(rate==100){
				viewHolder.progress_pre2.setProgress(100);
				viewHolder.flow_proportion.setText("100%");
				viewHolder.flow_proportion.setTextColor(Color.WHITE);
			}else{
				viewHolder.progress_pre2.setProgress(100);
				viewHolder.flow_proportion.setText("超支"+fnum.format(rate-100)+"%");
				viewHolder.flow_proportion.setTextColor(Color.WHITE);
			}	
		}else{
			viewHolder.progress_pre2.setVisibility(View.GONE);
			viewHolder.progress_pre.setVisibility(View.VISIBLE);
			// Below 100 the normal bar takes the rate truncated to an int, e.g. 42.7 sets progress
			// 42 while the label reads 42.7%.
			viewHolder.progress_pre.setProgress((int) rate);
			viewHolder.flow_proportion.setText(fnum.format(rate)+ "%");
			viewHolder.flow_proportion.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}

	class ViewHolder {
		/**
		 * 产品名称
		 */
		TextView tc_name;
		/**
		 * 到期时间
		 */
		TextView tc_name2;
		/**
		 * 已用流量
		 */
		TextView txt1;
		/**
		 * 剩余流量
		 */
		TextView txt2;
		/**
		 * 进度条
		 */
		ProgressBar progress_pre;
		/**
		 * 进度条(超标)
		 */
		ProgressBar progress_pre2;
		/**
		 * 流量比例
		 */
		TextView flow_proportion;
	}
}
