/*
 * Shared base for screens: onCreate prepares the context, account preferences, a progress dialog
 * and a DBAccess for subclasses to use. getRule shows a rule text from the local database when one
 * is cached and in both cases fetches the server copy through RuleTask; handler_rule compares the
 * reply with the cache, updates or inserts a row built by getObje, sets the given TextView and
 * mirrors two rule types into static fields. pagevisiter reports how many seconds ago a page visit
 * began, and the static dispostion maps a phone number's prefix to a carrier label.
 */
package com.torvotia.stroe.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.PagevisitTask;
import com.torvotia.stroe.task.RuleTask;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.Rule;
import com.rd.llbt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements View.OnClickListener{

	protected static final int TYPE_DEFAULT = 0;
	protected static final int TYPE_REFRESH = 1;
	protected static final int TYPE_LOADMORE = 2;
	
	protected Context context;

	/**
	 * 视图
	 */
	protected ImageView navbtn_left;
	protected TextView nav_title;
	protected ImageView navbtn_right;
	/** 导航右边消息条数 */
	protected ImageView nav_msgnum;
	/** 数据缓存 */
	protected AccountSharePrefernce accountSharePrefernce;
	
	protected OsnProgressDialog oDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		accountSharePrefernce = new AccountSharePrefernce(context);
		oDialog = OsnProgressDialog.createDialog(context);
		// getRule reads dbAccess, so subclasses must call super.onCreate before using it.
		dbAccess = new DBAccess(getContentResolver());
	}

	/**
	 * Empty; subclasses override it to handle their own clicks.
	 */
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 初试化视图
	 */
	protected void setupView()
	{
		// Call after setContentView, otherwise each lookup returns null.
		nav_title = (TextView) findViewById(R.id.nav_title);
		navbtn_left = (ImageView) findViewById(R.id.navbtn_left);
		navbtn_right = (ImageView) findViewById(R.id.navbtn_right);
		nav_msgnum = (ImageView)findViewById(R.id.nav_msgnum);
	}
	
	/**
	 * 判断是否为空
	 * @param s
	 * @return
	 */
	protected boolean isEmpty(String... s)
	{
		// Returns true as soon as any argument is null or empty, e.g. ("a", "", "b") stops at the
		// second; with no arguments it returns false.
		boolean flag = false;
		for (String s1 : s) {
			flag = android.text.TextUtils.isEmpty(s1);
			if(flag)
				break;
		}
		return flag;
	}
	
	
	private OsnProgressDialog dialog;
	/**
	 * getRule sets this to -1 when a cached row exists, telling handler_rule to compare with the
	 * database rather than insert.
	 */
	private int is_dbaccess = 0;
	private DBAccess dbAccess;
	/**规则 */
	private TextView tv_rule;
	private String rult_type;
	/**
	 * Static copies of the "zs" and "pkgz" rule texts, shared by all activities and holding the
	 * last value any of them wrote.
	 */
	public static String rult_content = "";
	public static String rult_content1 = "";
	/**
	 * Only message code 200 is handled; for any other code nothing runs and the dialog is left as
	 * it is.
	 */
	private OsnHandler handler_rule = new OsnHandler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
      		  switch (msg.what) {
				case 200:
					try {
						JSONObject json = new JSONObject(result);
						if(json.getString("result").equals("00"))
						{
							if(is_dbaccess == -1)
							{
								// Re-reads the cached row to choose between an update and keeping
								// what is stored.
								List<Rule> rule_list = dbAccess.getRuleByType(rult_type);
								if(rule_list.size()>0)
								{
									// When the texts match, the view keeps the text getRule
									// already set and only the static copy is refreshed.
									if(!rule_list.get(0).content.equals(json.getString("resultMsg")))
									{
										dbAccess.updateRule(getObje(json.getString("resultMsg")));
										if(tv_rule != null){
											   tv_rule.setText(Html.fromHtml(json.getString("resultMsg")));
											   if(rult_type.equals("zs"))
											   rult_content = json.getString("resultMsg");
											   else if(rult_type.equals("pkgz"))
											   rult_content1 = json.getString("resultMsg");   
										   }
									}else {
										   if(rult_type.equals("zs"))
										   rult_content = rule_list.get(0).content;
										   else if(rult_type.equals("pkgz"))
											   rult_content1 = rule_list.get(0).content;  
									}
								}else {
									// No cached row at this point: the server text is shown and
									// inserted as a new row.
									if(tv_rule != null){
										   tv_rule.setText(Html.fromHtml(json.getString("resultMsg")));
										   if(rult_type.equals("zs"))
										   rult_content = json.getString("resultMsg").toString();
										   else if(rult_type.equals("pkgz"))
										   rult_content1 = json.getString("resultMsg"); 
									   }
									dbAccess.insertRule(getObje(json.getString("resultMsg")));
								}
							}else {
								// No cached row when getRule ran: the server text is shown and
								// inserted.
								if(tv_rule != null){
								   tv_rule.setText(Html.fromHtml(json.getString("resultMsg")));
								   if(rult_type.equals("zs"))
								   rult_content = json.getString("resultMsg").toString();
								   else if(rult_type.equals("pkgz"))
								   rult_content1 = json.getString("resultMsg");   
							   }
								dbAccess.insertRule(getObje(json.getString("resultMsg")));
							}
						}else if(tv_rule != null){
							// A result other than "00" only changes the view; the database is left
							// as it is.
							tv_rule.setText("查询规则出现问题");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// When the cache was used, getRule created this dialog but never showed it, so
					// isShowing is false.
					if(dialog.isShowing())
						dialog.dismiss();
					break;
          		  }
		}
	};
	
	/**
	 * Builds a Rule for the current rult_type with a fixed title per type; a type not in the list
	 * returns null.
	 */
	public Rule getObje(String content)
	{
		Rule rule = null;
		if(rult_type.equals("game"))
		rule = new Rule("game",content,"流量摇一摇游戏规则");
		else if(rult_type.equals("cq_game"))
		rule = new Rule("cq_game",content,"抽签游戏");
		else if(rult_type.equals("btllxq"))
		rule = new Rule("btllxq",content,"备胎流详情");
		else if(rult_type.equals("zs"))
		rule = new Rule("zs",content,"赠送规则");
		else if(rult_type.equals("mobile_dg"))
		rule = new Rule("mobile_dg",content,"手机订购说明");
		else if(rult_type.equals("td"))
		rule = new Rule("td",content,"退订及次月使用规则");
		else if(rult_type.equals("pc_dg"))
		rule = new Rule("pc_dg",content,"平台支付订购说明");
		else if(rult_type.equals("jf"))
		rule = new Rule("jf",content,"积分规则");
		else if(rult_type.equals("jfdh"))
		rule = new Rule("jfdh",content,"积分兑换规则");
		else if(rult_type.equals("pkgz"))
		rule = new Rule("pkgz",content,"pk游戏规则");
		else if(rult_type.equals("relay_game"))
		rule = new Rule("relay_game",content,"接力游戏");
		else if(rult_type.equals("prizeact_gz"))
		rule = new Rule("prizeact_gz",content,"营销订购红包活动");
		else if(rult_type.equals("prizeact_time"))
		rule = new Rule("prizeact_time",content,"营销活动时间");
		return rule;
	}
	 
	 /**
	  * 获取规则
	  * @param tv_rule
	  * @param rult_type
	  */
	 public void getRule(TextView tv_rule,String rult_type)
	 {
		    // A new dialog on each call; handler_rule dismisses whichever one is current.
		    dialog = OsnProgressDialog.createDialog(context);
			this.tv_rule = tv_rule;	
			this.rult_type = rult_type;
		    List<Rule> rule_list = dbAccess.getRuleByType(rult_type);
		    // Cached case shows the stored text at once without a dialog and still fetches the
		    // server copy; uncached case shows the dialog and waits.
		    if(rule_list.size()>0)
		    {
		    	if(tv_rule != null){
		    		tv_rule.setText(Html.fromHtml(rule_list.get(0).content));
			    	 if(rult_type.equals("zs"))
						 rult_content = rule_list.get(0).content;
			    }
			    	is_dbaccess = -1; 
			    	RuleTask task = new RuleTask(context, handler_rule);
					task.execute(rult_type);
		    }else {
		    	dialog.show();
				RuleTask task = new RuleTask(context, handler_rule);
				task.execute(rult_type);
		    }
	 }
	 
	
	/**
	 * Used both to parse visittime and to cut the current time down to whole seconds.
	 */
	public SimpleDateFormat sdf_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 页面访问
	 * @param type 访问类型
	 */
	public void pagevisiter(String visittime,String type)
	{
		try {
			// Formatting and re-parsing now drops milliseconds, so both dates have second
			// precision.
			Date d1 = sdf_time.parse(sdf_time.format(new Date())); 
			Date d2 = sdf_time.parse(visittime);
			// Elapsed seconds, e.g. visittime at 10:00:00 and now at 10:01:30 of the same day give
			// 90.
			long diff = (d1.getTime() - d2.getTime())/1000;
			String remaintime = String.valueOf(diff);
			PagevisitTask task = new PagevisitTask(context, handler_pagevister);
			task.execute(accountSharePrefernce.getPhonenum(),accountSharePrefernce.getPassword(),type,visittime,remaintime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 流量详情页面记录
	 */
	private OsnHandler handler_pagevister = new OsnHandler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
      		  switch (msg.what) {
				case 200:
					if("00".equals(getValue("result")))
					{
						System.out.println("流量详情页面记录:"+getValue("resultMsg"));
					}else if("99".equals(getValue("result"))){
						System.out.println("流量详情页面记录:"+getValue("resultMsg"));
					}else {
						System.out.println("流量详情页面记录:"+getValue("resultMsg"));
					}
					break;
          		  }
		}
	};
	/**
	 * @param mobile 要区分的手机号码
	 * @return String
	 */
	public static String dispostion(String mobile)
	{
		// Checks the number against three comma lists, comparing three-character entries with the
		// first three digits and four-character entries with the first four. Lists are scanned in
		// order and later matches overwrite earlier ones, so a number starting 1349 matches 134 in
		// ChinaMobile, then 1349 in ChinaTelecom, and ends with the third label; no match returns
		// "".
		String res = "";
		String ChinaMobile = "134,135,136,137,138,139,150,151,152,157,158,159,182,183,184,187,178,188,147,1705";
		String ChinaUnicom = "130,131,132,145,155,156,176,185,186,1709"; 
		String ChinaTelecom = "133,153,177,180,181,189,1349,1700";
		// substring(0, 4) needs at least four characters; shorter input throws
		// StringIndexOutOfBoundsException.
		String mobth = mobile.substring(0,3);
		String mobfo = mobile.substring(0,4);
		String[] mo = ChinaMobile.split(",");
		for (int i = 0; i < mo.length; i++) {
			if(mo[i].length() == 3)
			{
				if(mobth.equals(mo[i]))
				{
					res = "移动";
				}
			}else {
				if(mobfo.equals(mo[i]))
				{
					res = "移动";
				}
			}
		}
		String[] un = ChinaUnicom.split(",");
		for (int i = 0; i < un.length; i++) {
			if(un[i].length() == 3)
			{
				if(mobth.equals(un[i]))
				{
					res = "联通";
				}
			}else {
				if(mobfo.equals(un[i]))
				{
					res = "联通";
				}
			}
		}
		String[] te = ChinaTelecom.split(",");
		for (int i = 0; i < te.length; i++) {
			if(te[i].length() == 3)
			{
				if(mobth.equals(te[i]))
				{
					res = "电信";
				}
			}else {
				if(mobfo.equals(te[i]))
				{
					res = "电信";
				}
			}
		}
		return res;
	}
	
}
