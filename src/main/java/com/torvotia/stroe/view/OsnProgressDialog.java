/*
 * Builds the loading dialog used while background work runs, from the dialog_ios_loading layout on
 * a transparent window. Each factory call creates a new instance and keeps it in a static field,
 * replacing the one from the previous call. setTitile and setMessage return the same dialog so
 * calls can be chained.
 */
package com.torvotia.stroe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rd.llbt.R;

/**
 * 自定义ProgressDialog
 */
public class OsnProgressDialog extends Dialog {

	public OsnProgressDialog(Context context) {
		super(context);
	}

	public OsnProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds only the most recently created dialog; earlier instances stay with whoever received
	 * them.
	 */
	private static OsnProgressDialog customProgressDialog = null;

	/**
	 * Clears the loading text but leaves its visibility as the layout defines it.
	 */
	public static OsnProgressDialog createDialog(Context context) {
		customProgressDialog = new OsnProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.dialog_ios_loading);
		// The transparent background leaves only the layout's own drawing visible.
		customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView LoadMsgTextView = ((TextView)customProgressDialog.findViewById(R.id.id_tv_loadingmsg));
		LoadMsgTextView.setText("");
		
		return customProgressDialog;
	}
	/**
	 * 创建加载对话框
	 */
	public static OsnProgressDialog createDialog(Context context, String msg) {
		customProgressDialog = new OsnProgressDialog(context,R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.dialog_ios_loading);
		customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView LoadMsgTextView = (TextView)customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		LoadMsgTextView.setText(msg);
		// The text view is made visible only for a non-empty message; null or "" keeps the
		// layout's default visibility.
		if ( msg != null && !msg.equals("")) {
			LoadMsgTextView.setVisibility(View.VISIBLE);
		}
		return customProgressDialog;
	}

	/**
	 * [Summary] setTitile 标题
	 * @param strTitle
	 * @return
	 * 
	 */
	public OsnProgressDialog setTitile(String strTitle) {
		// Ignores the title and returns this dialog.
		return this;
	}

	/**
	 * [Summary] setMessage 提示内容
	 * @param strMessage
	 * @return
	 * 
	 */
	public OsnProgressDialog setMessage(String strMessage) {
		// Looks up the view on this dialog. If the layout has no tv_msg, nothing
		// changes.
		TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
		
		if (tvMsg == null) {
			return this;
		}
		// A null or empty message hides the view with GONE, so it takes no space in the layout.
		if ( strMessage != null && !strMessage.equals("")) {
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(strMessage);
		} else {
			tvMsg.setVisibility(View.GONE);
		}
		
		return this;
	}
}
