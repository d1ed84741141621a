package com.torvotia.stroe.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvotia.stroe.adapter.FlowPagerAdapter;
import com.rd.llbt.R;

import java.util.ArrayList;

/**
 * Banner carousel (ad_cycle_view): a ViewPager of images that turns to the next page every few
 * seconds, with one indicator dot per image. The listener loads each image and receives the taps,
 * with the index into the list of urls given.
 */
public class ImageCycleView extends LinearLayout {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}

	/** time each image stays before the next one */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager adv_pager;
	private LinearLayout viewGroup2;
	private ArrayList<View> images = new ArrayList<View>();
	private ArrayList<ImageView> dots = new ArrayList<ImageView>();
	private Handler handler = new Handler();

	private Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				adv_pager.setCurrentItem((adv_pager.getCurrentItem() + 1) % images.size());
				handler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		adv_pager = (ViewPager) findViewById(R.id.adv_pager);
		viewGroup2 = (LinearLayout) findViewById(R.id.viewGroup2);
		adv_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setBackgroundResource(i == position ? R.drawable.banner_icon_circle_light
							: R.drawable.banner_icon_circle_dark);
				}
			}
		});
		// the carousel holds still while the user drags it
		adv_pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handler.removeCallbacks(cycle);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					startImageCycle();
				}
				return false;
			}
		});
	}

	/**
	 * Shows one page per url; the listener loads each image and gets the taps.
	 */
	public void setImageResources(ArrayList<String> imageUrls, final ImageCycleViewListener listener) {
		handler.removeCallbacks(cycle);
		images.clear();
		dots.clear();
		viewGroup2.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < imageUrls.size(); i++) {
			final int position = i;
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			listener.displayImage(imageUrls.get(i), image);
			images.add(image);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (8 * density), (int) (8 * density));
			params.leftMargin = params.rightMargin = (int) (3 * density);
			dot.setLayoutParams(params);
			dot.setBackgroundResource(i == 0 ? R.drawable.banner_icon_circle_light
					: R.drawable.banner_icon_circle_dark);
			dots.add(dot);
			viewGroup2.addView(dot);
		}
		adv_pager.setAdapter(new FlowPagerAdapter(images));
	}

	/** starts turning the pages */
	public void startImageCycle() {
		handler.removeCallbacks(cycle);
		handler.postDelayed(cycle, CYCLE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}
}
