/*
 * Draws one horizontal dashed line through the vertical centre of the view, edge to edge, in a
 * colour read once from the styled attributes.
 */
package com.torvotia.stroe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.rd.llbt.R;

/**
 * Dashed separator line across the middle of the view, in the colour of the dashedline_lineColor
 * attribute.
 */
public class DashedLineView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.dashedline);
		int lineColor = typedArray.getColor(R.styleable.dashedline_lineColor, Color.GRAY);
		typedArray.recycle();
		float density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);
		// Sizes scale with density and the stroke is at least 1px; at density 2 the line is 2px
		// thick with 8px dashes and 6px gaps.
		paint.setStrokeWidth(Math.max(1, density));
		paint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		// The reused path is reset on each draw so the line follows the current size.
		path.reset();
		path.moveTo(0, y);
		path.lineTo(getWidth(), y);
		canvas.drawPath(path, paint);
	}
}
