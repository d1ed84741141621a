/*
 * Dialog for choosing a traffic amount to credit to the phone account and showing its rule text.
 * onCreate first shows the cached "add_flow_mobile" rule from the local database, if there is one,
 * and then always starts RuleTask to fetch it again. The handler inserts or updates the cached row
 * and the text. The radio buttons shown depend on the stored operator, and checking one sets
 * indexPoint. The query button passes indexPoint and the phone number to an OsnMsgDialog, then
 * closes this dialog.
 */
package com.torvotia.stroe.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.RuleTask;
import com.torvotia.stroe.view.OsnMsgDialog;
import com.torvotia.stroe.vo.Rule;
import com.rd.llbt.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualflowDialog extends Dialog{
	private DBAccess dbAccess;
	private Button btn_cancle,btn_query;
	private Context context;
	private RadioGroup radiogroup;
	private RadioButton rb_200,rb_500,rb_1024;
	private TextView tv_virtualflow_txt;
	private AccountSharePrefernce prefernce;
	/**
	 * Amount code sent with the query. It starts at "200" and keeps that value until a radio
	 * button is checked, even when the 200 option is hidden.
	 */
	private String indexPoint = "200";
	private View line_200, line_500;
	/**
	 * Becomes -1 when onCreate finds a cached rule. The handler then updates the row instead of
	 * inserting one, and keeps the cached text if parsing fails.
	 */
	private int is_dbaccess = 0;
	
	public VirtualflowDialog(Context context,int theme) {
		super(context,theme);
		this.context = context;
		dbAccess = new DBAccess(context.getContentResolver());
		prefernce = new AccountSharePrefernce(context);
		
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_cancle:
				dismiss();
				break;
			case R.id.btn_query:
				// Uses whatever indexPoint the radio listener last set. The new dialog is shown
				// before this one is dismissed.
				OsnMsgDialog oDialog = new OsnMsgDialog(indexPoint,context,prefernce.getPhonenum(),R.style.CustomProgressDialog);
				oDialog.show();
				dismiss();
				break;
			}
			
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_virtualflow_dialog);
	ViewGroup.LayoutParams params = getWindow().getAttributes();
	params.height = ViewGroup.LayoutParams.MATCH_PARENT;
	params.width = ViewGroup.LayoutParams.MATCH_PARENT;
	// dimAmount is a 0 to 1 fraction, and 0.8 darkens the content behind the dialog heavily.
	WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
	lp.dimAmount = 0.8f;
	getWindow().setAttributes(lp);
	
	tv_virtualflow_txt = (TextView)findViewById(R.id.tv_virtualflow_txt);
	
	btn_cancle = (Button) findViewById(R.id.btn_cancle);
	btn_cancle.setOnClickListener(onClickListener);
	btn_query = (Button) findViewById(R.id.btn_query);
	btn_query.setOnClickListener(onClickListener);
	
	// line_200 and line_500 must be looked up before initRadioGroup, which sets their visibility.
	line_200 = (View) findViewById(R.id.line_200);
	line_500 = (View) findViewById(R.id.line_500);
	
	initRadioGroup();
	List<Rule> rule_list = dbAccess.getRuleByType("add_flow_mobile");
	// A cached row is shown at once. The network fetch below still runs and may replace it.
	if (rule_list.size() > 0) {
		tv_virtualflow_txt.setText(Html.fromHtml(rule_list.get(0).content));
		is_dbaccess = -1;
	}
	RuleTask task = new RuleTask(context, handler_rule);
	task.execute("add_flow_mobile");
}

private OsnHandler handler_rule = new OsnHandler(){
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 200:
			try {
				// result is the reply text held by OsnHandler, and a reply that is not JSON falls
				// into the catch block.
				JSONObject json = new JSONObject(result);
				if (json.getString("result").equals("00")) {
					Rule rule = new Rule("add_flow_mobile",json.getString("resultMsg"),"充至手机账户");
					// With no cached row, the fetched rule is inserted and displayed.
					if (is_dbaccess != -1) {
						dbAccess.insertRule(rule);
						tv_virtualflow_txt.setText(Html.fromHtml(json.getString("resultMsg")));
					}else {
						// With a cached row, the database is rewritten only when the fetched text
						// differs from it.
						List<Rule> rule_list = dbAccess.getRuleByType("add_flow_mobile");
						if (!rule_list.get(0).content.equals(json.getString("resultMsg"))) {
							dbAccess.updateRule(rule);
							tv_virtualflow_txt.setText(Html.fromHtml(json.getString("resultMsg")));
						}else {
							tv_virtualflow_txt.setText(Html.fromHtml(rule_list.get(0).content));
						}
					}
				}else {
					// A result other than "00" replaces the text, including any cached text that
					// onCreate displayed.
					tv_virtualflow_txt.setText(Html.fromHtml("没有查询到数据"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error, cached text stays on screen. Without a cache, the empty-state
				// message is shown.
				if (is_dbaccess != -1) {
					tv_virtualflow_txt.setText(Html.fromHtml("没有查询到数据"));
				}
			}
			break;
		}
	};
};
	
/**
 * Requires the content view to be set and line_200 and line_500 to be found first, as onCreate
 * does.
 */
public void initRadioGroup() {
	radiogroup = (RadioGroup)findViewById(R.id.radiogroup1);
	rb_200=(RadioButton) findViewById(R.id.rb_200);
	rb_500=(RadioButton) findViewById(R.id.rb_500);
	rb_1024=(RadioButton) findViewById(R.id.rb_1024);
	// The stored operator decides which buttons and dividers are visible. One value hides the 200
	// option, another shows only the 200 option, and any other value shows all three.
	if (prefernce.getOperator().equals("移动")) {
		
		rb_200.setVisibility(View.GONE);
		line_200.setVisibility(View.GONE);
		rb_500.setVisibility(View.VISIBLE);
		line_500.setVisibility(View.VISIBLE);
		rb_1024.setVisibility(View.VISIBLE);
	}else if (prefernce.getOperator().equals("联通")) {
		
		rb_200.setVisibility(View.VISIBLE);
		line_200.setVisibility(View.VISIBLE);
		rb_500.setVisibility(View.GONE);
		line_500.setVisibility(View.GONE);
		rb_1024.setVisibility(View.GONE);
		
	}else {
		rb_200.setVisibility(View.VISIBLE);
		line_200.setVisibility(View.VISIBLE);
		rb_500.setVisibility(View.VISIBLE);
		line_500.setVisibility(View.VISIBLE);
		rb_1024.setVisibility(View.VISIBLE);
	}
	
	
	radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		
			
			// Each branch gives the checked button the checked icon and the other two the
			// unchecked icon. setBounds is needed because setCompoundDrawables draws with the
			// bounds exactly as given.
			if (checkedId == rb_200.getId()) {
				
				Drawable drawable = context.getResources().getDrawable(R.drawable.icon_chked);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				rb_200.setCompoundDrawables(null, null, drawable, null);
				
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_chk);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				rb_500.setCompoundDrawables(null, null, drawable1, null);
				
				Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_chk);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				rb_1024.setCompoundDrawables(null, null, drawable2, null);
				
				
				indexPoint = "200";

			}else if (checkedId == rb_500.getId()) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.icon_chked);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				rb_500.setCompoundDrawables(null, null, drawable, null);
				
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_chk);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				rb_200.setCompoundDrawables(null, null, drawable1, null);
				
				Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_chk);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				rb_1024.setCompoundDrawables(null, null, drawable2, null);
				
				indexPoint = "500";
				
			}else if (checkedId == rb_1024.getId()) {
				
				Drawable drawable = context.getResources().getDrawable(R.drawable.icon_chked);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				rb_1024.setCompoundDrawables(null, null, drawable, null);
				
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_chk);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
				rb_200.setCompoundDrawables(null, null, drawable1, null);
				
				Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_chk);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				rb_500.setCompoundDrawables(null, null, drawable2, null);
				
				// The 1024 button stores "1", not "1024".
				indexPoint = "1";
			}
		}
	});
}
/**
 * Call this before the dialog is first shown, since onCreate attaches the field's current listener
 * to both buttons.
 */
public void setOnClickListener(View.OnClickListener onClickListener){
	this.onClickListener = onClickListener;
}
}
