/*
 * Drives LoginActivity in Robolectric: a good login saves the user's fields and opens
 * MainActivity, an empty field or a wrong password keeps the screen open, and starting the screen
 * creates the local database. setUp calls TestSupport.startServer and TestSupport.freshProcess,
 * then builds a new login screen for each test. logIn fills both fields and clicks the button. The
 * server's reply arrives later, so the tests wait with TestSupport.waitUntil before checking.
 */
package com.melvenix.coverhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.melvenix.coverhome.login.LoginActivity;
import com.melvenix.coverhome.utils.AESEncryptor;
import com.melvenix.coverhome.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Logging in from the launcher, and the local database it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private Activity login;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.freshProcess();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void logIn(String phone, String password) {
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private String opened(Activity activity) {
		// Takes the next Intent the activity started, so each call consumes one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void goodLoginSavesTheUserAndOpensMain() throws Exception {
		logIn("13900000000", "123456");
		TestSupport.waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), opened(login));
		// All saved fields are joined into one string, so a single assertion checks them and shows
		// every value when it fails.
		assertEquals("13900000000 张伟 1 盖家地产 西湖门店 杭州",
				PrefUtils.getString(login, "phone", "") + " " + PrefUtils.getString(login, "username", "")
						+ " " + PrefUtils.getInt(login, "user_id", 0) + " " + PrefUtils.getString(login, "company", "")
						+ " " + PrefUtils.getString(login, "store", "") + " " + PrefUtils.getString(login, "cityStr", ""));
		String saved = PrefUtils.getString(login, "password", "");
		// The plain password must not appear in storage, yet decrypting with the same seed must
		// give it back.
		assertFalse(saved.contains("123456"));
		assertEquals("123456", AESEncryptor.decrypt("AES_KEY_PLACEHOLDER", saved));

		// the next start skips the login screen
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The username saved above makes a new LoginActivity finish at once and go to the main
		// screen.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), opened(again));
	}

	@Test
	public void emptyFieldOrWrongPasswordStays() {
		logIn("13900000000", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		logIn("", "123456");
		// One toast for the empty password and one for the empty phone make two; neither case
		// sends a request.
		assertEquals(2, ShadowToast.shownToastCount());

		logIn("13900000000", "000000");
		// For a wrong password the server replies with the null text, so a third toast appears and
		// nothing is saved or opened.
		TestSupport.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, ShadowToast.shownToastCount());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", PrefUtils.getString(login, "username", ""));
	}

	@Test
	public void startCreatesTheLocalDatabase() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(login.getDatabasePath("coverhome.db").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		// Counts which of the five expected tables exist in sqlite_master; a count of 5 means all
		// of them were created.
		Cursor c = db.rawQuery("select count(*) from sqlite_master where type = ? and name in (?, ?, ?, ?, ?)",
				new String[] {"table", "client", "users", "manager", "transactions", "house"});
		c.moveToFirst();
		assertEquals(5, c.getInt(0));
		c.close();
		db.close();
	}
}
