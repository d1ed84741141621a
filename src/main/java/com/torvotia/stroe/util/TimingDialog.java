/*
 * Screen that lets the user freeze 200, 500 or 1024 MB of spare-account flow for use from a chosen
 * date. onCreate builds the views, shows any cached rule text from the database, then refreshes
 * that text through RuleTask, whose reply handler_rule stores and displays. The user picks an
 * operator-dependent quota with the radio group and a date with the picker. The query listener
 * checks the stored balance and the date window computed by getLastDayOfMonth, then opens a
 * ToastDialog1 confirmation. Confirming runs NextmonthTask, and handler_nextmonth closes the
 * dialogs, saves the returned balance and broadcasts the change.
 */
package com.torvotia.stroe.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.NextmonthTask;
import com.torvotia.stroe.task.RuleTask;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.Rule;
import com.rd.llbt.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class TimingDialog extends BaseActivity {
	private Context context;
	private EditText et_time;// 时间
	private Button btn_cancle; // 取消
	private Button btn_query;// 查询
	private DBAccess dbAccess;
	private AccountSharePrefernce prefernce;
	private OsnProgressDialog dialog;
	private RadioGroup radiogroup;
	private RadioButton rb_200;
	private RadioButton rb_500;
	private RadioButton rb_1024;
	// Chosen quota in MB as a string, compared against "200", "500" and "1024"; each check method
	// sets it, and initRadioGroup always calls one of them.
	private String indexPoint = "200";
	private TextView tv_ditime_txt;
	// One formatter is shared by the picker output, the typed date parse and the window bounds, so
	// all three compare at day precision.
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	// Captured once when the activity is built and never moved, so the picker always opens at that
	// date rather than at the last pick.
	Calendar calendar = Calendar.getInstance(Locale.CHINA);
	// Trimmed date text, validated on query and later sent to NextmonthTask as the effective date.
	private String nexttime = "";
	// Latest allowed date, filled by getLastDayOfMonth and shown in the too-late message.
	private int three_year = 0;
	private int three_month = 0;
	private int three_day = 0;
	// Today's date with a 1-based month, filled by getLastDayOfMonth and shown in the too-early
	// message.
	private int now_year = 0;
	private int now_month = 0;
	private int now_day = 0;
	// Month (1-based) and day from the last picker selection, used only in the confirmation text.
	private int month = 0;
	private int day = 0;
	// Kept as a field so handler_nextmonth can dismiss the open confirmation when the reply
	// arrives.
	private ToastDialog1 oDialog;
	// Set to -1 when onCreate finds a cached rule, which tells handler_rule to update that row
	// instead of inserting one.
	private int is_dbaccess = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timing_dialog);
		setupView();
		context = this;
		dbAccess = new DBAccess(context.getContentResolver());
		prefernce = new AccountSharePrefernce(context);
		dialog = OsnProgressDialog.createDialog(context);

		// Stretches the window to fill the screen and dims what is behind it at 0.8.
		android.view.ViewGroup.LayoutParams params = getWindow()
				.getAttributes();
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) params;
		lp.dimAmount = 0.8f;
		getWindow().setAttributes(lp);
		
		tv_ditime_txt=(TextView) findViewById(R.id.tv_ditime_txt);
		et_time = (EditText) findViewById(R.id.et_time);
		btn_query = (Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(onClickListener);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
		rb_200 = (RadioButton) findViewById(R.id.rb_200);
		rb_500 = (RadioButton) findViewById(R.id.rb_500);
		rb_1024 = (RadioButton) findViewById(R.id.rb_1024);
		// Each finger-down on the date field opens a new picker; the chosen date is written back
		// by MyOnDateSetListener.
		et_time.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog dialog = new DatePickerDialog(context,
							new MyOnDateSetListener(et_time), calendar
									.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH));
					dialog.show();

				}
				// Returning false lets the EditText still handle the touch itself.
				return false;
			}
		});
		initRadioGroup(prefernce.getOperator());
		List<Rule> rule_list=	dbAccess.getRuleByType("ditime_add_flow");
	     // Shows the cached rule first so the text appears before the network reply.
	     if(rule_list.size()>0){
	    	 tv_ditime_txt.setText(Html.fromHtml(StringFilter(rule_list.get(0).content)));
	    	 is_dbaccess=-1;
	     }
		RuleTask task = new RuleTask(context,handler_rule);
		task.execute(new String[]{"ditime_add_flow"});
	}
	// Shows only the quotas offered for the operator: the first branch hides 200 and preselects
	// 500, the second shows only 200, and any other value shows all three with 200 selected.
	public void initRadioGroup(String operator) {
		if (operator.equals("移动")) {
			rb_200.setVisibility(View.GONE);
			rb_500.setVisibility(View.VISIBLE);
			rb_1024.setVisibility(View.VISIBLE);
			check500();
		} else if (operator.equals("联通")) {
			rb_200.setVisibility(View.VISIBLE);
			rb_500.setVisibility(View.GONE);
			rb_1024.setVisibility(View.GONE);
			check200();
		} else {
			rb_200.setVisibility(View.VISIBLE);
			rb_500.setVisibility(View.VISIBLE);
			rb_1024.setVisibility(View.VISIBLE);
			check200();
		}

		// Set after the initial check call, so the preselection above does not go through this
		// listener.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_200.getId()) {
					check200();
				} else if (checkedId == rb_500.getId()) {
					check500();
				} else if (checkedId == rb_1024.getId()) {
					check1024();
				}
			}
		});
	}

	// Puts the checked icon on the 500 button and the unchecked icon on the other two; setBounds
	// is needed because setCompoundDrawables draws nothing without bounds.
	public void check500() {
		Drawable aDrawable = context.getResources().getDrawable(
				R.drawable.icon_chked);
		aDrawable.setBounds(0, 0, aDrawable.getMinimumWidth(),
				aDrawable.getMinimumHeight());
		rb_500.setCompoundDrawables(null, null, aDrawable, null);
		Drawable bDrawable = context.getResources().getDrawable(R.drawable.icon_chk);
		bDrawable.setBounds(0, 0, bDrawable.getMinimumWidth(),
				bDrawable.getMinimumHeight());
		rb_200.setCompoundDrawables(null, null, bDrawable, null);
		Drawable cDrawable = context.getResources().getDrawable(R.drawable.icon_chk);
		cDrawable.setBounds(0, 0, cDrawable.getMinimumWidth(),
				cDrawable.getMinimumHeight());
		rb_1024.setCompoundDrawables(null, null, cDrawable, null);
		indexPoint = "500";
	}

	public void check200() {
		Drawable aDrawable = context.getResources().getDrawable(
				R.drawable.icon_chked);
		aDrawable.setBounds(0, 0, aDrawable.getMinimumWidth(),
				aDrawable.getMinimumHeight());
		rb_200.setCompoundDrawables(null, null, aDrawable, null);
		Drawable bDrawable = context.getResources().getDrawable(R.drawable.icon_chk);
		bDrawable.setBounds(0, 0, bDrawable.getMinimumWidth(),
				bDrawable.getMinimumHeight());
		rb_500.setCompoundDrawables(null, null, bDrawable, null);
		Drawable cDrawable = context.getResources().getDrawable(R.drawable.icon_chk);
		cDrawable.setBounds(0, 0, cDrawable.getMinimumWidth(),
				cDrawable.getMinimumHeight());
		rb_1024.setCompoundDrawables(null, null, cDrawable, null);
		indexPoint = "200";
	}

	public void check1024() {
		Drawable aDrawable = context.getResources().getDrawable(
				R.drawable.icon_chked);
		aDrawable.setBounds(0, 0, aDrawable.getMinimumWidth(),
				aDrawable.getMinimumHeight());
		rb_1024.setCompoundDrawables(null, null, aDrawable, null);
		Drawable bDrawable = context.getResources().getDrawable(R.drawable.icon_chk);
		bDrawable.setBounds(0, 0, bDrawable.getMinimumWidth(),
				bDrawable.getMinimumHeight());
		rb_200.setCompoundDrawables(null, null, bDrawable, null);
		Drawable cDrawable = context.getResources().getDrawable(R.drawable.icon_chk);
		cDrawable.setBounds(0, 0, cDrawable.getMinimumWidth(),
				cDrawable.getMinimumHeight());
		rb_500.setCompoundDrawables(null, null, cDrawable, null);
		indexPoint = "1024";
	}
	// Validates in order: a date is present, the quota is one of the three values, the balance
	// covers it, and the date lies in the allowed window; only then does it ask for confirmation.
	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_query:

				nexttime = et_time.getText().toString().trim();
				if (nexttime == null || nexttime.equals("")) {
					UIController.alertByToast(context, "请选择生效日期");

				} else {
					String virtualflow_str="";
					// The stored balance carries a one-character suffix that is cut off, so "600M"
					// becomes "600" before it is compared with the quota.
					if (prefernce.getVirtualflow() != null&&prefernce.getVirtualflow().length()>0) {
						 virtualflow_str=prefernce.getVirtualflow().substring(0,prefernce
								.getVirtualflow().length()-1);
					}
					int virtualflow=Integer.valueOf(virtualflow_str);
					if (!indexPoint.equals("200")&&!indexPoint.equals("500")&&!indexPoint.equals("1024")) {
						UIController.alertByToast(context, "请选择合适额度次月生效。");
					}else if(virtualflow<Integer.valueOf(indexPoint)){
						UIController.alertByToast(context, "当前备胎账户流量不足，请及时补充");
					}
					else{
						try {
							Date nexttime_date = dateFormat
									.parse(nexttime);
							// Formatting then parsing drops the time of day, so today is compared
							// at midnight.
							Date now_date = dateFormat.parse(dateFormat
									.format(new Date()));
							// getLastDayOfMonth also fills now_* and three_*, so it must run
							// before either message below reads them.
							Date three_date = dateFormat
									.parse(getLastDayOfMonth());

							// The allowed window runs from tomorrow through three_date inclusive.
							if (nexttime_date.getTime() <= now_date
									.getTime()) {
								ToastDialog2 oDialog = new ToastDialog2(
										"请设置" + now_year + "年" + now_month
												+ "月" + now_day
												+ "日之后的日期，具体参考生效规则 。",
										context, R.style.CustomProgressDialog);
								oDialog.show();
							} else if (nexttime_date.getTime() > three_date
									.getTime()) {
								ToastDialog2 oDialog = new ToastDialog2(
										"请设置" + three_year + "年" + three_month
												+ "月" + three_day
												+ "日之前的日期，具体参考生效规则 。",
										context, R.style.CustomProgressDialog);
								oDialog.show();
							} else {// 弹出提示框，然后点击确定执行查询或者订购
								// 1024 is worded as 1G; other quotas are shown in M.
								if(indexPoint.equals("1024")){
									oDialog = new ToastDialog1("您确定冻结1G备胎流量用于"+month+"月"+day+"号使用生效",context,
											R.style.CustomProgressDialog,indexPoint);
									oDialog.show();
								}else{
									oDialog = new ToastDialog1("您确定冻结"+indexPoint+"M备胎流量用于"+month+"月"+day+"号使用生效",context,
											R.style.CustomProgressDialog,indexPoint);
									oDialog.show();
								}
								
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}

				break;
			default:
				break;
			}
		}

	};

	// Handles the NextmonthTask reply; only what == 200 is parsed, but the progress dialog is
	// closed for every message.
	private OsnHandler handler_nextmonth = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject json;
			try {
				switch (msg.what) {
				case 200:
					json = new JSONObject(result);
					// The confirmation stays open while the task runs and is closed here once a
					// reply parses.
					oDialog.dismiss();
					if (json.getString("result").equals("00")) {
						// A "00" result without the success text shows nothing further.
						if (getValue("resultMsg").contains("成功")) {
							String virtualflow = getValue("flow");
							prefernce.setVirtualflow(virtualflow);
							Intent intent = new Intent();
							// Other screens listening for this action can reload the balance just
							// saved.
							intent.setAction("com.torvotia.stroe.flow");
							context.sendBroadcast(intent);
							if(indexPoint.equals("1024")){
								ToastDialog2 oDialog = new ToastDialog2("成功冻结1G流量用于次月生效",
										context, R.style.CustomProgressDialog);
								oDialog.show();
							}else{
								ToastDialog2 oDialog = new ToastDialog2("成功冻结"+indexPoint+"M流量用于次月生效",
										context, R.style.CustomProgressDialog);
								oDialog.show();
							}
							

						}
					} else if (json.getString("result").equals("99")) {
						// For "99" the server's own message is shown to the user.
						ToastDialog2 oDialog = new ToastDialog2(getValue("resultMsg"),
								context, R.style.CustomProgressDialog);
						oDialog.show();
					} else {
						ToastDialog2 oDialog = new ToastDialog2("次月使用出现问题", context,R.style.CustomProgressDialog);
						oDialog.show();
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog2 oDialog = new ToastDialog2("次月使用出现问题", context,R.style.CustomProgressDialog);
				oDialog.show();
			}
			// Runs after both the parsed and the failed paths, so the progress spinner never
			// outlives the reply.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	// Handles the RuleTask reply: with no cached rule it inserts and shows the new text; with one,
	// it updates the row only when the text differs and otherwise keeps the cached text.
	private OsnHandler handler_rule = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.getString("result").equals("00")) {
						// 向数据库里添加数据
						Rule rule=new Rule("ditime_add_flow",json.getString("resultMsg"),"定时生效");
						if(is_dbaccess!=-1){
							dbAccess.insertRule(rule);
							tv_ditime_txt.setText(Html.fromHtml(StringFilter(json.getString("resultMsg"))));
						}else{
							List<Rule> rule_list=	dbAccess.getRuleByType("ditime_add_flow");
						     // get(0) relies on is_dbaccess being -1 only when onCreate found at
						     // least one cached row.
						     if(!rule_list.get(0).content.equals(json.getString("resultMsg"))){
						    	 dbAccess.updateRule(rule);
						    	 tv_ditime_txt.setText(Html.fromHtml(StringFilter(json.getString("resultMsg"))));
						     }else{
						    	 tv_ditime_txt.setText(Html.fromHtml(StringFilter(rule_list.get(0).content)));
						     }
						}
					} else {
						tv_ditime_txt.setText(Html.fromHtml("没有查询到数据"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// With a cached rule already shown, a bad reply leaves that text in place.
					if(is_dbaccess!=-1){
						tv_ditime_txt.setText(Html.fromHtml("没有查询到数据"));
					}
				}
				break;
			}
		}
	};
	// The query button is bound to the field in onCreate, so replacing it afterwards does not
	// change that button.
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	// Computes the latest allowed date as the last day of the month two months after the current
	// one, and records today and that bound in the now_* and three_* fields.
	public String getLastDayOfMonth() {
		Calendar cal = Calendar.getInstance();
		now_year = cal.get(Calendar.YEAR);
		now_month = cal.get(Calendar.MONTH) + 1;
		now_day = cal.get(Calendar.DATE);
		// Calendar.set takes a 0-based month, so passing the 1-based now_month plus one moves two
		// months ahead: month index 2 gives now_month 3, set receives index 4, and three_month
		// becomes 5. Month indexes past 11 roll into the next year, and a day past the target
		// month's end rolls on under the default lenient calendar.
		cal.set(now_year, now_month + 1, now_day);
		three_year = cal.get(Calendar.YEAR);
		three_month = cal.get(Calendar.MONTH) + 1;
		// Whatever day was set, the bound becomes that month's last day, e.g. 31 for the fifth
		// month.
		three_day = cal.getActualMaximum(Calendar.DATE);
		// Parts are not zero-padded, as in "2-5-31" style output; parsing with the "yyyy-MM-dd"
		// formatter still accepts single-digit fields.
		String day = three_year + "-" + three_month + "-" + three_day;
		return day;
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("定时生效");
		navbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// Swaps the full-width brackets and exclamation mark for ASCII ones, deletes 『 and 』, then
	// trims; for example "【提示】！" becomes "[提示]!".
	public static String StringFilter(String str) throws PatternSyntaxException {
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	// Confirmation dialog for the freeze; confirming starts the request, cancelling leaves the
	// whole screen.
	class ToastDialog1 extends Dialog {

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancle:
					dismiss();
					// Closes the activity as well, so cancelling returns to the previous screen
					// rather than to the form.
					finish();
					break;
				case R.id.btn_query:
					/* 点击确定触发事件 */
					dialog.show();
					NextmonthTask task = new NextmonthTask(context, handler_nextmonth);
					task.execute(new String[]{prefernce.getPhonenum(),prefernce.getPassword(),flow,nexttime});
					break;
				default:
					break;
				}

			}
		};

		private TextView msg_content;
		private String content;
		private Context context;
		private String flow="";
		public ToastDialog1(String content, Context context, int theme,String flow) {
			super(context, theme);
			this.content = content;
			this.context = context;
			this.flow=flow;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.toast_dialog2);
			android.view.ViewGroup.LayoutParams params = getWindow()
					.getAttributes();
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
			// 设置显示内容
			msg_content = (TextView) findViewById(R.id.msg_content);
			msg_content.setText(content);
			// 取消按钮事件
			Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
			Button btn_query = (Button) findViewById(R.id.btn_query);
			btn_query.setOnClickListener(onClickListener);
		}

		/**
		 * Buttons are bound in onCreate, so this only takes effect if called before the dialog is
		 * first shown.
		 */
		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}
	}
	// Writes the picked date into the field in the shared format and records month and day for the
	// confirmation text.
	class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {

		private EditText editText;

		public MyOnDateSetListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// The picker gives a 0-based month, so 1 is added for display.
			month=monthOfYear+1;
			day=dayOfMonth;
			editText.setText(dateFormat.format(calendar.getTime()));
		}

	}
	// Message-only dialog whose single button just dismisses it and leaves the activity open.
	class ToastDialog2 extends Dialog {

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancle:
					dismiss();
					break;
				default:
					break;
				}

			}
		};

		private TextView msg_content;
		private String content;
		private Context context;

		public ToastDialog2(String content, Context context, int theme) {
			super(context, theme);
			this.content = content;
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.toast_dialog);

			android.view.ViewGroup.LayoutParams params = getWindow()
					.getAttributes();
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			getWindow().setAttributes(
					(android.view.WindowManager.LayoutParams) params);
			// 设置显示内容
			msg_content = (TextView) findViewById(R.id.msg_content);
			msg_content.setText(content);
			// 设置按钮事件
			Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
		}

		public void setOnClickListener(View.OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}
	}
}
