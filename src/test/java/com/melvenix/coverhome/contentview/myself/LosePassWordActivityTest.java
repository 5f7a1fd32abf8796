/*
 * Tests the password change screen against the server's users table. fill types the phone, the old
 * password and the new one twice, then presses modify; confirm accepts the dialog and waits for
 * any toast. A valid change finishes the screen and updates the stored password. An empty phone
 * and mismatched new passwords are refused before any dialog; a wrong old password keeps both the
 * screen and the stored password.
 */
package com.melvenix.coverhome.contentview.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LosePassWordActivityTest {

	private Activity activity;

	@Before
	public void setUp() {
		TestSupport.startServer();
		activity = Robolectric.buildActivity(LosePassWordActivity.class).setup().get();
	}

	private void fill(String phone, String old, String new1, String new2) {
		((EditText) activity.findViewById(R.id.et1)).setText(phone);
		((EditText) activity.findViewById(R.id.et2)).setText(old);
		((EditText) activity.findViewById(R.id.et3)).setText(new1);
		((EditText) activity.findViewById(R.id.et4)).setText(new2);
		activity.findViewById(R.id.modify).performClick();
	}

	private void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private static String password() {
		// Reads the first user's password straight from the server data, so the assertion sees
		// what the server stored rather than what the screen shows.
		return StandInServer.data().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString();
	}

	@Test
	public void confirmedChangeIsStoredOnServer() {
		fill("13900000000", "123456", "abc789", "abc789");
		confirm();
		assertTrue(activity.isFinishing());
		assertEquals("abc789", password());
	}

	@Test
	public void checksAndWrongOldPassword() {
		fill("", "123456", "abc789", "abc789");
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		fill("13900000000", "123456", "abc789", "abc780");
		assertEquals("两次输入的新密码不相同，重新输入", ShadowToast.getTextOfLatestToast());
		// Neither refusal above opened the confirm dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());

		// The earlier toasts are cleared so that confirm waits for the server's answer instead of
		// returning at once on the mismatch toast already shown.
		ShadowToast.reset();
		fill("13900000000", "000000", "abc789", "abc789");
		confirm();
		assertEquals("初始密码错误！！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("123456", password());
	}
}
