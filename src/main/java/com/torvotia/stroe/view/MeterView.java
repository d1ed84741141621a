/*
 * Draws a circular gauge of 51 tick bitmaps on an arc, with a percentage in the centre.
 * Construction reads a radius scale and a selected index from XML attributes, decodes five bitmaps
 * and sizes the dial from the screen width. Each onDraw rebuilds every point: initPoints assigns
 * each an angle and a rotated bitmap, and computeCoordinates places it. onDraw then paints the
 * text and ticks. Ticks before the selected index, at it and after it use different bitmaps.
 */
package com.torvotia.stroe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.rd.llbt.R;

public class MeterView extends View {
	/**
	 * Int radius in pixels. The compound multiply by radius_pre truncates the result.
	 */
	private int mRadius ;
	private int mDegreeDelta;

	private static final int POINT_NUM = 51; // 点的个数
	private int mPointX = 0, mPointY = 0;//圆点坐标
	private Bitmap  bm = null,red_bm=null,redlong_bm=null,white_bm=null,whitelong_bm=null;
	private Point[] points = new Point[POINT_NUM];
	private Matrix mMatrix = new Matrix();
	/**
	 * Scale applied to the base radius, read from attribute index 0 and defaulting to 1.
	 */
	private float radius_pre = 1;
	/**
	 * Selected tick index, read from attribute index 1. The centre label shows it doubled, so 25
	 * reads "50%".
	 */
	private int selNum = 1;
	private Context context;
	public MeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attributes are read by position, so the order of R.styleable.meter fixes which value is
		// the scale and which is the index.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.meter);
		radius_pre = typedArray.getFloat(0, 1);
		selNum = typedArray.getInt(1, 1);
		typedArray.recycle();
		setuview();
	}
	private void setuview(){
		bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.meter);
		red_bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.meter_red);
		redlong_bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.meter_red_long);
		white_bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.meter_nomal);
		whitelong_bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.meter_nomal_long);
		getDensity();
	}
	private void getDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics= context.getApplicationContext().getResources()
				.getDisplayMetrics();
		// For a 1080 px wide screen the centre is at 270,270, and the radius is 1080/4-30=240, or
		// 192 with a scale of 0.8.
		mRadius=metrics.widthPixels/4-30;
		mRadius *= radius_pre;
		mPointX=metrics.widthPixels/4;
		mPointY=metrics.widthPixels/4;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Points and their rotated bitmaps are recreated on every draw rather than cached.
		initPoints();
		computeCoordinates();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		//在圆点处绘制百分比
		paint.setTextSize(38f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(""+selNum*2+"%", (float) mPointX, (float) mPointY,
				paint);
		//绘制点
		paint.setTextSize(16f);
		for (int i = 0; i < points.length; i++) {
			Point point = points[i];
			// Every tenth tick gets a white label of i*2, giving 0, 20, ... 100. The label is
			// drawn at the tick's top-left position.
			if(i%10==0){
				paint.setColor(Color.WHITE);
				float s_x = point.x,s_y = point.y;
				canvas.drawText(""+i*2, s_x, s_y, paint);
			}
			canvas.drawBitmap(point.bitmap, (float) point.x, (float) point.y, null);

		}
	}
	private void initPoints() {
		// Angles run 120+6*i, so index 50 lands on 420 degrees (60). The arc sweeps 300 degrees
		// clockwise in screen coordinates.
		int startAngle = 120; // 初始角度为120度
		mDegreeDelta = 6;
		for (int i = 0; i < POINT_NUM; i++) {
			Point p = new Point();
			p.angle = startAngle; // 点的角度
			Bitmap bitmap_whilte = null;
			Bitmap bitmap_whilte_long = null;
			mMatrix.reset();
			// The extra 90 degrees turns each tick bitmap to match its position on the arc.
			mMatrix.setRotate(p.angle+90);
			startAngle+=mDegreeDelta;
			//选中值小于40用白色刻度，否则用红色刻度
			if(selNum<40){
				bitmap_whilte = Bitmap.createBitmap(white_bm, 0, 0, white_bm.getWidth(),white_bm.getHeight(),
						mMatrix, true);
				bitmap_whilte_long = Bitmap.createBitmap(whitelong_bm, 0, 0, whitelong_bm.getWidth(),whitelong_bm.getHeight(),
						mMatrix, true);
			}else{
				bitmap_whilte = Bitmap.createBitmap(red_bm, 0, 0, red_bm.getWidth(),red_bm.getHeight(),
						mMatrix, true);
				bitmap_whilte_long = Bitmap.createBitmap(redlong_bm, 0, 0, redlong_bm.getWidth(),redlong_bm.getHeight(),
						mMatrix, true);
			}
			// Index 10 selected: ticks 0-9 are short and filled, tick 10 is long, and ticks 11-50
			// use the plain meter bitmap.
			if(i<selNum){
				p.bitmap=bitmap_whilte;
			}else if(i==selNum){
				p.bitmap=bitmap_whilte_long;
			}else{
				
				p.bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(),
						mMatrix, true);
			}
			p.flag = i;
			points[i] = p; // 初始化点
		}
	}
	void drawInCenter(Canvas canvas, Bitmap bitmap, float left, float top) { 
		canvas.drawBitmap(bitmap, left, top, null); 
	} 
	private void computeCoordinates() {
		for (int i = 0; i < POINT_NUM; i++) {
			Point point = points[i];
			// The long tick is shifted by a quarter of its size past 270 degrees and by three
			// quarters otherwise. Every other tick is centred on its arc point by subtracting half
			// its size.
			if (i == selNum ) {
				if (point.angle > 270) {
					point.x = (float) mPointX
					+ (float) (mRadius * Math.cos(point.angle * Math.PI
					/ 180))- point.bitmap.getWidth() / 4;
					point.y = (float) mPointY
					+ (float) (mRadius * Math.sin(point.angle * Math.PI
					/ 180))- point.bitmap.getHeight() / 4;
				}else{
					point.x = (float) mPointX
					+ (float) (mRadius * Math.cos(point.angle * Math.PI
					/ 180))- point.bitmap.getWidth() * 3/4;
					point.y = (float) mPointY
					+ (float) (mRadius * Math.sin(point.angle * Math.PI
					/ 180))- point.bitmap.getHeight() * 3/4;
				}
			}else{
				point.x = (float) mPointX
				+ (float) (mRadius * Math.cos(point.angle * Math.PI
				/ 180))- point.bitmap.getWidth() / 2;
				point.y = (float) mPointY
				+ (float) (mRadius * Math.sin(point.angle * Math.PI
				/ 180))- point.bitmap.getHeight() / 2;
			}
			
		}
	}
	// 点
	class Point {
		/**
		 * Top-left drawing position, as computed by computeCoordinates.
		 */
		float x, y; // 绘制坐标
		int angle;// 角度
		Bitmap bitmap;// 对应的位图
		/**
		 * Holds the point's index in the array.
		 */
		int flag;// 标示
		@Override
		public String toString() {
			return "Point [angle=" + angle + ", x=" + x + ", y=" + y + "]";
		}
	}
	/**
	 * Adds 0.5 before truncating to round. 30 px at density 2 gives 15.5, which becomes 15.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * 10 dp at density 1.5 gives 15.5, which truncates to 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
