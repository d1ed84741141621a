package src.cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 定制的logo */
public class CustomerLogo {

	/** 默认使用可用的图片 */
	public Bitmap enableLogo;
	/** 标签，必填 */
	public String label;
	/** 点击事件，必填 */
	public View.OnClickListener listener;
	/** 不可用时的图片 */
	public Bitmap disableLogo;
}
