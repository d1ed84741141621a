/*
 * Drives a list header whose height follows a downward drag at the top of the list, and a footer
 * that loads more when tapped. onTouchEvent turns finger movement into header height through
 * updateHeaderHeight, which also switches the header between its normal and ready looks. On
 * release it starts a refresh if the header is taller than its content. resetHeaderHeight then
 * animates the height with a Scroller that computeScroll applies frame by frame. mPullRefreshing
 * and mPullLoading stay set until stopRefresh and setPullLoadEnable clear them.
 */
package com.torvotia.stroe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.rd.llbt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with pull to refresh. It adds exactly one header of its own (xlistview_header), ahead of
 * the caller's headers, so item positions are shifted by one for it. Pulled down further than the
 * header's content, the release calls IXListViewListener.onRefresh; stopRefresh hides the header
 * again. With pull-load enabled the footer (xlistview_footer) calls onLoadMore when tapped.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/** the header follows the finger at this fraction of the distance */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;
	/**
	 * -1 marks that no previous touch Y is stored.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private View mHeaderViewContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		// a list row of height 0 would be measured at its full height: the row wraps the header,
		// whose own height (0 until pulled) is then kept
		mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderView);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Added as a non-selectable row in the constructor, before any header the caller adds, so
		// it sits at position 0.
		addHeaderView(headerRow, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, after the caller's headers
		if (!mIsFooterReady) {
			// The flag keeps a second setAdapter call from adding the footer again.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Either way a pending load is cleared; mPullLoading is reset nowhere else, so after one
		// tap further taps do nothing until this is called.
		mPullLoading = false;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before resetHeaderHeight so the header slides fully closed
			// rather than to the height of its content.
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			mHeaderTimeView.setText(getContext().getString(R.string.xlistview_header_last_time)
					+ new SimpleDateFormat("HH:mm").format(new Date()));
			resetHeaderHeight();
		}
	}

	private void startLoadMore() {
		if (mPullLoading)
			return;
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintView.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		// Reads the height last set in the layout params, not the laid-out height.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped so an upward drag stops at closed.
		if (height < 0)
			height = 0;
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// The same state returns at once, so the texts and arrow change only on a transition.
		if (state == mHeaderState)
			return;
		if (state == STATE_REFRESHING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// the arrow points up while a release would refresh
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHintView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mHeaderState = state;
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// Ready once the pulled height exceeds the header content, e.g. 130px over a 120px
			// content; during a refresh the look stays.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewContent.getHeight() ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its first row so the growing header stays in view.
		setSelection(0);
	}

	/** slides the header back: closed, or down to its content while refreshing */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0)
			return;
		// While refreshing, a header no taller than its content stays where it is.
		if (mPullRefreshing && height <= mHeaderViewContent.getHeight())
			return;
		int finalHeight = mPullRefreshing ? mHeaderViewContent.getHeight() : 0;
		// E.g. height 200 with content 120: refreshing slides by -80 to 120, otherwise by -200 to
		// 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// Deltas use raw screen Y; the first event seen sets the start point if no DOWN did.
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only while the first row is showing and either it is already open
			// or the finger moves down.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, UP and CANCEL included, ends the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewContent.getHeight()) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// Every event still reaches ListView so normal scrolling continues.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setHeaderVisibleHeight(mScroller.getCurrY());
			// Each frame sets the next height and asks for another frame until the Scroller
			// finishes.
			postInvalidate();
		}
		super.computeScroll();
	}
}
