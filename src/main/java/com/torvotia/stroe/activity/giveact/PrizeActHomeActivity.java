/*
 * Builds a two-tab page: a ViewPager whose left page holds three claim buttons for
 * cumulative-click traffic rewards, and whose right page lists fixed prizes with a link to buy
 * more traffic. On creation it lays out the pager and tabs, then starts three background queries.
 * Their handlers turn each claim button either red and clickable or gray and disabled, and a
 * shared progress dialog stays up until the third query answers. Tapping a claim button sends an
 * order task. A successful order grays that button and re-queries the user's score and traffic,
 * which are stored and announced by broadcast.
 */
package com.torvotia.stroe.activity.giveact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.activity.home.ReallyCheapActivity;
import com.torvotia.stroe.adapter.GuidePageAdapter;
import com.torvotia.stroe.adapter.PrizeActAdapterActivity;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GetBoolOrderTask;
import com.torvotia.stroe.task.GetOrderFlowTask;
import com.torvotia.stroe.task.UserqueryTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.PrizeFlow;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送现金活动 home
 */
public class PrizeActHomeActivity extends BaseActivity
{
	/**
	 * Kept so the anonymous handlers and listener classes can pass the activity wherever a Context
	 * is needed.
	 */
	private Context context;
	/**
	 * Covers the three startup claim-status queries; it is dismissed only in handler_boolorder7.
	 */
	private OsnProgressDialog dialog;
	/**
	 * Separate from dialog so an order in flight shows its own spinner, which the matching order
	 * handler dismisses.
	 */
	private OsnProgressDialog order_dialog;
	private Button btn_acthome_gz;
	private ViewPager viewPager;
	/**
	 * Holds exactly two pages, left then right; page i is paired with tab tvs[i].
	 */
	private ArrayList<View> pageViews;
	private View page01, page02;
	/**
	 * Tab labels indexed like pageViews, so its length is two and onPageSelected can select a tab
	 * by page position.
	 */
	private TextView[] tvs;
	private ViewGroup buttonsLine;
	private TextView tv_one, tv_two;
	private TextView tv_prizeact_time; // 兑现时间
	private Button btn_login_get;
	private Button btn_threeday_get;
	private Button btn_sum100_get; // 累计点击100次(领取)
	private Button btn_sum200_get; // 累计点击200次(领取)
	private Button btn_sum500_get; // 累计点击500次(领取)
	private ListView lv_prize; // 奖品列表
	/**
	 * Static prize rows built in rightPage; the adapter is constructed from this list.
	 */
	private List<PrizeFlow> lists;
	private PrizeActAdapterActivity adapter;
	private Button btn_addflow;
	/**
	 * Set once in onCreate and sent with pagevisiter when the back button closes the page, so it
	 * marks when the visit began.
	 */
	private String visittime = "";
	/**
	 * Overwritten on each claim click and sent as the order time, so it holds the latest click's
	 * time rather than one per button.
	 */
	private String orderTime="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Captured first so the recorded visit start is the moment the activity was created.
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));
		context = this;
		order_dialog = OsnProgressDialog.createDialog(context);
		dialog = OsnProgressDialog.createDialog(context);
		// initViewPage must run before setupView because it calls setContentView, and setupView's
		// findViewById calls only find the nav and rule views once that layout is in place. It
		// also binds the claim buttons that the query handlers below update.
		initViewPage();
		setupView();
		// 请求获取兑现时间的显示
		getRule(tv_prizeact_time, "prizeact_time");
		// 调用接口 发请求
		dialog.show();
		// ---------查询用户是否已领取过各档备胎流量---------模块
		GetBoolOrderTask task5 = new GetBoolOrderTask(context, handler_boolorder5);
		// The three status queries run in parallel, each sending the phone number and a tier code.
		// Each reply goes to its own handler, so replies may arrive in any order.
		task5.execute(accountSharePrefernce.getPhonenum(), "5");
		GetBoolOrderTask task6 = new GetBoolOrderTask(context, handler_boolorder6);
		task6.execute(accountSharePrefernce.getPhonenum(), "6");
		GetBoolOrderTask task7 = new GetBoolOrderTask(context, handler_boolorder7);
		task7.execute(accountSharePrefernce.getPhonenum(), "7");
	}
	
	
	@Override
	protected void setupView()
	{
		// The base class sets up the shared nav bar fields used below; on this page the right
		// button and the message count are hidden.
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("你好备胎");
		navbtn_left.setOnClickListener(this);

		btn_acthome_gz = (Button) findViewById(R.id.btn_acthome_gz);
		btn_acthome_gz.setOnClickListener(this);

		// 兑现时间
		tv_prizeact_time = (TextView) findViewById(R.id.tv_prizeact_time);
	}

	/**
	 * 初始化左右两页及Tab
	 */

	public void initViewPage()
	{
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		// Both pages are inflated with no parent and wired by leftPage and rightPage before the
		// pager adapter receives them.
		page01 = inflater.inflate(R.layout.activity_giveact_home_left, null);
		page02 = inflater.inflate(R.layout.activity_giveact_home_right, null);

		pageViews.add(page01);
		pageViews.add(page02);
		// 左滑动
		leftPage(page01);
		// 右滑动
		rightPage(page02);

		// Sized from pageViews, giving the two slots that the tab assignments below fill.
		tvs = new TextView[pageViews.size()];
		// This root layout holds both the tab row and the pager and becomes the content view
		// below, so later findViewById calls on the activity search it.
		buttonsLine = (ViewGroup) inflater.inflate(R.layout.activity_giveact_home, null);
		tv_one = (TextView) buttonsLine.findViewById(R.id.btn_get_flow);
		tv_two = (TextView) buttonsLine.findViewById(R.id.btn_open_hb);

		tvs[0] = tv_one;
		tvs[1] = tv_two;

		// 点击Tab切换页面
		tv_one.setOnClickListener(new GuideButtonClickListener(0));
		tv_two.setOnClickListener(new GuideButtonClickListener(1));

		viewPager = (ViewPager) buttonsLine.findViewById(R.id.acthome_guidePages);
		setContentView(buttonsLine);

		// 第一个Tab默认选中
		tvs[0].setSelected(true);
		// 数据适配器
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		// 翻页时同步Tab的选中状态
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 累计点击领取备胎流量
	 * 
	 */
	public void leftPage(View page01)
	{
		// The buttons start red and labelled for claiming, and setOnClickListener makes them
		// clickable. They stay tappable until a status query reply grays them.
		btn_sum100_get = (Button) page01.findViewById(R.id.btn_sum100_get);// 累计点击100次领取
		btn_sum200_get = (Button) page01.findViewById(R.id.btn_sum200_get);// 累计点击200次领取
		btn_sum500_get = (Button) page01.findViewById(R.id.btn_sum500_get);// 累计点击500次领取

		show_redbtn_background(btn_sum100_get);
		show_redbtn_background(btn_sum200_get);
		show_redbtn_background(btn_sum500_get);

		btn_sum100_get.setOnClickListener(this);
		btn_sum200_get.setOnClickListener(this);
		btn_sum500_get.setOnClickListener(this);
	}

	/**
	 * 奖品列表及加流量入口
	 * 
	 */
	public void rightPage(View page02)
	{
		// The ten rows are fixed in display order and built locally rather than fetched.
		btn_addflow = (Button) page02.findViewById(R.id.btn_addflow);
		btn_addflow.setOnClickListener(this);

		lv_prize = (ListView) page02.findViewById(R.id.lv_prize);
		lists = new ArrayList<PrizeFlow>();
		PrizeFlow prizeFlow1 = new PrizeFlow("雷蛇+地狱狂蛇游戏键鼠套装", "共20套");
		lists.add(prizeFlow1);
		PrizeFlow prizeFlow2 = new PrizeFlow("博朗欧乐B清亮型电动牙刷", "共30个");
		lists.add(prizeFlow2);
		PrizeFlow prizeFlow3 = new PrizeFlow("小米手环只能运动睡眠手环", "共30个");
		lists.add(prizeFlow3);
		PrizeFlow prizeFlow4 = new PrizeFlow("飞利浦头戴式耳麦耳机", "共30个");
		lists.add(prizeFlow4);
		PrizeFlow prizeFlow5 = new PrizeFlow("漫步者木质纯音迷你桌面音响", "共30个");
		lists.add(prizeFlow5);
		PrizeFlow prizeFlow6 = new PrizeFlow("100元现金红包", "共20个");
		lists.add(prizeFlow6);
		PrizeFlow prizeFlow7 = new PrizeFlow("50元现金红包", "共50个");
		lists.add(prizeFlow7);
		PrizeFlow prizeFlow8 = new PrizeFlow("10元现金红包", "共200个");
		lists.add(prizeFlow8);
		PrizeFlow prizeFlow9 = new PrizeFlow("100M备胎流量", "共100份");
		lists.add(prizeFlow9);
		PrizeFlow prizeFlow10 = new PrizeFlow("共100份", "共10000份");
		lists.add(prizeFlow10);
		adapter = new PrizeActAdapterActivity(context, lists);
		lv_prize.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		// Base handling runs first, then the ids owned by this page are matched; any other id
		// falls to default.
		super.onClick(v);
		switch (v.getId())
		{
			// 送现金活动的规则
			case R.id.btn_acthome_gz:
				UIController.startActivity(context, PrizeActGzActivity.class);
				break;

			// ---------------------领取备胎流量---------------------------
			case R.id.btn_sum100_get:
				// The three claim cases differ only in their button, handler and the tier code
				// passed last. Each sends the phone number, the password and the click time.
				order_dialog.show();
				orderTime = sdf_time.format(new Date(System.currentTimeMillis()));
				GetOrderFlowTask order_task3=new GetOrderFlowTask(context,handler_order3);
				order_task3.execute(accountSharePrefernce.getPhonenum(),
						accountSharePrefernce.getPassword(), orderTime, "3");
				break;
			case R.id.btn_sum200_get:
				order_dialog.show();
				orderTime = sdf_time.format(new Date(System.currentTimeMillis()));
				GetOrderFlowTask order_task4=new GetOrderFlowTask(context,handler_order4);
				order_task4.execute(accountSharePrefernce.getPhonenum(),
						accountSharePrefernce.getPassword(), orderTime, "4");
				break;
			case R.id.btn_sum500_get:
				order_dialog.show();
				orderTime = sdf_time.format(new Date(System.currentTimeMillis()));
				GetOrderFlowTask order_task5=new GetOrderFlowTask(context,handler_order5);
				order_task5.execute(accountSharePrefernce.getPhonenum(),
						accountSharePrefernce.getPassword(), orderTime, "5");
				break;
			case R.id.btn_addflow:
				UIController.startActivity(context, ReallyCheapActivity.class);
				break;
			case R.id.navbtn_left:
				// Reports the visit with its start time before closing the page.
				pagevisiter(visittime, "50");
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 可点击的红色背景
	 * 
	 * @param btn
	 */
	public void show_redbtn_background(Button btn)
	{
		// Padding is reset after the background change so the drawable's own padding does not
		// shift the label.
		btn.setBackgroundResource(R.drawable.acthome_red_bg);
		btn.setText("立即领取");
		btn.setPadding(0, 0, 0, 0);
	}

	/**
	 * 不可点击的灰色背景
	 * 
	 * @param btn
	 */
	public void show_graybtn_background(Button btn)
	{
		btn.setBackgroundResource(R.drawable.acthome_gray_bg);
		btn.setText("已领取");
		btn.setPadding(0, 0, 0, 0);
	}

	/**
	 * 不可点击
	 */
	public void noClickable(Button btn)
	{
		// Disabling clicks is done separately from the gray look, so the handlers call both to
		// mark a tier as claimed.
		btn.setClickable(false);
	}

	/**
	 * 可点击
	 */
	public void Clickable(Button btn)
	{
		btn.setClickable(true);
	}

	/**
	 * 查询是否领取过100M备胎流量
	 */
	private OsnHandler handler_boolorder5 = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only code 200 is handled. Any other code leaves the button unchanged and, unlike
			// handler_boolorder7, does not touch the dialog.
			switch (msg.what)
			{
				case 200:// ok
					try
					{
						// A reply of "0" makes the button red and clickable, and "1" makes it gray
						// and disabled. Any other value only shows a toast and leaves the look set
						// by leftPage.
						String resultMsg = getValue("resultMsg");
						if (resultMsg.equals("0"))
						{
							Clickable(btn_sum100_get);
							show_redbtn_background(btn_sum100_get);
						}
						else if (resultMsg.equals("1"))
						{
							noClickable(btn_sum100_get);
							show_graybtn_background(btn_sum100_get);
						}
						else
						{
							UIController.alertByToast_short(context, "查询获取用户有没有领取过100M备胎流量出现问题");
						}
					}
					catch (Exception e)
					{
						// An exception from reading or comparing the value is logged, and the
						// button keeps its current state.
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
	 * 查询是否领取过200M备胎流量
	 */
	private OsnHandler handler_boolorder6 = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 200:// ok
					try
					{
						// Same mapping as the handler above, applied to the 200 tier button.
						String resultMsg = getValue("resultMsg");
						if (resultMsg.equals("0"))
						{
							Clickable(btn_sum200_get);
							show_redbtn_background(btn_sum200_get);
						}
						else if (resultMsg.equals("1"))
						{
							noClickable(btn_sum200_get);
							show_graybtn_background(btn_sum200_get);
						}
						else
						{
							UIController.alertByToast_short(context, "查询获取用户有没有领取过200M备胎流量出现问题");
						}
					}
					catch (Exception e)
					{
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
	 * 查询是否领取过最高档备胎流量
	 */
	private OsnHandler handler_boolorder7 = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 200:// ok
					try
					{
						// Same mapping, applied to the 500 tier button.
						String resultMsg = getValue("resultMsg");
						if (resultMsg.equals("0"))
						{
							Clickable(btn_sum500_get);
							show_redbtn_background(btn_sum500_get);
						}
						else if (resultMsg.equals("1"))
						{
							noClickable(btn_sum500_get);
							show_graybtn_background(btn_sum500_get);
						}
						else
						{
							UIController.alertByToast_short(context, "查询获取用户有没有领取过800M备胎流量出现问题");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println(e.getMessage());
					}
					break;
				default:
					break;
			}
			// Dismissal sits outside the switch, so the startup dialog closes on this reply
			// whatever its code. Replies to the other two queries may still arrive afterwards.
			if (dialog.isShowing())
				dialog.dismiss();
		}
	};

	/**
	 * 首次登陆送红包
	 */
	private OsnHandler handler_order1 = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 200:
					try
					{
						// On success, the server's description is shown in a prompt and the login
						// claim button is grayed. On fail, the description is shown only when it
						// mentions an existing claim or traffic control; otherwise the prompt is
						// empty.
						String resultMsg = getValue("reqResult");
						if (resultMsg.equals("success"))
						{
							PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(context, "first_login_send_success", getValue("resultDes"), R.style.CustomProgressDialog);
							prizehbDialog.show();
							noClickable(btn_login_get);
							show_graybtn_background(btn_login_get);
						}
						else if (resultMsg.equals("fail"))
						{
							if (getValue("resultDes").contains("已经领取") || getValue("resultDes").contains("流量管控"))
							{
								PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(context, "first_login_send_fail", getValue("resultDes"),
										R.style.CustomProgressDialog);
								prizehbDialog.show();
							}
							else
							{
								PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(context, "first_login_send_fail", "", R.style.CustomProgressDialog);
								prizehbDialog.show();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			// order_dialog is closed for every reply code, including those other than 200.
			if (order_dialog.isShowing())
				order_dialog.dismiss();
		}
	};

	/**
	 * 三天登录送流量
	 */
	private OsnHandler handler_order2 = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 200:
					try
					{
						// Same success and fail prompts as handler_order1 under the three-day
						// keys, but no button is changed.
						String resultMsg = getValue("reqResult");
						if (resultMsg.equals("success"))
						{
							PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(context, "threeday_login_send_success", getValue("resultDes"),
									R.style.CustomProgressDialog);
							prizehbDialog.show();
						}
						else if (resultMsg.equals("fail"))
						{
							if (getValue("resultDes").contains("已经领取") || getValue("resultDes").contains("流量管控"))
							{
								PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(context, "threeday_login_send_fail", getValue("resultDes"),
										R.style.CustomProgressDialog);
								prizehbDialog.show();
							}
							else
							{
								PrizeActPromptDialog prizehbDialog = new PrizeActPromptDialog(context, "threeday_login_send_fail", "", R.style.CustomProgressDialog);
								prizehbDialog.show();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println(e.getMessage());
					}
					break;
				default:
					break;
			}
			if (order_dialog.isShowing())
				order_dialog.dismiss();
		}
	};

	/**
	 * 累计点击100次领100M流量
	 */
	private OsnHandler handler_order3 = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 200:
					try
					{
						// On success, the button is grayed at once and UserqueryTask refreshes
						// score and traffic. On any other reqResult, the server's description is
						// toasted and the button stays active for another try.
						if (getValue("reqResult").equals("success"))
						{
							UIController.alertByToast_short(context, getValue("resultDes"));
							noClickable(btn_sum100_get);
							show_graybtn_background(btn_sum100_get);
							// ---------------查询用户积分-------------------
							UserqueryTask aTask = new UserqueryTask(context, handler_user);
							aTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword());
						}
						else
						{
							UIController.alertByToast_short(context, getValue("resultDes"));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println(e.getMessage());
					}
					break;
				default:
					break;
			}
			if (order_dialog.isShowing())
				order_dialog.dismiss();
		}
	};
	/**
	 * 累计点击200次领200M流量
	 */
	private OsnHandler handler_order4 = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 200:
					try
					{
						// Same flow as handler_order3 for the 200 tier button.
						if (getValue("reqResult").equals("success"))
						{
							UIController.alertByToast_short(context, getValue("resultDes"));
							noClickable(btn_sum200_get);
							show_graybtn_background(btn_sum200_get);
							// ---------------查询用户积分-------------------
							UserqueryTask aTask = new UserqueryTask(context, handler_user);
							aTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword());
						}
						else
						{
							UIController.alertByToast_short(context, getValue("resultDes"));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println(e.getMessage());
					}
					break;
				default:
					break;
			}
			if (order_dialog.isShowing())
				order_dialog.dismiss();
		}
	};
	/**
	 * 累计点击500次领流量
	 */
	private OsnHandler handler_order5 = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 200:
					try
					{
						// Same flow as handler_order3 for the 500 tier button.
						if (getValue("reqResult").equals("success"))
						{
							UIController.alertByToast_short(context, getValue("resultDes"));
							noClickable(btn_sum500_get);
							show_graybtn_background(btn_sum500_get);
							// ---------------查询用户积分-------------------
							UserqueryTask aTask = new UserqueryTask(context, handler_user);
							aTask.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword());
						}
						else
						{
							UIController.alertByToast_short(context, getValue("resultDes"));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println(e.getMessage());
					}
					break;
				default:
					break;
			}
			if (order_dialog.isShowing())
				order_dialog.dismiss();
		}
	};

	/**
	 * 用户余额积分
	 */
	private OsnHandler handler_user = new OsnHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			System.out.println("result:" + msg.what);
			switch (msg.what)
			{
				case 200:// 返回码
					// Code 200 with result "00" refreshes the stored values, and code 200 with any
					// other result does nothing. Any code other than 200 toasts the raw result
					// text.
					if (("00").equals(getValue("result")))
					{
						try
						{
							JSONObject json = new JSONObject(result);
							// userList holds a JSON object encoded as a string, so it is read with
							// optString and parsed a second time.
							JSONObject array = new JSONObject((json.optString("userList")));
							// optInt yields 0 when score is missing or not a number, so such a
							// reply stores "0".
							accountSharePrefernce.setScore(String.valueOf(array.optInt("score")));
							accountSharePrefernce.setVirtualflow(array.optString("virtualflow"));
							// 发送刷新表示【积分】
							Intent intent1 = new Intent();
							intent1.setAction("com.torvotia.stroe.score");
							context.sendBroadcast(intent1);

							// 发送表示 【流量】
							Intent intent2 = new Intent();
							intent2.setAction("com.torvotia.stroe.flow");
							context.sendBroadcast(intent2);

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					break;
				default:// 网络请求失败
					UIController.alertByToast(context, result);
					break;
			}
		}
	};

	/**
	 * Keeps the tab row in step with swipes; only onPageSelected does any work.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int arg0)
		{
			// Marks the selected page's tab and clears every other one. For page 1 with two tabs,
			// tvs[1] is selected and tvs[0] is cleared.
			for (int i = 0; i < tvs.length; i++)
			{
				tvs[arg0].setSelected(true);
				if (arg0 != i)
				{
					tvs[i].setSelected(false);
				}
			}
		}

	}

	/**
	 * Each tab listener holds its page index. A tap scrolls the pager with animation, which fires
	 * onPageSelected and updates the tabs.
	 */
	class GuideButtonClickListener implements View.OnClickListener
	{
		private int index = 0;

		public GuideButtonClickListener(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			viewPager.setCurrentItem(index, true);
		}
	}

	@Override
	public void onResume()
	{
		// Session tracking is paired: onResume starts it and onPause ends it for this activity.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
