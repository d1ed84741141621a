/*
 * Shows the system-message list, marks some messages read on the server, offers "mark all read"
 * and reports how long the page was open. list_sys comes from the "sysMsgList" argument and is
 * later replaced by the "getList" broadcast. In both cases each unread "sysinfo" message of
 * subtype "scoreinfo" or "sysrep" is sent to MessageUpdateTask with "Y". onCreateView runs
 * setupView first, because the marking loop needs prefernce. onActivityCreated then builds the
 * adapter. A receiver registered in setupView and unregistered in onDestroy handles three
 * broadcast actions.
 */
package com.torvotia.stroe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvotia.stroe.adapter.MessageAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.MessageUpdateTask;
import com.torvotia.stroe.task.PagevisitTask;
import com.torvotia.stroe.task.SysmsgupdatetotalTask;
import com.torvotia.stroe.util.DrawlotsGameGiveDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.util.DeleteMsgDialog;
import com.torvotia.stroe.view.MessageInfo;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageFragment extends Fragment implements View.OnClickListener {
    private Context context;

    private ListView listView;

    private MessageAdapter adapter;

    private AccountSharePrefernce prefernce;

    private Button btn_sysall_read;

    /**
     * Broadcast action that carries a draw result for a single message. HeadBroadcastReceiver
     * handles it.
     */
    public static final String DRAW_MSG = "com.torvotia.stroe.drawmsg";

    private HeadBroadcastReceiver hReceiver;

    private OsnProgressDialog dialog;

    private List<MessageInfo> list_sys = new ArrayList<MessageInfo>();//系统消息集合
    /**
     * Passed to each MessageAdapter that is built; initView resets it to 0. The local count in
     * onClick is a separate variable.
     */
    public int count = 0;//系统消息点击处理（控制标记）

    /**
     * Set to the formatted entry time in onCreateView. pagevisiter later subtracts it from the
     * current time.
     */
    private String visittime = "0";//流量详情页面开始时间

    /**
     * 日期时间格式
     */
    public SimpleDateFormat sdf_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_message_system, container, false);
        context = getActivity();
        setupView(view);
        Date d = new Date(System.currentTimeMillis());
        visittime= sdf_time.format(d);
        Bundle bundle = new Bundle();
        // The fresh Bundle is replaced at once by the arguments. With no arguments, list_sys stays
        // the empty list it started as.
        bundle = getArguments();
        if (bundle!= null){
            list_sys = (List<MessageInfo>) bundle.get("sysMsgList");
        }

        // Marking happens once per qualifying message, each with its own task. The local "N"
        // status is not changed here, and replies only go to handler.
        if (list_sys.size()>0){
            for(int i=0;i<list_sys.size();i++){
                if(list_sys.get(i).msginfo.type.equals("sysinfo")&&list_sys.get(i).msginfo.msgStatus.equals("N")&&
                        (list_sys.get(i).msginfo.sType.equals("scoreinfo")||list_sys.get(i).msginfo.sType.equals("sysrep"))){
                    String msgid = String.valueOf(list_sys.get(i).msginfo.id);
                    MessageUpdateTask aTask = new MessageUpdateTask(context,
                            handler);
                    aTask.execute(prefernce.getPhonenum(), prefernce.getPassword(), msgid,
                            "Y");
                }
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Must run before any use of prefernce or dialog; onCreateView calls it first.
     */
    protected void setupView(View view)
    {
        prefernce = new AccountSharePrefernce(context);
        dialog = OsnProgressDialog.createDialog(context);
        btn_sysall_read = (Button) view.findViewById(R.id.btn_sysall_read);
        btn_sysall_read.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvotia.stroe.msgfinishactivity");
        intentFilter.addAction(DRAW_MSG);
        intentFilter.addAction("getList");
        // If setupView runs again on the same instance, the earlier receiver is unregistered so
        // only one stays registered.
        if (hReceiver != null) {
            context.unregisterReceiver(hReceiver);
        }
        hReceiver = new HeadBroadcastReceiver();
        // Only senders holding MainActivity.BROADCAST_PERMISSION can reach this receiver.
        context.registerReceiver(hReceiver, intentFilter, MainActivity.BROADCAST_PERMISSION, null);
        listView = (ListView) view.findViewById(R.id.lv_system);
        // A transparent selector removes the list's press highlight.
        listView.setSelector(new ColorDrawable(0));
    }

    public void initView()
    {

        // The dialog is given the position, the current list and the current adapter. The listener
        // reads those fields when pressed, so it sees lists and adapters replaced later by
        // broadcasts.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DeleteMsgDialog oDialog = new DeleteMsgDialog(
                        position,context, list_sys, adapter,
                        R.style.CustomProgressDialog,"sysmsg");
                oDialog.show();
                return true;
            }
        });
        count=0;
        // The adapter gets the account credentials, both virtual-flow values and the click flag.
        adapter = new MessageAdapter(context, list_sys, prefernce.getPhonenum(), prefernce.getPassword(),prefernce.getVirtualflow(),prefernce.getVirtualpayflow(),count);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Returns result code 113 carrying the static MessageAdapter.count, and records the
            // visit with page tag "18".
            case R.id.navbtn_left:
                Intent intent = new Intent();
                intent.putExtra("count",MessageAdapter.count);
                getActivity().setResult(113,intent);
                pagevisiter(visittime, "18");
                break;
            case R.id.btn_sysall_read:
                // The button stays disabled until handler_updatestate answers, or until the loop
                // finds nothing unread.
                btn_sysall_read.setClickable(false);
                btn_sysall_read.setEnabled(false);
                // Set to -1 when an unread message is found. One "sys" request covers all
                // messages, so the loop breaks at the first one.
                int count = 0;
                for (int i = 0; i < list_sys.size(); i++)
                {
                    if (list_sys.get(i).msginfo.msgStatus.equals("N"))
                    {
                        count=-1;
                        dialog.show();
                        SysmsgupdatetotalTask aTask = new SysmsgupdatetotalTask(
                                context, handler_updatestate);
                        aTask.execute(prefernce.getPhonenum(),
                                prefernce.getPassword(), "sys");
                        break;
                    }
                }
                // With no unread message, no request is sent, so the button is re-enabled here.
                if (count !=-1){
                    UIController.alertByToast(context, "当前没有未读信息");
                    btn_sysall_read.setClickable(true);
                    btn_sysall_read.setEnabled(true);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Handles the mark-all reply. It re-enables the button for any reply code and closes the
     * progress dialog at the end.
     */
    private OsnHandler handler_updatestate = new OsnHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 200:
                    btn_sysall_read.setClickable(true);
                    btn_sysall_read.setEnabled(true);
                    if ("00".equals(getValue("result")))
                    {
                        // An item counts as unread if msgStatus or fdStatus is "N". Only msgStatus
                        // is set to "Y".
                        for (int i = 0; i < list_sys.size(); i++)
                        {
                            if (list_sys.get(i).msginfo.msgStatus.equals("N") || list_sys.get(i).fdStatus.equals("N"))
                            {
                                list_sys.get(i).msginfo.msgStatus = "Y";
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Static flag that the back-button branch of onClick returns to the
                        // activity.
                        MessageAdapter.count = 1;
                        // the centre reloads its lists, and with them the tab's dot
                        context.sendBroadcast(new Intent(MessageActivity.MSG_CHANGED));
                        UIController.alertByToast(context, getValue("resultMsg"));

                    } else if ("99".equals(getValue("result")))
                    {
                        UIController.alertByToast(context, getValue("resultMsg"));
                    } else
                    {
                        UIController.alertByToast(context, getValue("resultMsg"));
                    }
                    break;
                default:
                    btn_sysall_read.setClickable(true);
                    btn_sysall_read.setEnabled(true);
                    // For non-200 replies the raw result text is shown as the message.
                    UIController.alertByToast(context, result);
                    break;
            }
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }

        }
    };
    /**
     * Handles the replies to the per-message updates. Success is only logged, and any non-200
     * reply is shown as a message.
     */
    private OsnHandler handler = new OsnHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 200:
                    if(getValue("resultMsg").contains("成功")){
                        System.out.println("消息状态改变"+getValue("resultMsg"));
                    }
                    break;
                default:
                    UIController.alertByToast(context, result);
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupView.
        context.unregisterReceiver(hReceiver);
    }

    /**
     * 流量访问记录（统计）
     * datetime 进入页面时间
     * tag 页面编号
     *
     */
    public void pagevisiter(String datetime,String tag){

        try {
            // Formatting then parsing the current time drops milliseconds, so both times have
            // whole-second precision. For example, entering at 10:00:00 and leaving at 10:02:05
            // gives 125.
            Date date_curr = sdf_time.parse(sdf_time.format(new Date()));
            Date date_pre = sdf_time.parse(datetime);
            long temp_time = (date_curr.getTime() - date_pre.getTime()) / 1000;
            String time = String.valueOf(temp_time);
            PagevisitTask task = new PagevisitTask(context,handler_pagevister);
            // Arguments in order: phone, password, page tag, entry time, seconds spent.
            task.execute(prefernce.getPhonenum(), prefernce.getPassword(),tag,datetime,time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
    private OsnHandler handler_pagevister = new OsnHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Each result code is only logged; the reply has no effect on the screen.
                case 200:
                    if ("00".equals(getValue("result")))
                    {
                        System.out.println("流量详情页面记录:"+ getValue("resultMsg"));

                    }else if ("99".equals(getValue("result"))){
                        System.out.println("流量详情页面记录:"+ getValue("resultMsg"));
                    }
                    else{
                        System.out.println("流量详情页面记录:"+ getValue("resultMsg"));
                    }
                    break;
            }
        }
    };
    public void onResume() {
        super.onResume();
        // The analytics page start and end are recorded under "MainScreen".
        MobclickAgent.onPageStart("MainScreen");
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
    private class HeadBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context receiverContext, Intent intent)
        {
            String action = intent.getAction();
            // The activity's finish broadcast triggers the same visit report as the back button,
            // with tag "18".
            if (action.equals("com.torvotia.stroe.msgfinishactivity")){
                pagevisiter(visittime, "18");
            }
            if (action.equals(DRAW_MSG)){
                for (int i = 0; i <list_sys.size() ; i++) {
                    // Matches the id against the static DrawlotsGameGiveDialog.msgid converted
                    // with Integer.valueOf. It copies draw_flow and fdgame onto the message, then
                    // rebuilds the adapter so the row redraws.
                    if (list_sys.get(i).msginfo.id==Integer.valueOf(DrawlotsGameGiveDialog.msgid)){
                        list_sys.get(i).changeflow = DrawlotsGameGiveDialog.draw_flow;
                        list_sys.get(i).interact = DrawlotsGameGiveDialog.fdgame;
                        adapter = new MessageAdapter(context, list_sys, prefernce.getPhonenum(), prefernce.getPassword(),prefernce.getVirtualflow(),prefernce.getVirtualpayflow(),count);
                        listView.setAdapter(adapter);
                    }
                }
            }
            if (action.equals("getList")){
                // Replaces the whole list with the broadcast's "sysmsg_list". The same marking
                // loop as onCreateView runs on it.
                list_sys = (List<MessageInfo>) intent.getSerializableExtra("sysmsg_list");

                if (list_sys.size()>0){
                    for(int i=0;i<list_sys.size();i++){
                        if(list_sys.get(i).msginfo.type.equals("sysinfo")&&list_sys.get(i).msginfo.msgStatus.equals("N")&&
                                (list_sys.get(i).msginfo.sType.equals("scoreinfo")||list_sys.get(i).msginfo.sType.equals("sysrep"))){
                            String msgid = String.valueOf(list_sys.get(i).msginfo.id);
                            MessageUpdateTask aTask = new MessageUpdateTask(context,
                                    handler);
                            aTask.execute(prefernce.getPhonenum(), prefernce.getPassword(), msgid,
                                    "Y");
                        }
                    }
                }else{
                    // An empty list is swapped for a fresh one before the adapter is rebuilt.
                    list_sys = new ArrayList<MessageInfo>();
                }
                // A new adapter is needed because the old one still holds the previous list
                // object.
                adapter = new MessageAdapter(context, list_sys, prefernce.getPhonenum(), prefernce.getPassword(),prefernce.getVirtualflow(),prefernce.getVirtualpayflow(),count);
                listView.setAdapter(adapter);
            }
        }
    }


}
