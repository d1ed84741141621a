/*
 * Base fragment for the app's screens. In onCreate it stores the host activity as context and
 * builds an account preference store from it. After inflating a layout, subclasses call
 * setupView(View) to bind the shared navigation-bar views. It also offers a check across several
 * strings for emptiness and a click handler that does nothing until a subclass overrides it.
 */
package com.torvotia.stroe.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotia.stroe.data.AccountSharePrefernce;
import com.rd.llbt.R;

public class BaseFragment extends Fragment implements View.OnClickListener{
	protected Context context;
	protected TextView nav_title;// 导航标题
	protected ImageView navbtn_left;// 返回
	protected ImageView navbtn_right;
	protected ImageView nav_msgnum;// 导航消息
	protected AccountSharePrefernce accountSharePrefernce;
	protected static final int TYPE_DEFAULT = 0;
	protected static final int TYPE_REFRESH = 1;
	protected static final int TYPE_LOADMORE = 2;

	public BaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		accountSharePrefernce=new AccountSharePrefernce(context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Call only after onCreate, with a view that contains the navigation bar; an id missing from
	 * that layout leaves the matching field null.
	 */
	protected void setupView(View view) {
		nav_title=(TextView) view.findViewById(R.id.nav_title);
		navbtn_left=(ImageView) view.findViewById(R.id.navbtn_left);
		navbtn_right=(ImageView) view.findViewById(R.id.navbtn_right);
		nav_msgnum=(ImageView) view.findViewById(R.id.nav_msgnum);
	}
	
	/**
	 * Returns true as soon as any argument is null or empty, e.g. isEmpty("a", "") is true; with
	 * no arguments the loop never runs and the result is false.
	 */
	protected boolean isEmpty(final String... params) {
		boolean flag = false;
		for (String p : params) {
			if (TextUtils.isEmpty(p)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		
	}
}
