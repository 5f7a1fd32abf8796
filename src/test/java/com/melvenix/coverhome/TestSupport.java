package com.melvenix.coverhome;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.coverhome.db.DatabaseHelper;
import com.melvenix.coverhome.factory.FragmentFactory;
import com.melvenix.coverhome.login.LoginActivity;
import com.melvenix.standin.StandInServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in server with fresh data, and waiting for its answers. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in server once per run and gives each test its seed data again. */
	public static void startServer() {
		StandInServer.start();
		StandInServer.reset();
	}

	/** Clears what a new process would not have: the tab cache and the database helper of an earlier test. */
	public static void freshProcess() throws Exception {
		FragmentFactory.mFragments.clear();
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Starts the app from its launcher as the seed sales user and returns the main screen it opens. */
	public static MainActivity logIn() throws Exception {
		freshProcess();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (!login.isFinishing()) {
			((EditText) login.findViewById(R.id.et_phone)).setText("13900000000");
			((EditText) login.findViewById(R.id.et_password)).setText("123456");
			login.findViewById(R.id.btn_login).performClick();
			waitUntil(login::isFinishing);
		}
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Taps a tab's radio button on the main screen and returns that tab's page. */
	public static View tab(MainActivity main, int radioButton, int position) {
		main.findViewById(radioButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return FragmentFactory.mFragments.get(position).getView();
	}

	/** Pulls a refreshable list down from its top and lets go. */
	public static void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 10, step[1], 0));
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
