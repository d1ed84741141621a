package com.torvotia.stroe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * Chart of the monthly usage (BestPracticesActivity): x = the months of the map in key order,
 * y = SixMonth.useflow in M, drawn as bars or as a line.
 */
public class MyChartView extends View {

	public enum Mstyle {
		Line, Bar
	}

	private Mstyle mstyle = Mstyle.Bar;
	private HashMap<Integer, SixMonth> map;
	/** top of the y axis until the data need more, and the step of its labels */
	private int totalvalue = 100, pjvalue = 100;
	private String xstr = "", ystr = "";
	/** draws a horizontal line at every y label */
	private boolean isylineshow;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the data (may still be null), the y axis (top value and label step), the x label suffix,
	 * the y axis title and whether y grid lines are drawn.
	 */
	public void SetTuView(HashMap<Integer, SixMonth> map, int totalvalue, int pjvalue, String xstr, String ystr,
			boolean isylineshow) {
		this.map = map;
		this.totalvalue = totalvalue;
		this.pjvalue = pjvalue;
		this.xstr = xstr;
		this.ystr = ystr;
		this.isylineshow = isylineshow;
		invalidate();
	}

	public void setMap(HashMap<Integer, SixMonth> map) {
		this.map = map;
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float dp = getResources().getDisplayMetrics().density;
		float left = 40 * dp, right = getWidth() - 15 * dp, top = 25 * dp, bottom = getHeight() - 25 * dp;
		if (right <= left || bottom <= top)
			return;
		int step = pjvalue > 0 ? pjvalue : 100;
		int max = totalvalue > 0 ? totalvalue : step;
		int count = map == null ? 0 : map.size();
		for (int i = 0; i < count; i++) {
			SixMonth m = map.get(i);
			while (m != null && m.useflow > max)
				max += step;
		}
		paint.setTextSize(11 * dp);
		paint.setStrokeWidth(1 * dp);
		paint.setColor(Color.parseColor("#999999"));
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int v = 0; v <= max; v += step) {
			float y = bottom - (bottom - top) * v / max;
			canvas.drawText(String.valueOf(v), left - 4 * dp, y + 4 * dp, paint);
			if (isylineshow && v > 0)
				canvas.drawLine(left, y, right, y, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(ystr, left + 4 * dp, top - 8 * dp, paint);
		if (count == 0)
			return;
		float slot = (right - left) / count;
		float lastX = 0, lastY = 0;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			SixMonth m = map.get(i);
			if (m == null)
				continue;
			float x = left + slot * (i + 0.5f);
			float y = bottom - (bottom - top) * m.useflow / max;
			paint.setColor(Color.parseColor("#666666"));
			canvas.drawText(monthLabel(m.month), x, bottom + 16 * dp, paint);
			paint.setColor(Color.parseColor("#3a8ee6"));
			if (mstyle == Mstyle.Bar) {
				canvas.drawRect(x - slot / 4, y, x + slot / 4, bottom, paint);
			} else {
				if (i > 0)
					canvas.drawLine(lastX, lastY, x, y, paint);
				canvas.drawCircle(x, y, 3 * dp, paint);
			}
			paint.setColor(Color.parseColor("#333333"));
			canvas.drawText(String.valueOf(Math.round(m.useflow)), x, y - 6 * dp, paint);
			lastX = x;
			lastY = y;
		}
	}

	/** "201505" or "2015-05" gives "5" + xstr */
	private String monthLabel(String month) {
		String digits = month == null ? "" : month.replaceAll("\\D", "");
		if (digits.length() >= 6)
			return Integer.parseInt(digits.substring(4, 6)) + xstr;
		return (month == null ? "" : month) + xstr;
	}
}
