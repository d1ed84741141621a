/*
 * Shows the 备胎 message rows that the home screen passes in the "btMsgList" extra. onCreate records
 * the entry time and reads that list. setupView then wires the views and registers a receiver, and
 * initView binds a MessageAdapter over the same list object. The adapter, DeleteMsgDialog and
 * handler_updatestate therefore all read and change one shared list. Leaving by the nav button,
 * the back key or the finish broadcast records page visit code "19". The first two of those also
 * return result code 112, carrying the static MessageAdapter.count.
 */
package com.torvotia.stroe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.adapter.MessageAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.SysmsgupdatetotalTask;
import com.torvotia.stroe.util.SlideCutListView;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.util.DeleteMsgDialog;
import com.torvotia.stroe.view.MessageInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the 备胎 messages passed in from the home screen. Swiping a row opens DeleteMsgDialog, and
 * "mark all read" goes to the server with the "bt" category.
 */
public class FlowMessageActivity extends BaseActivity implements SlideCutListView.RemoveListener {
    /**
     * Created and registered in setupView and unregistered in onDestroy, so there is one
     * registration per activity instance.
     */
    private HeadBroadcastReceiver hReceiver;
    // 当前登录账号的信息
    private AccountSharePrefernce prefernce;
    // 流量账单，备胎的集合
    private List<MessageInfo> list_bt = new ArrayList<MessageInfo>();
    private SlideCutListView listView;
    private MessageAdapter adapter;
    /**
     * Reset to zero in initView just before it is handed to the adapter, so the adapter always
     * starts with 0.
     */
    public int count = 0;
    // 标记备胎全部已读
    private Button btn_btall_read;
    private OsnProgressDialog dialog;
    /**
     * Formatted with sdf_time in onCreate; every exit path hands it to pagevisiter together with
     * the page code "19".
     */
    private String visittime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_flow);
        visittime = sdf_time.format(new Date(System.currentTimeMillis()));
        // 实例化intent
        Intent intent = getIntent();
        // 主页跳转过来，带着的参数list_bt
        list_bt = (List<MessageInfo>) intent.getSerializableExtra("btMsgList");
        // setupView must run before initView, because initView reads prefernce and listView, and
        // setupView is what creates them.
        setupView();
        initView();
    }

    /**
     * 初始化root页面
     */
    @Override
    protected void setupView() {
        super.setupView();
        navbtn_right.setVisibility(View.GONE);
        nav_msgnum.setVisibility(View.GONE);
        navbtn_left.setImageResource(R.drawable.top_icon_back);
        nav_title.setText("备胎消息");
        // Both navbtn_left and btn_btall_read send clicks to onClick below, which tells them apart
        // by view id.
        navbtn_left.setOnClickListener(this);
        // 实例化AccountSharePrefernce对象，并传入当前上下文对象
        prefernce = new AccountSharePrefernce(context);
        // 创建进度条
        dialog = OsnProgressDialog.createDialog(context);
        btn_btall_read = (Button) findViewById(R.id.btn_btall_read);
        btn_btall_read.setOnClickListener(this);
        listView = (SlideCutListView) findViewById(R.id.lv_flow);
        // 列表条目点击时不显示背景色
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 添加监听
        listView.setRemoveListener(this);
        // The filter holds a single action; HeadBroadcastReceiver records the visit and finishes
        // this screen when that action is broadcast.
        IntentFilter intentFilter = new IntentFilter();
        // 添加消息接收广播Action
        intentFilter.addAction("com.torvotia.stroe.msgfinishactivity");
        // 数据初始化
        hReceiver = new HeadBroadcastReceiver();
        // 注册广播消息
        context.registerReceiver(hReceiver, intentFilter);
    }

    public void initView() {
        count = 0;
        // The adapter gets the account phone number, password and both virtual flow values from
        // prefernce, along with count, which is 0 here.
        adapter = new MessageAdapter(context, list_bt,
                prefernce.getPhonenum(), prefernce.getPassword(),
                prefernce.getVirtualflow(), prefernce.getVirtualpayflow(),
                count);
        listView.setAdapter(adapter);
    }

    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        // Passes the shared list, the adapter and the "flowmsg" tag; the swipe direction is not
        // used. Any removal of the row is left to the dialog.
        DeleteMsgDialog oDialog = new DeleteMsgDialog(position, context,
                list_bt, adapter, R.style.CustomProgressDialog, "flowmsg");
        oDialog.show();
    }

    /**
     * Runs on the reply to the mark-all-read request. Every reply re-enables the button and
     * dismisses the progress dialog.
     */
    private OsnHandler handler_updatestate = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // 设置组件可点击
                    btn_btall_read.setClickable(true);
                    btn_btall_read.setEnabled(true);
                    // 返回数据00为更改成功
                    if ("00".equals(getValue("result"))) {
                        // 将当前所有信息状态都改为已读
                        for (int i = 0; i < list_bt.size(); i++) {
                            // A row is touched when either msgStatus or fdStatus is "N", and then
                            // only msgStatus is set to "Y". Example: with rows (N,Y), (Y,N) and
                            // (Y,Y), the first two are touched and notifyDataSetChanged runs
                            // twice.
                            if (list_bt.get(i).msginfo.msgStatus.equals("N")
                                    || list_bt.get(i).fdStatus.equals("N")) {
                                list_bt.get(i).msginfo.msgStatus = "Y";
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // After a successful mark-all, the static flag makes both back paths
                        // return count 1 to the calling screen.
                        MessageAdapter.count = 1;
                        UIController.alertByToast(context,
                                getValue("resultMsg"));
                    } else if ("99".equals(getValue("result"))) { // 更改失败
                        UIController.alertByToast(context, getValue("resultMsg"));
                    } else {
                        UIController.alertByToast(context, getValue("resultMsg"));
                    }
                    break;

                // Any other what value shows the inherited result text instead of resultMsg.
                default:
                    btn_btall_read.setClickable(true);
                    btn_btall_read.setEnabled(true);
                    UIController.alertByToast(context, result);
                    break;
            }
            // Runs after every branch, so the progress dialog shown in onClick is closed whatever
            // the reply.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * click监听事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 返回按钮
            case R.id.navbtn_left:
                // Builds the same result as onKeyDown: code 112 with MessageAdapter.count under
                // "count", then visit code "19".
                Intent intent = new Intent();
                intent.putExtra("count", MessageAdapter.count);
                setResult(112, intent);
                // 页面轨迹停留
                pagevisiter(visittime, "19");
                this.finish();
                break;

            // 全部标为已读
            case R.id.btn_btall_read:
                // The button is disabled before the check so a second tap cannot start another
                // request. It is re-enabled below when nothing is unread, or by
                // handler_updatestate on any reply.
                btn_btall_read.setClickable(false);
                btn_btall_read.setEnabled(false);
                // isunread starts true and turns false at the first row whose msgStatus is "N", so
                // !isunread means an unread row exists. Example: statuses Y, N, Y stop the loop at
                // index 1 and the request is sent. An empty list keeps it true and shows the
                // toast.
                boolean isunread = true;
                for (int i = 0; i < list_bt.size(); i++) {
                    if (list_bt.get(i).msginfo.msgStatus.equals("N")) {
                        isunread = false;
                        break;
                    }
                }
                if (!isunread) {
                    dialog.show();
                    SysmsgupdatetotalTask aTask = new SysmsgupdatetotalTask(context,
                            handler_updatestate);
                    // The third argument "bt" selects the 备胎 category. The task reports to
                    // handler_updatestate, which re-enables the button.
                    aTask.execute(prefernce.getPhonenum(), prefernce.getPassword(), "bt");
                } else {
                    btn_btall_read.setClickable(true);
                    btn_btall_read.setEnabled(true);
                    UIController.alertByToast(context, "当前没有未读信息");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁广播消息
        context.unregisterReceiver(hReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets a result and finishes; every key, back included, still goes on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("count", MessageAdapter.count);
            setResult(112, intent);
            // 页面轨迹停留
            pagevisiter(visittime, "19");
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HeadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取到当前运行Action
            String action = intent.getAction();

            // This path records the visit and finishes without calling setResult, so no count
            // extra is returned.
            if (action.equals("com.torvotia.stroe.msgfinishactivity")) {
                // 页面轨迹停留
                pagevisiter(visittime, "19");
                finish();
            }
        }
    }

}
