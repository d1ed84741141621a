/*
 * Lays out a header and one content view vertically, and lets a downward drag that starts while
 * the content cannot scroll up pull the header into view. onInterceptTouchEvent watches the
 * gesture and claims it once the drag passes the touch slop. onTouchEvent then moves the header by
 * half the finger distance. On a release past the header height it marks the view refreshing and
 * calls the listener. The refreshing flag blocks new pulls until finishRefresh() resets it and
 * hides the header.
 */
package com.torvotia.stroe.util.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.llbt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-down-to-refresh container. Its first child is the header (refresh_top_item), kept above
 * the top edge by a negative margin; the second child is the content. Pulling down while the
 * content is at its top shows the header; releasing once the header is fully shown calls
 * onRefresh, and the header stays until finishRefresh().
 */
public class RefreshableView extends LinearLayout {
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private RefreshListener refreshListener;
	private View header, refresh_time_layout, refresh_mini_pb;
	private TextView refresh_hint, refresh_time;
	private int headerHeight, touchSlop;
	private float downY;
	/**
	 * dragging lasts from the claimed move to the release; refreshing holds from a triggered
	 * release until finishRefresh().
	 */
	private boolean dragging = false, refreshing = false;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
		refresh_hint = (TextView) header.findViewById(R.id.refresh_hint);
		refresh_time = (TextView) header.findViewById(R.id.refresh_time);
		refresh_time_layout = header.findViewById(R.id.refresh_time_layout);
		refresh_mini_pb = header.findViewById(R.id.refresh_mini_pb);
		// Measured without limits to get the layout's natural height, which is then kept at 60dp
		// or more; e.g. measured 100px at density 2 gives max(100, 120) = 120.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = Math.max(header.getMeasuredHeight(),
				(int) (60 * context.getResources().getDisplayMetrics().density));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative top margin equal to the height puts the header just above the top edge;
		// children from the layout XML are added after the constructor, so the header stays child
		// 0 and the content is child 1.
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** hides the header after a refresh and notes the time */
	public void finishRefresh() {
		refreshing = false;
		refresh_mini_pb.setVisibility(View.GONE);
		refresh_hint.setText("下拉刷新");
		refresh_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		refresh_time_layout.setVisibility(View.VISIBLE);
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = top;
		header.setLayoutParams(lp);
	}

	/** true when the content cannot scroll further up */
	private boolean atTop() {
		return getChildCount() < 2 || !getChildAt(1).canScrollVertically(-1);
	}

	private boolean startsPull(MotionEvent ev) {
		// Only a downward move counts: the finger must be more than touchSlop below the down
		// point.
		return !refreshing && ev.getY() - downY > touchSlop && atTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsPull(ev))
				dragging = true;
			// Returning true here hands the rest of the gesture to onTouchEvent.
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Half the finger distance, e.g. a 250px drag gives 125; with a 120px header the top
		// margin becomes 5 and the release hint shows.
		int offset = (int) (ev.getY() - downY) / 2;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsPull(ev))
				dragging = true;
			if (dragging) {
				setHeaderTop(Math.max(offset, 0) - headerHeight);
				refresh_hint.setText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging)
				return true;
			dragging = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
				refreshing = true;
				setHeaderTop(0);
				refresh_hint.setText("正在刷新...");
				refresh_mini_pb.setVisibility(View.VISIBLE);
				if (refreshListener != null)
					refreshListener.onRefresh(this);
			} else {
				setHeaderTop(-headerHeight);
				refresh_hint.setText("下拉刷新");
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
