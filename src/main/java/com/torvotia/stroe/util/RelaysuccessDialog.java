/*
 * Shows a title-less, screen-filling dialog telling the user which relay participant they are,
 * using the count passed in. Its cancel button is wired in onCreate to the onClickListener field,
 * which dismisses the dialog by default. A replacement set through setOnClickListener only reaches
 * the button if it is set before onCreate runs.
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
import android.widget.TextView;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.rd.llbt.R;

public class RelaysuccessDialog extends Dialog {

  private Context context;
  private TextView msg_content;

  private int count = 0;

  private AccountSharePrefernce prefernce;

  public RelaysuccessDialog(int count, Context context, int theme) {
    super(context, theme);
    this.count = count;
    this.context = context;
    this.prefernce = new AccountSharePrefernce(context);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This call has to precede setContentView; requesting a feature after content is added throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_replay_success_dialog);
    // Width and height are forced to match the parent, overriding the theme's size.
    WindowManager.LayoutParams wmParams = this.getWindow().getAttributes();
    wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    wmParams.width =ViewGroup.LayoutParams.MATCH_PARENT;
    this.getWindow().setAttributes(wmParams);
    msg_content = (TextView) this.findViewById(R.id.msg_content);
    // For example, a count of 3 is inserted between the two text pieces, giving "ok!您是第3位接力者".
    msg_content.setText("ok!您是第" + count + "位接力者");
    Button btn_cancle = (Button) this.findViewById(R.id.btn_cancle);
    btn_cancle.setOnClickListener(onClickListener);
  }

  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  /**
   * Dismisses the dialog only when the clicked view is btn_cancle.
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
