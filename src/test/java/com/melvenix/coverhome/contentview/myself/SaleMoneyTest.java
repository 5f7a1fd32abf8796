/*
 * Opens SaleMoney for user 1 and checks two totals shown above a list of two deals: the summed
 * paid commission and the cash total. It then opens the screen for user 9, who has no deals: the
 * server answers null, and the screen shows a toast and leaves the totals empty.
 */
package com.melvenix.coverhome.contentview.myself;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.coverhome.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaleMoneyTest {

	private static String text(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			s += " " + ((TextView) v.findViewById(id)).getText();
		}
		return s.trim();
	}

	/**
	 * The user id goes into preferences before the build, so it is in place when the activity is
	 * created.
	 */
	private static Activity open(int userId) {
		PrefUtils.setInt(RuntimeEnvironment.getApplication(), "user_id", userId);
		return Robolectric.buildActivity(SaleMoney.class).setup().get();
	}

	@Test
	public void listsDealsWithSummedCommissionAndCashOrToastsNoData() {
		TestSupport.startServer();
		View screen = open(1).getWindow().getDecorView();
		// The totals stay empty until the server answers, so the test waits for text before
		// checking them.
		TestSupport.waitUntil(() -> !text(screen, R.id.pay_commission).isEmpty());
		// user 1's deals: commission2 3000 + 5000, cash_prize2 500 + 1000
		assertEquals("8000元 1500元", text(screen, R.id.pay_commission, R.id.wait_commission));
		ListView lv = (ListView) screen.findViewById(R.id.sale_lv);
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 is the second deal, and the views read give house name, deal price, commission,
		// cash and the labelled deal time.
		assertEquals("金鸡湖壹号 2600000 5000 1000 成交时间：2024-04-25", text(lv.getAdapter().getView(1, null, lv),
				R.id.house_name, R.id.deal_moneny, R.id.commission2, R.id.cash2, R.id.time));

		View none = open(9).getWindow().getDecorView(); // no deals: the server answers null
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(none, R.id.pay_commission));
	}
}
