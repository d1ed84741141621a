/*
 * Loads a page named by the starting intent into a WebView with JavaScript on, shows load progress
 * in a bar, and falls back to the page's own title when none was given. setupView must run before
 * loadUrl, since that is where the WebView is found. Subclasses change only the layout through
 * getLayout, and that layout must still hold the pb and webview ids.
 */
package com.torvotia.stroe.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torvotia.stroe.activity.base.BaseActivity;
import com.rd.llbt.R;

/**
 * Shows the page of extra "cur_url" in a WebView, titled by extra "title"; links stay in the
 * page and the back key goes back through its history first.
 */
public class WebActivity extends BaseActivity {
	protected WebView webview;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		setupView();
		webview.loadUrl(getIntent().getStringExtra("cur_url"));
	}

	/** the page's layout */
	protected int getLayout() {
		return R.layout.activity_webview;
	}

	@Override
	protected void setupView() {
		super.setupView();
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		navbtn_left.setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		// A missing title becomes empty, which lets onReceivedTitle fill in the page's title
		// later.
		nav_title.setText(title == null ? "" : title);
		pb = (ProgressBar) findViewById(R.id.pb);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links inside this view instead of handing them to a
		// browser.
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				pb.setProgress(progress);
				// The bar stays visible while the page loads and hides at 100: 40 shows it, 100
				// hides it.
				pb.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (nav_title.getText().length() == 0)
					nav_title.setText(title);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.navbtn_left)
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the page has no history left, the back key falls through to the default and closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
