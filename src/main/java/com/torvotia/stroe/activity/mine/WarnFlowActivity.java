/*
 * Lets the user pick a flow-warning threshold from 75% to 100% and sends the choice to the server.
 * onCreate records the visit time. setupView then builds the preferences object, initData turns
 * the stored threshold string into a spinner index, and initSpinner shows that index. Each later
 * spinner change maps the index back to a threshold string with initDataBytypeid and runs
 * FlowWarnTask with the stored phone number and password. When the reply message contains 成功, the
 * handler saves the new threshold and recomputes typeId.
 */
package com.torvotia.stroe.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.FlowWarnTask;
import com.torvotia.stroe.util.UIController;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WarnFlowActivity extends BaseActivity {
	
	private Spinner spinner;
	/**
	 * Display labels; each index matches the typeId used by initData and initDataBytypeid, e.g.
	 * index 2 is 85%.
	 */
	private static final String[] types={"75%","80%","85%","90%","95%","100%"};
	private ArrayAdapter<String> adapter;
	private AccountSharePrefernce prefernce;
	/**
	 * Selected spinner index, 0 to 5, shared by initData, the selection listener and
	 * initDataBytypeid.
	 */
	private int typeId = 0;
	/**
	 * Threshold string passed to FlowWarnTask and saved on success; only initDataBytypeid sets it.
	 */
	private String warnnum;
	private String resultMsg;
	/**
	 * Lets the listener skip its first callback, which reports the selection made in initSpinner,
	 * so opening the screen sends no request.
	 */
	private boolean isfirst = true;
	private String visittime ="";
	/*
	 * 定义公共的handle
	 */
	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				String code = getValue("result");
				// Only a result code of "00" is handled further; any other code shows no message.
				if ("00".equals(code)) {
					try {
						JSONObject resObject = new JSONObject(result);
						resultMsg = resObject.getString("resultMsg");
						// On success the chosen threshold is saved and typeId is recomputed from
						// it, so the preferences and the spinner index agree.
						if (resultMsg.contains("成功")) {
							prefernce.setWarnnum(warnnum);
							initData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when parsing fails, in which case resultMsg keeps the value from
					// an earlier reply.
					UIController.alertByToast(context, resultMsg);
				}
				break;
			default:
				// Any other message what shows the raw result text.
				UIController.alertByToast(context, result);
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flowwarn);
		// Start of the visit, later passed to pagevisiter when the back button closes the page.
		visittime = sdf_time.format(new Date(System.currentTimeMillis()));//获取起始时间戳
		// Order matters: setupView creates prefernce, initData reads it to set typeId, and
		// initSpinner then selects typeId.
		setupView();
		initData();
		initSpinner();
	}
	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("流量预警");
		navbtn_left.setOnClickListener(this);
		prefernce=new AccountSharePrefernce(context);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.navbtn_left:
				pagevisiter(visittime,"28");
				finish();
				break;
		}
	}
	
	/**
	 * Maps the stored threshold string to a spinner index, e.g. "90" gives 3; any other value
	 * leaves typeId as it was.
	 */
	public void initData(){
		//0:75%; 1:80%; 2:85%; 3:90%; 4:95%; 5:100%.
		 if(prefernce.getWarnnum().equals("75")){
			 typeId = 0;
		 }else if(prefernce.getWarnnum().equals("80")){
			 typeId = 1;
		 }else if(prefernce.getWarnnum().equals("85")){
			 typeId = 2;
		 }else if(prefernce.getWarnnum().equals("90")){
			 typeId = 3;
		 }else if(prefernce.getWarnnum().equals("95")){
			 typeId = 4;
		 }else if(prefernce.getWarnnum().equals("100")){
			 typeId = 5;
		 }
	}
	public void initSpinner(){
		spinner = (Spinner) findViewById(R.id.spinner);
		//将可选内容与ArrayAdapter连接起来
		adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
		
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		//给Spinner设置事件处理
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The index is stored even on the skipped first call; later calls turn it into
				// warnnum before the task reads it.
				typeId = position;
				if(isfirst){
					isfirst =false;
				}else{
					initDataBytypeid();
					FlowWarnTask warntask = new FlowWarnTask(context, handler);
					warntask.execute(prefernce.getPhonenum(),prefernce.getPassword(),warnnum);
				}	
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//设置Spinner的当前选择项
		spinner.setAdapter(adapter);
		// Shows the index that initData derived from the stored threshold.
		spinner.setSelection(typeId, true);
	}
	
	/**
	 * Inverse of initData: index 4 gives "95"; an index outside 0 to 5 leaves warnnum unchanged.
	 */
	public void initDataBytypeid(){
		if(typeId==0){
			warnnum = "75";
		}else if(typeId==1){
			warnnum = "80";
		}else if(typeId==2){
			warnnum = "85";
		}else if(typeId==3){
			warnnum = "90";
		}else if(typeId==4){
			warnnum = "95";
		}else if(typeId==5){
			warnnum = "100";
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
