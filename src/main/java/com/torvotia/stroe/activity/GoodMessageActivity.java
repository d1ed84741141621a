/*
 * Shows promotional messages read from the local MsgDataBase. onCreate registers a receiver for
 * "com.erp.msg", shows a progress dialog and runs QueryTask, which loads the messages off the UI
 * thread and then binds GoodMsgAdapter or shows the empty view. Tapping a row marks it read and,
 * if it has a url, opens that url in WebActivity. A long press stores the position in i and offers
 * a delete entry through the context menu. Each change re-reads the whole table into msgInfos and
 * refreshes the adapter, and onDestroy broadcasts "com.erp.homemsg" so the home screen learns the
 * messages changed.
 */
package com.torvotia.stroe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.GoodMsgAdapter;
import com.torvotia.stroe.db.MsgDataBase;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.MsgInfo;
import com.rd.llbt.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠消息
 */
public class GoodMessageActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener {
    private ListView msgList;

    /**
     * Replaced with a fresh database read after each change rather than edited in place; null or
     * empty leads to the empty view.
     */
    private List<MsgInfo> msgInfos;

    /**
     * Stays null until QueryTask or the receiver finds messages, so each click path checks for
     * null before calling refresh.
     */
    private GoodMsgAdapter msgAdapter;

    private TextView tv_empty;

    //进度条
    private OsnProgressDialog dialog;

    MyBroadcastReceiver myBroadcastReceiver;

    private String visittime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_good);
        visittime = sdf_time.format(new Date(System.currentTimeMillis()));
        IntentFilter intentFilter = new IntentFilter();
        //注册意图过滤器，当有消息过来时，即执行该广播
        intentFilter.addAction("com.erp.msg");
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Registered before QueryTask starts, so a "com.erp.msg" broadcast that arrives while
        // loading still reloads the list.
        registerReceiver(myBroadcastReceiver, intentFilter);
        // setupView must run before dialog.show, because setupView is what creates the dialog.
        setupView();
        //进度条显示
        dialog.show();
        QueryTask queryTask = new QueryTask();
        queryTask.execute();
    }

    @Override
    protected void setupView() {
        super.setupView();
        navbtn_right.setVisibility(View.GONE);
        nav_msgnum.setVisibility(View.GONE);
        navbtn_left.setImageResource(R.drawable.top_icon_back);
        nav_title.setText("优惠消息");
        //进度条设置
        dialog = OsnProgressDialog.createDialog(context);
        navbtn_left.setOnClickListener(this);
        msgList = (ListView) findViewById(R.id.lv_good);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        msgInfos = new ArrayList<>();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
        // Saves the row for onContextItemSelected, which runs after the menu choice and receives
        // no position of its own.
        i = position;
        //创建上下文菜单
        msgList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 1, 0, "删除");
            }
        });
        // Returning false leaves the long press unconsumed, so the list goes on to open the
        // context menu built by the listener set above.
        return false;
    }

    /**
     * Position of the last long-pressed row, used to pick the message to delete; it starts at 0.
     */
    int i = 0;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //删除
            case 1:
                //数据库中删除消息记录
                MsgDataBase msgDataBase = new MsgDataBase(context);
                // Deletes the message by its database id, then re-reads every message so the list
                // matches the table.
                msgDataBase.deleteItems(msgInfos.get(i).id);
                msgInfos = msgDataBase.getMsgInfos();
                if (msgAdapter != null) {
                    msgAdapter.refresh(msgInfos);
                }
                // This only switches to the empty view; it never makes the list visible again.
                if (msgInfos == null || msgInfos.size() == 0) {
                    //当前消息为空，则显示空白页
                    msgList.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        //发送广播，通知主页消息已变化
        Intent intent2 = new Intent();
        intent2.setAction("com.erp.homemsg");
        // Sent before teardown, so the home screen is told after any deletes or reads done on this
        // screen.
        context.sendBroadcast(intent2);
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获取当前条目id，数据库中更新状态为已读
        int upid = msgInfos.get(position).id;
        MsgDataBase msgDataBase = new MsgDataBase(context);
        // The row is marked read by id before the re-read, so the refreshed list already shows the
        // new state.
        msgDataBase.updateMsgInfo(upid);
        //获得当前消息数组进行更新适配器
        msgInfos = msgDataBase.getMsgInfos();
        if (msgAdapter != null) {
            msgAdapter.refresh(msgInfos);
        }
        if (msgInfos == null || msgInfos.size() == 0) {
            msgList.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        }
        //判断是否有url，并跳转到对应页面
        MsgInfo tmp = msgInfos.get(position);
        if (tmp.url != null && tmp.url.length() > 0) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("cur_url", tmp.url);
            intent.putExtra("title", "优惠活动");
            intent.putExtra("web_page", "yhld");
            context.startActivity(intent);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navbtn_left:
                // 页面轨迹停留
                pagevisiter(visittime, "20");
                finish();
                break;
            default:
                break;
        }
    }

    //广播监听类
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取到当前注册的广播
            String action = intent.getAction();
            if (action.equals("com.erp.msg")) {
                //当接收到广播时，清除所有通知
                JPushInterface.clearAllNotifications(context);
                //获取本地数据库所有的消息，更新适配器
                MsgDataBase msgDataBase = new MsgDataBase(context);
                msgInfos = msgDataBase.getMsgInfos();
                if (msgAdapter != null) {
                    msgAdapter.refresh(msgInfos);
                } else {
                    // When QueryTask found nothing, no adapter exists yet. This branch then
                    // creates it and attaches both item listeners, which QueryTask skipped.
                    msgAdapter = new GoodMsgAdapter(context, msgInfos);
                    msgList.setAdapter(msgAdapter);
                    msgList.setOnItemLongClickListener(GoodMessageActivity.this);
                    msgList.setOnItemClickListener(GoodMessageActivity.this);
                }
                // Unlike the click paths, this branch also shows the list again once messages
                // exist.
                if (msgInfos == null || msgInfos.size() == 0) {
                    msgList.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    msgList.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                }
            }
        }
    }

    //    异步任务，获取数据库所有消息
    class QueryTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and only assigns msgInfos; all view changes wait for
            // onPostExecute, which runs on the UI thread.
            MsgDataBase msgDataBase = new MsgDataBase(context);
            msgInfos = msgDataBase.getMsgInfos();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog shown in onCreate is closed before either outcome is drawn.
            dialog.dismiss();
            if (msgInfos != null && msgInfos.size() > 0) {
                msgList.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                msgAdapter = new GoodMsgAdapter(context, msgInfos);
                msgList.setAdapter(msgAdapter);
                // Item listeners are attached here when messages exist; after an empty first load
                // the receiver attaches them when it creates the adapter.
                msgList.setOnItemLongClickListener(GoodMessageActivity.this);
                msgList.setOnItemClickListener(GoodMessageActivity.this);
            } else {
                tv_empty.setVisibility(View.VISIBLE);
                msgList.setVisibility(View.GONE);
            }
        }
    }
}
