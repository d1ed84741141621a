/*
 * Feeds a Gallery an endless strip of Act images. getCount reports a huge size and getView wraps
 * each position back onto the real list. Each image comes from AsyncImageLoader. A cached drawable
 * is shown at once; otherwise a default picture stays until the callback finds the view by its URL
 * tag in the gallery and swaps in the loaded image.
 */
package com.torvotia.stroe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torvotia.stroe.util.AsyncImageLoader;
import com.torvotia.stroe.util.Utils;
import com.torvotia.stroe.vo.Act;
import com.rd.llbt.R;

import java.util.List;

public class GunPictureAdapter1 extends BaseAdapter {

	private Context mContext;
	private int count;
	private List<Act> galleryRes = null;
	private AsyncImageLoader asyncImageLoader;
	private Gallery gallery;

	public GunPictureAdapter1(Context c, List<Act> galleryRes,Gallery gallery) {
		mContext = c;
		this.galleryRes = galleryRes;
		asyncImageLoader = new AsyncImageLoader();
		this.gallery = gallery;
	}

	// Reports a near-infinite size so the gallery scrolls endlessly; count holds the real size.
	public int getCount() {
		// getView relies on count being refreshed here. An empty list reports no items, so
		// getView is not called.
		count = galleryRes.size();
		return count == 0 ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String newsInfo = null;

		// Maps the virtual position onto the list: position 7 with 3 acts gives 7 % 3 = 1.
		position = position % count;
		newsInfo = "http://203.0.113.10/spare_sys/"+galleryRes.get(position).getImg();

		
		// Each call builds a fresh ImageView rather than reusing convertView. It is full width and
		// 80 dp tall.
		ImageView image = new ImageView(mContext);
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Utils.DipToPixels(mContext, 80)));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The URL tag is how the async callback finds this view again. If the gallery no longer
		// holds a view with that tag, the loaded image is not applied.
		image.setTag(newsInfo);
		Drawable cachedImage = asyncImageLoader.loadDrawable(mContext,newsInfo,new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,String imageUrl) 
							{
								ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
		
		if(cachedImage == null)
			image.setImageResource(R.drawable.huodong_def);
		else image.setImageDrawable(cachedImage);
		
		return image;
	}

}
