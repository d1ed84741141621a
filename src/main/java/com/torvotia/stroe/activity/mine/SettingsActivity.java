/*
 * Binds the profile form to the stored account and sends it back. setupView wires the views and,
 * from flag, picks which button saves; initData fills the form from the preferences and builds two
 * linked spinners from the area file. save copies the form into the nickname, gender, birthday and
 * address fields and starts UpdateUserTask, and handler writes those same fields into the
 * preferences once the server answers "00". The photo runs through OsnHeadDialogSet,
 * onActivityResult and the crop activity to setImageToView, which uploads it, and headHandler
 * stores the returned path.
 */
package com.torvotia.stroe.activity.mine;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvotia.stroe.activity.MainActivity;
import com.torvotia.stroe.activity.base.BaseActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.UpdateHeadTask;
import com.torvotia.stroe.task.UpdateUserTask;
import com.torvotia.stroe.util.FormatTools;
import com.torvotia.stroe.util.SDcardUtil;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.view.OsnHeadDialogSet;
import com.torvotia.stroe.view.OsnProgressDialog;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile settings: photo, nickname, gender, birthday (yyyyMMdd) and area (province and city from
 * R.raw.city). Opened from the Mine tab, and with extra flag=login after a first login, where
 * saving completes the profile and goes on to MainActivity.
 */
public class SettingsActivity extends BaseActivity {
	private ImageView iv_headsetting, iv_birthday;
	private Button btn_edit, btn_save, btn_continue;
	private EditText et_name;
	private RadioButton rb1, rb2;
	private TextView tv_birthday;
	private Spinner spinner1, spinner2;
	private AccountSharePrefernce prefernce;
	private OsnProgressDialog dialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/** "login" when opened after a first login */
	private String flag;
	/**
	 * Filled by save() just before the request; handler writes them to the preferences on success.
	 * birthday also holds the date picked in the dialog, as yyyyMMdd, until the next save.
	 */
	private String nickname = "", gender = "", birthday = "", address = "";
	/** province -> its cities */
	private LinkedHashMap<String, String[]> areas = new LinkedHashMap<String, String[]>();
	/** the stored city, selected once its province's cities are shown */
	private String city = "";
	/**
	 * Bytes of the last cropped photo; stays null until a crop returns a bitmap that converts.
	 */
	private byte[] head = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Read before setupView, which uses it to pick the back and save buttons.
		flag = getIntent().getStringExtra("flag");
		setupView();
		initData();
	}

	@Override
	protected void setupView() {
		super.setupView();
		prefernce = new AccountSharePrefernce(context);
		dialog = OsnProgressDialog.createDialog(context, "提交中...");
		navbtn_right.setVisibility(View.GONE);
		nav_msgnum.setVisibility(View.GONE);
		navbtn_left.setImageResource(R.drawable.top_icon_back);
		nav_title.setText("个人资料");
		navbtn_left.setOnClickListener(this);
		iv_headsetting = (ImageView) findViewById(R.id.iv_headsetting);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		et_name = (EditText) findViewById(R.id.et_name);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		iv_birthday = (ImageView) findViewById(R.id.iv_birthday);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		iv_headsetting.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		iv_birthday.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		// After a first login there is no screen to go back to: the profile is completed here.
		if ("login".equals(flag)) {
			navbtn_left.setVisibility(View.GONE);
			btn_save.setVisibility(View.GONE);
			btn_continue.setVisibility(View.VISIBLE);
		}
		imageLoader = ImageLoader.getInstance();
		// Memory and disk caching are both off, so each display fetches the photo again;
		// RoundedBitmapDisplayer(100) rounds its corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mine_zlsz_touxiang_default)
		.showImageForEmptyUri(R.drawable.mine_zlsz_touxiang_default)
		.showImageOnFail(R.drawable.mine_zlsz_touxiang_default)
		.cacheInMemory(false).cacheOnDisk(false)
		.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	/**
	 * Shows the stored profile.
	 */
	private void initData() {
		// The stored head value is a path that is appended to the MineFragment.IMG_HEAD prefix.
		imageLoader.displayImage(MineFragment.IMG_HEAD + prefernce.getCacheHeadUrl(), iv_headsetting, options);
		et_name.setText(prefernce.getUserName());
		// Any stored gender other than 女, empty included, checks rb1.
		if ("女".equals(prefernce.getGender())) {
			rb2.setChecked(true);
		} else {
			rb1.setChecked(true);
		}
		// showBirthday only changes the text when the stored value has 8 characters; otherwise the
		// layout's text stays.
		birthday = prefernce.getBirthday();
		showBirthday();
		// Must run before the provinces list is taken from areas; the LinkedHashMap keeps the
		// file's line order for the spinner.
		readAreas();
		// save() writes the address as "province city" with one space, so a well-formed stored
		// value splits into exactly two parts.
		String[] stored = prefernce.getAddress().split(" ");
		ArrayList<String> provinces = new ArrayList<String>(areas.keySet());
		spinner1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinces));
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each province selection swaps in a fresh city adapter, so spinner2 starts on its
				// first city unless the pending city matches.
				String[] cities = areas.get(spinner1.getSelectedItem());
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, cities);
				spinner2.setAdapter(adapter);
				// Example: stored "P C" sets city to "C" and selects P; if P's list is ["A","C"],
				// indexOf gives 1 and spinner2 shows C.
				int i = Arrays.asList(cities).indexOf(city);
				if (i >= 0)
					spinner2.setSelection(i);
				// Cleared after the first use so a later province change is not steered to the
				// stored city.
				city = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// A stored address with another number of parts, or a province not in the file, leaves
		// spinner1 on its first entry.
		if (stored.length == 2 && provinces.contains(stored[0])) {
			city = stored[1];
			// city has to be set first, because this selection leads to onItemSelected, which
			// reads it.
			spinner1.setSelection(provinces.indexOf(stored[0]));
		}
	}

	/** R.raw.city: one line per province, "province:city,city,..." */
	private void readAreas() {
		// Example line "P:A,B" gives key P with cities ["A","B"]; a line with no colon, or one
		// starting with it, is skipped. An IOException is only printed, leaving whatever was read
		// so far.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int i = line.indexOf(':');
				if (i > 0)
					areas.put(line.substring(0, i), line.substring(i + 1).split(","));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showBirthday() {
		if (birthday.length() == 8) {
			// Turns yyyyMMdd into yyyy-MM-dd for display.
			tv_birthday.setText(birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navbtn_left:
			finish();
			break;
		case R.id.iv_headsetting:
		case R.id.btn_edit:
			OsnHeadDialogSet headDialog = new OsnHeadDialogSet(this, R.style.CustomProgressDialog);
			headDialog.show();
			break;
		case R.id.tv_birthday:
		case R.id.iv_birthday:
			Calendar c = Calendar.getInstance();
			// Without a stored 8-character birthday the picker opens on today; the month is
			// lowered by one because Calendar months count from 0.
			if (birthday.length() == 8) {
				c.set(Integer.parseInt(birthday.substring(0, 4)), Integer.parseInt(birthday.substring(4, 6)) - 1,
						Integer.parseInt(birthday.substring(6)));
			}
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker's month is 0-based, so one is added; zero padding keeps the
					// result 8 characters for a 4-digit year, which showBirthday and the picker
					// setup check for.
					birthday = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
					showBirthday();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btn_save:
		case R.id.btn_continue:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		nickname = et_name.getText().toString().trim();
		gender = rb2.isChecked() ? "女" : "男";
		// Joined with one space, the form initData splits on.
		address = spinner1.getSelectedItem() + " " + spinner2.getSelectedItem();
		// Dismissed by handler when the reply arrives.
		dialog.show();
		UpdateUserTask task = new UpdateUserTask(context, handler);
		// The fields go in this order after the phone number and password; the last argument is
		// always empty here.
		task.execute(prefernce.getPhonenum(), prefernce.getPassword(), nickname, gender, birthday, address, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As in MineFragment: 0 = picked image, 1 = camera photo in face.jpg, 2 = the crop.
		if (resultCode != RESULT_CANCELED) {
			// A cancelled pick, photo or crop does nothing.
			switch (requestCode) {
			case OsnHeadDialogSet.IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case OsnHeadDialogSet.CAMERA_REQUEST_CODE:
				// The camera result carries no image: the photo is read back from the fixed file
				// name on external storage.
				if (SDcardUtil.isSDCardAvailable()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), OsnHeadDialogSet.IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					UIController.alertByToast(context, "未找到存储卡，无法存储照片！");
				}
				break;
			case OsnHeadDialogSet.RESULT_REQUEST_CODE:
				if (data != null)
					setImageToView(data);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** asks the system crop activity for a square 100x100 bitmap in the "data" extra */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		// The result comes back under RESULT_REQUEST_CODE and goes to setImageToView.
		startActivityForResult(intent, OsnHeadDialogSet.RESULT_REQUEST_CODE);
	}

	/** shows the cropped photo and uploads it */
	private void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The rounded preview is shown and the upload started only when the bitmap converts to
			// bytes.
			head = FormatTools.getInstance().Bitmap2Bytes(photo);
			if (head != null) {
				// The preview appears before the upload finishes; the preferences change only when
				// headHandler sees success.
				iv_headsetting.setImageBitmap(MineFragment.toRoundCorner(photo, 54));
				UpdateHeadTask task = new UpdateHeadTask(context, head, headHandler);
				task.execute(prefernce.getPhonenum(), prefernce.getPassword());
			}
		}
	}

	// 处理资料修改结果
	private OsnHandler handler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first, for every outcome.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 200:
				// "00" means accepted; only then do the preferences take the values save() sent.
				if ("00".equals(getValue("result"))) {
					prefernce.setUserName(nickname);
					prefernce.setGender(gender);
					prefernce.setBirthday(birthday);
					prefernce.setAddress(address);
					// the tabs reload the name from the preferences
					sendBroadcast(new Intent("com.torvotia.stroe.name"));
					UIController.alertByToast(context, getValue("resultMsg"));
					// After a first login the main screen is started; both paths then close this
					// one.
					if ("login".equals(flag)) {
						UIController.startActivity(context, MainActivity.class);
					}
					finish();
				} else {
					// On a refusal the screen stays open with the form as it was, so it can be
					// sent again.
					UIController.alertByToast(context, getValue("resultMsg"));
				}
				break;
			default:
				// Any code other than 200 shows the raw result text.
				UIController.alertByToast(context, result);
			}
		}
	};

	// 处理头像上传结果
	private OsnHandler headHandler = new OsnHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					// Success here is judged by resultMsg containing 成功 and a non-empty headpath;
					// a reply that is not JSON is only printed, with no message shown.
					JSONObject json = new JSONObject(result);
					String textresult = json.optString("resultMsg");
					String headpath = json.optString("headpath");
					UIController.alertByToast(context, textresult);
					if (textresult.contains("成功") && !headpath.equals("")) {
						// The new path replaces the cached one, and the broadcast lets other
						// screens reload the photo.
						prefernce.setCacheHeadUrl(headpath);
						sendBroadcast(new Intent("com.torvotia.stroe.headimg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				UIController.alertByToast(context, result);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
