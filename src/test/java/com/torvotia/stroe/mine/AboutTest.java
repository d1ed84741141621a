/*
 * Opens the About screen with an explicit intent and checks its title and that the left navigation
 * button closes it.
 */
package com.torvotia.stroe.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torvotia.stroe.TestSupport;
import com.torvotia.stroe.activity.mine.AboutActivity;
import com.rd.llbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutPageOpens() {
		AboutActivity about = Robolectric
				.buildActivity(AboutActivity.class, new Intent(TestSupport.context(), AboutActivity.class)).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.nav_title)).getText().toString());
		// finish() marks the activity as finishing without destroying it, and the assertion reads
		// that mark.
		about.findViewById(R.id.navbtn_left).performClick();
		assertTrue(about.isFinishing());
	}
}
