/*
 * Shows circle friends as challenge rows with a rounded avatar, name, small grey mobile number,
 * win count and a button whose look and tap action follow the friend's state. State N shows a grey
 * waiting label and ignores taps. State G looks up the friend's record in friends_get by mobile
 * number and opens it in GamePKPlaceActivity. Any other state, including null, opens the same
 * activity with the friend itself to send a new challenge.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.home.GamePKPlaceActivity;
import com.torvotia.stroe.vo.CircleFriends;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;

import java.util.List;

public class PKFriendsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CircleFriends> items;
    /**
     * Received challenge records, searched by mobile number when a G row is tapped.
     */
    private List<PKrecord> friends_get;
    DisplayImageOptions options1;
    ImageLoader loader;

    public PKFriendsAdapter(Context context, List<CircleFriends> items, List<PKrecord> friends_get, List<PKrecord> friends_send) {
        this.context = context;
        this.friends_get = friends_get;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_head) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_head) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(100))// 设置成圆角图片
                .build();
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

        final CircleFriends item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_pk_game_row, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.btn_pk = (Button) convertView.findViewById(R.id.btn_pk);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both checks guard against null, so a null state falls through to the last branch, just
        // like an unknown state.
        if (item.state != null && item.state.equals("N")) {
            holder.btn_pk.setBackgroundResource(R.drawable.game_pk_gray);
            holder.btn_pk.setText("等待应战");
        } else if (item.state != null && item.state.equals("G")) {
            holder.btn_pk.setBackgroundResource(R.drawable.game_pk_btn);
            holder.btn_pk.setText("应战");
        } else {
            holder.btn_pk.setBackgroundResource(R.drawable.btn_yazhu);
            holder.btn_pk.setText("挑战TA");
        }
        // Padding is cleared after the background is set, because the background drawables can
        // impose their own.
        holder.btn_pk.setPadding(0, 0, 0, 0);
        holder.tv_name.setText(item.nickname);
        // The mobile is wrapped in HTML so it renders light grey and smaller. A null mobile shows
        // as "null".
        holder.tv_phone.setText(Html.fromHtml("<font color='#c9c9c9'><small>" + item.fdmobile + "</small></font>"));
        holder.tv_count.setText("胜场：" + item.winnum);
        String headurl = "http://203.0.113.10/spare_wheel/" + item.fdheadpath;
        ImageLoader.getInstance().displayImage(headurl, holder.iv_head, options1);
        holder.btn_pk.setTag(item);
        holder.btn_pk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // friend comes from the tag while the state test reads the captured item. Both are
                // the item bound when this listener was set, because getView replaces the listener
                // on every bind.
                CircleFriends friend = (CircleFriends) v.getTag();
                if (item.state != null && item.state.equals("N")) {
                    // Waiting for the opponent to respond; nothing to do
                } else if (item.state != null && item.state.equals("G")) {
                    // Received challenges are matched by mobile number. Only the first match starts
                    // an activity, so duplicate records for one friend open one screen.
                    for (int i = 0; i < friends_get.size(); i++) {
                        PKrecord pkread = friends_get.get(i);
                        if (friend.fdmobile.equals(pkread.fdmobile)) {
                            // The matching record, not the friend, goes under getpk_friendinfo.
                            // putExtra accepts an object only if it is Serializable or Parcelable.
                            Intent intent = new Intent(context, GamePKPlaceActivity.class);
                            intent.putExtra("getpk_friendinfo", pkread);
                            context.startActivity(intent);
                            break;
                        }
                    }
                } else {
                    // For a new challenge the friend itself is passed, under sendpk_friendinfo
                    // instead.
                    Intent intent = new Intent(context, GamePKPlaceActivity.class);
                    intent.putExtra("sendpk_friendinfo", friend);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name, tv_phone, tv_count;
        Button btn_pk;
    }
}
