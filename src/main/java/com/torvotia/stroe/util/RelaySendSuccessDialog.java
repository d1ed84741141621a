/*
 * A themed dialog that fills the screen with the success layout and closes when its cancel button
 * is pressed.
 */
package com.torvotia.stroe.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.rd.llbt.R;

/**
 * Full-screen notice that the relay invitations were sent, closed with its button.
 */
public class RelaySendSuccessDialog extends Dialog {

	public RelaySendSuccessDialog(Context context, int theme) {
		super(context, theme);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_relay_send_success_dialog);
		// The layout params are changed after the content is set and written back, so the window
		// takes the full screen width and height.
		WindowManager.LayoutParams wmParams = this.getWindow().getAttributes();
		wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(wmParams);
		Button btn_cancle = (Button) this.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(onClickListener);
	}

	/**
	 * Set as a field initialiser, before onCreate runs, so it is ready when the button is wired;
	 * clicks on other view ids are ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancle:
				dismiss();
				break;
			}
		}
	};

}
