/*
 * Checks that AboutCompany shows its version text and that tapping the service number starts an
 * ACTION_DIAL intent whose data is "tel:" plus the text shown, so the number dialled is the one on
 * screen.
 */
package com.melvenix.coverhome.contentview.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvenix.coverhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutCompanyTest {

	@Test
	public void showsVersionAndDialsServicePhone() {
		Activity a = Robolectric.buildActivity(AboutCompany.class).setup().get();
		assertEquals("1.0", ((TextView) a.findViewById(R.id.current_version)).getText().toString());
		TextView tel = (TextView) a.findViewById(R.id.serviceTel);
		tel.performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + tel.getText(), dial.getDataString());
	}
}
