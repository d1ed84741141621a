package com.torvotia.stroe.activity.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rd.llbt.R;

/**
 * Ring gauge of the flow pages (view_flow1, view_flow2): an arc from the top, clockwise, of
 * progress / max of the circle. Attributes (CircleProgressBar): max (360 by default, the callers
 * step in degrees), fill (a filled sector instead of a ring), Paint_Width, Paint_Color,
 * Inside_Interval (gap between the view's edge and the ring) and alpha.
 */
public class CircleProgress extends View {
	private int max;
	private int progress = 0;
	private boolean fill;
	private float paintWidth;
	private float insideInterval;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		max = a.getInteger(R.styleable.CircleProgressBar_max, 360);
		fill = a.getBoolean(R.styleable.CircleProgressBar_fill, false);
		float density = getResources().getDisplayMetrics().density;
		paintWidth = a.getDimension(R.styleable.CircleProgressBar_Paint_Width, 10 * density);
		insideInterval = a.getDimension(R.styleable.CircleProgressBar_Inside_Interval, 0);
		paint.setColor(a.getColor(R.styleable.CircleProgressBar_Paint_Color, 0xff37b7f4));
		paint.setAlpha(a.getInteger(R.styleable.CircleProgressBar_alpha, 255));
		a.recycle();
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(paintWidth);
	}

	/** sets the arc, 0..max, and redraws */
	public void setMainProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = insideInterval + (fill ? 0 : paintWidth / 2);
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset, top = (getHeight() - size) / 2 + inset;
		oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
		canvas.drawArc(oval, -90, 360f * progress / max, fill, paint);
	}
}
