/*
 * Checks the profile settings screen in three flows. An edited profile reaches the backend and the
 * Mine tab. A first-login profile marks the account complete and goes on to the main screen. A
 * picked and cropped photo is uploaded, cached and shown. fill() enters name, gender, birthday and
 * region through the widgets a user touches, and select() sets a spinner by its item text.
 */
package com.torvotia.stroe.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.mine.MineFragment;
import com.torvotia.stroe.activity.mine.SettingsActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rd.llbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * item must be one of the spinner adapter's entries. Its position drives setSelection, and the
	 * wait ends once the spinner reports that item as selected.
	 */
	@SuppressWarnings("unchecked")
	private static void select(Activity screen, int spinnerId, String item) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
		TestSupport.waitFor(() -> item.equals(spinner.getSelectedItem()));
	}

	/** types a profile into the settings screen */
	private static void fill(SettingsActivity settings, String name) {
		((EditText) settings.findViewById(R.id.et_name)).setText(name);
		((RadioButton) settings.findViewById(R.id.rb2)).setChecked(true);
		// The birthday icon opens a DatePickerDialog, which the test sets and confirms.
		settings.findViewById(R.id.iv_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so 4 is May and the label reads 1992-05-20 after confirming.
		picker.updateDate(1992, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The label is read only after the picker has closed.
		TestSupport.waitFor(() -> !picker.isShowing());
		assertEquals("1992-05-20", ((TextView) settings.findViewById(R.id.tv_birthday)).getText().toString());
		select(settings, R.id.spinner1, "江苏");
		select(settings, R.id.spinner2, "苏州");
	}

	@Test
	public void editedProfileReachesBackendAndTabs() {
		State.User u = TestSupport.signIn("18900000921");
		MineFragment tab = MineHost.showMineTab();
		tab.getView().findViewById(R.id.btn_set).performClick();
		// The settings button starts SettingsActivity, and the test builds the screen from that
		// intent so it gets the same extras.
		Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		assertEquals("用户0921", ((EditText) settings.findViewById(R.id.et_name)).getText().toString());
		fill(settings, "流量达人");
		settings.findViewById(R.id.btn_save).performClick();
		// Saving ends with the screen finishing, and the backend fields are read only after that.
		TestSupport.waitFor(settings::isFinishing);
		synchronized (TestSupport.backend().state) {
			assertEquals("流量达人", u.nickname);
			// Checking rb2 is stored as "女". The date is stored as 19920520 without separators,
			// and the region as province and city joined by a space.
			assertEquals("女", u.gender);
			assertEquals("19920520", u.birthday);
			assertEquals("江苏 苏州", u.address);
		}
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The tab's name label shows the new nickname without being reopened.
		assertEquals("流量达人", ((TextView) tab.getView().findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void firstLoginCompletesProfileAndGoesOnToMain() {
		State.User u = TestSupport.signIn("18900000922");
		synchronized (TestSupport.backend().state) {
			// profileDone false makes this account one whose profile is not yet complete.
			u.profileDone = false;
		}
		// as LoginActivity opens it when the login answers login=N
		Intent open = new Intent(TestSupport.context(), SettingsActivity.class).putExtra("flag", "login");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		// In the login flow the save button is hidden, and btn_continue is used instead.
		assertEquals(View.GONE, settings.findViewById(R.id.btn_save).getVisibility());
		fill(settings, "新用户");
		settings.findViewById(R.id.btn_continue).performClick();
		TestSupport.waitFor(settings::isFinishing);
		synchronized (TestSupport.backend().state) {
			assertTrue(u.profileDone);
			assertEquals("新用户", u.nickname);
		}
		assertEquals("com.torvotia.stroe.activity.MainActivity",
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * NATIVE graphics mode makes Bitmap and Canvas calls produce real pixels, which the colour
	 * checks through centre() need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoIsUploadedStoredAndShown() {
		State.User u = TestSupport.signIn("18900000923");
		MineFragment tab = MineHost.showMineTab();
		SettingsActivity settings = Robolectric
				.buildActivity(SettingsActivity.class, new Intent(TestSupport.context(), SettingsActivity.class)).setup().get();
		settings.findViewById(R.id.btn_edit).performClick();
		// btn_xz in the photo dialog starts the gallery pick for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_xz).performClick();
		ShadowActivity screen = shadowOf(settings);
		ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image's content URI is fed back as the result, and the screen then requests a
		// crop.
		screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The crop result carries a 100×100 blue bitmap in the data extra, and the header view
		// shows it at once.
		screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(Color.BLUE, centre(((ImageView) settings.findViewById(R.id.iv_headsetting)).getDrawable()));

		TestSupport.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String headpath;
		byte[] stored;
		synchronized (TestSupport.backend().state) {
			headpath = u.headpath;
			// The backend keeps uploaded images under spare_wheel/ plus the user's head path.
			stored = TestSupport.backend().state.files.get("spare_wheel/" + headpath);
		}
		assertEquals(headpath, new AccountSharePrefernce(settings).getCacheHeadUrl());
		// Decoding the stored bytes and reading the centre pixel shows that the upload is the
		// cropped blue bitmap.
		assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(50, 50));
		// the Mine tab reloads its avatar from the backend on the headimg broadcast
		ImageView head = (ImageView) tab.getView().findViewById(R.id.iv_head);
		// The wait ends once the image loader has set its rounded drawable.
		TestSupport.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertEquals(Color.BLUE, centre(head.getDrawable()));
	}

	/**
	 * Draws the drawable into a 100×100 bitmap and reads pixel (50, 50). The centre lies clear of
	 * any rounded corners, so rounding does not change the colour read.
	 */
	private static int centre(Drawable d) {
		Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 100, 100);
		d.draw(new Canvas(b));
		return b.getPixel(50, 50);
	}
}
