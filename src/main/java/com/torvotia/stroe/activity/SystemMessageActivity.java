/*
 * Shows the system message rows passed from the home screen in the "sysMsgList" extra, with
 * swipe-to-delete and a mark-all-read request sent under the "sys" category. On opening, it also
 * starts one MessageUpdateTask per unread score or system-reply message; their replies reach
 * handler, which only logs them. The receiver closes the screen on the finish broadcast. On
 * DRAW_MSG it copies draw results from DrawlotsGameGiveDialog's static fields into the matching
 * row. Exits by the nav button or the back key return result code 113 with MessageAdapter.count,
 * and every exit records page visit code "18".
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
import com.torvotia.stroe.task.MessageUpdateTask;
import com.torvotia.stroe.task.SysmsgupdatetotalTask;
import com.torvotia.stroe.util.DrawlotsGameGiveDialog;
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
 * Implements RemoveListener so that swipes on the SlideCutListView reach removeItem.
 */
public class SystemMessageActivity extends BaseActivity implements
        SlideCutListView.RemoveListener {
    private HeadBroadcastReceiver hReceiver;
    // 当前登录账号的信息
    private AccountSharePrefernce prefernce;
    // 系统消息集合
    private List<MessageInfo> list_sys = new ArrayList<MessageInfo>();

    private SlideCutListView listView;
    /**
     * Public, so other classes can send this action; the receiver registered in setupView uses it
     * to update a row with draw results.
     */
    public static final String DRAW_MSG = "com.torvotia.stroe.drawmsg";
    private MessageAdapter adapter;
    public int count = 0;
    // 标记系统消息全部已读
    private Button btn_sysall_read;
    private OsnProgressDialog dialog;

    /**
     * Starts as "0", but onCreate overwrites it with the formatted entry time before any exit path
     * reads it.
     */
    private String visittime = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_system);
        visittime = sdf_time.format(new Date(System.currentTimeMillis()));
        // 实例化intent
        Intent intent = getIntent();
        // 主页跳转过来，带着的参数list_sys
        list_sys = (List<MessageInfo>) intent
                .getSerializableExtra("sysMsgList");
        // setupView must come first, because it creates prefernce, and initView and the loop below
        // both read it.
        setupView();
        initView();
        // 未读的积分消息和系统回复消息，通知服务器改为已读
        if (list_sys.size() > 0) {
            for (int i = 0; i < list_sys.size(); i++) {
                if (list_sys.get(i).msginfo.type.equals("sysinfo")) {
                    if (list_sys.get(i).msginfo.msgStatus.equals("N")) {
                        if (list_sys.get(i).msginfo.sType.equals("scoreinfo")
                                || list_sys.get(i).msginfo.sType
                                .equals("sysrep")) {
                            String msgid = String
                                    .valueOf(list_sys.get(i).msginfo.id);
                            MessageUpdateTask aTask = new MessageUpdateTask(
                                    context, handler);
                            // The message id is sent as text with status "Y"; the reply goes to
                            // handler, not handler_updatestate.
                            aTask.execute(prefernce.getPhonenum(),
                                    prefernce.getPassword(), msgid, "Y");
                        }

                    }
                }

            }
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        navbtn_right.setVisibility(View.GONE);
        nav_msgnum.setVisibility(View.GONE);
        navbtn_left.setImageResource(R.drawable.top_icon_back);
        nav_title.setText("系统消息");
        navbtn_left.setOnClickListener(this);
        // 实例化AccountSharePrefernce对象，并传入当前上下文对象
        prefernce = new AccountSharePrefernce(context);
        dialog = OsnProgressDialog.createDialog(context);
        btn_sysall_read = (Button) findViewById(R.id.btn_sysall_read);
        btn_sysall_read.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();

        // 添加消息接收广播Action
        intentFilter.addAction("com.torvotia.stroe.msgfinishactivity");
        // Both actions share one filter, so a single receiver handles closing the screen and draw
        // updates.
        intentFilter.addAction(DRAW_MSG);
        // 数据初始化
        hReceiver = new HeadBroadcastReceiver();
        // 注册广播消息
        context.registerReceiver(hReceiver, intentFilter);

        listView = (SlideCutListView) findViewById(R.id.lv_system);
        // 列表条目点击时不显示背景色
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setRemoveListener(this);

    }

    public void initView() {
        count = 0;
        // Rebuilt with count reset to 0 and the shared list_sys, so the adapter, DeleteMsgDialog
        // and both handlers work on one list.
        adapter = new MessageAdapter(context, list_sys,
                prefernce.getPhonenum(), prefernce.getPassword(),
                prefernce.getVirtualflow(), prefernce.getVirtualpayflow(),
                count);
        listView.setAdapter(adapter);
    }

    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        // Same as the swipe handling in the list's other screens, but with the "sysmsg" tag;
        // direction is ignored.
        DeleteMsgDialog oDialog = new DeleteMsgDialog(position, context,
                list_sys, adapter, R.style.CustomProgressDialog, "sysmsg");
        oDialog.show();
    }

    /**
     * Reply to the mark-all request. Each branch re-enables btn_sysall_read, and the progress
     * dialog is dismissed after the switch.
     */
    private OsnHandler handler_updatestate = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // 设置组件可点击
                    btn_sysall_read.setClickable(true);
                    btn_sysall_read.setEnabled(true);
                    // 返回数据00为更改成功
                    if ("00".equals(getValue("result"))) {
                        // 将当前所有信息状态都改为已读
                        for (int i = 0; i < list_sys.size(); i++) {
                            // A row is touched when msgStatus or fdStatus is "N", and only
                            // msgStatus becomes "Y"; the adapter is notified once per touched row.
                            if (list_sys.get(i).msginfo.msgStatus.equals("N")
                                    || list_sys.get(i).fdStatus.equals("N")) {
                                list_sys.get(i).msginfo.msgStatus = "Y";
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The static flag makes both back paths report count 1 after a successful
                        // mark-all.
                        MessageAdapter.count = 1;
                        UIController.alertByToast(context,
                                getValue("resultMsg"));
                    } else if ("99".equals(getValue("result"))) { // 更改失败
                        UIController.alertByToast(context,
                                getValue("resultMsg"));
                    } else {
                        UIController.alertByToast(context,
                                getValue("resultMsg"));
                    }

                    break;

                default:
                    // Any non-200 reply shows the inherited result text before the button is
                    // re-enabled.
                    UIController.alertByToast(context, result);
                    btn_sysall_read.setClickable(true);
                    btn_sysall_read.setEnabled(true);
                    break;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    };

    /**
     * 监听修改消息状态任务结束返回数据
     */
    private OsnHandler handler = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // 返回信息包含成功时输出状态
                    if (getValue("resultMsg").contains("成功")) {
                        System.out.println("消息状态改变" + getValue("resultMsg"));
                    }
                    break;

                default:
                    // Each failing task shows its own toast, so several unread messages can
                    // produce several toasts.
                    UIController.alertByToast(context, result);
                    break;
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
            case R.id.navbtn_left:
                Intent intent = new Intent();
                intent.putExtra("count", MessageAdapter.count);
                // Same result as onKeyDown: code 113 with MessageAdapter.count under "count", then
                // visit code "18".
                setResult(113, intent);
                // 页面轨迹停留
                pagevisiter(visittime, "18");
                this.finish();
                break;

            // 全部标为已读
            case R.id.btn_sysall_read:
                // The button is disabled before the check so a second tap cannot start another
                // request. It is re-enabled below when nothing is unread, or by
                // handler_updatestate when the request replies.
                btn_sysall_read.setClickable(false);
                btn_sysall_read.setEnabled(false);
                // isunread turns false at the first row whose msgStatus is "N". Example: statuses
                // Y, Y, N stop the loop at index 2 and the "sys" request is sent. An empty list
                // shows the no-unread toast.
                boolean isunread = true;
                for (int i = 0; i < list_sys.size(); i++) {
                    if (list_sys.get(i).msginfo.msgStatus.equals("N")) {
                        isunread = false;
                        break;
                    }
                }
                if (!isunread) {
                    dialog.show();
                    SysmsgupdatetotalTask aTask = new SysmsgupdatetotalTask(context,
                            handler_updatestate);
                    // The reply arrives on handler_updatestate, which is the only place that
                    // re-enables the button after a request.
                    aTask.execute(prefernce.getPhonenum(), prefernce.getPassword(),
                            "sys");
                } else {

                    UIController.alertByToast(context, "当前没有未读信息");
                    btn_sysall_read.setClickable(true);
                    btn_sysall_read.setEnabled(true);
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
        // Only the back key sets a result and finishes; every key still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("count", MessageAdapter.count);
            setResult(113, intent);
            // 页面轨迹停留
            pagevisiter(visittime, "18");
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HeadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取到当前运行Action
            String action = intent.getAction();
            // This path records the visit and finishes without setResult, so no count extra is
            // returned.
            if (action.equals("com.torvotia.stroe.msgfinishactivity")) {
                // 页面轨迹停留
                pagevisiter(visittime, "18");
                finish();
            }
            // A separate check: an intent has one action, so at most one of the two branches acts
            // per broadcast.
            if (action.equals(DRAW_MSG)) {
                for (int i = 0; i < list_sys.size(); i++) {
                    // DrawlotsGameGiveDialog.msgid is converted with Integer.valueOf on each pass.
                    // Every row with a matching id gets draw_flow as changeflow and fdgame as
                    // interact, and the adapter is refreshed after each match.
                    if (list_sys.get(i).msginfo.id == Integer
                            .valueOf(DrawlotsGameGiveDialog.msgid)) {
                        list_sys.get(i).changeflow = DrawlotsGameGiveDialog.draw_flow;
                        list_sys.get(i).interact = DrawlotsGameGiveDialog.fdgame;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
