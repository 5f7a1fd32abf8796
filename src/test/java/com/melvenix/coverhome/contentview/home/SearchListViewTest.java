/*
 * Opens SearchListView with a "tag" extra and tests its search box against the server's houses.
 * With tag 0 a tap on a result starts NewsDetailActivity with that house's url and name. With tag
 * 1 a tap returns the house's name, phone and state as the activity result and finishes. Rows are
 * read with HomeViewTest.names, which takes the tv_name text of each row.
 */
package com.melvenix.coverhome.contentview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchListViewTest {

	private SearchListView activity;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Each opening waits until the unfiltered list shows four houses, so a search never runs while
	 * the adapter is still empty.
	 */
	private void open(int tag) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchListView.class).putExtra("tag", tag);
		activity = Robolectric.buildActivity(SearchListView.class, start).setup().get();
		list = (ListView) activity.findViewById(R.id.lv);
		TestSupport.waitUntil(() -> HomeViewTest.names(list).size() == 4);
	}

	private List<String> search(String text) {
		((EditText) activity.findViewById(R.id.search)).setText(text);
		// The list is read straight after the click with no wait, so the search result has to be
		// in the adapter by the time performClick returns.
		activity.findViewById(R.id.search_btn).performClick();
		return HomeViewTest.names(list);
	}

	@Test
	public void searchByNameAndTapOpensDetail() {
		open(0);
		assertEquals(Arrays.asList("西湖云庐", "钱江华府", "未来公寓", "黄龙别墅"), HomeViewTest.names(list));
		// Names are matched by substring: "公寓" finds two houses, and one of them is not among the
		// four shown before searching.
		assertEquals(Arrays.asList("未来公寓", "文三公寓"), search("公寓"));

		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://app.houses.example:8080/newHouse/detail/7.html", detail.getStringExtra("url"));
		assertEquals("文三公寓", detail.getStringExtra("housename"));
	}

	@Test
	public void emptyOrUnknownNameAndPickForReport() {
		open(1);
		// An empty query gives back all four houses rather than an empty list.
		assertEquals(4, search("").size());
		assertEquals(0, search("不存在").size());
		assertEquals("该楼盘暂无数据", ShadowToast.getTextOfLatestToast());

		search("良渚");
		// Position 0 is the only house matching "良渚".
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent picked = shadowOf(activity).getResultIntent();
		assertEquals("良渚新城", picked.getStringExtra("name"));
		assertEquals("13800000009(陈经理),13800000010(褚经理)", picked.getStringExtra("phone"));
		assertEquals("待售", picked.getStringExtra("state"));
		assertTrue(activity.isFinishing());
	}
}
