/*
 * Full-screen picker that lets a fragment take a new picture with the camera or choose one from
 * the gallery. The fragment passed in launches both intents, so results arrive in that fragment's
 * onActivityResult. The request codes in this class let the fragment tell the two kinds of result
 * apart. The dialog always dismisses itself before launching anything. The cancel button only
 * dismisses.
 */
package com.torvotia.stroe.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torvotia.stroe.util.SDcardUtil;
import com.rd.llbt.R;

import java.io.File;

public class OsnHeadDialog extends Dialog {
	private Button btn_xz,btn_pz;
	/**
	 * Any of the three buttons closes the dialog first. The id switch then decides whether an
	 * intent is launched.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
				Intent intent = null;
				switch (v.getId()) {
				
				case R.id.btn_pz:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera is only told to write face.jpg at the root of external storage
					// when the SD card check passes. Otherwise no output location is supplied.
					if (SDcardUtil.isSDCardAvailable()) {
						// 判断存储卡是否可以用，可用进行存储
						intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											IMAGE_FILE_NAME)));
					}
					// 跳转到调用系统相机
					context.startActivityForResult(intent,CAMERA_REQUEST_CODE);
					break;
				case R.id.btn_xz:
					// Gallery pick limited to image types. Its result comes back with
					// IMAGE_REQUEST_CODE (0).
					intent = new Intent();
        					// 调用图库
        					intent.setType("image/*");
        					intent.setAction(Intent.ACTION_PICK);
					// 跳转到系统图库
					context.startActivityForResult(intent, IMAGE_REQUEST_CODE);
					break;
				// The cancel button lands here and only the dismiss above takes effect.
				default:
					break;
			}			
		}
	};
	public static final String IMAGE_FILE_NAME = "face.jpg";
	// 请求码
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;
	private Fragment context;
	/**
	 * The fragment starts the activities, while c provides the Context the dialog's window is
	 * built on.
	 */
	public OsnHeadDialog(Fragment context, int theme,Context  c) {
		super(c, theme);
		this.context=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_osn_updatehead);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		Button btn_cancle=(Button) this.findViewById(R.id.btn_cancle);
		btn_pz=(Button) this.findViewById(R.id.btn_pz);
		btn_xz=(Button) this.findViewById(R.id.btn_xz);
		btn_pz.setOnClickListener(onClickListener);
		btn_xz.setOnClickListener(onClickListener);
		btn_cancle.setOnClickListener(onClickListener);
	}

	/**
	 * Replaces the camera and gallery handling entirely, and only takes effect if called before
	 * onCreate binds the buttons.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
