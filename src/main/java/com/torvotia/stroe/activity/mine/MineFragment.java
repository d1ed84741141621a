/*
 * Builds the account tab: avatar, name, score and virtual-flow labels, a settings list, and
 * shortcuts to orders, scores, referrals, settings and friends. The labels are filled from
 * AccountSharePrefernce at start and refreshed by four app broadcasts caught by
 * HeadBroadcastReceiver, which is registered in onCreateView and unregistered in onDestroy. A new
 * avatar goes from pick or capture through the system crop activity into setImageToView, which
 * shows a rounded preview and uploads it with HeaduploadTask. The handler then stores the returned
 * path and broadcasts, so the receiver reloads the image.
 */
package com.torvotia.stroe.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.account.LoginActivity;
import com.torvotia.stroe.activity.friends.AddFriendsActivity;
import com.torvotia.stroe.activity.home.MoreBackActivity;
import com.torvotia.stroe.adapter.MineItemAdapter;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.properties.Constants;
import com.torvotia.stroe.task.HeaduploadTask;
import com.torvotia.stroe.task.UpdateCheckTask;
import com.torvotia.stroe.util.FormatTools;
import com.torvotia.stroe.util.SDcardUtil;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnHeadDialog;
import com.torvotia.stroe.view.OsnListView;
import com.torvotia.stroe.vo.MineItem;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private OsnListView olv_mine;
	private MineItemAdapter adapter;
	private ArrayList<MineItem> items;
	private Context context;
	private ImageView iv_head;
	/**
	 * Latest cropped avatar as bytes, handed to HeaduploadTask.
	 */
	private  byte[] head=null;
	private RelativeLayout rv_jifen,rv_dingdan,rv_tui;
	private Button btn_set,btn_addfriend;
	private HeadBroadcastReceiver hReceiver;
	private TextView tv_name,tv_virtualflow,tv_score;
	/**
	 * Prefix joined to the cached head path for both the initial load and the broadcast reload.
	 */
	public final static String IMG_HEAD = "http://203.0.113.10/spare_wheel/";
	private ImageLoader imageLoader;
	private AccountSharePrefernce prefernce;
	private DisplayImageOptions options;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		prefernce=new AccountSharePrefernce(context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);
		imageLoader = ImageLoader.getInstance();
		// Memory and disk caching are both off, so each display fetches the image again. Loading,
		// empty-URI and failed states all show the default head.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head)
		.cacheInMemory(false).cacheOnDisk(false)
		.displayer(new RoundedBitmapDisplayer(100)).build();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torvotia.stroe.score");
		intentFilter.addAction("com.torvotia.stroe.flow");
		intentFilter.addAction("com.torvotia.stroe.name");
		intentFilter.addAction("com.torvotia.stroe.headimg");
		// A recreated view would otherwise register a second receiver, so any earlier one is
		// unregistered first.
		if (hReceiver != null) {
			context.unregisterReceiver(hReceiver);
		}
		hReceiver=new HeadBroadcastReceiver();
		context.registerReceiver(hReceiver,intentFilter);
		olv_mine=(OsnListView) view.findViewById(R.id.olv_mine);
		iv_head=(ImageView) view.findViewById(R.id.iv_head);
		rv_jifen=(RelativeLayout) view.findViewById(R.id.rv_jifen);
		rv_dingdan=(RelativeLayout) view.findViewById(R.id.rv_dingdan);
		rv_tui=(RelativeLayout) view.findViewById(R.id.rv_tui);
		btn_set=(Button) view.findViewById(R.id.btn_set);
		btn_addfriend=(Button) view.findViewById(R.id.btn_addfriend);
		olv_mine.setOnItemClickListener(this);
		rv_jifen.setOnClickListener(this);
		rv_dingdan.setOnClickListener(this);
		rv_tui.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		btn_addfriend.setOnClickListener(this);
		tv_name=(TextView) view.findViewById(R.id.tv_name);
		tv_virtualflow=(TextView) view.findViewById(R.id.tv_virtualflow);
		tv_score=(TextView) view.findViewById(R.id.tv_score);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Three operator values choose the list from getMineItems_no; any other value gets
		// getMineItems.
		if (prefernce.getOperator().equals("移动")||prefernce.getOperator().equals("联通")||prefernce.getOperator().equals("非江苏电信")) {
			items=Constants.getMineItems_no();
		} else {
			items = Constants.getMineItems();
		}

		adapter=new MineItemAdapter(context, items);
		olv_mine.setAdapter(adapter);
		// Initial avatar load; later changes arrive through the headimg broadcast.
		String headurl = IMG_HEAD+prefernce.getCacheHeadUrl();
		imageLoader.displayImage(headurl, iv_head, options);
		tv_virtualflow.setText("备胎流量:"+prefernce.getVirtualflow());
		tv_name.setText(prefernce.getUserName());
		tv_score.setText("我的积分:"+prefernce.getScore()+"分");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		context.unregisterReceiver(hReceiver);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//判断是否是电信用户
		if (prefernce.getOperator().equals("移动")||prefernce.getOperator().equals("联通")|| prefernce.getOperator().equals("非江苏电信")){
			switch (position) {
			case 0:
				UIController.startActivity(context, FeedbackActivity.class);
				break;
			case 1:
				UpdateCheckTask updateTask = new UpdateCheckTask(context,true);
				updateTask.execute();
				break;
			case 2:
		    	// Counts as logged out only when phone and password are both empty; with either
		    	// one stored, the logout confirmation opens instead.
		    	if (prefernce.getPhonenum().equals("")&&prefernce.getPassword().equals("")) 
				{
					 new AlertDialog.Builder(context)
						.setMessage("您还没有登录！")
						.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent=new Intent(context,LoginActivity.class);
								startActivity(intent);
							}
						}).show(); 
				} else {
					CustomLogOutDialog oDialog = new CustomLogOutDialog("您确定要注销吗？", context,R.style.CustomProgressDialog);
					oDialog.show();
				}
				break;
			case 3:
				UIController.startActivity(context, AboutActivity.class);
				break;
			default:
				break;
			}
		} else {
		switch (position) {
		
		case 0:
			UIController.startActivity(context, FeedbackActivity.class);
			break;
		case 1:
			UpdateCheckTask updateTask = new UpdateCheckTask(context,true);
			updateTask.execute();
			break;
		case 2:
			if (prefernce.getPhonenum().equals("")&&prefernce.getPassword().equals("")) 
			{
				 new AlertDialog.Builder(context)
					.setMessage("您还没有登录！")
					.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent=new Intent(context,LoginActivity.class);
							startActivity(intent);
						}
					}).show(); 
			} else {
				CustomLogOutDialog oDialog = new CustomLogOutDialog("您确定要注销吗？", context,R.style.CustomProgressDialog);
				oDialog.show();
			}
			break;
		case 3:
			UIController.startActivity(context, AboutActivity.class);
			break;
		default:
			break;
		}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			OsnHeadDialog dialog = new OsnHeadDialog(this, R.style.CustomProgressDialog,context);
			dialog.show();
			break;
		case R.id.rv_dingdan:
			UIController.startActivity(context, OrderFormActivity.class);
			break;
		case R.id.rv_jifen:
			UIController.startActivity(context, MineScoresActivity.class);
			break;
		case R.id.rv_tui:
			UIController.startActivity(context, MoreBackActivity.class);
			break;
		case R.id.btn_set:
			Intent intent1=new Intent(getActivity(),SettingsActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_addfriend:
			Intent intent2=new Intent(getActivity(),AddFriendsActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is RESULT_CANCELED, so a cancelled pick, capture or crop changes nothing.
		// Codes 0 and 1 pass their image to startPhotoZoom, whose own result returns here as code
		// 2.
		if (resultCode != 0) {
		switch (requestCode) {
		case 0:
			// Code 0 takes the image Uri from the returned intent.
			startPhotoZoom(data.getData());
			break;
		case 1:
			if(SDcardUtil.isSDCardAvailable()){
				// Code 1 reads the photo from face.jpg at the external storage root. Without an
				// available card it shows a toast and does not crop.
				File tempFile = new File(Environment.getExternalStorageDirectory()+ "/face.jpg");
				startPhotoZoom(Uri.fromFile(tempFile));
			}else{
				UIController.alertByToast(context, "未找到存储卡，无法存储照片！");
			}
			break;
		case 2:
			if (data != null)
			setImageToView(data);
			break;
		default:
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Asks the system crop activity for a square crop (aspect 2:2, scaled to 100 by 100). The
	 * bitmap is returned inline under the data extra, which setImageToView reads when request 2
	 * comes back.
	 */
	public void startPhotoZoom(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
	}
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			head=FormatTools.getInstance().Bitmap2Bytes(photo);
			if(head!=null){
				// The upload needs both a stored phone and a stored password. If either is empty,
				// the preview is left unchanged and a toast is shown.
				if (!prefernce.getPhonenum().equals("")&&!prefernce.getPassword().equals("")) {
				// The local preview uses corner radius 54; after a successful upload, the
				// broadcast reload replaces it with the server image.
				iv_head.setImageBitmap(toRoundCorner(photo, 54));
				HeaduploadTask task=new HeaduploadTask(context, head,handler);
				task.execute(new String[]{prefernce.getPhonenum(),prefernce.getPassword()});
				}else{
					UIController.alertByToast(context, "用户信息为空");
				}
			}
		}
	}
	
	/**
	 * Returns a same-sized ARGB_8888 bitmap with corners of the given radius cut away, or null for
	 * a null input. A solid rounded rectangle is painted first, then the source is drawn with
	 * SRC_IN, so source pixels survive only inside that shape.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		Bitmap output=null;
		if(bitmap!=null){
			output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas( output);
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;
            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent, so everything outside the rounded shape
            // stays transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
		}
          
        return output;
    }
	
	/**
	 * Full-screen confirmation dialog: OK logs out and Cancel only dismisses.
	 */
	class CustomLogOutDialog extends Dialog{
		private AccountSharePrefernce prefernce;
		private TextView msg_content;
		private String content;
		private Context context;
		
		public CustomLogOutDialog(String content,Context context, int theme) {
			super(context, theme);
			this.content=content;
			this.context=context;
			prefernce=new AccountSharePrefernce(context);
		}
		
		private View.OnClickListener onClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.btn_ok:
					logout();
					// Ends the analytics profile after the account has been cleared.
					MobclickAgent.onProfileSignOff();
					break;
				case R.id.btn_cancle:
					dismiss();
					break;
				default:
					break;
				}
			}
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.customlogoutdialog);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.height=ViewGroup.LayoutParams.FILL_PARENT;
			params.width=ViewGroup.LayoutParams.FILL_PARENT;
			getWindow().setAttributes(params);
			msg_content=(TextView) findViewById(R.id.msg_content);
			// The message is wrapped in a font tag so it shows in red.
			msg_content.setText(Html.fromHtml("<font color='#ff0d00'>"+content+"</font>"));
			Button btn_cancle=(Button) findViewById(R.id.btn_cancle);
			btn_cancle.setOnClickListener(onClickListener);
			Button btn_ok=(Button) findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(onClickListener);
		}
		
		public void setOnClickListener(View.OnClickListener onClickListener){
			this.onClickListener=onClickListener;
		}

		/**
		 * Clears the stored account, resets the static login flag, finishes the host activity and
		 * then opens LoginActivity. The cast needs context to be an Activity, which getActivity()
		 * supplies.
		 */
		public void logout() {
			prefernce.clear();
			LoginActivity.isLogin = false;
			UIController.alertByToast(context, "注销成功！");
			((Activity)context).finish(); 
			Intent intent=new Intent(context,LoginActivity.class);
			context.startActivity(intent);
			dismiss();
		}
	}
	//广播接收器    
	private class HeadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.torvotia.stroe.headimg")){
				String headurl = IMG_HEAD+prefernce.getCacheHeadUrl();
				imageLoader.displayImage(headurl, iv_head, options);
			}
			if(action.equals("com.torvotia.stroe.score")){
				if(intent.getStringExtra("score")!=null){
				tv_score.setText("我的积分:"+intent.getStringExtra("score")+"分");
				}else{
					tv_score.setText("我的积分:"+prefernce.getScore()+"分");
				}
			}
			if(action.equals("com.torvotia.stroe.name")){
				tv_name.setText(prefernce.getUserName());
			}
			if(action.equals("com.torvotia.stroe.flow")){
				tv_virtualflow.setText("备胎流量:"+prefernce.getVirtualflow());
			}
		}
	}   
	
	//处理服务端返回结果
	private OsnHandler handler=new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 200 parses result as JSON, and resultMsg is toasted whenever parsing succeeds.
			// Only a message containing the success text plus a non-empty headpath stores the path
			// and sends headimg, which reloads iv_head through HeadBroadcastReceiver. A malformed
			// reply only prints its stack trace.
			switch (msg.what) {
				case 200:
					try {
					JSONObject json = new JSONObject(result);
						String textresult=json.optString("resultMsg");
						String headpath=json.optString("headpath");
						UIController.alertByToast(context, textresult);
						if (textresult.contains("成功")&&!headpath.equals("")) {
							prefernce.setCacheHeadUrl(headpath);
							Intent intent=new Intent();
							intent.setAction("com.torvotia.stroe.headimg");
							context.sendBroadcast(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Any other message code toasts the raw result text.
				default:
					//提醒错误信息
					UIController.alertByToast(context, result);
			}
		}
	};
}
