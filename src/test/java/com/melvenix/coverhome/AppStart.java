/*
 * Launches, in Robolectric, whatever activity the package's launcher intent names, and prints the
 * visible text of its screen by walking the view tree. start first calls TestSupport.startServer,
 * then resolves the launcher component's class from the package manager and runs the activity
 * through setup. It prints the class name, then each visible TextView's text followed by its hint
 * in parentheses. Hidden views and everything below them are skipped.
 */
package com.melvenix.coverhome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): brings up the stand-in server, launches the manifest's launcher activity in
 * Robolectric and prints what its screen shows. Not part of the test suite (run with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		TestSupport.startServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melvenix.coverhome");
		Activity activity = Robolectric.buildActivity(
				launchClass(launch), launch).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launchClass(Intent launch) {
		try {
			// The launch intent names the class only as a string, so the class is loaded by name;
			// if it is missing, the run fails.
			return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void print(View view) {
		// An invisible or gone view hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "";
			// EditText and Button are TextViews too, so an empty input field still prints its
			// hint.
			String hint = text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (!shown.isEmpty() || !hint.isEmpty()) {
				System.out.println(view.getClass().getSimpleName() + ": " + shown + hint);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
