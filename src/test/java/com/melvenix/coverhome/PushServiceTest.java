/*
 * Checks that GetInfoService polls StandInServer for messages pushed to the stored phone number,
 * shows one as a notification that opens MyMessage, and stops polling once destroyed. The test
 * pushes a message through PushUtils, starts the service twice, and then finds the polling thread
 * by scanning live threads for stack frames of GetInfo's nested classes. awaitPoll keeps retrying
 * TestSupport.waitUntil, whose ten-second limit can be shorter than a poll interval, until its own
 * 25-second deadline.
 */
package com.melvenix.coverhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dordabex.pushpush.service.GetInfo;
import com.dordabex.pushpush.utils.PushUtils;
import com.google.gson.JsonArray;
import com.melvenix.coverhome.contentview.myself.MyMessage;
import com.melvenix.coverhome.service.GetInfoService;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** A message pushed to the agent's phone reaches the push service as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/** The service polls every 10 s: waits up to 25 s. */
	private static void awaitPoll(BooleanSupplier condition) {
		// The deadline is fixed once, and a round that starts just before it still runs its full
		// ten seconds, so a failing wait can last about 35 s in all.
		long end = System.currentTimeMillis() + 25000;
		while (true) {
			try {
				TestSupport.waitUntil(condition);
				return;
			} catch (AssertionError e) {
				// An AssertionError here is the time-out of one waitUntil round. It is only
				// rethrown after the overall deadline.
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
	}

	@Test
	public void pushedMessageShowsOnceAndStopEndsPolling() throws Exception {
		// The server must be up and reset before pushInfom sends the message to it.
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		// This is the same number the message is pushed to below, and the push id checked later
		// starts with it.
		PrefUtils.setString(app, "phone", "13900000000");
		// a report at a house's site pushes to the agent's phone
		PushUtils.pushInfom(app, "http://app.example:8080/nhpush/servlet/AddServlet", "13900000000",
				"13800000001", "安居地产 王经理@客户：陈明,报备楼盘：西湖云庐");

		// The second startCommand uses a new start id, as a real second start would.
		ServiceController<GetInfoService> service = Robolectric.buildService(GetInfoService.class).create()
				.startCommand(0, 1);
		// started again, as each login of the main screen does: still one polling loop
		service.startCommand(0, 2);
		// A thread counts as a polling loop if any frame's class name begins with GetInfo's name
		// plus "$", meaning a nested or anonymous class of GetInfo. A count of one shows that the
		// second start did not add a loop.
		List<Thread> loops = Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(GetInfo.class.getName() + "$"))).collect(Collectors.toList());
		assertEquals(1, loops.size());
		Thread loop = loops.get(0);
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// awaitPoll is used because the first poll may not land within one ten-second waitUntil.
		awaitPoll(() -> notifications.size() > 0);

		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals(1, notifications.size());
		// The pushed content is split at '@': the part before it becomes the title and the part
		// after it becomes the text.
		assertEquals("安居地产 王经理", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("客户：陈明,报备楼盘：西湖云庐", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MyMessage.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// registered under its push id, and the message is marked handed out
		assertTrue(StandInServer.data().getAsJsonArray("pushUsers").get(0).getAsString().startsWith("13900000000."));
		// The last entry in messages is the one pushed above.
		JsonArray messages = StandInServer.data().getAsJsonArray("messages");
		assertTrue(messages.get(messages.size() - 1).getAsJsonObject().get("handedOut").getAsBoolean());

		// join waits up to 15 s, longer than the 10 s poll interval, so a loop that is sleeping
		// between polls has time to wake and end.
		service.destroy();
		loop.join(15000);
		assertFalse(loop.isAlive());
	}
}
