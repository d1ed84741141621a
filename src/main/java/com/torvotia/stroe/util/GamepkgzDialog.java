/*
 * Shows the rules text for type "pkgz" or "guessgz". The locally cached copy appears first, and a
 * RuleTask then fetches the current text from the server. handler_rule receives the reply, writes
 * it to the local database and updates the text view. is_dbaccess carries whether a cached row
 * existed from onCreate to the handler, so the handler can choose between insert and
 * compare-then-update.
 */
package com.torvotia.stroe.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.RuleTask;
import com.torvotia.stroe.vo.Rule;
import com.rd.llbt.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GamepkgzDialog extends Dialog {

	private Context context;
	private TextView tv_pkgz;
	private String type;
	private DBAccess dbAccess;
	/**
	 * 0 means no cached rule was found; -1 means one was found and is already shown.
	 */
	private int is_dbaccess = 0;

	public GamepkgzDialog(Context context, String type, int theme) {
		super(context, theme);
		dbAccess = new DBAccess(context.getContentResolver());
		this.context = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_game_pk_gz_dialog);
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(
				(WindowManager.LayoutParams) params);

		Button btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(onClickListener);

		tv_pkgz = (TextView) findViewById(R.id.tv_pkgz);

		Button btn_title = (Button) findViewById(R.id.btn_title);

		// Only these two types set a title; any other keeps the layout's title text.
		if (type.equals("pkgz")) {
			btn_title.setText("pk规则");
		} else if (type.equals("guessgz")) {
			btn_title.setText("猜和值规则");
		}

		List<Rule> rule_list = dbAccess.getRuleByType(type);
		// The first cached row is shown at once, rendered as HTML. RuleTask runs in both branches,
		// so the server copy is always requested.
		if (rule_list.size() > 0) {
			tv_pkgz.setText(Html.fromHtml(rule_list.get(0).content));
			// 执行更新检查
			is_dbaccess = -1;
			RuleTask ruleTask = new RuleTask(context, handler_rule);
			ruleTask.execute(type);
		} else {// 不存在就插入
			RuleTask ruleTask = new RuleTask(context, handler_rule);
			ruleTask.execute(type);
		}

	}

	private OsnHandler handler_rule = new OsnHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:

				try {
					JSONObject result_json = new JSONObject(result);

					// getString throws JSONException when a key is missing, which lands in the
					// catch below.
					if (result_json.getString("result").equals("00")) {
						// 更新数据库
						Rule rule=null;
						// The Rule carries the type, the fetched text and a fixed title for that
						// type.
						if (type.equals("pkgz")) {
							rule = new Rule("pkgz",
									result_json.getString("resultMsg"), "pk游戏规则");
						} else if (type.equals("guessgz")) {
							rule = new Rule("guessgz",
									result_json.getString("resultMsg"), "猜和值规则");
						}

						// With no cached row, the fetched text is inserted and shown. Otherwise
						// the cache is read again: identical text keeps the cached display, and
						// differing text updates the row and shows the new version.
						if (is_dbaccess != -1) {
							dbAccess.insertRule(rule);
							tv_pkgz.setText(Html.fromHtml(result_json
									.getString("resultMsg")));
						} else {

							List<Rule> rule_list = dbAccess
									.getRuleByType(type);
							if (rule_list.get(0).content.equals(result_json
									.getString("resultMsg"))) // 相等
							{
								tv_pkgz.setText(Html
										.fromHtml(rule_list.get(0).content));
							} else { // 更新
								dbAccess.updateRule(rule);
								tv_pkgz.setText(Html.fromHtml(result_json
										.getString("resultMsg")));
							}

						}

					} else {
						// A non-"00" result shows the no-data notice even when cached text was on
						// screen.
						tv_pkgz.setText(Html.fromHtml("没有查询到数据"));
					}

				} catch (JSONException e) {

					// A malformed response leaves the cached text showing, or shows the
					// no-data notice when nothing was cached.
					e.printStackTrace();
					if (is_dbaccess != -1) {
						tv_pkgz.setText(Html.fromHtml("没有查询到数据"));
					}
				}
				break;

			// Other message codes change nothing, leaving whatever tv_pkgz already shows.
			default:

				break;
			}

		}

	};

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

	/**
	 * onCreate hands this field to the close button, so a replacement only takes effect if set
	 * before the dialog is first created.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
