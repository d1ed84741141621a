/*
 * Animates a single die on a background thread. startThread() runs 25 frames 40ms apart; each
 * frame moves the die with bouncing and slowing, spins it and shows a random face, and the run
 * ends on the chosen face, upright. onDraw reads the position, angle and indexs[0] that the thread
 * writes, and draws a rotated rounded square with pips. flag is true for the run; only the die
 * with index 2 waits one more frame and then signals the handler.
 */
package com.torvotia.stroe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;

import java.util.Random;

/**
 * One die drawn on a screen-sized view. startThread() rolls it from its start point, bouncing
 * inside the screen, and it lands on the server's point. The die with index 2 (the last one
 * started) then sends one empty message to the handler. The caller plays the sounds itself.
 */
public class GameDice extends View {
	private static final int FRAMES = 25;
	private static final int FRAME_MS = 40;
	/** indexs[0] is the zero-based face shown */
	public int[] indexs = new int[1];
	/** true while rolling */
	public volatile boolean flag = false;
	private int screenWidth, screenHeight, index, size, face;
	private float x, y, vx, vy, angle;
	private Handler handler;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Random random = new Random();

	public GameDice(Context context, Point[] start, int screenWidth, int screenHeight, SoundPool sp,
			int index, Handler handler, String serverPoint) {
		super(context);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.index = index;
		this.handler = handler;
		// One eighth of the screen width with a 24px floor, e.g. 720px gives 90px.
		size = Math.max(screenWidth / 8, 24);
		x = start[0].x;
		y = start[0].y;
		try {
			// The point is one-based, so "4" gives face 3; text that does not parse, null
			// included, or a point outside 1 to 6 falls back to a random face.
			face = Integer.parseInt(serverPoint.trim()) - 1;
		} catch (Exception e) {
			face = -1;
		}
		if (face < 0 || face > 5)
			face = random.nextInt(6);
		indexs[0] = random.nextInt(6);
	}

	public void startThread() {
		flag = true;
		// Start speed is up to half the die size per frame along each axis.
		vx = (random.nextFloat() - 0.5f) * size;
		vy = (random.nextFloat() - 0.5f) * size;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < FRAMES; i++) {
					move();
					indexs[0] = random.nextInt(6);
					// postInvalidate, because this runs off the main thread.
					postInvalidate();
					pause(FRAME_MS);
				}
				indexs[0] = face;
				angle = 0;
				postInvalidate();
				// the other dice started a moment earlier: let them land first
				if (index == 2)
					pause(FRAME_MS);
				flag = false;
				if (index == 2 && handler != null)
					handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void move() {
		x += vx;
		y += vy;
		if (x < 0 || x > screenWidth - size) {
			vx = -vx;
			// On leaving the screen the velocity flips and the position is clamped back inside the
			// edge.
			x = Math.max(0, Math.min(x, screenWidth - size));
		}
		if (y < 0 || y > screenHeight - size) {
			vy = -vy;
			y = Math.max(0, Math.min(y, screenHeight - size));
		}
		// Speed drops 10% each frame, so about 7% remains after 25 frames; the die also turns 10
		// to 30 degrees per frame.
		vx *= 0.9f;
		vy *= 0.9f;
		angle += 10 + 20 * random.nextFloat();
	}

	private void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(screenWidth, widthMeasureSpec),
				resolveSize(screenHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = size / 2f;
		canvas.save();
		canvas.translate(x + half, y + half);
		canvas.rotate(angle);
		RectF r = new RectF(-half, -half, half, half);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(r, size / 6f, size / 6f, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
		canvas.drawRoundRect(r, size / 6f, size / 6f, paint);
		int n = indexs[0] + 1;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(n == 1 || n == 4 ? Color.RED : Color.BLACK);
		float d = size / 4f, dot = size / 10f;
		// Pips build up by count, e.g. five is the centre pip plus both diagonal pairs.
		if (n % 2 == 1)
			canvas.drawCircle(0, 0, n == 1 ? dot * 1.5f : dot, paint);
		if (n > 1) {
			canvas.drawCircle(-d, -d, dot, paint);
			canvas.drawCircle(d, d, dot, paint);
		}
		if (n > 3) {
			canvas.drawCircle(d, -d, dot, paint);
			canvas.drawCircle(-d, d, dot, paint);
		}
		if (n == 6) {
			canvas.drawCircle(-d, 0, dot, paint);
			canvas.drawCircle(d, 0, dot, paint);
		}
		canvas.restore();
	}
}
