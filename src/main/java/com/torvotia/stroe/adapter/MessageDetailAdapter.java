/*
 * Lists friend requests as rows with a rounded avatar, nickname, mobile number and an action
 * button whose label and background follow the request status. Tapping the button on a pending
 * ("N") request shows a progress dialog and runs AddFriendTask with the stored credentials. The
 * task reports back through the handler, which on success marks the matching request "R" and
 * refreshes the list, then dismisses the dialog. The dialog field is shared between the click
 * listener and the handler, so the handler expects a click to have created it first.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.AddFriendTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.ApplyUserInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;

import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {
    /**
     * Shared field rather than a local. getView overwrites it on every call, so it only holds the
     * holder of the row bound last.
     */
    ViewHolder holder = null;
    private Context context;
    private LayoutInflater inflater;
    private List<ApplyUserInfo> lists;
    private OsnProgressDialog dialog;
    /**
     * phonenum and password are sent as the first two task arguments with every add request.
     */
    private String phonenum;
    private String password;
    private Bitmap bitmap;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public MessageDetailAdapter(Context context, List<ApplyUserInfo> lists, String phonenum, String password) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.lists = lists;
        this.phonenum = phonenum;
        this.password = password;
        imageLoader = ImageLoader.getInstance();
        // Avatars are cached neither in memory nor on disk, so each bind loads them again.
        // default_head shows while loading, for an empty URL and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.view_message_detail_row, null);
            holder = new ViewHolder();
            holder.rl_isshow = (RelativeLayout) convertView.findViewById(R.id.rl_isshow);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.btn_commit = (Button) convertView.findViewById(R.id.btn_commit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplyUserInfo object = lists.get(position);
        holder.tv_name.setText(object.nickname);
        holder.tv_remark.setText(object.fdmobile);
        // fdheadpath is appended to a fixed prefix. A null path puts the literal text "null" into
        // the URL.
        String headurl = "http://203.0.113.10/spare_wheel/" + object.fdheadpath;
        imageLoader.displayImage(headurl, holder.iv_head, options);
        // N shows "Add", R shows "Added" and A shows "Ignored". Any other status leaves a recycled
        // row's previous label in place, and a null fdStatus throws.
        if (object.fdStatus.equals("N")) {
            holder.btn_commit.setText("添加");
            holder.btn_commit.setBackgroundResource(R.drawable.btn_login);
        } else if (object.fdStatus.equals("R")) {
            holder.btn_commit.setText("已添加");
            holder.btn_commit.setBackgroundResource(R.drawable.list_bg_white);
        } else if (object.fdStatus.equals("A")) {
            holder.btn_commit.setText("已忽略");
            holder.btn_commit.setBackgroundResource(R.drawable.list_bg_white);
        }
        // The listener reads the row's item back from this tag. It is set again on every bind, so
        // it always matches the row the button currently shows.
        holder.btn_commit.setTag(object);
        holder.btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ApplyUserInfo object = (ApplyUserInfo) v.getTag();
                // Only pending requests act. Taps on added or ignored rows do nothing.
                if (object.fdStatus.equals("N")) {
                    dialog = OsnProgressDialog.createDialog(context);
                    dialog.show();
                    // The fourth task argument is the nickname, or the remark when the nickname is
                    // empty. The other arguments are the credentials, the applicant's mobile and
                    // the request id.
                    if (!object.nickname.equals("")) {
                        AddFriendTask aTask = new AddFriendTask(context, handler);
                        aTask.execute(new String[]{phonenum, password, object.fdmobile, object.nickname, object.id});
                    } else {
                        AddFriendTask aTask = new AddFriendTask(context, handler);
                        aTask.execute(new String[]{phonenum, password, object.fdmobile, object.remark, object.id});
                    }
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rl_isshow;
        ImageView iv_head;
        TextView tv_name;
        TextView tv_remark;
        Button btn_commit;
    }

    /**
     * Handles the task's reply. Code 200 is examined further, and any other code shows result as a
     * toast.
     */
    private OsnHandler handler = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 200:
                    // The applicant id follows the '|' in the result
                    String id = result.substring(result.indexOf("|") + 1, result.length());
                    if (getValue("resultMsg").contains("成功")) {
                        try {
                            // Every request with that id is set to R, and notifyDataSetChanged
                            // runs once for each match.
                            for (int i = 0; i < lists.size(); i++) {
                                if (lists.get(i).id.equals(id)) {
                                    lists.get(i).fdStatus = "R";
                                    notifyDataSetChanged();
                                }
                            }
                            UIController.alertByToast(context, "添加成功");
                        } catch (Exception e) {
                            UIController.alertByToast(context, e.toString());
                        }
                    } else {
                        // Failures whose result is not "99" show no message.
                        if (getValue("result").equals("99")) {
                            UIController.alertByToast(context, getValue("resultMsg"));
                        }
                    }
                    break;
                default:
                    UIController.alertByToast(context, result);
                    break;
            }

            // Runs after either branch. dialog is only assigned in the click listener, so this
            // line relies on a click having happened.
            if (dialog.isShowing())
                dialog.dismiss();
        }
    };
}
