/*
 * Exercises MainActivity with a session stored the way LoginActivity stores one. start writes the
 * phone, the encrypted password, the username and the user id, then builds the activity. The right
 * password leaves the session in place and starts GetInfoService; a different password shows a
 * dialog whose OK button logs out. The update test follows the new-version dialog through the
 * download. Dialogs are found by the text in their message view, and FragmentFactory's static
 * cache is cleared first so that each test builds its tab fragments anew.
 */
package com.melvenix.coverhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melvenix.coverhome.factory.FragmentFactory;
import com.melvenix.coverhome.login.LoginActivity;
import com.melvenix.coverhome.service.GetInfoService;
import com.melvenix.coverhome.utils.AESEncryptor;
import com.melvenix.coverhome.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main screen and session check, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String CHANGED = "你的密码已被修改，请重新登录！！";
	private static final String UPDATE = "有新的版本需要跟新";
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// The cache is static, so without clearing it this test would get fragments left over from
		// an earlier test.
		FragmentFactory.mFragments.clear();
	}

	/** MainActivity as LoginActivity leaves it for user 13900000000. */
	private MainActivity start(String password) throws Exception {
		PrefUtils.setString(app, "phone", "13900000000");
		PrefUtils.setString(app, "password", AESEncryptor.encrypt("AES_KEY_PLACEHOLDER", password));
		PrefUtils.setString(app, "username", "张伟");
		PrefUtils.setInt(app, "user_id", 1);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Dialog dialogSaying(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView m = (TextView) d.findViewById(R.id.message);
			// Only dialogs still showing count, so ones dismissed earlier in the test are skipped.
			if (d.isShowing() && m != null && message.equals(m.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void fourTabsSwitchAndBackTwiceExits() throws Exception {
		MainActivity main = start("123456");
		// The service start is waited for because it does not happen before setup returns.
		TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(GetInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(dialogSaying(CHANGED));

		ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		assertEquals(4, pager.getAdapter().getCount());
		// The clicks go to the last tab, step back to the first, then return to the last, checking
		// each time the pager position and that the cached fragment for it is shown.
		int[] buttons = {R.id.rb_setting, R.id.rb_smart, R.id.rb_news, R.id.rb_home, R.id.rb_setting};
		int[] pages = {3, 2, 1, 0, 3};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], pager.getCurrentItem());
			assertTrue(FragmentFactory.mFragments.get(pages[i]).getView().isShown());
		}
		// The last tab shows the username that start saved.
		TextView name = (TextView) FragmentFactory.mFragments.get(3).getView().findViewById(R.id.tv1);
		assertEquals("张伟", name.getText().toString());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back only shows a toast; the second finishes the activity and empties the
		// fragment cache.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing() && FragmentFactory.mFragments.isEmpty());
	}

	@Test
	public void changedPasswordLogsOut() throws Exception {
		// A password different from the one the server holds makes the session check fail.
		MainActivity main = start("000000");
		TestSupport.waitUntil(() -> dialogSaying(CHANGED) != null);
		dialogSaying(CHANGED).findViewById(R.id.dialog_button_ok).performClick();

		// Confirming the dialog clears the username, opens the login screen and stops the push
		// service.
		assertEquals("", PrefUtils.getString(app, "username", ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GetInfoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void newVersionDownloadIsRefusedUnsigned() throws Exception {
		// External storage is marked as mounted so the update download can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = start("123456");
		TestSupport.waitUntil(() -> dialogSaying(UPDATE) != null);
		TextView ok = (TextView) dialogSaying(UPDATE).findViewById(R.id.dialog_button_ok);
		assertEquals("立刻升级", ok.getText().toString());
		ok.performClick();

		// The test expects a download-succeeded toast, a non-empty file and then a failure toast,
		// all together.
		TestSupport.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("下载成功"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "coverhome.apk").length() > 0);
		// Drains every started Intent and checks that none of them is a view intent that would
		// open the downloaded file.
		for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}
}
