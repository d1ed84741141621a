/*
 * Turns the chosen package into an order in three steps driven by two handlers. A tap on the order
 * button makes an order number and records the order, handler_record then pays it, and only when
 * pay reports success does handler_order credit the package and store the returned balance. The
 * progress dialog is shown on the tap and dismissed by whichever handler ends the chain, so it
 * stays up across both requests. payway and paytype are set by the radio group and travel with the
 * record request.
 */
package com.torvotia.stroe.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.AddOrderRecordTask;
import com.torvotia.stroe.task.VirtualFlowOrderTask;
import com.torvotia.stroe.util.ToastDialog;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.util.UnitConvUtil;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.torvotia.stroe.vo.FlowInfo;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import billing.PayService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订购备胎流量套餐: shows the package ReallyCheapActivity passed as "object", lets the user choose
 * how to pay, records the order (AddOrderRecordTask), has the payment service pay it and, only once
 * the payment is confirmed, credits the package (VirtualFlowOrderTask).
 */
public class PcOrderActivity extends BaseActivity {
	private FlowInfo flowInfo;
	private TextView tv_flow1, tv_price1, tv_content;
	private TextView tv_rule, mobile_dg;
	private RadioGroup main_radiogroup;
	private Button btn_order;
	private OsnProgressDialog dialog;
	/** 支付方式: alipay, wechat or mobile (话费) */
	private String payway = "alipay";
	/** 支付类型: pc (平台支付) or mobile (手机订购) */
	private String paytype = "pc";
	/**
	 * This is empty until the first tap, and each tap overwrites it. The handlers read it later,
	 * so the payment and the credit use the number of the latest recorded order.
	 */
	private String ordernum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pc);
		// The package arrives as JSON text and is parsed once. Its id, price, flow and explain
		// fields feed the labels, the payment and both requests.
		flowInfo = JSON.parseObject(getIntent().getStringExtra("object"), FlowInfo.class);
		setupView();
		tv_flow1.setText(UnitConvUtil.delFloat3(flowInfo.flow) + "备胎流量");
		tv_price1.setText("价格：" + flowInfo.price + "元");
		tv_content.setText(flowInfo.explain);
		getRule(tv_rule, "pc_dg");
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("订单详情");
		navbtn_left.setOnClickListener(this);
		dialog = OsnProgressDialog.createDialog(context);
		tv_flow1 = (TextView) findViewById(R.id.tv_flow1);
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		mobile_dg = (TextView) findViewById(R.id.mobile_dg);
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);
		main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 话费支付 is ordered through the phone account and follows the 手机订购 rules; the
				// other two are platform payments.
				if (checkedId == R.id.btn3) {
					payway = "mobile";
					paytype = "mobile";
					tv_rule.setVisibility(View.GONE);
					mobile_dg.setVisibility(View.VISIBLE);
					getRule(mobile_dg, "mobile_dg");
				} else {
					// Any choice other than btn2 or btn3 counts as alipay, which matches the field
					// defaults.
					payway = checkedId == R.id.btn2 ? "wechat" : "alipay";
					paytype = "pc";
					mobile_dg.setVisibility(View.GONE);
					tv_rule.setVisibility(View.VISIBLE);
					getRule(tv_rule, "pc_dg");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			finish();
			break;
		case R.id.btn_order:
			// 系统订单号: time of the order plus three random digits
			ordernum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ (100 + new Random().nextInt(900));
			// The dialog stays up through both requests; only the handler that ends the chain
			// dismisses it.
			dialog.show();
			AddOrderRecordTask task = new AddOrderRecordTask(context, handler_record);
			task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(),
					ordernum, payway, paytype, String.valueOf(flowInfo.id));
			break;
		default:
			break;
		}
	}

	/**
	 * 订单记录: once the order is recorded it is paid; only a confirmed payment credits the package.
	 */
	private OsnHandler handler_record = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if ("00".equals(getValue("result"))) {
					// The boolean from pay alone decides whether the credit request is sent. On
					// false, the recorded order stays uncredited and the user is told.
					if (PayService.pay(PcOrderActivity.this, ordernum, payway, flowInfo.price)) {
						VirtualFlowOrderTask task = new VirtualFlowOrderTask(context, handler_order);
						task.execute(accountSharePrefernce.getPhonenum(), accountSharePrefernce.getPassword(),
								String.valueOf(flowInfo.id), ordernum);
						// Returning here skips the dismiss below, so the dialog stays up until
						// handler_order answers.
						return;
					}
					UIController.alertByToast(context, "支付未完成，订单未生效");
				} else {
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				// Any status other than 200 shows the handler's raw result text.
				UIController.alertByToast(context, result);
				break;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * 套餐充入备胎账户: the answer carries the new balance.
	 */
	private OsnHandler handler_order = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					JSONObject json = new JSONObject(result);
					if ("00".equals(json.optString("result"))) {
						// The server's flow value replaces the stored balance as it is, and the
						// com.torvotia.stroe.flow broadcast then announces the change.
						accountSharePrefernce.setVirtualflow(json.getString("flow"));
						Intent intent = new Intent();
						intent.setAction("com.torvotia.stroe.flow");
						context.sendBroadcast(intent);
						ToastDialog oDialog = new ToastDialog("订购成功，" + UnitConvUtil.delFloat3(flowInfo.flow)
								+ "备胎流量已充入您的备胎账户", context, R.style.CustomProgressDialog);
						oDialog.show();
					} else {
						UIController.alertByToast(context, json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// The analytics pause call pairs with the resume call above, once each per visit.
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
