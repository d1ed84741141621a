/*
 * Custom View that draws a clock-style dial in fixed pixel coordinates around the point (155,
 * 155), independent of the view's size. onDraw builds one anti-aliased 3-pixel stroke paint and
 * passes it to drawDial. drawDial draws twelve gray ticks: long ones at the four compass points,
 * then two canvas rotations of 30 and 60 degrees add the short ones between them. drawHand
 * computes hour, minute and second angles from the current time and draws three colored hands by
 * rotating the canvas.
 */
package com.torvotia.stroe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Lint is told to ignore the color-resource check and the allocations made inside onDraw.
 */
@SuppressLint({ "ResourceAsColor", "DrawAllocation" })
public class draw extends View
	{ 
		public draw(Context context) { 
			super(context); 
		} 
		public draw(Context context, AttributeSet attrs) { 
			super(context, attrs); 
		} 
		@Override 
		public void onDraw(Canvas canvas) { 
			// A new Paint and new Paths are created on every draw.
			Paint paint = new Paint(); 
			paint.setAntiAlias( true); 
			paint.setColor( Color.BLACK); //刻度颜色 
			paint.setStyle(Paint.Style. STROKE); //空心 
			paint.setStrokeWidth(3); //线宽 
			
			drawDial( canvas, paint); //画刻度 
		} 
		
		/** 画指针 */ 
		public void drawHand(Canvas canvas, Paint paint) { 
			// Calendar.HOUR is the 12-hour value, 0 to 11, which matches the division by 12 below.
			Calendar calendar = Calendar.getInstance(); 
			int hour = calendar.get(Calendar. HOUR); //小时 
			int minute = calendar.get( Calendar.MINUTE); //分 
			int second = calendar.get( Calendar.SECOND); //秒 
			
			//指针偏离的角度（先想象成时钟，计算出每个指针各自偏离0点（12点）的角度） 
			float hourDegree = (hour + ( float)minute / 60) / 12 * 360; //时针 
			// Example: at 3:30:00 the hour hand is at (3 + 0.5) / 12 * 360 = 105 degrees, the
			// minute hand at 180 and the second hand at 0.
			float minuteDegree = (minute + ( float)second / 60) / 60 * 360; //分针 
			float secondDegree = ((float) second) / 60 * 360; //秒针 

			paint.setColor( Color.WHITE); 
			// save and restore undo each rotation, so every hand is rotated from the unrotated
			// canvas and not from the previous hand.
			canvas.save(); 
			canvas.rotate(hourDegree, 155,155); //canvas是画在画板上，旋转要针对画板上的物体，所以针对中心点旋转 
			Path path1 = new Path(); 
			path1.moveTo(155, 155);
			// Each hand is drawn straight up from the center and the rotation turns it. The hour
			// hand is 78 pixels, the minute hand 104 and the second hand 121.
			path1.lineTo(155, 77);
			canvas.drawPath( path1, paint); //画此角度时钟线 
			canvas.restore(); 
			
			paint.setColor( Color.GREEN);
			canvas.save(); 
			canvas.rotate( minuteDegree,155,155);
			Path path2 = new Path(); 
			path2.moveTo(155, 155);
			path2.lineTo(155, 51);
			canvas.drawPath( path2, paint); //画此角度分钟线 
			canvas.restore(); 
			
			paint.setColor( Color.BLUE); 
			canvas.save(); 
			canvas.rotate( secondDegree,155,155);
			Path path3 = new Path(); 
			path3.moveTo(155, 155);
			path3.lineTo(155, 34);
			canvas.drawPath( path3, paint); //画此角度秒数线 
			canvas.restore(); 
		} 
		
		/** 画刻度 */ 
		public void drawDial(Canvas canvas, Paint paint) { 
			 paint.setColor(Color.GRAY); //刻度颜色
			 Path path9 = new Path(); 
				// The four unrotated ticks are 15 pixels long and start 2 pixels from the edge of
				// a dial about 306 pixels across.
				path9.moveTo(2, 155);
				path9.lineTo(17, 155);
				canvas.drawPath( path9, paint); 	
				Path path12 = new Path(); 
				path12.moveTo(155, 2);
				path12.lineTo(155, 17);
				canvas.drawPath( path12, paint); 	
				Path path3 = new Path(); 
				path3.moveTo(308, 155);
				path3.lineTo(293, 155);
				canvas.drawPath( path3, paint); 
				Path path6 = new Path(); 
				path6.moveTo(155, 308);
				path6.lineTo(155, 293);
				canvas.drawPath( path6, paint); 
				
			
	        // Each rotated block repeats four short 7-pixel ticks 90 degrees apart, offset 30 and
	        // 60 degrees from the long 15-pixel ticks.
	        canvas.save(); 
			// Rotating by 30 degrees turns the same four positions into the 1, 4, 7 and 10 o'clock
			// ticks.
			canvas.rotate( (float) (30), 155,155);
			Path path10 = new Path(); 
			path10.moveTo(2, 155);
			path10.lineTo(9, 155);
			canvas.drawPath( path10, paint); 	
			Path path1 = new Path(); 
			path1.moveTo(155, 2);
			path1.lineTo(155, 9);
			canvas.drawPath( path1, paint); 	
			Path path4 = new Path(); 
			path4.moveTo(309, 155);
			path4.lineTo(301, 155);
			canvas.drawPath( path4, paint); 
			Path path7 = new Path(); 
			path7.moveTo(155, 308);
			path7.lineTo(155, 301);
			canvas.drawPath( path7, paint); 
			canvas.restore(); 
			canvas.save(); 
            // The 60-degree rotation gives the 2, 5, 8 and 11 o'clock ticks, completing all
            // twelve.
            canvas.rotate( (float) (60), 155,155);
			Path path11 = new Path(); 
			path11.moveTo(2, 155);
			path11.lineTo(9, 155);
			canvas.drawPath( path11, paint); 	
			Path path2 = new Path(); 
			path2.moveTo(155, 2);
			path2.lineTo(155, 9);
			canvas.drawPath( path2, paint); 	
			Path path5 = new Path(); 
			path5.moveTo(308, 155);
			path5.lineTo(301, 155);
			canvas.drawPath( path5, paint); 
			Path path8 = new Path(); 
			path8.moveTo(155, 308);
			path8.lineTo(155, 301);
			canvas.drawPath( path8, paint); 
			canvas.restore(); 
		} 
}
