/*
 * Logs in through TestSupport and opens the tab at index 3 of MainActivity. It checks the profile
 * fields, the three order counts from the server, the screen each link starts, the feedback dialog
 * and logout. setUp gives each test a fresh server start and login.
 */
package com.melvenix.coverhome.contentview.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvenix.coverhome.MainActivity;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.coverhome.login.LoginActivity;
import com.melvenix.coverhome.service.GetInfoService;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyViewTest {

	private Activity activity;
	private View page;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		MainActivity main = TestSupport.logIn();
		activity = main;
		page = TestSupport.tab(main, R.id.rb_setting, 3);
	}

	/**
	 * Joins the texts of the given views with single spaces and trims the leading space, so the
	 * expected string lists the values in the order of the ids.
	 */
	private String text(int... ids) {
		String s = "";
		for (int id : ids) {
			s += " " + ((TextView) page.findViewById(id)).getText();
		}
		return s.trim();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the screen its
	 * own click opened.
	 */
	private String opens(int link) {
		page.findViewById(link).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsProfileOrderCountsAndLinks() {
		assertEquals("张伟 杭州 盖家地产 西湖门店", text(R.id.tv1, R.id.my_address, R.id.my_company, R.id.my_facade));
		// user 1 has two orders waiting (paystate 0), one viewed (1), two deals (2)
		TestSupport.waitUntil(() -> text(R.id.succee_report, R.id.take_look, R.id.succee_deal).equals("2 1 2"));

		assertEquals(SaleMoney.class.getName(), opens(R.id.mymoney));
		// The mymoney and salemoney entries both open SaleMoney.
		assertEquals(SaleMoney.class.getName(), opens(R.id.salemoney));
		assertEquals(LosePassWordActivity.class.getName(), opens(R.id.lose_password));
		assertEquals(MyMessage.class.getName(), opens(R.id.my_message));
		assertEquals(AboutCompany.class.getName(), opens(R.id.about));
	}

	@Test
	public void feedbackIsCheckedAndStored() {
		page.findViewById(R.id.suggest).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.send_massege).performClick();
		// An empty suggestion is refused with a toast, and the same dialog is then used to send a
		// real one.
		assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.casue)).setText("希望增加地图找房");
		dialog.findViewById(R.id.send_massege).performClick();
		TestSupport.waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject stored = StandInServer.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
		// user_id 1 is the logged-in user's id, and feed_content is the text typed into the
		// dialog.
		assertEquals("1 希望增加地图找房", stored.get("user_id").getAsString() + " " + stored.get("feed_content").getAsString());
	}

	@Test
	public void logoutStopsPushServiceClearsNameAndOpensLogin() {
		page.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		// Logout stops GetInfoService and stores an empty username rather than removing the key;
		// getString with a null default returning "" shows the key is still set.
		assertEquals(GetInfoService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals("", PrefUtils.getString(activity, "username", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
