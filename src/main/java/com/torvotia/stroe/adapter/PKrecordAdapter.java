/*
 * Renders PK game records as text-only rows showing the game time, the stake in M, whether the
 * user sent or answered the challenge, and the outcome. Status S marks a challenge the user sent
 * and Y one the user answered. res is shown unchanged for S and with win and loss swapped for Y,
 * and a draw reads as a draw either way.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;

import java.util.List;

public class PKrecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PKrecord> items;
    DisplayImageOptions options1;
    ImageLoader loader;

    public PKrecordAdapter(Context context, List<PKrecord> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_head) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_head) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(100))// 设置成圆角图片
                .build();
        this.items = items;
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

        final PKrecord item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_pk_record_row, null);
            holder = new ViewHolder();
            holder.tv_game_date = (TextView) convertView.findViewById(R.id.tv_game_date);
            holder.tv_game_status = (TextView) convertView.findViewById(R.id.tv_game_status);
            holder.tv_game_flow = (TextView) convertView.findViewById(R.id.tv_game_flow);
            holder.tv_game_result = (TextView) convertView.findViewById(R.id.tv_game_result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // createTime is shown exactly as stored, with no date formatting.
        holder.tv_game_date.setText("游戏时间：" + item.createTime);
        // A flow of 100 reads "押注额度：100M".
        holder.tv_game_flow.setText("押注额度：" + item.flow + "M");
        // send_get_status and res must not be null. A status other than S or Y, or a res other
        // than win, lose or dogfall, leaves a recycled row's previous text in place.
        if (item.send_get_status.equals("S")) {
            holder.tv_game_status.setText("游戏类型：挑战");
        } else if (item.send_get_status.equals("Y")) {
            holder.tv_game_status.setText("游戏类型：应战");
        }

        // The result is stored from the challenger's side, so it is inverted for the responder
        if (item.send_get_status.equals("S")) {
            if (item.res.equals("lose")) {
                holder.tv_game_result.setText("游戏结果：失败");
            } else if (item.res.equals("win")) {
                holder.tv_game_result.setText("游戏结果：胜利");
            } else if (item.res.equals("dogfall")) {
                holder.tv_game_result.setText("游戏结果：平局");
            }
        } else if (item.send_get_status.equals("Y")) {
            // A Y record with res "lose" shows 胜利 (victory), because the loss belongs to the
            // challenger.
            if (item.res.equals("lose")) {
                holder.tv_game_result.setText("游戏结果：胜利");
            } else if (item.res.equals("win")) {
                holder.tv_game_result.setText("游戏结果：失败");
            } else if (item.res.equals("dogfall")) {
                holder.tv_game_result.setText("游戏结果：平局");
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_game_date, tv_game_status, tv_game_flow, tv_game_result;
    }
}
