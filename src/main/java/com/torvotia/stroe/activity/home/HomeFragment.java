/*
 * Builds the home screen: a four-item menu grid, a two-page pager with a sliding underline under
 * its tabs, an image carousel and a popup list of activities, and starts background tasks whose
 * replies arrive through OsnHandler instances that act only on msg.what 200. Data usage comes from
 * a server task for most accounts, or, for three operator strings, from a query SMS whose reply is
 * parsed by the broadcast receiver and cached in AccountSharePrefernce. onCreate builds the menu
 * items and preferences, onCreateView inflates the views and registers the receiver,
 * onActivityCreated wires listeners and starts the tasks, and onDestroy unregisters the receiver.
 * A pull-to-refresh reruns the virtual flow query and then chains into the monthly query.
 */
package com.torvotia.stroe.activity.home;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvotia.stroe.activity.ActActivity;
import com.torvotia.stroe.activity.WebActivity;
import com.torvotia.stroe.activity.WebActivity3;
import com.torvotia.stroe.activity.WebActivity4;
import com.torvotia.stroe.activity.mine.MineScoresActivity;
import com.torvotia.stroe.adapter.ActAdapter;
import com.torvotia.stroe.adapter.FlowPagerAdapter;
import com.torvotia.stroe.adapter.HomeMenuAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.CurrentMonthFlowTask;
import com.torvotia.stroe.task.VirtualflowQueryTask;
import com.torvotia.stroe.task.LoadActivityTask;
import com.torvotia.stroe.task.LoadImgTask;
import com.torvotia.stroe.updatea.Network;
import com.torvotia.stroe.updatea.UpdateHelper;
import com.torvotia.stroe.updatea.UpdateListener;
import com.torvotia.stroe.util.ImageLoaderHelper;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.util.refresh.RefreshableView;
import com.torvotia.stroe.view.ImageCycleView;
import com.torvotia.stroe.view.MyListener;
import com.torvotia.stroe.vo.Act;
import com.torvotia.stroe.vo.ActEntity;
import com.torvotia.stroe.vo.HomeMenu;
import com.rd.llbt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 功能描述：  首页 Fragment 类
* 下划线 为 选中状态，也就是你当前在哪个选项卡上，默认是流量
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, MyListener, RefreshableView.RefreshListener {
    /**
     * Action of incoming SMS broadcasts; the receiver compares each intent's action with it to
     * choose the SMS parsing branch.
     */
    private static final String ACTION_SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Actions carried by the PendingIntents that sendSms hands to SmsManager, fired when the query
     * is sent and when it is delivered.
     */
    private static final String ACTION_SMS_SEND = "lab.example.sms.send";
    private static final String ACTION_SMS_DELIVERY = "lab.example.sms.delivery";

    /**
     * Set from getActivity in onCreate; onCreateView casts it to Activity to read the display
     * metrics.
     */
    private Context context;//上下文
    private GridView gv_menu;//菜单控件
    private List<HomeMenu> items;//菜单 list
    /**
     * Paired with names by index in onCreate, which loops over icons.length and reads names[i], so
     * both arrays must have the same length; the order also fixes the positions handled in
     * onItemClick.
     */
    private int[] icons = {R.drawable.home_icon1, R.drawable.home_icon3,
            R.drawable.home_icon4, R.drawable.home_icon2};//菜单 icon
    private String[] names = {"好实惠", "送好友", "游戏场", "充流量"};//菜单 name
    private HomeMenuAdapter menuAdapter;//菜单适配器
    /**
     * view1 is pager page 0 and shows package left, used and total flow; view2 is page 1 and shows
     * the virtual flow figure.
     */
    FlowView1 view1;//流量套餐首页视图
    FlowView2 view2;
    private FlowPagerAdapter flowPagerAdapter;
    /**
     * A quarter of the screen width, set in onCreateView; together with offset it gives the
     * underline's two resting positions.
     */
    private int bottomLineWidth;

    private ViewPager mPager;
    //ViewPager 中的页面列表
    private ArrayList<View> views;
    private TextView flow1, flow2;//两个选项卡
    private ImageView ivBottomLine;//下划线
    /**
     * Half the underline width, so the underline rests half a tab width in from the left for page
     * 0.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * One receiver object serves both the custom flow broadcast and incoming SMS.
     */
    private HeadBroadcastReceiver1 hReceiver1;
    private LinearLayout ll_pic1, ll_pic2, ll_pic3, ll_pic4, ll_pic5, ll_pic6, actlayout;
    private AccountSharePrefernce prefernce;
    /**
     * Filled by the handlers and by SMS parsing; totaltxt and alreadytxt are shared between
     * flow_Handler and the receiver, and in the second SMS branch they hold used and remaining
     * flow instead.
     */
    private String virtualflowtxt = "", payflowtxt = "", totaltxt = "", alreadytxt = "";
    private RelativeLayout rl_tab_operator;
    private RefreshableView mRefreshableView;

    /**
     * Stays 0 until onRefresh sets it to -1; the handlers call finishRefresh only at -1, so the
     * first load does not end a refresh that was never started.
     */
    private int is_refresh = 0;

    /**
     * checkUpdate hides this frame when the network is down, but only if it is non-null.
     */
    FrameLayout fl_gun;
    ImageCycleView imageCycleView;

    // 关于轮播的数据列表
    List<String> imgList = new ArrayList<String>();
    /**
     * Filled by img_Handler in the same order as the carousel URL list, so a carousel click
     * position indexes straight into it.
     */
    private List<Act> gunActlist;

    /**
     * Sizes the carousel to 30% of the screen height (a 1920 px screen gives 576 px), hands it the
     * URLs plus a listener for loading and clicks, then starts cycling.
     */
    private void initCarsuelView(final List<Act> gunActlist, ArrayList<String> urlList) {
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight(context) * 3 / 10);
        imageCycleView.setLayoutParams(cParams);
        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent = new Intent(context
                        , WebActivity3.class);
                // An item with an empty url opens nothing.
                if (!TextUtils.isEmpty(gunActlist.get(position).getUrl())) {
                    intent.putExtra("cur_url", gunActlist.get(position).getUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Loading of each image is left to the ImageLoaderHelper singleton.
                ImageLoaderHelper.getInstance().loadImage(imageURL, imageView);
            }
        };
        imageCycleView.setImageResources(urlList, mAdCycleViewListener);
        // Started only after setImageResources, so the cycle runs over the new list.
        imageCycleView.startImageCycle();
    }

    /**
     * Returns 0 for a null context, which would give the carousel zero height.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) return 0;
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Handles the LoadImgTask reply: parses the "actList" array from this.result, builds one Act
     * per entry and a matching image URL list, then sets up the carousel.
     */
    private OsnHandler img_Handler = new OsnHandler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    try {
                        JSONObject ret = new JSONObject(this.result);
                        JSONArray json = new JSONArray(ret.getString("actList"));
                        // With an empty array neither gunActlist nor the carousel is touched, so
                        // any earlier carousel stays.
                        if (json != null && json.length() > 0) {
                            gunActlist = new ArrayList<Act>();
                            Act act;
                            // Base prefix joined to each entry's relative img path to form the
                            // loaded URL.
                            String ACT_URL = "http://203.0.113.10/spare_sys/";
                            ArrayList<String> urlList = new ArrayList<String>();
                            for (int i = 0; i < json.length(); i++) {
                                act = new Act();
                                act.setImg(json.getJSONObject(i).getString("img"));
                                act.setTitle(json.getJSONObject(i).getString("title"));
                                act.setUrl(json.getJSONObject(i).getString("url"));
                                gunActlist.add(act);
                                urlList.add(ACT_URL + act.getImg());
                                Log.i("----", act.getImg());
                                Log.i("----", act.getUrl());
                            }
                            initCarsuelView(gunActlist, urlList);
                        }
                    } catch (Exception e) {
                        // Any JSON or parsing error ends up here and is only logged.
                        e.printStackTrace();
                        System.out.println(e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Handles the monthly flow reply: result codes 99, 97 and 88 show resultMsg as a toast; any
     * other code reads total and already, e.g. "500" and "120", giving left 380 on view1.
     */
    private OsnHandler flow_Handler = new OsnHandler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    try {
                        if (getValue("result").equals("99")) {
                            // 验证失败
                            UIController.alertByToast(context, getValue("resultMsg"));
                        } else if (getValue("result").equals("97")) {
                            // 请求失败
                            UIController.alertByToast(context, getValue("resultMsg"));
                        } else if (getValue("result").equals("88")) {
                            // 抓取失败
                            UIController.alertByToast(context, getValue("resultMsg"));
                        } else {
                            totaltxt = getValue("total");
                            alreadytxt = getValue("already");
                            // Both fields must be non-empty; a non-numeric value makes
                            // Float.valueOf throw, which the catch below logs.
                            if (!totaltxt.equals("") && !alreadytxt.equals("")) {
                                Float totalflow = Float.valueOf(totaltxt);
                                Float useflow = Float.valueOf(alreadytxt);
                                // A zero or negative total leaves view1 as it was.
                                if (totalflow > 0) {
                                    Float leftflow = totalflow - useflow;
                                    view1.setLeft(leftflow);
                                    view1.setUsed(useflow);
                                    view1.setTotal(totalflow);
                                }
                            }
                        }
                        // Sits after the whole if-chain, so a pending refresh also ends when the
                        // reply carried an error code.
                        if (is_refresh == -1) {
                            mRefreshableView.finishRefresh();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println(e.getMessage());
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Handles the first virtual flow reply: reads "virtualflow" and "use", shows virtualflow as an
     * integer on view2 and caches both strings, which the receiver's flow branch later reads back.
     */
    private OsnHandler flow_Handler1 = new OsnHandler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    try {
                        JSONObject json = new JSONObject(result);
                        virtualflowtxt = json.getString("virtualflow");
                        payflowtxt = json.getString("use");
                        // virtualflow must be a whole-number string for Integer.valueOf, e.g.
                        // "30".
                        view2.setVirtualflow(Integer.valueOf(virtualflowtxt));
                        prefernce.setVirtualflow(virtualflowtxt);
                        prefernce.setVirtualpayflow(payflowtxt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Stays null until act_Handler1 parses a non-empty list; ShowPopList uses it for its adapter
     * and item clicks.
     */
    private List<ActEntity> actList = null;
    /**
     * Handles the LoadActivityTask reply: same "actList" format as the carousel, built into
     * ActEntity items; an empty array leaves actList unchanged.
     */
    private OsnHandler act_Handler1 = new OsnHandler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    try {
                        JSONObject ret = new JSONObject(this.result);
                        JSONArray json = new JSONArray(ret.getString("actList"));
                        if (json != null && json.length() > 0) {
                            actList = new ArrayList<ActEntity>();
                            ActEntity act;
                            for (int i = 0; i < json.length(); i++) {
                                act = new ActEntity();
                                act.setImg(json.getJSONObject(i).getString("img"));
                                act.setTitle(json.getJSONObject(i).getString("title"));
                                act.setUrl(json.getJSONObject(i).getString("url"));
                                actList.add(act);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Refresh version of flow_Handler1: same parse, then decides how the refresh ends, at once for
     * the three operator strings, otherwise by chaining a CurrentMonthFlowTask whose reply goes to
     * flow_Handler, which finishes it.
     */
    private OsnHandler flow_Handler2 = new OsnHandler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    try {
                        JSONObject json = new JSONObject(result);
                        virtualflowtxt = json.getString("virtualflow");
                        payflowtxt = json.getString("use");
                        view2.setVirtualflow(Integer.valueOf(virtualflowtxt));
                        prefernce.setVirtualflow(virtualflowtxt);
                        prefernce.setVirtualpayflow(payflowtxt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the refresh still ends or chains even when the
                    // JSON could not be parsed.
                    if (prefernce.getOperator().equals("移动") || prefernce.getOperator().equals("联通") || prefernce.getOperator().equals("非江苏电信")) {
                        //这些号码不走当月流量查询接口
                        if (is_refresh == -1) {
                            mRefreshableView.finishRefresh();
                        }
                    } else {
                        //当月流量
                        CurrentMonthFlowTask task = new CurrentMonthFlowTask(context, flow_Handler);
                        task.execute(new String[]{prefernce.getPhonenum(), prefernce.getPassword()});
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Menu items and preferences are built here, before any view exists, so onActivityCreated
        // can hand them to the adapter and tasks.
        super.onCreate(savedInstanceState);
        items = new ArrayList<HomeMenu>();
        HomeMenu gd;
        for (int i = 0; i < icons.length; i++) {
            gd = new HomeMenu();
            gd.icon = icons[i];
            gd.name = names[i];
            items.add(gd);
        }
        context = getActivity();
        prefernce = new AccountSharePrefernce(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        gv_menu = (GridView) view.findViewById(R.id.gv_menu);
        // A transparent selector removes the grid's click highlight.
        gv_menu.setSelector(new ColorDrawable(0));// gv去掉点击效果
        ll_pic1 = (LinearLayout) view.findViewById(R.id.ll_pic1);
        ll_pic2 = (LinearLayout) view.findViewById(R.id.ll_pic2);
        ll_pic3 = (LinearLayout) view.findViewById(R.id.ll_pic3);
        ll_pic4 = (LinearLayout) view.findViewById(R.id.ll_pic4);
        ll_pic5 = (LinearLayout) view.findViewById(R.id.ll_pic5);
        ll_pic6 = (LinearLayout) view.findViewById(R.id.ll_pic6);

        flow1 = (TextView) view.findViewById(R.id.flow1);//首页
        flow2 = (TextView) view.findViewById(R.id.flow2);//好友免费领取

        imageCycleView = (ImageCycleView) view.findViewById(R.id.cycleView);//轮播图
        actlayout = (LinearLayout) view.findViewById(R.id.actlayout);

        rl_tab_operator = (RelativeLayout) view.findViewById(R.id.rl_tab_operator);
        // Screen width from the display metrics; the underline is made a quarter of it.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        ivBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
        ivBottomLine.setLayoutParams(new LinearLayout.LayoutParams(screenW / 4, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Reads back the width just set: a 1080 px screen gives 270, so offset is 135.
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        offset = (int) (bottomLineWidth / 2);
        // No duration is set, so the underline jumps to offset at once and fillAfter keeps it
        // there as the page 0 position.
        Animation animation = new TranslateAnimation(0, offset, 0, 0);// 平移动画
        animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        ivBottomLine.startAnimation(animation);// 执行动画

        mPager = (ViewPager) view.findViewById(R.id.vPager);
        views = new ArrayList<View>();

        flow1.setOnClickListener(this);
        flow2.setOnClickListener(this);

        rl_tab_operator.setVisibility(View.VISIBLE);
        view1 = new FlowView1(context);
        views.add(view1.getView());
        view2 = new FlowView2(context);
        views.add(view2.getView());

        flowPagerAdapter = new FlowPagerAdapter(views);
        mPager.setAdapter(flowPagerAdapter);
        // A limit of 2 keeps both pages alive, so handlers can update view1 and view2 while the
        // other page is shown.
        mPager.setOffscreenPageLimit(2);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mPager.setCurrentItem(0);
        flowPagerAdapter.notifyDataSetChanged();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvotia.stroe.flow");
        if (hReceiver1 != null) {
            context.unregisterReceiver(hReceiver1);
        }
        hReceiver1 = new HeadBroadcastReceiver1();
        // Registered in onCreateView and unregistered in onDestroy; a receiver left from an
        // earlier view is unregistered first, so one stays registered per fragment instance.
        context.registerReceiver(hReceiver1, intentFilter);
        // Same receiver registered again for SMS, requiring BROADCAST_SMS of the sender, so only a
        // sender holding that permission reaches the SMS branch.
        IntentFilter smsFilter = new IntentFilter();
        smsFilter.addAction(ACTION_SMS_RECEIVER);
        context.registerReceiver(hReceiver1, smsFilter, android.Manifest.permission.BROADCAST_SMS, null);


        mRefreshableView = (RefreshableView) view.findViewById(R.id.refresh_root);
        // This fragment receives onRefresh when the user pulls the view down.
        mRefreshableView.setRefreshListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listeners and tasks start here, after onCreateView, so view1, view2 and the carousel
        // exist before any handler writes to them.
        super.onActivityCreated(savedInstanceState);
        gv_menu.setOnItemClickListener(this);
        ll_pic1.setOnClickListener(this);
        ll_pic2.setOnClickListener(this);
        ll_pic3.setOnClickListener(this);
        ll_pic4.setOnClickListener(this);

        actlayout.setOnClickListener(this);

        ll_pic5.setOnClickListener(this);
        ll_pic6.setOnClickListener(this);

        menuAdapter = new HomeMenuAdapter(context, items);
        gv_menu.setAdapter(menuAdapter);

        VirtualflowQueryTask task1 = null;
        //加载轮播图
        LoadImgTask imgTask = new LoadImgTask(context, img_Handler);
        // Carousel data; the reply is handled by img_Handler.
        imgTask.execute();

        //虚拟流量
        task1 = new VirtualflowQueryTask(context, flow_Handler1);
        // Virtual flow for page 1, using the stored phone number and password; handled by
        // flow_Handler1.
        task1.execute(new String[]{prefernce.getPhonenum(), prefernce.getPassword()});

        LoadActivityTask acttask = new LoadActivityTask(context, act_Handler1);
        // Activity list for the popup; handled by act_Handler1.
        acttask.execute("Y");

        // The three operator strings take the SMS path, and view1 gets setVisible with GONE.
        if (prefernce.getOperator().equals("移动") || prefernce.getOperator().equals("联通") || prefernce.getOperator().equals("非江苏电信")) {
            //这些号码通过运营商短信查询套内流量
            view1.setVisible(View.GONE);
            System.out.println("prefernce.getIsSendToday():" + prefernce.getIsSendToday());
            // When the flag is false or the stored date is not today, a query SMS is sent, and its
            // result only arrives later through the receiver. Otherwise the values saved from the
            // last parsed reply are shown instead.
            if (prefernce.getIsSendToday() == false || !prefernce.getTodayTime().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                // Only two of the three strings send an SMS here; for the third, view1 only ever
                // gets the cached values.
                if (prefernce.getOperator().equals("移动")) {
                    sendSms("10086", "CXGPRS");
                }
                if (prefernce.getOperator().equals("联通")) {
                    sendSms("10010", "CXLL");
                }

            } else {
                // 使用上次保存的流量数据
                Float leftflow = prefernce.getLeftFlow();
                Float useflow = prefernce.getUseFlow();
                Float totalflow = prefernce.getTotalFlow();
                view1.setLeft(leftflow);
                view1.setUsed(useflow);
                view1.setTotal(totalflow);
                // The fail flag is set by the receiver when a reply did not contain the expected
                // text.
                if (prefernce.getIsFail() == true) {
                    Toast.makeText(getActivity(), "套内流量查询失败，请咨询运营商查询当前流量使用情况。", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            //当月流量
            CurrentMonthFlowTask task4 = new CurrentMonthFlowTask(context, flow_Handler);
            task4.execute(new String[]{prefernce.getPhonenum(), prefernce.getPassword()});
        }
        // ----------升级---------
        checkUpdate();
    }

    // 发送流量查询短信
    private void sendSms(String addr, String content) {
        // The content is split with divideMessage; a short command gives one part, matching the
        // single PendingIntent in each list.
        SmsManager smsMag = SmsManager.getDefault();

        Intent sendIntent = new Intent(ACTION_SMS_SEND);
        // Request code 0 and no flags for both the sent and delivery broadcasts.
        PendingIntent sendPI = PendingIntent.getBroadcast(getActivity(), 0, sendIntent, 0);
        Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
        PendingIntent deliveryPI = PendingIntent.getBroadcast(getActivity(), 0, deliveryIntent, 0);

        ArrayList<String> divideContents = smsMag.divideMessage(content);
        ArrayList<PendingIntent> sendPIs = new ArrayList<>();
        sendPIs.add(sendPI);
        ArrayList<PendingIntent> deliveryPIs = new ArrayList<>();
        deliveryPIs.add(deliveryPI);
        smsMag.sendMultipartTextMessage(addr, null, divideContents, sendPIs, deliveryPIs);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Positions follow the names array: 0 deals, 1 send to friend (with isflag "likesend"), 2
        // games, 3 a fixed recharge page in WebActivity4.
        switch (position) {
            case 0:  // 好实惠
                UIController.startActivity(context, ReallyCheapActivity.class);
                break;
            case 1:// 送好友
                Intent intent = new Intent(context, LikeSendActivity.class);
                intent.putExtra("isflag", "likesend");
                startActivity(intent);

                break;
            case 2:  // 游戏场
                UIController.startActivity(context, PlayActivity.class);
                break;
            case 3:  // 充流量
                Intent cIntent = new Intent(context, WebActivity4.class);
                cIntent.putExtra("cur_url", "http://recharge.example/js_bt/alipayzc.jsp");
                startActivity(cIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the flow1 and flow2 tabs only change the pager page, and the
        // underline then moves in onPageSelected.
        switch (v.getId()) {
            case R.id.ll_pic1:
                UIController.startActivity(context, GameDiceActivity.class);
                break;
            case R.id.ll_pic2:
                UIController.startActivity(context, DrawLotsActivity.class);
                break;
            case R.id.ll_pic5:
                UIController.startActivity(context, GamePKActivity.class);
                break;
            case R.id.ll_pic6:
                UIController.startActivity(context, GameGuesspointActivity.class);
                break;
            case R.id.ll_pic3:// 免费流量
                // The three operator strings open the detail screen with no extra; others pass
                // flag_page "virtualflow" and start it through context.
                if (prefernce.getOperator().equals("移动") || prefernce.getOperator().equals("联通") || prefernce.getOperator().equals("非江苏电信")) {
                    UIController.startActivity(context, VirtualflowDetail.class);
                } else {
                    Intent intent = new Intent(context, VirtualflowDetail.class);
                    intent.putExtra("flag_page", "virtualflow");
                    context.startActivity(intent);
                }
                break;
            case R.id.ll_pic4:// 积分
                UIController.startActivity(context, MineScoresActivity.class);
                break;
            case R.id.flow1:// 首页
                mPager.setCurrentItem(0);
                break;
            case R.id.flow2:// 好友免费领取
                mPager.setCurrentItem(1);
                break;
            case R.id.actlayout:// 热点
                UIController.startActivity(context, ActActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Replaced with a new instance on each ShowPopList call.
     */
    protected PopupWindow popup;

    /**
     * Builds a right-aligned popup listing actList, anchored to actlayout, whose items open
     * WebActivity with their title and url.
     */
    private void ShowPopList() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.listview_layout, null);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listview = (ListView) view.findViewById(R.id.actList);
        ActAdapter adapter = new ActAdapter(context, actList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ActEntity act = actList.get(position);
                // Items with a null or empty url open nothing.
                if (act.getUrl() != null && !act.getUrl().equals("")) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title", act.getTitle());
                    intent.putExtra("cur_url", act.getUrl());
                    startActivity(intent);
                }
            }
        });
        // Focusable and outside-touchable with a transparent background, so the popup takes key
        // events and can be closed by touching outside it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));

        popup.setAnimationStyle(R.style.mystyle);
        popup.update();

        if (popup != null) {
            // The popup was created just above, so the show branch runs and the popup appears at
            // the right edge.
            if (popup.isShowing()) {
                popup.dismiss();
            } else {
                popup.showAtLocation((View) getActivity().findViewById(R.id.actlayout), Gravity.RIGHT, 0, 0);
            }
        }
        LinearLayout tan = (LinearLayout) view.findViewById(R.id.tan);
        // Back on the popup's root layout dismisses it; returning false passes the key event on.
        tan.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Handles two actions: the custom flow broadcast refreshes view2 from the cache, and incoming
     * SMS from the two query numbers update view1 and the cached flow values.
     */
    private class HeadBroadcastReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.torvotia.stroe.flow")) {
                // An empty cached value is skipped; otherwise its last character is dropped before
                // parsing as an integer.
                if (!prefernce.getVirtualflow().equals("")) {
                    String virtualstr = prefernce.getVirtualflow().substring(0, prefernce.getVirtualflow().length() - 1);
                    view2.setVirtualflow(Integer.valueOf(virtualstr));
                }
            }
            if (action.equals(ACTION_SMS_RECEIVER)) {
                /* SimpleDateFormat：format() 将日期转字符串 */
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Raw PDUs from the SMS broadcast; each becomes an SmsMessage and its sender is
                // appended to sb.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
//		        短信信息实体类
                SmsMessage[] message = new SmsMessage[pdus.length];
                StringBuilder sb = new StringBuilder();
                Float totalflow, useflow, leftflow;
                for (int i = 0; i < pdus.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    /* message[i].getDisplayOriginatingAddress()为发送方地址* */
                    sb.append(message[i].getDisplayOriginatingAddress() + "\n");
                    // Any reply from this number sets the flag and today's date, even when its
                    // text cannot be parsed.
                    if (message[i].getDisplayOriginatingAddress().equals("10086")) {
                        // Each reply sets the flag and stores today's date. The check before
                        // sending the query reads both, so a new day sends it again.
                        prefernce.setIsSendToday(true);
                        prefernce.setTodayTime(sdf.format(new Date()));
                        String sssString = message[i].getDisplayMessageBody();
                        if (sssString.indexOf("您本月套餐总流量") > -1) {
                            // Total is the text after the 8-character marker up to the first "M"
                            // in the body, used is after the 7-character marker up to the last
                            // "M"; e.g. markers followed by 1024M and 300.5M give left 723.5.
                            totaltxt = sssString.substring(sssString.indexOf("您本月套餐总流量") + 8, sssString.indexOf("M", 0));
                            alreadytxt = sssString.substring(sssString.indexOf("截止当前已使用") + 7, sssString.lastIndexOf("M"));
                            totalflow = Float.valueOf(totaltxt);
                            useflow = Float.valueOf(alreadytxt);
                            // A zero total leaves view1 and the cache unchanged.
                            if (totalflow > 0) {
                                leftflow = totalflow - useflow;
                                view1.setLeft(leftflow);
                                view1.setUsed(useflow);
                                view1.setTotal(totalflow);
                                prefernce.setTotal(totalflow);
                                prefernce.setLeft(leftflow);
                                prefernce.setUsed(useflow);
                            }
                        } else {
                            // 短信内容无法解析时记录失败并提示
                            prefernce.setFail(true);
                            Toast.makeText(getActivity(), "套内流量查询失败，请咨询运营商查询当前流量使用情况。", Toast.LENGTH_SHORT).show();
                        }
                        // Processing stops at the first message from either number, so later PDUs
                        // in the same broadcast are not read.
                        return;
                    } else if (message[i].getDisplayOriginatingAddress().equals("10010")) {
                        prefernce.setIsSendToday(true);
                        prefernce.setTodayTime(sdf.format(new Date()));
                        String sssString = message[i].getDisplayMessageBody();
                        if (sssString.indexOf("本月流量已使用") > -1) {
                            // A reply that parses is marked as the day's query.
                            prefernce.setIsSendToday(true);
                            // totaltxt 为已使用流量，alreadytxt 为剩余流量
                            totaltxt = sssString.substring(sssString.indexOf("本月流量已使用") + 7, sssString.indexOf("MB", 0));
                            alreadytxt = sssString.substring(sssString.indexOf("剩余流量") + 4, sssString.lastIndexOf("MB"));
                            totalflow = Float.valueOf(totaltxt);
                            useflow = Float.valueOf(alreadytxt);
                            // Used plus remaining is the plan total.
                            leftflow = totalflow + useflow;
                            view1.setLeft(useflow);
                            view1.setUsed(totalflow);
                            view1.setTotal(leftflow);
                            prefernce.setTotal(leftflow);
                            prefernce.setLeft(useflow);
                            prefernce.setUsed(totalflow);
                        } else {
                            // 短信内容无法解析时记录失败并提示
                            prefernce.setFail(true);
                            Toast.makeText(getActivity(), "套内流量查询失败，请咨询运营商查询当前流量使用情况。", Toast.LENGTH_SHORT).show();
                        }
                        // As in the first branch, later PDUs are not read.
                        return;
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver removes every filter of this receiver, so both the flow and the SMS
        // registrations end here.
        context.unregisterReceiver(hReceiver1);
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Broadcasts a message-update action, marks the refresh as pending, then queries virtual
        // flow; flow_Handler2 decides when finishRefresh runs.
        Intent intent = new Intent();
        intent.setAction("com.torvotia.stroe.msgupdate");
        context.sendBroadcast(intent);
        is_refresh = -1;
        VirtualflowQueryTask task1 = new VirtualflowQueryTask(context, flow_Handler2);
        task1.execute(new String[]{prefernce.getPhonenum(), prefernce.getPassword()});
    }

    /*
     * 监听滑动底部切换选项卡
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int page) {
            // The pager has two pages: with width 270 and offset 135, page 1 slides the underline
            // from 135 to 675 and page 0 slides it back.
            Animation animation = null;
            switch (page) {
                case 0:
                    animation = new TranslateAnimation(offset + bottomLineWidth * 2, offset, 0, 0);
                    break;
                case 1:
                    animation = new TranslateAnimation(offset, offset + bottomLineWidth * 2, 0, 0);
                    break;
            }
            // fillAfter keeps the underline where it ends; each slide takes 300 ms.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Without a network it hides fl_gun and skips the check; otherwise UpdateHelper runs with
     * empty listener callbacks.
     */
    private void checkUpdate() {
        boolean isNetworkAvailable = Network.checkNetworkAvailable(context);
        if (!isNetworkAvailable) {
            if (fl_gun != null) {
                fl_gun.setVisibility(View.GONE);
            }
            return;
        }
        UpdateHelper helper = new UpdateHelper(context);
        helper.setUpdateListener(new UpdateListener() {

            @Override
            public void onUpdateReturned(int arg1) {

            }

            @Override
            public void onUpdateConfirm() {

            }

            @Override
            public void onUpdateCanceled() {

            }
        });
        helper.runUpdate();
    }

    @Override
    public void transfermsg() {
        // Callback from MyListener; it only prints a marker line.
        System.out.println("0.0.0..0.0.0.0.0.0.0.0.0.0");
    }
}
