/*
 * Builds the welcome activity and waits until it has started another activity. It then builds that
 * one from the same intent and draws its decor view into a bitmap, written out as a PNG.
 */
package com.torvotia.stroe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvotia.stroe.activity.NavgActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app in Robolectric against the backend replacement,
 * from the launcher to the screen after the welcome screen, and saves a screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Called before any activity is built, since setup() runs the welcome screen's lifecycle
		// at once.
		TestSupport.backend();
		NavgActivity welcome = Robolectric.buildActivity(NavgActivity.class).setup().get();
		TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(cls, next).setup().get();
		TestSupport.waitFor(() -> true);
		System.out.println("screen shown: " + cls.getSimpleName());
		View root = screen.getWindow().getDecorView();
		// Sized to the laid-out decor view; a zero width or height makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist; try-with-resources closes the stream.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
