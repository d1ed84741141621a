/*
 * Fills a grid of flow packages; each cell shows the price in yuan, the flow amount and the price
 * of one M. The unit price is price divided by flow, rounded to three decimals through fnum and
 * parsed back to a float. It then passes through getnum, which returns it unchanged.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotia.stroe.util.UnitConvUtil;
import com.torvotia.stroe.vo.FlowInfo;
import com.rd.llbt.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 流量商店BaseAdapter
 * 
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<FlowInfo> lists;
	/**
	 * US symbols keep '.' as the decimal separator, so the formatted text parses with
	 * Float.valueOf whatever the device locale.
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.000", new DecimalFormatSymbols(Locale.US));
	
	public GridViewAdapter(Context context, List<FlowInfo> lists) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_gray, null);

			viewHolder = new ViewHolder();
			viewHolder.rl_bg1 = (RelativeLayout) convertView.findViewById(R.id.rl_bg1);
			viewHolder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
			viewHolder.tv_flow1 = (TextView) convertView.findViewById(R.id.tv_flow1);
			viewHolder.tv_bl = (TextView) convertView.findViewById(R.id.tv_bl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FlowInfo object = (FlowInfo) lists.get(position);
		viewHolder.tv_price1.setText(object.price+"元");
		viewHolder.tv_flow1.setText(UnitConvUtil.delFloat3(object.flow));
		// A zero flow skips the division and shows 0.000.
		if(object.flow!=0){
			// Price 10 and flow 30 give 0.33333, which is formatted to "0.333", parsed to 0.333
			// and shown as 1M=￥0.333.
			float num = Float.valueOf(fnum.format(((float)object.price/(float)object.flow)));
			float a =getnum(num);
			viewHolder.tv_bl.setText("1M=￥"+a);
		}
		else{
			viewHolder.tv_bl.setText("0.000");
		}
		return convertView;
	}

	static class ViewHolder {
		/**
		 * 外层布局
		 */
		RelativeLayout rl_bg1;
		/**
		* 价格
		*/
		TextView tv_price1;
		/**
		 * 流量
		 */
		TextView tv_flow1;
		/**
		 * 流量比例
		 */
		TextView tv_bl;
	}
	/**
	 * Returns num itself; the digit scan only decides whether the value is printed to standard
	 * output as an int or a float, e.g. 2.0 prints 2 and 0.333 prints 0.333.
	 */
	public float getnum(float num){
	      
        Float a = new Float(num);  
          
        String b = new Float(a).toString();  
        boolean isint = true;  
        // isint stays true only if every digit after the point is 0.
        if (b.indexOf(".") != -1)  
            for (int i = b.indexOf(".") + 1; i < b.length(); i++) {  
                if(b.charAt(i)!='0'){  
                    isint = false;  
                    break;  
                }  
            }  
        if (isint) {  
            System.out.println(a.intValue());  
        } else {  
            System.out.println(a.floatValue());  
        }  
        return a;
    }
}
