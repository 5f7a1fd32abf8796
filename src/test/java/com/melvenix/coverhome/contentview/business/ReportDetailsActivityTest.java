/*
 * Opens ReportDetailsActivity directly with an order taken from StandInServer's seed data, the
 * same way the business tab hands it over. The test checks the header fields, the money block, the
 * record list, and the intents started from the site and client call dialogs. dialog() reads every
 * row of the latest list dialog before tapping one of them, and started() then reads the intent
 * that the tap produced.
 */
package com.melvenix.coverhome.contentview.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.coverhome.domain.Transactions;
import com.melvenix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailsActivityTest {

	/** The server's order with this id, as the business tab hands it over. */
	private static Transactions order(int id) {
		TestSupport.startServer();
		// Orders are read by position, so id n is taken as array index n - 1. The server is
		// started first so that its data is the fresh seed.
		return new Gson().fromJson(StandInServer.data().getAsJsonArray("orders").get(id - 1), Transactions.class);
	}

	/**
	 * The activity reads the order as a Serializable "transactions" extra and the deal flag as
	 * "yichengjiao".
	 */
	private static Activity open(Transactions t, boolean deal) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ReportDetailsActivity.class);
		return Robolectric.buildActivity(ReportDetailsActivity.class,
				i.putExtra("transactions", t).putExtra("yichengjiao", deal)).setup().get();
	}

	private static String text(Activity a, int... ids) {
		String s = "";
		for (int id : ids) {
			s += " " + ((TextView) a.findViewById(id)).getText();
		}
		// trim drops the leading space, so three ids read as "a b c".
		return s.trim();
	}

	/** Taps the button, then a row of the list dialog it opens; returns the rows shown. */
	private static String dialog(Activity a, int button, int tap) {
		a.findViewById(button).performClick();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		String rows = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View r = lv.getAdapter().getView(i, null, lv);
			// Each row becomes an optional site prefix, then textView2, a space, textView1 and
			// ';'. The rows are read before the tap, which may close the dialog.
			rows += (r.findViewById(R.id.zhuchang).getVisibility() == View.VISIBLE ? "驻场 " : "")
					+ ((TextView) r.findViewById(R.id.textView2)).getText() + " "
					+ ((TextView) r.findViewById(R.id.textView1)).getText() + ";";
		}
		lv.performItemClick(null, tap, tap);
		return rows;
	}

	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// A dial intent carries a tel: URI as its data. The SMS intent has no data here, so the
		// number is read from its "address" extra instead.
		return i.getAction() + " " + (i.getData() != null ? i.getData() : i.getStringExtra("address"));
	}

	@Test
	public void dealShowsStateRecordsMoneyAndCallsSiteAndClient() {
		// Order 4 is opened as a deal, so the money block is shown.
		Activity a = open(order(4), true);
		assertEquals("西湖云庐 已成交 王芳", text(a, R.id.house, R.id.report_state, R.id.clientname));
		assertEquals(View.VISIBLE, a.findViewById(R.id.money_detail).getVisibility());
		assertEquals("3200000 3000 500", text(a, R.id.money, R.id.commission, R.id.cash));
		ListView record = (ListView) a.findViewById(R.id.record);
		assertEquals(3, record.getAdapter().getCount());
		// Record row 1 is the second of three entries.
		assertEquals("已带看:2024-04-21 14:00:00",
				((TextView) record.getAdapter().getView(1, null, record).findViewById(R.id.item_tv2)).getText());

		// Both site rows are marked as site staff. Tapping row 1 dials the second site phone.
		assertEquals("驻场 王经理 13800000001;驻场 李经理 13800000002;", dialog(a, R.id.tv_call_anchang, 1));
		assertEquals(Intent.ACTION_DIAL + " tel:13800000002", started(a));
		// In the client dialog, zhuchang is hidden and textView2 is empty, so each row starts with
		// the bare separating space. Row 0 dials the client.
		assertEquals(" 拨打电话; 发送短信;", dialog(a, R.id.tv_call_kehu, 0));
		assertEquals(Intent.ACTION_DIAL + " tel:13700000003", started(a));
		// Row 1 opens an SMS view to the same number.
		dialog(a, R.id.tv_call_kehu, 1);
		assertEquals(Intent.ACTION_VIEW + " 13700000003", started(a));

		a = open(order(3), false); // not a deal
		assertEquals("5天后过期", text(a, R.id.report_state));
		// When the deal flag is false, the money block is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.money_detail).getVisibility());
	}
}
