/*
 * Wraps the Universal Image Loader's shared loader with one fixed set of display options, so any
 * ImageView can be filled from a path with a single call. getInstance creates one helper on first
 * use. Its constructor builds options that show the same placeholder drawable while loading, for
 * an empty URI and on failure, and that cache images in memory and on disc.
 */
package com.torvotia.stroe.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rd.llbt.R;

public class ImageLoaderHelper {
	
	public static final int IMG_LOAD_DELAY = 200;
	private static ImageLoaderHelper imageLoaderHelper;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;


	public static ImageLoaderHelper getInstance() {
		if (imageLoaderHelper == null) 
		{
			imageLoaderHelper =new ImageLoaderHelper();
		}
	  return imageLoaderHelper;
	}

	
	public ImageLoaderHelper() {
		this.init();
	}


	private void init() {
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.huodong_def)
		.showImageForEmptyUri(R.drawable.huodong_def)
		.showImageOnFail(R.drawable.huodong_def)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();	
		// The library's shared loader must already be initialised with a configuration before
		// displayImage runs, or that call throws.
		imageLoader=ImageLoader.getInstance();
	}
	
	/**
	 * 方法说明：加载图片
	 * @param path
	 * @param view
	 */
	public void loadImage( String path,ImageView view){
		// Surrounding spaces are removed before the URI is used; a null path shows the empty-URI image.
		if (path != null) path=path.trim();
		imageLoader.displayImage(path, view,options);
  }
	
	 

}
