package com.torvotia.stroe.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows follow a horizontal swipe. A swipe longer than a third of the width is
 * reported to the RemoveListener with the row's list position; the row always slides back, the
 * listener decides whether to delete it.
 */
public class SlideCutListView extends ListView {
	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	private RemoveListener removeListener;
	private int touchSlop;
	private float downX, downY;
	private int slidePosition = INVALID_POSITION;
	private View itemView;
	private boolean isSlide = false;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			isSlide = false;
			slidePosition = pointToPosition((int) downX, (int) downY);
			itemView = slidePosition == INVALID_POSITION ? null
					: getChildAt(slidePosition - getFirstVisiblePosition());
		}
		return super.dispatchTouchEvent(ev);
	}

	/** a sideways move past the touch slop on a row */
	private boolean isHorizontal(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return itemView != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontal(ev))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !isSlide && isHorizontal(ev)) {
			isSlide = true;
			// the list stops scrolling and forgets the press
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!isSlide)
			return super.onTouchEvent(ev);
		float dx = ev.getX() - downX;
		if (action == MotionEvent.ACTION_MOVE) {
			itemView.setTranslationX(dx);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isSlide = false;
			itemView.animate().translationX(0).setDuration(200);
			if (action == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3
					&& removeListener != null)
				removeListener.removeItem(dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT,
						slidePosition);
		}
		return true;
	}
}
