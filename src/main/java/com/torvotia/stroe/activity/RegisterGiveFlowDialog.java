/*
 * Shows a full-screen notice dialog built from its layout and closes it when the btn_ok button is
 * tapped.
 */
package com.torvotia.stroe.activity;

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
 * Notice shown once, on the main screen after the first login of a new account
 * (activity_first_register_giveflow); its button closes it.
 */
public class RegisterGiveFlowDialog extends Dialog {

	/**
	 * The theme decides the dialog's look; callers pass a style resource.
	 */
	public RegisterGiveFlowDialog(Context context, int theme) {
		super(context, theme);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_register_giveflow);
		// Setting both sizes to match the parent makes the dialog cover the screen instead of
		// wrapping its layout.
		WindowManager.LayoutParams wmParams = this.getWindow().getAttributes();
		wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(wmParams);
		Button btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
