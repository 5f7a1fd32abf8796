package com.melvenix.coverhome;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvenix.standin.StandInServer;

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
