/*
 * Screen that lists the user's friends and lets them pick one friend, or type an 11-digit number,
 * as the target of one of four server actions: a flow gift, a draw gift, a game invite or a draw
 * request. On create it shows the friends cached in DBAccess at once, then QueryFriendTask fetches
 * fresh ones, and the friends handler replaces both the cache and the adapter. Selection state
 * lives in isSelected and beSelectedData, which the list's item listener and the adapter's
 * checkbox listener keep in step. Each network task replies to its own OsnHandler, which shows a
 * toast or dialog and makes the button that started the call clickable again. The flow gift first
 * looks up the target's operator and then opens SendFlowActivity.
 */
package com.torvotia.stroe.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.activity.friends.NewFriendsActivity;
import com.torvotia.stroe.activity.friends.SendFlowActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.DrawblagTask;
import com.torvotia.stroe.task.GameexchangeTask;
import com.torvotia.stroe.task.InviteGameTask;
import com.torvotia.stroe.task.OperatorTask;
import com.torvotia.stroe.task.QueryFriendTask;
import com.torvotia.stroe.task.RuleTask;
import com.torvotia.stroe.util.JsonUtil;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.view.ScoreGzDialog;
import com.torvotia.stroe.vo.CircleFriends;
import com.torvotia.stroe.vo.Rule;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送流量
 */
public class LikeSendActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate before setupView runs, because setupView and every handler
     * and dialog use it.
     */
    private Context context;
    /**
     * Cache of friends and rules, read first so the screen fills before the network answers.
     */
    private DBAccess dbAccess;

    private ListView olv_friends;
    private EditText et_phone;
    private Button btn_add, btn_send, btn_zs, btn_zs_rule, btn_invite, btn_askfor;

    /**
     * dialog covers the friend query that onCreate starts; the invite and draw-request handlers
     * also dismiss it if it is showing. oper_dialog covers only the OperatorTask call.
     */
    private OsnProgressDialog dialog;
    private OsnProgressDialog oper_dialog;
    private ScoreGzDialog scoreGzDialog;
    /**
     * Rule dialog built from the cached "zs" rule, kept so handler_rule can swap its text while it
     * is still on screen.
     */
    private RulToastDialog rulToastDialog;
    private FriendsAdapter friendsAdapter;
    /**
     * Backs the adapter. The friends handler points it at a newly parsed list, and a new adapter
     * is then built from that list.
     */
    private List<CircleFriends> friends = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Maps each list position to its checked state. initList refills it with one false per friend.
     * It stays null until a non-empty list arrives, which the item click listener checks.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * Number to prefill into the phone field, taken from the "fdmobile_msg" extra; it stays ""
     * when the extra is absent.
     */
    private String fdmobile_msg = "";
    /**
     * Selects the button set in setupView: "likesend" shows the flow-gift and rule buttons, and
     * "drawlogsgame" shows the draw, invite and draw-request buttons.
     */
    private String isflag = "";
    /**
     * Holds zero or one friend. The target rules in SendFlow and the draw methods branch on
     * whether its size is exactly 1.
     */
    private List<CircleFriends> beSelectedData = new ArrayList<>();

    /**
     * Set to -1 once a cached rule has been shown, so that handler_rule updates the cached copy
     * instead of inserting a row and opening a second dialog. It starts at 0.
     */
    private int is_dbaccess_gz = 0;
    private String visittime = "";

    /**
     * oper_phone is first set from dispostion(phone) and is later overwritten by the server's
     * operator value. send_phone is the number handed to SendFlowActivity after the operator
     * lookup succeeds.
     */
    private String oper_phone = "";
    private String send_phone = "";
    /**
     * Trimmed text of the phone field, read again on every action button click.
     */
    private String fdphone;

    /**
     * 好友列表 Handler
     */
    private OsnHandler handler = new OsnHandler() {

        // Reply to QueryFriendTask. When what is 200 and result is "00", it parses the friends,
        // rewrites the DB cache row by row, resets selection and installs a new adapter. When what
        // is 200 with any other result, the list is left as it was. Other what codes toast the raw
        // reply. The progress dialog is dismissed in every case, because onCreate shows it before
        // the query starts.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("result:" + result);
            switch (msg.what) {

                case 200:
                    if ("00".equals(this.getValue("result"))) {

                        JsonUtil jsonUtil = new JsonUtil();
                        // Empties the old list object, which the current adapter still holds,
                        // before the field is pointed at the newly parsed list.
                        if (friends.size() > 0) {
                            friends.removeAll(friends);
                        }
                        friends = jsonUtil.query_friend_json(result);
                        //查询到最新的数据后，先把数据库中老数据删除，再增加到数据库中去
                        dbAccess.deleteAllFriend();
                        for (int i = 0; i < friends.size(); i++) {
                            dbAccess.insertFriend(friends.get(i));
                        }
                        // initList must run before the adapter is created, because getView unboxes
                        // isSelected.get(position) for every row, and a missing key would be null.
                        initList(friends);
                        friendsAdapter = new FriendsAdapter(context, friends);
                        olv_friends.setAdapter(friendsAdapter);
                        // The single choice itself comes from the isSelected loops in the two
                        // click listeners; this mode only sets how the ListView treats taps.
                        olv_friends.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        friendsAdapter.notifyDataSetChanged();

                    }
                    break;
                default:
                    UIController.alertByToast(context, result);
                    break;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        ;

    };

    /**
     * 赠送流量 handler
     */
    private OsnHandler handler_give = new OsnHandler() {

        // Reply to GameexchangeTask from SendDraw. A "00" result whose resultMsg contains the
        // success text stores the returned flow value, broadcasts the flow action and shows a
        // fixed toast. A "00" result without that text shows nothing. Every other result code
        // shows the server's resultMsg.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 200:
                    try {
                        // The raw reply is parsed here only to read the result code; the other
                        // fields come through getValue.
                        JSONObject json = new JSONObject(result);
                        if (json.getString("result").equals("00")) {
                            if (this.getValue("resultMsg").contains("成功")) {
                                String virtualflow = this.getValue("flow");
                                accountSharePrefernce.setVirtualflow(virtualflow);
                                //下发广播
                                Intent intent = new Intent();
                                // Any receiver registered for this action learns that the stored
                                // virtual flow changed.
                                intent.setAction("com.torvotia.stroe.flow");
                                context.sendBroadcast(intent);

                                ToastDialog oDialog = new ToastDialog(
                                        "成功赠送1签，消耗备胎流量1M "
                                        , context, R.style.CustomProgressDialog);
                                oDialog.show();
                            }
                        } else if (json.getString("result").equals("99")) {
                            ToastDialog oDialog = new ToastDialog(
                                    this.getValue("resultMsg")
                                    , context, R.style.CustomProgressDialog);
                            oDialog.show();
                        } else if (json.getString("result").equals("11")) {
                            ToastDialog oDialog = new ToastDialog(
                                    this.getValue("resultMsg")
                                    , context, R.style.CustomProgressDialog);
                            oDialog.show();
                        } else {
                            ToastDialog oDialog = new ToastDialog(
                                    this.getValue("resultMsg")
                                    , context, R.style.CustomProgressDialog);
                            oDialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // btn_send is made clickable again after every message, including when the
                    // reply fails to parse as JSON.
                    Clickable(btn_send);
                    break;
                default:
                    // A what code other than 200 gets a generic problem toast instead of a server
                    // message.
                    UIController.alertByToast(context, "出现问题");
                    Clickable(btn_send);
                    break;
            }
        }

        ;

    };
    private OsnHandler handler_invite_game = new OsnHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Reply to InviteGameTask. A "00" result with the sent text has two outcomes. If
            // resMsg reports that points were granted, the new score is saved, a score broadcast
            // goes out and a +2 toast is shown. If scorefull reports that the monthly cap is
            // reached, a cap toast is shown. When neither holds, nothing is shown. Every other
            // result code shows resultMsg.
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if ("00".equals(this.getValue("result"))) {
                        if (this.getValue("resultMsg").contains("发送成功")) {
                            // The null and empty checks come before contains(), so a reply without
                            // resMsg falls through to the scorefull test instead of throwing.
                            if (this.getValue("resMsg") != null
                                    && !this.getValue("resMsg").equals("")
                                    && this.getValue("resMsg").contains("赠送积分成功")) {
                                //更新积分数量
                                String score = this.getValue("score");
                                accountSharePrefernce.setScore(score);
                                //下发积分广播
                                Intent intent1 = new Intent();
                                // Tells any registered receiver that the stored score changed.
                                intent1.setAction("com.torvotia.stroe.score");
                                context.sendBroadcast(intent1);

                                ToastDialog oDialog = new ToastDialog(
                                        "邀请成功，+2积分"
                                        , context, R.style.CustomProgressDialog);
                                oDialog.show();
                            } else if (this.getValue("scorefull") != null && !this.getValue("scorefull").equals("") && this.getValue("scorefull").contains("积分已满")) {
                                ToastDialog oDialog = new ToastDialog(
                                        "邀请消息发送成功,本月行为积分已达上限啦，感谢您对流量备胎的支持"
                                        , context, R.style.CustomProgressDialog);
                                oDialog.show();
                            }
                        }

                    } else if ("99".equals(this.getValue("result"))) {
                        ToastDialog oDialog = new ToastDialog(
                                this.getValue("resultMsg")
                                , context, R.style.CustomProgressDialog);
                        oDialog.show();
                    } else if ("11".equals(this.getValue("result"))) {
                        ToastDialog oDialog = new ToastDialog(
                                this.getValue("resultMsg")
                                , context, R.style.CustomProgressDialog);
                        oDialog.show();
                    } else {
                        ToastDialog oDialog = new ToastDialog(
                                this.getValue("resultMsg")
                                , context, R.style.CustomProgressDialog);
                        oDialog.show();
                    }
                    // btn_invite is re-enabled on every message. Other codes show a generic
                    // toast.
                    Clickable(btn_invite);
                    break;
                default:
                    UIController.alertByToast(context, "出现问题");
                    Clickable(btn_invite);
                    break;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        ;
    };
    private OsnHandler handler_askfor_game = new OsnHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Reply to DrawblagTask. For what 200, every result code ends up showing the server's
            // resultMsg in a ToastDialog. Only a non-200 message uses the fixed problem text.
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if ("00".equals(this.getValue("result"))) {
                        ToastDialog oDialog = new ToastDialog(
                                this.getValue("resultMsg")
                                , context, R.style.CustomProgressDialog);
                        oDialog.show();
                    } else if ("11".equals(this.getValue("result"))) {
                        ToastDialog oDialog = new ToastDialog(
                                this.getValue("resultMsg")
                                , context, R.style.CustomProgressDialog);
                        oDialog.show();
                    } else if ("99".equals(this.getValue("result"))) {
                        ToastDialog oDialog = new ToastDialog(
                                this.getValue("resultMsg")
                                , context, R.style.CustomProgressDialog);
                        oDialog.show();
                    } else {
                        ToastDialog oDialog = new ToastDialog(
                                this.getValue("resultMsg")
                                , context, R.style.CustomProgressDialog);
                        oDialog.show();
                    }
                    // btn_askfor is re-enabled on every message.
                    Clickable(btn_askfor);
                    break;
                default:
                    UIController.alertByToast(context, "出现问题");
                    Clickable(btn_askfor);
                    break;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order. context is set first, since setupView builds dialogs with it.
        // The extras are read before setupView because it branches on them. The cached friends are
        // shown before the query, and dialog is shown just before QueryFriendTask sends the stored
        // phone number and password.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_send);
        this.context = this;
        dbAccess = new DBAccess(getContentResolver());
        // Time the screen opened, formatted by the inherited sdf_time. pagevisiter sends it with
        // code "9" when the back button is pressed.
        visittime = sdf_time.format(new Date(System.currentTimeMillis()));

        if (getIntent().getStringExtra("fdmobile_msg") != null) {
            fdmobile_msg = getIntent().getStringExtra("fdmobile_msg");
        }
        // setupView calls equals on this value, so callers must supply the "isflag" extra.
        isflag = this.getIntent().getStringExtra("isflag");
        setupView();

        //首先加载本地数据库数据
        friends = dbAccess.getAllFriend();
        // With an empty cache no adapter is set and isSelected stays null until the friends
        // handler fills the list.
        if (friends.size() > 0) {
            initList(friends);
            friendsAdapter = new FriendsAdapter(context, friends);
            olv_friends.setAdapter(friendsAdapter);
            olv_friends.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        dialog.show();
        QueryFriendTask aTask = new QueryFriendTask(context, handler);
        aTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword());

    }

    @SuppressLint("UseSparseArrays")
    void initList(List<CircleFriends> friends) {
        //适配器必须存在一片空间,这片空间和list相同大小,只有都存在的情况下才能使用get方法,列表选定效果才能实现
        if (friends == null || friends.size() == 0) {
            return;
        }
        if (null != isSelected) {
            isSelected = null;
        }
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < friends.size(); i++) {
            isSelected.put(i, false);
        }
        if (beSelectedData.size() > 0) {
            beSelectedData.clear();
        }
    }


    @SuppressLint("CutPasteId")
    @Override
    protected void setupView() {
        super.setupView();
        imageLoader = ImageLoader.getInstance();
        // The default head is shown while loading, for an empty URI and on failure. Images are
        // cached in memory only and drawn with rounded corners of radius 100.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head).cacheInMemory(true)
                .cacheOnDisk(false).displayer(new RoundedBitmapDisplayer(100)).build();

        // The nav views come from BaseActivity. Only the left back button is used here, and its
        // click reaches onClick as navbtn_left.
        navbtn_right.setVisibility(View.GONE);
        nav_msgnum.setVisibility(View.GONE);
        navbtn_left.setImageResource(R.drawable.top_icon_back);
        navbtn_left.setOnClickListener(this);
        olv_friends = (ListView) findViewById(R.id.olv_friends);
        dialog = OsnProgressDialog.createDialog(context);
        oper_dialog = OsnProgressDialog.createDialog(context);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_zs = (Button) findViewById(R.id.btn_zs);
        btn_zs_rule = (Button) findViewById(R.id.btn_zs_rule);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_invite = (Button) findViewById(R.id.btn_invite);
        btn_askfor = (Button) findViewById(R.id.btn_askfor);
        btn_send.setOnClickListener(this);
        btn_invite.setOnClickListener(this);
        btn_askfor.setOnClickListener(this);
        btn_zs.setOnClickListener(this);
        btn_zs_rule.setOnClickListener(this);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        // Any isflag value other than these two leaves every button at its layout default.
        if (isflag.equals("likesend")) {
            nav_title.setText("送好友");
            btn_send.setVisibility(View.GONE);
            btn_invite.setVisibility(View.GONE);
            btn_askfor.setVisibility(View.GONE);
            btn_zs.setVisibility(View.VISIBLE);
            btn_zs_rule.setVisibility(View.VISIBLE);
        } else if (isflag.equals("drawlogsgame")) {
            nav_title.setText("抽签游戏");
            btn_send.setVisibility(View.VISIBLE);
            btn_invite.setVisibility(View.VISIBLE);
            btn_askfor.setVisibility(View.VISIBLE);
            btn_zs.setVisibility(View.GONE);
            btn_zs_rule.setVisibility(View.GONE);
        }

        if (!fdmobile_msg.equals("") && fdmobile_msg != null) {
            et_phone.setText(fdmobile_msg);
        }

        // Toggles the tapped row. The current state is read first, then every entry is cleared,
        // then only the tapped row gets the new state, so at most one entry is ever true. Example:
        // row 2 is checked and row 0 is tapped, so all entries become false, row 0 becomes true
        // and beSelectedData holds friends[0]. Tapping row 0 again leaves every entry false and
        // beSelectedData empty.
        olv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 没有这个映射就返回
                if (null == isSelected) {
                    return;
                }
                // 反选
                boolean nowChecked;
                if (isSelected.get(position)) {
                    nowChecked = false;
                } else {
                    nowChecked = true;
                }
                //实现单选，一次只能选择一个
                for (Integer key : isSelected.keySet()) {
                    isSelected.put(key, false);
                }
                isSelected.put(position, nowChecked);
                beSelectedData.clear();
                if (nowChecked) {
                    beSelectedData.add(friends.get(position));
                }
                // The tapped row's checkbox is set directly, then notifyDataSetChanged redraws the
                // other rows in their cleared state.
                CheckBox chk = (CheckBox) view.findViewById(R.id.chk);
                chk.setChecked(isSelected.get(position));
                friendsAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add:
                UIController.startActivity(context, NewFriendsActivity.class);
                break;
            case R.id.navbtn_left:

                // Records the visit with its start time and code "9" before closing the screen.
                pagevisiter(visittime, "9");
                finish();
                break;
            case R.id.btn_zs:
                fdphone = et_phone.getText().toString().trim();
                SendFlow(fdphone);
                break;
            case R.id.btn_zs_rule:
                // If a cached "zs" rule exists, it is shown at once and is_dbaccess_gz is set to
                // -1. The try absorbs get(0) failing on an empty list, which leaves rulToastDialog
                // null. In both cases RuleTask runs, and handler_rule decides whether to update
                // the cache or show the fetched text.
                rulToastDialog = null;
                List<Rule> rule_list = dbAccess.getRuleByType("zs");
                try {
                    rulToastDialog = new RulToastDialog(rule_list.get(0).content, context, R.style.CustomProgressDialog);
                } catch (Exception e) {
                }

                if (rule_list.size() > 0) {
                    rulToastDialog.show();
                    is_dbaccess_gz = -1;
                }

                RuleTask task = new RuleTask(context, handler_rule);
                task.execute("zs");
                break;
            case R.id.btn_send:
                fdphone = et_phone.getText().toString().trim();
                SendDraw(fdphone);
                break;
            case R.id.btn_askfor:
                fdphone = et_phone.getText().toString().trim();
                AskforDraw(fdphone);
                break;
            case R.id.btn_invite:
                fdphone = et_phone.getText().toString().trim();
                InviteDraw(fdphone);
                break;
            default:
                break;
        }
    }


    private OsnHandler handler_rule = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 200:
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("result").equals("00")) {
                            Rule rule = new Rule("zs", json.getString("resultMsg"), "赠送规则");

                            // With a cached rule, the row is written, and the cached dialog
                            // still showing takes the new text, only when the server text
                            // differs. Without one, the rule dialog is shown from this reply.
                            if (is_dbaccess_gz == -1) {
                                List<Rule> rule_list = dbAccess.getRuleByType("zs");
                                // Compares the first cached "zs" rule with the server text, so an
                                // identical reply causes no write and no text change.
                                if (!rule_list.get(0).content.equals(json.getString("resultMsg"))) {
                                    dbAccess.updateRule(rule);
                                    if (rulToastDialog != null && rulToastDialog.isShowing()) {
                                        rulToastDialog.msg_content.setText(Html.fromHtml(json.getString("resultMsg")));
                                    }
                                }
                            } else if (is_dbaccess_gz != -1) {
                                dbAccess.insertRule(rule);
                                gzdialog(json.getString("resultMsg"));
                            }

                        } else {
                            // Any result code other than "00" opens the same kind of dialog with
                            // fixed no-data text.
                            gzdialog("没有查询到数据");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Builds a new RulToastDialog on every call and keeps no reference to it, so handler_rule
     * cannot update it later.
     */
    public void gzdialog(String rult_content) {
        RulToastDialog oDialog = new RulToastDialog(rult_content, context, R.style.CustomProgressDialog);
        oDialog.show();
    }

    /**
     * Full-window dialog with a fixed title and HTML-rendered rule text. The cancel button and the
     * back image both dismiss it.
     */
    class RulToastDialog extends Dialog {

        private String content;
        private String title;
        private Context context;
        private AccountSharePrefernce prefernce;
        private TextView msg_title, msg_content;

        public RulToastDialog(String content, Context context, int theme) {
            super(context, theme);
            this.content = content;
            this.context = context;
            this.prefernce = new AccountSharePrefernce(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.toast_dialog);

            // The size is applied after setContentView, and both dimensions are MATCH_PARENT so
            // the dialog fills the window.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            msg_title = (TextView) this.findViewById(R.id.msg_title);
            msg_title.setText("赠送规则");
            msg_content = (TextView) this.findViewById(R.id.msg_content);
            // content is treated as HTML markup, so the server can send formatted rule text.
            msg_content.setText(Html.fromHtml(content));
            Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
            // The onClickListener field is read here in onCreate, so a listener passed to
            // setOnClickListener only reaches the buttons if it is set before the first show.
            btn_cancle.setOnClickListener(onClickListener);

            ImageButton imgRulButton = (ImageButton) findViewById(R.id.rul_back);
            imgRulButton.setOnClickListener(onClickListener);
        }

        private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_cancle:
                        RulToastDialog.this.dismiss();
                        break;

                    case R.id.rul_back:
                        RulToastDialog.this.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Replaces the field only. Buttons already wired in onCreate keep the old listener.
         */
        public void setOnClickListener(View.OnClickListener l) {
            this.onClickListener = l;
        }
    }

    /**
     * Resolves the target and starts the operator lookup. Without a selected friend, or with an
     * empty friend list, the typed text must be exactly 11 characters and not the user's own
     * number. An empty field asks for a friend, and any other length asks for a valid number. With
     * one friend selected, typed text shorter than 11 characters is ignored and the friend's
     * number is used. Exactly 11 characters must match the friend's number, and longer text is
     * refused.
     */
    public void SendFlow(String phone) {

        if (friends.size() > 0) {

            if (beSelectedData.size() != 1) {
                if (phone.length() == 11) {
                    if (phone.equals(accountSharePrefernce.getPhonenum())) {
                        UIController.alertByToast(context, "不能赠送给自己");
                    } else {
                        dooperator(phone);
                    }

                } else if (phone.length() == 0) {
                    UIController.alertByToast(context, "请选择一位好友");
                } else if (phone.length() != 0 && phone.length() != 11) {
                    UIController.alertByToast(context, "请输入正确的手机号码");
                }
            } else if (beSelectedData.size() == 1) {
                String fdmobile = beSelectedData.get(0).fdmobile;
                if (phone.length() < 11) {
                    if (fdmobile.equals(accountSharePrefernce.getPhonenum())) {
                        UIController.alertByToast(context, "不能赠送给自己");
                    } else {
                        dooperator(fdmobile);
                    }


                } else if (phone.length() == 11) {
                    if (phone.equals(fdmobile)) {
                        dooperator(fdmobile);
                    } else {
                        UIController.alertByToast(context, "只能选择一位好友");
                    }
                } else {
                    UIController.alertByToast(context, "只能选择一位好友");
                }
            } else {
                UIController.alertByToast(context, "请选择一位好友");
            }
        } else {
            if (phone.length() == 11) {
                if (phone.equals(accountSharePrefernce.getPhonenum())) {
                    UIController.alertByToast(context, "不能赠送给自己");
                } else {
                    dooperator(phone);
                }

            } else if (phone.length() == 0) {
                UIController.alertByToast(context, "请选择一位好友");
            } else if (phone.length() != 0 && phone.length() != 11) {
                UIController.alertByToast(context, "请输入正确的手机号码");
            }
        }


    }

    /**
     * send_phone must be set before the task starts, because handler_operator reads it when the
     * reply arrives to build the SendFlowActivity intent.
     */
    public void dooperator(String phone) {
        send_phone = phone;
        oper_phone = dispostion(phone);
        oper_dialog.show();
        OperatorTask task = new OperatorTask(context, handler_operator);
        task.execute(phone);
    }

    private OsnHandler handler_operator = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if ("00".equals(this.getValue("result"))) {
                        oper_phone = this.getValue("operator");
                        Intent intent = new Intent(context, SendFlowActivity.class);
                        intent.putExtra("fdmobile", send_phone);
                        startActivity(intent);
                    } else if ("99".equals(this.getValue("result"))) {
                        UIController.alertByToast(context, this.getValue("resultMsg"));
                    } else {
                        UIController.alertByToast(context, this.getValue("resultMsg"));
                    }
                    break;
                default:
                    UIController.alertByToast(context, result);
                    break;
            }
            if (oper_dialog.isShowing()) {
                oper_dialog.dismiss();
            }
        }

        ;
    };

    /**
     * Uses the same target rules as SendFlow, but sends the gift directly with GameexchangeTask,
     * passing the user's phone, the stored password and the target number.
     */
    public void SendDraw(String phone) {
        if (friends.size() > 0) {

            if (beSelectedData.size() != 1) {
                if (phone.length() == 11) {
                    if (phone.equals(accountSharePrefernce.getPhonenum())) {
                        UIController.alertByToast(context, "不能赠送给自己");
                    } else {
                        // btn_send stays unclickable until handler_give receives any message,
                        // which blocks a second tap from starting a duplicate request.
                        noClickable(btn_send);
                        GameexchangeTask task = new GameexchangeTask(context, handler_give);
                        task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), phone);
                    }

                } else if (phone.length() == 0) {
                    UIController.alertByToast(context, "请选择一位好友");
                } else if (phone.length() != 0 && phone.length() != 11) {
                    UIController.alertByToast(context, "请输入正确的手机号码");
                }
            } else if (beSelectedData.size() == 1) {
                String fdmobile = beSelectedData.get(0).fdmobile;
                if (phone.length() < 11) {
                    if (fdmobile.equals(accountSharePrefernce.getPhonenum())) {
                        UIController.alertByToast(context, "不能赠送给自己");
                    } else {
                        noClickable(btn_send);
                        GameexchangeTask task = new GameexchangeTask(context, handler_give);
                        task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), fdmobile);
                    }


                } else if (phone.length() == 11) {
                    if (phone.equals(fdmobile)) {
                        noClickable(btn_send);
                        GameexchangeTask task = new GameexchangeTask(context, handler_give);
                        task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), fdmobile);
                    } else {
                        UIController.alertByToast(context, "只能选择一位好友");
                    }
                } else {
                    UIController.alertByToast(context, "只能选择一位好友");
                }
            } else {
                UIController.alertByToast(context, "请选择一位好友");
            }
        } else {
            if (phone.length() == 11) {
                if (phone.equals(accountSharePrefernce.getPhonenum())) {
                    UIController.alertByToast(context, "不能赠送给自己");
                } else {
                    noClickable(btn_send);
                    GameexchangeTask task = new GameexchangeTask(context, handler_give);
                    task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), phone);
                }

            } else if (phone.length() == 0) {
                UIController.alertByToast(context, "请选择一位好友");
            } else if (phone.length() != 0 && phone.length() != 11) {
                UIController.alertByToast(context, "请输入正确的手机号码");
            }
        }


    }

    /**
     * Same target rules as SendFlow, sent with the "drawgame" tag. btn_invite stays unclickable
     * until handler_invite_game gets a message.
     */
    public void InviteDraw(String phone) {
        if (friends.size() > 0) {

            if (beSelectedData.size() != 1) {
                if (phone.length() == 11) {
                    if (phone.equals(accountSharePrefernce.getPhonenum())) {
                        UIController.alertByToast(context, "不能赠送给自己");
                    } else {
                        noClickable(btn_invite);
                        InviteGameTask gTask = new InviteGameTask(context, handler_invite_game);
                        // Arguments are the user's phone, the stored password, the target number
                        // and the game tag.
                        gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), phone, "drawgame");
                    }

                } else if (phone.length() == 0) {
                    UIController.alertByToast(context, "请选择一位好友");
                } else if (phone.length() != 0 && phone.length() != 11) {
                    UIController.alertByToast(context, "请输入正确的手机号码");
                }
            } else if (beSelectedData.size() == 1) {
                // With a friend selected, the typed text counts only when it is exactly 11
                // characters and equal to that friend's number.
                String fdmobile = beSelectedData.get(0).fdmobile;
                if (phone.length() < 11) {
                    if (fdmobile.equals(accountSharePrefernce.getPhonenum())) {
                        UIController.alertByToast(context, "不能赠送给自己");
                    } else {
                        noClickable(btn_invite);
                        InviteGameTask gTask = new InviteGameTask(context, handler_invite_game);
                        gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), fdmobile, "drawgame");
                    }


                } else if (phone.length() == 11) {
                    if (phone.equals(fdmobile)) {
                        noClickable(btn_invite);
                        InviteGameTask gTask = new InviteGameTask(context, handler_invite_game);
                        gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), fdmobile, "drawgame");
                    } else {
                        UIController.alertByToast(context, "只能选择一位好友");
                    }
                } else {
                    UIController.alertByToast(context, "只能选择一位好友");
                }
            } else {
                UIController.alertByToast(context, "请选择一位好友");
            }
        } else {
            if (phone.length() == 11) {
                if (phone.equals(accountSharePrefernce.getPhonenum())) {
                    UIController.alertByToast(context, "不能赠送给自己");
                } else {
                    noClickable(btn_invite);
                    InviteGameTask gTask = new InviteGameTask(context, handler_invite_game);
                    gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), phone, "drawgame");
                }

            } else if (phone.length() == 0) {
                UIController.alertByToast(context, "请选择一位好友");
            } else if (phone.length() != 0 && phone.length() != 11) {
                UIController.alertByToast(context, "请输入正确的手机号码");
            }
        }


    }

    /**
     * Same target rules as SendFlow. btn_askfor stays unclickable until handler_askfor_game gets a
     * message.
     */
    public void AskforDraw(String phone) {
        if (friends.size() > 0) {

            if (beSelectedData.size() != 1) {
                if (phone.length() == 11) {
                    if (phone.equals(accountSharePrefernce.getPhonenum())) {
                        UIController.alertByToast(context, "不能赠送给自己");
                    } else {
                        noClickable(btn_askfor);
                        DrawblagTask gTask = new DrawblagTask(context, handler_askfor_game);
                        // Unlike InviteDraw, this request carries no game tag, only the user's
                        // phone, password and target.
                        gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), phone);
                    }

                } else if (phone.length() == 0) {
                    UIController.alertByToast(context, "请选择一位好友");
                } else if (phone.length() != 0 && phone.length() != 11) {
                    UIController.alertByToast(context, "请输入正确的手机号码");
                }
            } else if (beSelectedData.size() == 1) {
                String fdmobile = beSelectedData.get(0).fdmobile;
                if (phone.length() < 11) {
                    if (fdmobile.equals(accountSharePrefernce.getPhonenum())) {
                        UIController.alertByToast(context, "不能赠送给自己");
                    } else {
                        noClickable(btn_askfor);
                        DrawblagTask gTask = new DrawblagTask(context, handler_askfor_game);
                        gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), fdmobile);
                    }


                } else if (phone.length() == 11) {
                    if (phone.equals(fdmobile)) {
                        noClickable(btn_askfor);
                        DrawblagTask gTask = new DrawblagTask(context, handler_askfor_game);
                        gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), fdmobile);
                    } else {
                        UIController.alertByToast(context, "只能选择一位好友");
                    }
                } else {
                    UIController.alertByToast(context, "只能选择一位好友");
                }
            } else {
                UIController.alertByToast(context, "请选择一位好友");
            }
        } else {
            if (phone.length() == 11) {
                if (phone.equals(accountSharePrefernce.getPhonenum())) {
                    UIController.alertByToast(context, "不能赠送给自己");
                } else {
                    noClickable(btn_askfor);
                    DrawblagTask gTask = new DrawblagTask(context, handler_askfor_game);
                    gTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), phone);
                }

            } else if (phone.length() == 0) {
                UIController.alertByToast(context, "请选择一位好友");
            } else if (phone.length() != 0 && phone.length() != 11) {
                UIController.alertByToast(context, "请输入正确的手机号码");
            }
        }


    }

    /**
     * setClickable(false) only stops taps. The button keeps its enabled look because its enabled
     * state is left unchanged.
     */
    public void noClickable(Button btn) {
        btn.setClickable(false);
    }

    public void Clickable(Button btn) {
        btn.setClickable(true);
    }

    @Override
    public void onResume() {
        // Umeng session tracking, paired with the onPause call below.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 好友列表适配器
     */
    class FriendsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private List<CircleFriends> items;

        /**
         * Stores the passed list itself, so the adapter shows whatever that list object holds.
         */
        public FriendsAdapter(Context context, List<CircleFriends> items) {

            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, and isSelected is keyed by the same position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CircleFriends item = items.get(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_friends, null);
                holder = new ViewHolder();
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_jf = (TextView) convertView.findViewById(R.id.tv_jf);
                holder.tv_call_number = (TextView) convertView.findViewById(R.id.tv_call_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(item.nickname);
            holder.tv_jf.setText("好友积分：" + item.score);
            holder.tv_call_number.setText(item.fdmobile);
            // The head image URL is a fixed server prefix followed by the friend's fdheadpath. The
            // image options supply the fallback drawable.
            String headurl = "http://203.0.113.10/spare_wheel/" + item.fdheadpath;
            imageLoader.displayImage(headurl, holder.iv_head, options);

            // A new listener is attached on each bind, so a recycled checkbox acts on the position
            // of its current row, not on the row it was first built for.
            holder.chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 反选
                    boolean nowChecked;
                    // Same single-choice toggle as the list's item listener. notifyDataSetChanged
                    // here redraws every visible checkbox from the map.
                    if (isSelected.get(position)) {
                        nowChecked = false;
                    } else {
                        nowChecked = true;
                    }
                    //实现单选，一次只能选择一个
                    for (Integer key : isSelected.keySet()) {
                        isSelected.put(key, false);
                    }
                    isSelected.put(position, nowChecked);
                    notifyDataSetChanged();
                    beSelectedData.clear();
                    if (nowChecked) {
                        beSelectedData.add(items.get(position));
                    }

                }


            });
            // Unboxes the stored Boolean, so it relies on initList having run for the current list
            // before this adapter was built.
            holder.chk.setChecked(isSelected.get(position));
            return convertView;
        }

    }


    /**
     * Caches the row's child views once per inflated row so that getView does not look them up
     * again on reuse.
     */
    static class ViewHolder {
        ImageView iv_head;
        CheckBox chk;
        TextView tv_name, tv_jf, tv_call_number;
    }


}
