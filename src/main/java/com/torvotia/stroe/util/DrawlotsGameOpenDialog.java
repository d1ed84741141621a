/*
 * Shows a full-screen result card for a draw whose numeric value selects fixed texts. The
 * constructor parses the value, and onCreate binds the views and fills them through a switch over
 * 100, 10, 5, 2, 1 and 0. Each case sets its own title, message, image pair and two-line verse. A
 * non-empty draw_content adds a line naming the friend who drew the same lot, and the cancel
 * button, the only control wired, closes the dialog.
 */
package com.torvotia.stroe.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.llbt.R;

public class DrawlotsGameOpenDialog extends Dialog {
	/**
	 * Holds the parsed draw value that picks the switch case in onCreate.
	 */
	private int draw_flow = 0;
	private String draw_content = "";
	private TextView tv_draw_flow;
	private TextView tv_shape_content;
	private TextView tv_drawlots_title;
	private TextView tv_copy_content;
	private ImageView iv_shape_aq;
	private ImageView iv_shape_sy;
	private TextView tv_word_top;
	private TextView tv_word_bottom;

	/**
	 * onCreate binds this listener to the cancel button only, and any other view id falls through
	 * without action.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				DrawlotsGameOpenDialog.this.dismiss();
				break;
			}
		}
	};

	/**
	 * draw_flow must be a decimal integer string. Integer.valueOf throws NumberFormatException for
	 * null, empty or non-numeric text, so the dialog is never built.
	 */
	public DrawlotsGameOpenDialog(Context context, int theme, String draw_flow,
			String draw_content, String isopenDraw) {
		super(context, theme);
		this.draw_content = draw_content;
		this.draw_flow = Integer.valueOf(draw_flow);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_drawlots_open_dialog);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.dimAmount = 0.8f;
		getWindow().setAttributes(p);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(onClickListener);
		tv_draw_flow = (TextView) findViewById(R.id.tv_draw_flow);
		tv_shape_content = (TextView) findViewById(R.id.tv_shape_content);
		tv_drawlots_title = (TextView) findViewById(R.id.tv_drawlots_title);
		tv_copy_content = (TextView) findViewById(R.id.tv_copy_content);
		iv_shape_aq = (ImageView) findViewById(R.id.iv_shape_aq);
		iv_shape_sy = (ImageView) findViewById(R.id.iv_shape_sy);
		tv_word_top = (TextView) findViewById(R.id.tv_word_top);
		tv_word_bottom = (TextView) findViewById(R.id.tv_word_bottom);
		// Values other than 100, 10, 5, 2, 1 and 0 match no case, so every text and image keeps
		// its layout default. For a value of 10, tv_draw_flow reads 恭喜10M到手 and the images are
		// shape2 then shape3.
		switch (this.draw_flow) {
		case 100:
			tv_draw_flow.setText("恭喜" + this.draw_flow + "M到手");
			tv_shape_content.setText("桃花运爆棚，约个好友好事准成");
			tv_drawlots_title.setText("大吉");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape3);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape2);
			// A draw_content of X gives the line 好友X抽了同样的签, and an empty value blanks the line. A
			// null value would throw on equals, which applies to every case below as well.
			if (!this.draw_content.equals("")) {
				tv_copy_content
						.setText("好友" + this.draw_content + "抽了同样的签");
			} else {
				tv_copy_content.setText("");
			}
			tv_word_top.setText("去年今日此门中，");
			tv_word_bottom.setText("人面桃花相映红。");
			break;
		case 10:
			tv_draw_flow.setText("恭喜" + this.draw_flow + "M到手");
			tv_shape_content.setText("幸运爆棚，邀请好友来玩吧。");
			tv_drawlots_title.setText("中吉");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape2);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape3);
			if (!this.draw_content.equals("")) {
				tv_copy_content
						.setText("好友" + this.draw_content + "抽了同样的签");
			} else {
				tv_copy_content.setText("");
			}
			tv_word_top.setText("西塞山前白鹭飞，");
			tv_word_bottom.setText("桃花流水鳜鱼肥。");
			break;
		case 5:
			tv_draw_flow.setText("恭喜" + this.draw_flow + "M到手");
			tv_shape_content.setText("运气不错，不约下好友怎么行。");
			tv_drawlots_title.setText("佳吉");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape2);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape2);
			if (!this.draw_content.equals("")) {
				tv_copy_content
						.setText("好友" + this.draw_content + "抽了同样的签");
			} else {
				tv_copy_content.setText("");
			}
			tv_word_top.setText("人间四月芳菲尽，");
			tv_word_bottom.setText("山寺桃花始盛开。");
			break;
		case 2:
			tv_draw_flow.setText("恭喜" + this.draw_flow + "M到手");
			tv_shape_content.setText("好运刮起一阵骚风!");
			tv_drawlots_title.setText("诸吉");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape2);
			// Cases 2 and 1 use the same image pair, shape2 then shape1, and differ only in their
			// texts.
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape1);
			if (!this.draw_content.equals("")) {
				tv_copy_content
						.setText("好友" + this.draw_content + "抽了同样的签");
			} else {
				tv_copy_content.setText("");
			}
			tv_word_top.setText("人面不知何处去，");
			tv_word_bottom.setText("桃花依旧笑春风。");
			break;
		case 1:
			tv_draw_flow.setText("恭喜" + this.draw_flow + "M到手");
			tv_shape_content.setText("哎呦，还不错喔！");
			tv_drawlots_title.setText("小吉");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape2);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape1);
			if (!this.draw_content.equals("")) {
				tv_copy_content
						.setText("好友" + this.draw_content + "抽了同样的签");
			} else {
				tv_copy_content.setText("");
			}
			tv_word_top.setText("南国有佳人，");
			tv_word_bottom.setText("容华若桃李。");
			break;
		// Zero is the losing case: tv_draw_flow shows no amount, and both images use shape1.
		case 0:
			tv_shape_content.setText("搓搓手，换个姿势再试");
			tv_draw_flow.setText("总有失利！");
			tv_drawlots_title.setText("诸佳");
			iv_shape_aq.setBackgroundResource(R.drawable.home_drawlots_shape1);
			iv_shape_sy.setBackgroundResource(R.drawable.home_drawlots_shape1);
			// 好友 XXX抽了同样的签
			if (!this.draw_content.equals("")) {
				tv_copy_content
						.setText("好友" + this.draw_content + "抽了同样的签");
			} else {
				tv_copy_content.setText("");
			}
			tv_word_top.setText("竹外桃花三两枝，");
			tv_word_bottom.setText("春江水暖鸭先知。");
			break;
		}
	}

	/**
	 * This replaces the field only. The cancel button keeps the listener bound in onCreate, so the
	 * call matters only before the dialog is first shown.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
