/*
 * Drives SubmitTransitionActivity, the report form opened from a house detail, against the
 * server's JSON tables. setUp stores the logged-in user's id, name, phone and company, builds the
 * screen with a house name and phone list, and waits for the city list to load. The tests check
 * three things: a confirmed report stores one order and one message per house phone; failures end
 * in a toast; bad input is refused before any dialog or request.
 */
package com.melvenix.coverhome.contentview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.coverhome.domain.Contacts;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SubmitTransitionActivityTest {

	private SubmitTransitionActivity activity;

	@Before
	public void setUp() {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		PrefUtils.setInt(app, "user_id", 1);
		PrefUtils.setString(app, "username", "张伟");
		PrefUtils.setString(app, "phone", "13900000000");
		PrefUtils.setString(app, "company", "盖家地产");
		// as the house detail opens it
		Intent start = new Intent(app, SubmitTransitionActivity.class).putExtra("housename", "西湖云庐")
				.putExtra("phone", "13800000001(王经理),13800000002(李经理)");
		activity = Robolectric.buildActivity(SubmitTransitionActivity.class, start).setup().get();
		// The private field cities is read by reflection; waiting until it is non-null keeps every
		// test from submitting before the city list has arrived.
		TestSupport.waitUntil(() -> ReflectionHelpers.getField(activity, "cities") != null);
	}

	/**
	 * Fills the three fields and presses submit; if the input passes, the caller still has to
	 * answer the confirm dialog.
	 */
	private void fill(String name, String phone, String time) {
		((EditText) activity.findViewById(R.id.et_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_phonenum)).setText(phone);
		((EditText) activity.findViewById(R.id.et_time)).setText(time);
		activity.findViewById(R.id.btn_submit).performClick();
	}

	private static JsonArray table(String name) {
		return StandInServer.data().getAsJsonArray(name);
	}

	/**
	 * Joins the named fields of one JSON row with single spaces, so the order of the names sets
	 * the order in the expected string; a field the row lacks makes o.get return null and the call
	 * throw.
	 */
	private static String values(JsonObject o, String... fields) {
		StringBuilder s = new StringBuilder();
		for (String f : fields) {
			s.append(s.length() > 0 ? " " : "").append(o.get(f).getAsString());
		}
		return s.toString();
	}

	@Test
	public void reportStoresOrderAndPushesToHousePhones() {
		// the client comes from the contact picker
		activity.findViewById(R.id.btn_find).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhoneContactsActivity.class.getName(), pick.getComponent().getClassName());
		Contacts contact = new Contacts();
		contact.name = "赵强";
		contact.phone = "13700000009";
		// The picked contact fills both the client name and phone, so only the visit time is typed
		// by hand.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact", contact));
		((EditText) activity.findViewById(R.id.et_time)).setText("周六上午");
		activity.findViewById(R.id.btn_submit).performClick();

		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("\t\t报备之后，将不能修改客户信息，您确定要报备吗？",
				((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.dialog_button_ok).performClick();
		// The screen finishes as soon as OK is pressed, before the server answers, which is why
		// the success toast is awaited afterwards.
		assertTrue(activity.isFinishing());
		TestSupport.waitUntil(() -> "报备成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 8 is the new order, because the table holds eight rows before any report, as
		// badInputIsRefusedWithoutRequest asserts; user_id 1 comes from the value stored in setUp.
		assertEquals("西湖云庐 赵强 13700000009 周六上午 杭州 1", values(table("orders").get(8).getAsJsonObject(),
				"house", "clientname", "clientpho", "visitTime", "city", "user_id"));

		// Two messages exist beforehand, and each of the two numbers in the phone extra gets one
		// more, sent to the bare number without its bracketed name; "from" is the user's stored
		// phone and the content joins company, user name, client and house.
		TestSupport.waitUntil(() -> table("messages").size() == 4);
		assertEquals("13800000001 13900000000 盖家地产 张伟@客户：赵强,报备楼盘：西湖云庐",
				values(table("messages").get(2).getAsJsonObject(), "phone", "from", "content"));
		assertEquals("13800000002", table("messages").get(3).getAsJsonObject().get("phone").getAsString());
	}

	@Test
	public void failedReportIsToldAndMissingCityListSendsSavedCity() {
		// the server stores nothing: the screen has closed, and the user is told
		StandInServer.data().remove("orders");
		// With the orders table removed the store fails, and the failure toast still shows even
		// though the screen has already closed.
		fill("赵强", "13700000009", "周六");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		TestSupport.waitUntil(() -> "报备失败，网络异常".equals(ShadowToast.getTextOfLatestToast()));

		// the city list did not load: the city saved by the home tab is sent
		StandInServer.reset();
		// The orders table is present again after the reset, since the second report below lands
		// at index 8.
		StandInServer.data().remove("cities");
		PrefUtils.setString(RuntimeEnvironment.getApplication(), "C_city", "杭州");
		// A fresh screen built from the same intent; with no cities table its city request ends in
		// the "网络异常" toast, and the report then sends the city saved under C_city.
		activity = Robolectric.buildActivity(SubmitTransitionActivity.class, activity.getIntent()).setup().get();
		TestSupport.waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		fill("赵强", "13700000009", "周六");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		TestSupport.waitUntil(() -> "报备成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("西湖云庐 赵强 杭州", values(table("orders").get(8).getAsJsonObject(), "house", "clientname", "city"));
	}

	@Test
	public void badInputIsRefusedWithoutRequest() {
		fill("", "13700000009", "周六");
		assertEquals("名字和电话均不能为空", ShadowToast.getTextOfLatestToast());
		// This number is refused with its own toast before any dialog opens.
		fill("赵强", "2370000000", "周六");
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());
		// A one-character client name is refused, while the two-character name used elsewhere
		// passes.
		fill("赵", "13700000009", "周六");
		assertEquals("客户名错误", ShadowToast.getTextOfLatestToast());
		fill("赵强", "13700000009", "");
		assertEquals("请输入到访时间", ShadowToast.getTextOfLatestToast());
		// No confirm dialog ever opened and the table still holds eight rows, so every refusal
		// above happens before the dialog and before any request.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(8, table("orders").size());
	}
}
