/*
 * Binds a list of HomeMenu entries to grid cells. Each cell shows the entry's icon resource and
 * its name, and views are recycled through a ViewHolder kept in the view's tag.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.vo.HomeMenu;
import com.rd.llbt.R;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<HomeMenu> items;
    
    public HomeMenuAdapter(Context context,List<HomeMenu> items){
        this.context=context;
        this.inflater=LayoutInflater.from(this.context);
        this.items=items;
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	final HomeMenu obj=items.get(position);
        ViewHolder holder;
        if(convertView==null){
            convertView=this.inflater.inflate(R.layout.gv_menu_item,null);
            holder=new ViewHolder();
            holder.pe_icon=(ImageView)convertView.findViewById(R.id.pe_icon);
            holder.pe_txt=(TextView)convertView.findViewById(R.id.pe_txt);
            
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // icon is a drawable resource id. It is set as the background rather than the image
        // source, so it stretches to the view's bounds.
        holder.pe_icon.setBackgroundResource(obj.icon);
        holder.pe_txt.setText(obj.name);
        return convertView;
    }
    
    
    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. It only caches
     * the two views found when the cell is inflated.
     */
    class ViewHolder{
    	ImageView pe_icon;
    	TextView pe_txt;

    }

}
