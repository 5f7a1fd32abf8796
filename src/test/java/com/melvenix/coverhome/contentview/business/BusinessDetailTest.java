/*
 * Drives the business tab of the main screen (fragment position 2) against StandInServer. It
 * checks how orders are grouped and ordered on each sub-tab, that answers meant for an earlier
 * sub-tab do not land on a later one, and that tapping a row opens ReportDetailsActivity. rows()
 * renders each Transactions item through the adapter's getView, so the assertions compare the text
 * a user would see. Each test logs in afresh in setUp and waits for the first sub-tab's three rows
 * before acting.
 */
package com.melvenix.coverhome.contentview.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvenix.coverhome.MainActivity;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.coverhome.domain.Transactions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessDetailTest {

	/**
	 * This is the main screen, kept so that tapRow can read the activity it starts.
	 */
	private Activity activity;
	/**
	 * This is the business tab's root view, which holds both the sub-tab buttons and the list.
	 */
	private View page;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		MainActivity main = TestSupport.logIn();
		activity = main;
		// The main screen's rb_smart radio opens the tab at fragment position 2.
		page = TestSupport.tab(main, R.id.rb_smart, 2);
		list = (ListView) page.findViewById(R.id.lv_list);
	}

	/** Rows as shown: house, state badge, client, and the price when its block shows. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// The adapter can still be null before the first answer arrives. Headers, footers and
		// other non-Transactions items are skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Transactions) {
				View r = a.getView(i, null, list);
				// The price is appended only when its block is visible; a deal row reads, for
				// example, "house 已成交 client 2600000".
				rows.add(text(r, R.id.housename) + " " + text(r, R.id.state) + " " + text(r, R.id.clientName)
						+ (r.findViewById(R.id.ll_price).getVisibility() == View.VISIBLE ? " " + text(r, R.id.price) : ""));
			}
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The click goes to a button inside the tab's page, not on the main screen. The wait checks
	 * only the row count, and the final rows() call reads the content.
	 */
	private List<String> tab(int button, int count) {
		page.findViewById(button).performClick();
		TestSupport.waitUntil(() -> rows().size() == count);
		return rows();
	}

	private Intent tapRow(int index) {
		// List positions include header rows, so index 0 is the first order.
		list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstTabMergesWaitingAndDuplicateOrdersByStateThenNewest() {
		// The first sub-tab's answer must be in before the order of its rows is checked.
		TestSupport.waitUntil(() -> rows().size() == 3);
		// paystate 0 before 4 although the duplicate (05-11) is newer than order 1 (05-10)
		assertEquals(Arrays.asList("钱江华府 待带看 刘洋", "西湖云庐 待带看 陈明", "钱江华府 报备重复 陈明"), rows());
	}

	@Test
	public void lateAnswersOfFirstTabStayOffTheNextTab() {
		TestSupport.waitUntil(() -> rows().size() == 3);
		// the first tab is pulled to refresh, and the next tab chosen before its answers come
		TestSupport.pullToRefresh(list);
		assertEquals(Arrays.asList("未来公寓 5天后过期 王芳"), tab(R.id.rb_news, 1));
		// answers come in the order asked: once this one is in, any late one of the first tab is too
		boolean[] in = new boolean[1];
		// Only arrival matters here, so success and failure both raise the flag.
		new HttpUtils().send(HttpMethod.POST, "http://app.example:8080/newHouse/DataNumber.json", null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				in[0] = true;
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				in[0] = true;
			}
		});
		TestSupport.waitUntil(() -> in[0]);
		// The list still shows only the second sub-tab's row after any late first-tab answer has
		// arrived.
		assertEquals(Arrays.asList("未来公寓 5天后过期 王芳"), rows());
	}

	@Test
	public void stateTabsListOrdersAndTapOpensDetail() {
		TestSupport.waitUntil(() -> rows().size() == 3);
		// Row 1 is the second row of the first sub-tab, which is order id 1.
		Intent detail = tapRow(1);
		assertEquals(ReportDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, ((Transactions) detail.getSerializableExtra("transactions")).id);
		// An order opened from a non-deal sub-tab carries yichengjiao false.
		assertEquals(false, detail.getBooleanExtra("yichengjiao", false));

		assertEquals(Arrays.asList("未来公寓 5天后过期 王芳"), tab(R.id.rb_news, 1));
		assertEquals(Arrays.asList("长河名苑 已过期 刘洋"), tab(R.id.rb_setting, 1));
		// The page's own rb_smart button selects the deal sub-tab, whose rows show prices.
		assertEquals(Arrays.asList("金鸡湖壹号 已成交 陈明 2600000", "西湖云庐 已成交 王芳 3200000"), tab(R.id.rb_smart, 2));
		detail = tapRow(1);
		// Row 1 of the deal sub-tab is order 4, and it is sent with yichengjiao true.
		assertEquals(4, ((Transactions) detail.getSerializableExtra("transactions")).id);
		assertEquals(true, detail.getBooleanExtra("yichengjiao", false));
	}
}
