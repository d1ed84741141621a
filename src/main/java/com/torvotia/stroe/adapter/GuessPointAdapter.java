/*
 * Adapts a list of GuessPoint items into selectable rows that show the point and its flow in M,
 * with a red background for selected rows and white for the rest. Selection is a flag on the
 * GuessPoint objects themselves. setChecked and setCheckedAll change those shared objects and then
 * call notifyDataSetChanged to redraw, and getSelecteds reads the same flags back.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotia.stroe.vo.GuessPoint;
import com.rd.llbt.R;

import java.util.ArrayList;
import java.util.List;

public class GuessPointAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after the
     * next notifyDataSetChanged.
     */
    private List<GuessPoint> lists;
    
    public GuessPointAdapter(Context context,List<GuessPoint> lists){
        this.context=context;
        this.inflater=LayoutInflater.from(this.context);
        this.lists=lists;
    }
    
    @Override
    public int getCount() {
        return this.lists.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets the flag on the first item whose point equals point, then stops. It searches the list
     * passed in, not the field, so the rows change only if that list holds the same GuessPoint
     * objects the adapter shows. A null point on an item throws NullPointerException.
     */
    public void setChecked(String point,boolean isselected,List<GuessPoint> lists){
    	 for(int i=0;i<lists.size();i++){
    		 if(lists.get(i).getPoint().equals(point)){
    			 lists.get(i).setSelected(isselected);
    			 break;
    		 }
    	 }
    	 notifyDataSetChanged();
    }
    
    /**
     * Builds a new list of the selected items in display order, which is empty when nothing is
     * selected.
     */
    public List<GuessPoint> getSelecteds(){
    	List<GuessPoint> temp_lists=new ArrayList<GuessPoint>();
    	for(GuessPoint obj:lists){
    		if(obj.isSelected()){
    			temp_lists.add(obj);
    		}
    	}
    	return temp_lists;
    }
    /**
     * Applies the flag to every row. When isselected is false it also empties items in place, by
     * removing the list from itself.
     */
    public void setCheckedAll(boolean isselected,List<GuessPoint> items){
    	for(int i=0;i<lists.size();i++){
   		 	lists.get(i).setSelected(isselected);
    	}
    	if(!isselected){
    		items.removeAll(items);
    	}
    	notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    		// A new row is inflated and its views are looked up once, then the holder is cached in
    		// the view's tag. Recycled rows read that holder back instead of searching again.
    		ViewHolder holder;
    		if (convertView == null){
    			convertView=this.inflater.inflate(R.layout.activity_guess_point_row,null);
                holder = new ViewHolder();
                holder.tv_point=(TextView)convertView.findViewById(R.id.tv_point);
                holder.btn_flow=(TextView)convertView.findViewById(R.id.btn_flow);
                holder.ll_guess_row=(LinearLayout)convertView.findViewById(R.id.ll_guess_row);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
	      GuessPoint obj=lists.get(position);
	      holder.tv_point.setText(obj.getPoint());
	      // Flow gets an M suffix, so flow 50 shows as "50M".
	      holder.btn_flow.setText(new StringBuilder(String.valueOf(obj.getFlow())).append("M").toString());
	      if(obj.isSelected())
	    	  holder.ll_guess_row.setBackgroundResource(R.drawable.game_pk_center_red);
	      else holder.ll_guess_row.setBackgroundResource(R.drawable.game_pk_center_white);
	      // Padding is reset after the background is set, because a background drawable can apply
	      // its own padding to the row.
	      holder.ll_guess_row.setPadding(0, 0, 0, 0);	      
        return convertView;
    }
    
    static class ViewHolder{
    	TextView tv_point;
    	TextView btn_flow;
    	LinearLayout ll_guess_row;
    }

}
