/*
 * Message dialog that fills a full-screen window from the dialog_msg layout. It shows a title and
 * HTML-formatted content, and an OK button whose label can be changed. A cancel button and a yhq
 * button can also be revealed through constructor flags. All three buttons share one click
 * listener. By default that listener only dismisses the dialog, and setOnClickListener can replace
 * it before the dialog is first shown.
 */
package com.torvotia.stroe.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rd.llbt.R;

public class LscMsgDialog extends Dialog {
	public Button ok,cancle,yhq;
	private TextView msg_title,msg_content;
	private String title = "", content = "";
	/**
	 * The OK button label falls back to this when a constructor does not pass one.
	 */
	private String btname="确定";
	private boolean is=false;
	private boolean isyhq=false;
	/**
	 * The default action is a plain dismiss. A replacement listener does not dismiss unless it
	 * calls dismiss() itself.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	public LscMsgDialog(Context context, int theme) {
		super(context, theme);

	}
	public LscMsgDialog(Context context, int theme,String titlename, String contentMgs) {
		super(context, theme);
		title=titlename;
		content=contentMgs;
	}
	public LscMsgDialog(Context context,String btname, int theme,String titlename, String contentMgs) {
		super(context, theme);
		title=titlename;
		content=contentMgs;
		this.btname=btname;
	}
	public LscMsgDialog(Context context,String btname, int theme,String titlename, String contentMgs,boolean is) {
		super(context, theme);
		title=titlename;
		content=contentMgs;
		this.btname=btname;
		this.is=is;
	}
	public LscMsgDialog(Context context, String btname, int theme,String titlename, String contentMgs,boolean is,boolean isyhq) {
		super(context, theme);
		title=titlename;
		content=contentMgs;
		this.btname=btname;
		this.is=is;
		this.isyhq=isyhq;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_msg);
		msg_title=(TextView)this.findViewById(R.id.msg_title);
		msg_content=(TextView)this.findViewById(R.id.msg_content);
		
		// The title and content are applied together or not at all. If either string is null or
		// empty, the layout's own text stays in both views.
		if(!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(title) ){
			msg_title.setText(title);
			// Content is parsed as HTML, so markup such as line breaks or bold in contentMgs is
			// rendered rather than shown literally.
			msg_content.setText(Html.fromHtml(content));
		}
		// The window is stretched to MATCH_PARENT in both directions, so the layout decides where
		// the visible panel sits.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		ok = (Button) this.findViewById(R.id.ok);
		cancle=(Button)this.findViewById(R.id.cancle);
		yhq=(Button) this.findViewById(R.id.yhq);
		ok.setText(btname);
		// Cancel and yhq only ever become visible here; any other state comes from the layout.
		if(is){
			cancle.setVisibility(View.VISIBLE);
		}
		if(isyhq){
			yhq.setVisibility(View.VISIBLE);
		}
		// The current field value is bound at this point, so setOnClickListener only takes effect
		// if it is called before onCreate runs, that is, before the first show().
		ok.setOnClickListener(onClickListener);
		cancle.setOnClickListener(onClickListener);
		yhq.setOnClickListener(onClickListener);

	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
