/*
 * Runs a three-dice PK screen in two modes chosen by intent extras: a challenger
 * (sendpk_friendinfo) picks a flow stake and starts a match, and a challenged user
 * (getpk_friendinfo) accepts one. A press of the start button, or a shake caught by the
 * accelerometer listener and passed through `handler`, checks the user's virtual flow against the
 * stake. If the flow is enough, it runs GameDicePKTask or GamedicerespkTask. Their replies reach
 * handler_start or handler_accept, which store the server's three points in backpoint1..3 and add
 * three GameDice views that are given `hand`. `hand` then animates the dice, shows the outcome
 * text and a GamePKDialog, broadcasts a refresh and runs UserqueryTask, whose reply on
 * handler_user stores the new score and flow. The extras must be read before setupView, and
 * setupView must run before initDice, because each step reads fields and views that the previous
 * one sets.
 */
package com.torvotia.stroe.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GameDicePKTask;
import com.torvotia.stroe.task.GamedicerespkTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.GamePKDialog;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.GameDice;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.CircleFriends;
import com.torvotia.stroe.vo.PKrecord;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pk地点 摇一摇页面
 *
 */
public class GamePKPlaceActivity extends BaseActivity {
    /**
     * One start point per die, indexed 0 to 2 to match view, view1 and view2; filled from the
     * screen size in initDice.
     */
    List<Point[]> points;
    /**
     * Screen size in pixels, read in initDice; used for the dice start points, passed to each
     * GameDice, and used for the scale target in hand.
     */
    int width;
    int height;
    /**
     * Stays zero until the first successful PK reply creates the dice; after that, new dice are
     * made only when view.flag is false.
     */
    int count=0;
    Context context;

    //骰子（对应3颗）
    GameDice view;
    /**
     * view takes start point 0 and the first server point; view1 and view2 take points 1 and 2
     * with the second and third server points.
     */
    GameDice view1;
    GameDice view2;

    private TextView btn_count_right;
    private TextView btn_count_left;
    private TextView tv_phone_right;
    private TextView tv_phone_left;
    private TextView tv_show_content;
    private ImageView iv_left_head;
    private ImageView iv_right_head;
    private ImageView iv_di1;
    private ImageView iv_di2;
    private ImageView iv_di3;
    private RadioGroup flow_radiogroup;
    private Button btn_start_dekaron;
    private Button btn_again_dekaron;
    private Handler hand;
    private AnimationSet animationSet;
    private SoundPool sp;
    private int music;
    private int location;
    /**
     * The three die points from the latest successful reply, kept as strings; while any of them is
     * empty, hand keeps the dice's own faces and leaves iv_di1..3 untouched.
     */
    private String backpoint1 = "";
    private String backpoint2 = "";
    private String backpoint3 = "";
    /**
     * Point sums shown in the score boxes. The left sum is set by handler_start for the challenger
     * and the right sum by handler_accept for the challenged user; each shows "**" until then.
     */
    private String totalpoint_left = "**";
    private String totalpoint_right = "**";
    private String mynum="";
    private SensorManager sensorManager;
    /**
     * Outcome text taken from the accept reply; hand compares it with the won, lost and draw
     * strings to choose the result message.
     */
    private String getpk_resultMsg;
    /**
     * Set to "返回" (back) once the challenged user's match ends or is refused, so the next press or
     * shake finishes the activity instead of sending another accept request.
     */
    private String getpk_btn_state="";
    private OsnProgressDialog dialog;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Stake chosen in flow_radiogroup, kept as a string because it is sent unchanged to
     * GameDicePKTask and parsed only for the balance check.
     */
    private String checkflow = "1";
    private CircleFriends sendpk_friendinfo;
    private PKrecord getpk_friendinfo;
    private PKrecord pk_record;
    /**
     * Time the page was opened, formatted in onCreate and passed to pagevisiter on every path that
     * closes the page.
     */
    private String visittime = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_place);
        visittime = sdf_time.format(new Date(System.currentTimeMillis()));
        // Both extras are optional. If both are present, the getpk mode wins in setupView's layout
        // choice and in every click and shake branch, because getpk_friendinfo is always checked
        // first.
        if(getIntent().getSerializableExtra("sendpk_friendinfo")!=null){
            sendpk_friendinfo= (CircleFriends) getIntent().getSerializableExtra("sendpk_friendinfo");
        }
        if(getIntent().getSerializableExtra("getpk_friendinfo")!=null){
            getpk_friendinfo= (PKrecord) getIntent().getSerializableExtra("getpk_friendinfo");
        }
        // initDice replaces the listener of btn_start_dekaron, which setupView looks up, so the
        // two calls must run in this order.
        setupView();
        initDice();

    }

    @Override
    protected void setupView() {
        super.setupView();
        context=this;
        navbtn_right.setVisibility(View.GONE);//隐藏右边按钮
        nav_msgnum.setVisibility(View.GONE);
        navbtn_left.setImageResource(R.drawable.top_icon_back);
        nav_title.setText("pk好友");
        navbtn_left.setOnClickListener(this);
        // The progress dialog is created here but is only dismissed, in handler_user.
        dialog=OsnProgressDialog.createDialog(context,"");
        imageLoader=ImageLoader.getInstance();
        // With memory and disk caching both off, each visit downloads both head images again.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.relay_tourist_head) 		// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.relay_tourist_head) 	// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.relay_tourist_head) 			// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false) 						// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false) 							// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(100))
                .build(); 								// 构建完成


        //初始化控件
        btn_count_right=(TextView) findViewById(R.id.btn_count_right);
        btn_count_left=(TextView) findViewById(R.id.btn_count_left);
        tv_phone_right=(TextView) findViewById(R.id.tv_phone_right);
        tv_phone_left=(TextView) findViewById(R.id.tv_phone_left);
        tv_show_content=(TextView) findViewById(R.id.tv_show_content);//显示文字
        iv_left_head=(ImageView) findViewById(R.id.iv_left_head);//左边头像
        iv_right_head=(ImageView) findViewById(R.id.iv_right_head);//右边头像
        iv_di1=(ImageView) findViewById(R.id.iv_di1);//点数骰子1
        iv_di2=(ImageView) findViewById(R.id.iv_di2);//点数骰子2
        iv_di3=(ImageView) findViewById(R.id.iv_di3);//点数骰子3
        btn_start_dekaron=(Button) findViewById(R.id.btn_start_dekaron);//开始按钮
        // The anonymous listener set in initDice later replaces this one, so presses of the start
        // button never reach onClick below.
        btn_start_dekaron.setOnClickListener(this);

        btn_again_dekaron=(Button) findViewById(R.id.btn_again_dekaron);//对手按钮
        btn_again_dekaron.setOnClickListener(this);
        flow_radiogroup=(RadioGroup) findViewById(R.id.flow_radiogroup);//流量值
        // A checked id that matches no case leaves checkflow at its previous value, which starts
        // as "1".
        flow_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_flow_1:
                        checkflow = "1";
                        break;
                    case R.id.rb_flow_2:
                        checkflow = "2";
                        break;
                    case R.id.rb_flow_5:
                        checkflow = "5";
                        break;
                    case R.id.rb_flow_10:
                        checkflow = "10";
                        break;
                }

            }
        });
        // The challenged user gets no stake choice and sees the opponent button. The challenger
        // sees the stakes and a button labelled "开始挑战" (start challenge), a label that the click
        // and shake handlers compare against.
        if(getpk_friendinfo!=null){
            flow_radiogroup.setVisibility(View.GONE);//被动进入
            btn_again_dekaron.setVisibility(View.VISIBLE);//挑战对手按钮显示
            btn_start_dekaron.setText("确认");
        }else if(sendpk_friendinfo!=null){
            flow_radiogroup.setVisibility(View.VISIBLE);
            btn_again_dekaron.setVisibility(View.GONE);
            btn_start_dekaron.setText("开始挑战");
        }else if(pk_record!=null){
            flow_radiogroup.setVisibility(View.GONE);
            btn_again_dekaron.setVisibility(View.GONE);//挑战对手按钮隐藏
            btn_start_dekaron.setText("确认");
        }

        //给控件赋值
        if(sendpk_friendinfo!=null){
            String headurl_left ="http://203.0.113.10/spare_wheel/" + accountSharePrefernce.getCacheHeadUrl();
            imageLoader.displayImage(headurl_left, iv_left_head, options);
            btn_count_left.setText("0");
            tv_phone_left.setText(accountSharePrefernce.getPhonenum());
            String headurl_right ="http://203.0.113.10/spare_wheel/" + sendpk_friendinfo.fdheadpath;
            imageLoader.displayImage(headurl_right, iv_right_head, options);
            tv_phone_right.setText(sendpk_friendinfo.fdmobile);
            btn_count_right.setText("0");
        }

        // For the challenged user the sides are swapped, with the sender on the left and the
        // current user on the right, which is why handler_accept fills totalpoint_right.
        if(getpk_friendinfo!=null){

            String headurl_left ="http://203.0.113.10/spare_wheel/" + getpk_friendinfo.fdheadpath;
            imageLoader.displayImage(headurl_left, iv_left_head, options);
            btn_count_left.setText("0");
            tv_phone_left.setText(getpk_friendinfo.fdmobile);
            tv_show_content.setVisibility(View.VISIBLE);
            // The stake shown here comes from the record's flow field, the same value that is
            // later checked against the user's available flow.
            tv_show_content.setText("您的好友"+getpk_friendinfo.fdmobile+"向您发起"+getpk_friendinfo.flow+"M流量挑战！");
            String headurl_right ="http://203.0.113.10/spare_wheel/" + accountSharePrefernce.getCacheHeadUrl();
            imageLoader.displayImage(headurl_right, iv_right_head, options);
            tv_phone_right.setText(accountSharePrefernce.getPhonenum());
            btn_count_right.setText("0");
        }

    }

    //初始骰子
    public void initDice() {
        // Builds the result handler hand, loads the two sounds, computes the dice start points
        // from the screen size, and installs the start button's real listener.
        animationSet = new AnimationSet(true);//自定义动画
        // hand is passed to every GameDice; each message it handles runs the landing animation and
        // shows the result for the current mode.
        hand = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
               //设置骰子数字的位置
                Integer[] num = new Integer[3];
                // indexs[0] + 1 turns each die's index into a face value. These sorted values
                // remain in use only when the server points are missing.
                num[0] = view.indexs[0] + 1;
                num[1] = view1.indexs[0] + 1;
                num[2] = view2.indexs[0] + 1;
                Arrays.sort(num);//给数组排序(升序)
                // When all three server points are set, they overwrite the sorted faces and choose
                // the iv_di1..3 images through getPoint, so the shown dice match the server's
                // roll.
                if (!backpoint1.equals("") && !backpoint2.equals("") && !backpoint3.equals("")) {
                    num[0] = Integer.valueOf(backpoint1);
                    getPoint(num[0], iv_di1);
                    num[1] = Integer.valueOf(backpoint2);
                    getPoint(num[1], iv_di2);
                    num[2] = Integer.valueOf(backpoint3);
                    getPoint(num[2], iv_di3);
                }
                iv_di1.setVisibility(View.VISIBLE);
                iv_di2.setVisibility(View.VISIBLE);
                iv_di3.setVisibility(View.VISIBLE);

                TranslateAnimation hideAction = new TranslateAnimation(0, 100, 0, 100);
                hideAction.setDuration(500);
                Animation animation;
                // The scale target depends on num[0]: with width 1080, num[0] = 2 gives toX 520
                // and num[0] = 4 gives 560, while toY is always 640.
                if (num[0] < 3) {
                    animation = new ScaleAnimation(1, width / 2 - 20, 1, 640);
                } else {
                    animation = new ScaleAnimation(1, width / 2 + 20, 1, 640);
                }
                animation.setDuration(500);
                animation.setFillAfter(true);
                // animationSet is created anew for each message, so each message's scale and
                // translate pair is the only one in the set that all three dice then run.
                animationSet = new AnimationSet(true);
                animationSet.addAnimation(animation);
                animationSet.addAnimation(hideAction);
                animationSet.setFillAfter(true);
                view.startAnimation(animationSet);
                view1.startAnimation(animationSet);
                view2.startAnimation(animationSet);
                // location is the second sound loaded in initDice and plays on landing; music
                // plays when the dice are created.
                sp.play(location, 1, 1, 0, 0, 1);
                // Challenged-user result: the right box shows the user's own sum and the left box
                // the challenger's sum from soursenum. The outcome text is picked, and
                // getpk_btn_state turns the start button into a back action.
                if(getpk_friendinfo!=null){
                    btn_count_right.setText(""+totalpoint_right);
                    tv_show_content.setVisibility(View.VISIBLE);
                    getpk_btn_state="返回";
                    //如果好友输了
                    if(getpk_resultMsg.equals("赢了")){
                        if(getpk_friendinfo.nickname!=null){
                            tv_show_content.setText("您在和好友"+getpk_friendinfo.nickname+"的PK中获得胜利,赢得"+getpk_friendinfo.flow+"M流量！");
                        }else{
                            tv_show_content.setText("您在和好友"+getpk_friendinfo.fdmobile+"的PK中获得胜利,赢得"+getpk_friendinfo.flow+"M流量！");
                        }
                    //如果好友赢了
                    }else if(getpk_resultMsg.equals("输了")){
                        if(getpk_friendinfo.nickname!=null){
                            tv_show_content.setText("您在和好友"+getpk_friendinfo.nickname+"的PK中失败了,"+getpk_friendinfo.flow+"M流量输给他了！");
                        }else{
                            tv_show_content.setText("您在和好友"+getpk_friendinfo.fdmobile+"的PK中失败了,"+getpk_friendinfo.flow+"M流量输给他了！");
                        }
                    //如果平局获得平局
                    }else if(getpk_resultMsg.equals("平局")){
                        if(getpk_friendinfo.nickname!=null){
                            tv_show_content.setText("您在和好友"+getpk_friendinfo.nickname+"的PK中获得平局,"+getpk_friendinfo.flow+"M流量已返还至您的账户！");
                        }else{
                            tv_show_content.setText("您在和好友"+getpk_friendinfo.fdmobile+"的PK中获得平局,"+getpk_friendinfo.flow+"M流量已返还至您的账户！");
                        }
                    }
                // soursenum must hold three comma-separated integers; for example "2,4,6" gives
                // tz_point "12". Fewer parts or non-numeric parts throw at this line.
                String str=getpk_friendinfo.soursenum;
                String[] arrstr=str.split(",");
                String tz_point=String.valueOf(Integer.valueOf(arrstr[0])+Integer.valueOf(arrstr[1])+Integer.valueOf(arrstr[2]));
                btn_count_left.setText(tz_point);
                btn_count_right.setText(totalpoint_right);
                btn_start_dekaron.setClickable(true);
                //刷新Pk记录页面
                Intent intent=new Intent();
                intent.setAction("com.torvotia.stroe.getpkstate");
                // The updated record is sent as an extra so that the receiver can tell which PK it
                // belongs to.
                intent.putExtra("getpk_friendinfo",getpk_friendinfo);
                context.sendBroadcast(intent);
                //弹出结果
                new GamePKDialog(context,tz_point,totalpoint_right,getpk_friendinfo.fdheadpath,accountSharePrefernce.getCacheHeadUrl(),getpk_resultMsg,"挑战",R.style.CustomProgressDialog,getpk_friendinfo).show();
                }else if(sendpk_friendinfo!=null){
                    btn_count_left.setText(""+totalpoint_left);
                    tv_show_content.setVisibility(View.VISIBLE);
                    tv_show_content.setText("等待好友应战！");
                    btn_start_dekaron.setBackgroundResource(R.drawable.btn_yazhu);
                    btn_start_dekaron.setClickable(true);
                    btn_start_dekaron.setText("确认");
                    btn_start_dekaron.setPadding(0, 0, 0, 0);
                    flow_radiogroup.setVisibility(View.GONE);
                    //刷新好友页面
                    Intent intent=new Intent();
                    intent.setAction("com.torvotia.stroe.friendstate");
                    intent.putExtra("sendpk_friendinfo",sendpk_friendinfo);
                    context.sendBroadcast(intent);
                    // The dialog gets an empty opponent score and an empty outcome, because the
                    // friend has not answered yet.
                    new GamePKDialog(context,totalpoint_left,"",accountSharePrefernce.getCacheHeadUrl(),sendpk_friendinfo.fdheadpath,"","挑战",R.style.CustomProgressDialog).show();

                }
                //更新用户
                UserqueryTask aTask=new UserqueryTask(context,handler_user);
                // Refreshes the stored balances after the match using the saved phone and
                // password; the reply goes to handler_user.
                aTask.execute(new String[]{accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword()});

            }
        };
        // Allows up to 10 streams at once; sp is shared with every GameDice and released in
        // onDestroy.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        music = sp.load(this, R.raw.rotate, 1);
        location = sp.load(context, R.raw.location, 1);

        //获取摇一摇的Sensor
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // The display metrics give the full screen size in pixels, which sets both the dice start
        // points and the scale target in hand.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Example with a 1080×1920 screen: the points are (490, 550), (540, 400) and (360, 720).
        points = new ArrayList<Point[]>();
        points.add(new Point[]{new Point(width / 2 - 50, height * 6 / 24 + 70)});
        points.add(new Point[]{new Point(width * 6 / 12, height * 5 / 24)});
        points.add(new Point[]{new Point(width * 8 / 24, height * 9 / 24)});

        //初始化监听事件
        btn_start_dekaron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shake listener is removed before acting so a shake cannot start the same
                // request while this press is handled. It comes back in onResume, when a refusal
                // dialog closes, or on a failed request.
                if(sensorManager!=null){
                    sensorManager.unregisterListener(sensorEventListener);
                }
                //被挑战
                if(getpk_friendinfo!=null){
                    //如果是返回按钮
                    if(getpk_btn_state.equals("返回")){
                        System.out.println("step2");
                        pagevisiter(visittime,"45");
                        finish();
                    //如果是确定按钮
                    }else{
                        //查询当前用户的可用流量
                        String virtualflow_str = accountSharePrefernce.getVirtualflow().substring(0, accountSharePrefernce.getVirtualflow().length() - 1);
                        if (Integer.valueOf(getpk_friendinfo.flow) > Integer.valueOf(virtualflow_str)) {
                            //当前备胎流量不足 充值
                            showImage();
                            UIController.alertByToast_short(context, "当前备胎流量不足，请充值");
                        } else {
                            hiddenImage();
                            //否则调用确定接口 连接服务器

                            GamedicerespkTask task = new GamedicerespkTask(context, handler_accept);
                            // Sends the phone, the password and the record id; the reply goes to
                            // handler_accept.
                            task.execute(new String[]{accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), String.valueOf(getpk_friendinfo.id)});
                        }
                    }
                //主动挑战
                }else if(sendpk_friendinfo!=null){
                    //如果是开始挑战
                    if(btn_start_dekaron.getText().equals("开始挑战")){
                        //查询当前用户的可用流量
                        String virtualflow_str = accountSharePrefernce.getVirtualflow().substring(0, accountSharePrefernce.getVirtualflow().length() - 1);
                        if (Integer.valueOf(checkflow) > Integer.valueOf(virtualflow_str)) {
                            //当前备胎流量不足 充值
                            showImage();
                            UIController.alertByToast_short(context, "当前备胎流量不足，请充值");
                        } else {
                            //否则调用好友PK接口 连接服务器
                            hiddenImage();
                            // The button is greyed out and disabled until a reply arrives; every
                            // branch of handler_start makes it clickable again.
                            btn_start_dekaron.setBackgroundResource(R.drawable.btn_gray_bg);
                            btn_start_dekaron.setClickable(false);
                            btn_start_dekaron.setPadding(0, 0, 0, 0);
                            if(getpk_friendinfo!=null){
                                GamedicerespkTask task = new GamedicerespkTask(context, handler_accept);
                                task.execute(new String[]{accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), String.valueOf(getpk_friendinfo.id)});
                            }else{
                                GameDicePKTask task = new GameDicePKTask(context, handler_start);
                                // Sends the phone, the password, the stake and the friend's
                                // mobile; the reply goes to handler_start.
                                task.execute(new String[]{accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), checkflow, sendpk_friendinfo.fdmobile});
                            }

                        }
                    //如果是确定按钮
                    }else if(btn_start_dekaron.getText().equals("确认")){
                        // After a challenge has been sent, the confirm label only logs the visit
                        // and closes the page.
                        pagevisiter(visittime,"45");
                        finish();
                    }
                }else if(pk_record!=null){
                    pagevisiter(visittime,"45");
                    finish();
                }

            }
        });
    }


    //获取骰子点数
    public void getPoint(int count, ImageView iv_di){
        // Values outside 1 to 6 match no case and leave the die image unchanged.
        switch (count){
            case 1:iv_di.setBackgroundResource(R.drawable.dice1);break;
            case 2:iv_di.setBackgroundResource(R.drawable.dice2);break;
            case 3:iv_di.setBackgroundResource(R.drawable.dice3);break;
            case 4:iv_di.setBackgroundResource(R.drawable.dice4);break;
            case 5:iv_di.setBackgroundResource(R.drawable.dice5);break;
            case 6:iv_di.setBackgroundResource(R.drawable.dice6);break;
        }
    }

    //监听事件
    @Override
    public void onClick(View v) {
        // Only the back arrow and the opponent button arrive here, because the start button has
        // its own listener; both log the visit and close the page.
        super.onClick(v);
        switch (v.getId()){
            case R.id.navbtn_left:
                pagevisiter(visittime,"45");
                finish();
                break;
            case R.id.btn_again_dekaron://挑战对手
                pagevisiter(visittime,"45");
                finish();
                break;
        }
    }

    //显示骰子点数
    public void showImage(){
        // Called on each path that stops without new dice (low flow, a refusal or a failed
        // request), so the last faces stay visible.
        iv_di1.setVisibility(View.VISIBLE);
        iv_di2.setVisibility(View.VISIBLE);
        iv_di3.setVisibility(View.VISIBLE);
    }

    //隐藏骰子点数
    public void hiddenImage(){
        // Called just before a request is sent, so the old faces are hidden while the new dice
        // roll.
        iv_di1.setVisibility(View.GONE);
        iv_di2.setVisibility(View.GONE);
        iv_di3.setVisibility(View.GONE);
    }

    //查询用户信息
    private OsnHandler handler_user = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any non-200 message shows the raw result text as a toast.
            switch (msg.what) {
                case 200:
                    // Only when getValue("result") returns "00" is the userList object in the raw
                    // result text parsed and stored.
                    if ("00".equals(getValue("result"))) {
                        try {
                            JSONObject json=new JSONObject(result);
                            final JSONObject array=new JSONObject(json.optString("userList"));
                            //更新余额
                            accountSharePrefernce.setScore(String.valueOf(array.optInt("score")));
                            accountSharePrefernce.setVirtualflow(array.optString("virtualflow"));
                            Intent intent1 = new Intent();
                            intent1.setAction("com.torvotia.stroe.score");
                            context.sendBroadcast(intent1);
                            Intent intent = new Intent();
                            intent.setAction("com.torvotia.stroe.flow");
                            context.sendBroadcast(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    UIController.alertByToast(context, result);
                    break;
            }
            // The progress dialog is dismissed after every reply, successful or not.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };


    // 游戏PK（handler_start主动挑战  handler_accept被动挑战）
    private OsnHandler handler_start = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if ("00".equals(getValue("result"))) {
                        //解析查询结果 获取发起者PK流量
                        String[] arrstr=getValue("resultMsg").split(",");
                        backpoint1=arrstr[0];
                        backpoint2=arrstr[1];
                        backpoint3=arrstr[2];
                        totalpoint_left =String.valueOf(Integer.valueOf(backpoint1) + Integer.valueOf(backpoint2) + Integer.valueOf(backpoint3));
                        // The first successful reply always creates dice. A later reply creates
                        // them only when view.flag is false; otherwise its points are stored but
                        // no new dice appear.
                        if (count == 0) {
                            //起第一个线程  开始执行
                            count++;
                            sp.play(music, 1, 1, 0, 0, 1);
                            view = new GameDice(context, points.get(0), width, height, sp, 0, hand, backpoint1);
                            view1 = new GameDice(context, points.get(1), width, height, sp, 1, hand, backpoint2);
                            view2 = new GameDice(context, points.get(2), width, height, sp, 2, hand, backpoint3);
                            // The dice are laid over the existing layout with addContentView
                            // rather than put in a container from the layout file.
                            addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            addContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            addContentView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            view.startThread();
                            view1.startThread();
                            view2.startThread();
                        } else {
                            if (view != null && !view.flag) {
                                //给三颗骰子分别创建新对象
                                sp.play(music, 1, 1, 0, 0, 1);
                                view = new GameDice(context, points.get(0), width, height, sp, 0, hand, backpoint1);
                                view1 = new GameDice(context, points.get(1), width, height, sp, 1, hand, backpoint2);
                                view2 = new GameDice(context, points.get(2), width, height, sp, 2, hand, backpoint3);
                                addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                addContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                addContentView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                view.startThread();
                                view1.startThread();
                                view2.startThread();
                            }
                        }
                    } else if ("99".equals(getValue("result"))) {
                        showImage();
                        ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), context, R.style.CustomProgressDialog, sensorManager, sensorEventListener);
                        oDialog.show();
                        btn_start_dekaron.setBackgroundResource(R.drawable.btn_yazhu);
                        btn_start_dekaron.setClickable(true);
                        btn_start_dekaron.setPadding(0, 0, 0, 0);
                    } else {
                        showImage();
                        ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), context, R.style.CustomProgressDialog, sensorManager, sensorEventListener);
                        oDialog.show();
                        btn_start_dekaron.setBackgroundResource(R.drawable.btn_yazhu);
                        btn_start_dekaron.setClickable(true);
                        btn_start_dekaron.setText("确认");
                        btn_start_dekaron.setPadding(0, 0, 0, 0);
                    }
                    break;
                // On a non-200 message the button gets its normal background back and is
                // clickable again, so the request can be retried.
                default:
                    showImage();
                    UIController.alertByToast_short(context, result);
                    btn_start_dekaron.setBackgroundResource(R.drawable.btn_yazhu);
                    btn_start_dekaron.setClickable(true);
                    btn_start_dekaron.setPadding(0, 0, 0, 0);
                    if(sensorManager!=null){
                        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    break;
            }
        }
    };

    //接受挑战
    private OsnHandler handler_accept = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if ("00".equals(getValue("result"))) {
                        //解析查询结果 获取自己的点数
                        getpk_resultMsg =getValue("resultMsg");
                        mynum=getValue("mynum");
                        String[] arrstr=mynum.split(",");
                        backpoint1=arrstr[0];
                        backpoint2=arrstr[1];
                        backpoint3=arrstr[2];
                        totalpoint_right =String.valueOf(Integer.valueOf(backpoint1) + Integer.valueOf(backpoint2) + Integer.valueOf(backpoint3));
                        if (count == 0) {
                            //起第一个线程  开始执行
                            count++;
                            sp.play(music, 1, 1, 0, 0, 1);
                            view = new GameDice(context, points.get(0), width, height, sp, 0, hand, backpoint1);
                            view1 = new GameDice(context, points.get(1), width, height, sp, 1, hand, backpoint2);
                            view2 = new GameDice(context, points.get(2), width, height, sp, 2, hand, backpoint3);
                            addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            addContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            addContentView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            view.startThread();
                            view1.startThread();
                            view2.startThread();
                        } else {
                            // As in handler_start, later replies create new dice only when
                            // view.flag is false.
                            if (view != null && !view.flag) {
                                //给三颗骰子分别创建新对象
                                sp.play(music, 1, 1, 0, 0, 1);
                                view = new GameDice(context, points.get(0), width, height, sp, 0, hand, backpoint1);
                                view1 = new GameDice(context, points.get(1), width, height, sp, 1, hand, backpoint2);
                                view2 = new GameDice(context, points.get(2), width, height, sp, 2, hand, backpoint3);
                                addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                addContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                addContentView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                view.startThread();
                                view1.startThread();
                                view2.startThread();
                            }
                        }
                    } else if ("99".equals(getValue("result"))) {
                        showImage();
                        ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), context, R.style.CustomProgressDialog, sensorManager, sensorEventListener);
                        oDialog.show();
                        btn_start_dekaron.setBackgroundResource(R.drawable.btn_yazhu);
                        btn_start_dekaron.setClickable(true);
                        btn_start_dekaron.setPadding(0, 0, 0, 0);
                        // After a refusal the button acts as back, so the user cannot send the
                        // accept request again.
                        getpk_btn_state="返回";
                    } else {
                        showImage();
                        ToastDialog oDialog = new ToastDialog(getValue("resultMsg"), context, R.style.CustomProgressDialog, sensorManager, sensorEventListener);
                        oDialog.show();
                        btn_start_dekaron.setBackgroundResource(R.drawable.btn_yazhu);
                        btn_start_dekaron.setClickable(true);
                        btn_start_dekaron.setPadding(0, 0, 0, 0);
                        getpk_btn_state="返回";
                    }
                    break;
                // A failed request only shows the dice faces and a toast. getpk_btn_state is left
                // unchanged, so the next press sends the accept request again.
                default:
                    showImage();
                    UIController.alertByToast_short(context, result);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //在onResume时注册感应器监听器
        if(sensorManager!=null){
            // Registering here and unregistering in onPause and onStop means shakes are handled
            // only while the page is in front.
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        if(sensorManager!=null){
            sensorManager.unregisterListener(sensorEventListener);
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        if(sensorManager!=null){
            sensorManager.unregisterListener(sensorEventListener);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // sp is null only if initDice never ran, so the release is guarded.
        if(sp!=null){
            sp.release();
        }
        super.onDestroy();
    }

    /**
     * Tags the messages that the listener posts; handler acts on every message it receives without
     * checking this value.
     */
    private static final int SENSOR_SHAKE = 2635555;
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values holds the three accelerometer axes in m/s², including gravity.
            float[] values = event.values;

            // X、Y、Z 三个轴的加速度
            float x = values[0];
            float y = values[1];
            float z = values[2];

            // Gravity alone is about 9.8 m/s², so a reading above 16 on any axis needs a sharp
            // jolt. For example, x = 17 posts a message, while a phone lying still never does.
            int medumValue = 16;// 摇晃阈值
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue|| Math.abs(z) > medumValue) {

                // Each reading over the threshold posts its own message, so one shake can post
                // several before handler runs; handler unregisters the listener on the first one
                // it handles.
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Runs on the main thread and follows the same branches as the start button's listener, so a
     * shake acts like a press. The listener comes back through onResume, through a refusal dialog,
     * or after a failed start request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(sensorManager!=null){
                sensorManager.unregisterListener(sensorEventListener);
            }
            if(getpk_friendinfo!=null){
                //如果是返回按钮
                if(getpk_btn_state.equals("返回")){
                    pagevisiter(visittime,"45");
                    finish();
                    //如果是确定按钮
                }else{
                    //查询当前用户的可用流量
                    String virtualflow_str = accountSharePrefernce.getVirtualflow().substring(0, accountSharePrefernce.getVirtualflow().length() - 1);
                    if (Integer.valueOf(getpk_friendinfo.flow) > Integer.valueOf(virtualflow_str)) {
                        //当前备胎流量不足 充值
                        showImage();
                        UIController.alertByToast_short(context, "当前备胎流量不足，请充值");
                    } else {
                        hiddenImage();
                        //否则调用确定接口 连接服务器

                        GamedicerespkTask task = new GamedicerespkTask(context, handler_accept);
                        task.execute(new String[]{accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), String.valueOf(getpk_friendinfo.id)});
                    }
                }
                //主动挑战
            }else if(sendpk_friendinfo!=null){
                //如果是开始挑战
                if(btn_start_dekaron.getText().equals("开始挑战")){
                    //查询当前用户的可用流量
                    String virtualflow_str = accountSharePrefernce.getVirtualflow().substring(0, accountSharePrefernce.getVirtualflow().length() - 1);
                    if (Integer.valueOf(checkflow) > Integer.valueOf(virtualflow_str)) {
                        //当前备胎流量不足 充值
                        showImage();
                        UIController.alertByToast_short(context, "当前备胎流量不足，请充值");
                    } else {
                        //否则调用好友PK接口 连接服务器
                        hiddenImage();
                        // As with a press, the button stays disabled until handler_start receives
                        // a reply.
                        btn_start_dekaron.setBackgroundResource(R.drawable.btn_gray_bg);
                        btn_start_dekaron.setClickable(false);
                        btn_start_dekaron.setPadding(0, 0, 0, 0);
                        if(getpk_friendinfo!=null){
                            GamedicerespkTask task = new GamedicerespkTask(context, handler_accept);
                            task.execute(new String[]{accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), String.valueOf(getpk_friendinfo.id)});
                        }else{
                            GameDicePKTask task = new GameDicePKTask(context, handler_start);
                            task.execute(new String[]{accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(), checkflow, sendpk_friendinfo.fdmobile});
                        }

                    }
                    //如果是确定按钮
                }else if(btn_start_dekaron.getText().equals("确认")){
                    // A shake after a challenge has been sent only closes the page, just as
                    // pressing confirm does.
                    pagevisiter(visittime,"45");
                    finish();
                }
            }else if(pk_record!=null){
                pagevisiter(visittime,"45");
                finish();
            }
        }
    };
}
