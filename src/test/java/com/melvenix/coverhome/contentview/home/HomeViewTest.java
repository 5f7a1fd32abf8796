package com.melvenix.coverhome.contentview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.coverhome.MainActivity;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

	private Activity activity;
	private View page;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		open();
	}

	/** The home tab of the main screen that the launcher opens. */
	private void open() throws Exception {
		MainActivity main = TestSupport.logIn();
		activity = main;
		page = TestSupport.tab(main, R.id.rb_home, 0);
		list = (ListView) page.findViewById(R.id.lv_list);
	}

	/** The house names a list shows. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	private void expect(String... houses) {
		TestSupport.waitUntil(() -> names(list).equals(Arrays.asList(houses)));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Opens a filter panel, taps a cell and returns the cells shown. */
	private List<String> choose(int button, String cell) {
		page.findViewById(button).performClick();
		GridView grid = (GridView) page.findViewById(R.id.grid_view);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			cells.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.gridview_tv)).getText().toString());
		}
		grid.performItemClick(null, cells.indexOf(cell), 0);
		return cells;
	}

	/** Picks an entry of the city or agency dialog. */
	@SuppressWarnings("unchecked")
	private void pick(int button, String entry) {
		page.findViewById(button).performClick();
		ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogn_list);
		entries.performItemClick(null, ((ArrayAdapter<String>) entries.getAdapter()).getPosition(entry), 0);
	}

	@Test
	public void firstRunListsDefaultCityHousesAndFilterNarrows() {
		expect("西湖云庐", "钱江华府", "未来公寓");
		assertEquals("杭州", text(R.id.tv_city));
		assertEquals("安居地产", text(R.id.company_home_tv));
		assertEquals(Arrays.asList("不限", "西湖区", "滨江区", "余杭区"), choose(R.id.button1, "西湖区"));
		expect("西湖云庐");

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://app.houses.example:8080/newHouse/detail/1.html", detail.getStringExtra("url"));
		assertEquals("西湖云庐", detail.getStringExtra("housename"));
	}

	@Test
	public void priceBoundsAndUnlimitedChoicesAsSent() {
		expect("西湖云庐", "钱江华府", "未来公寓");
		assertEquals(Arrays.asList("不限", "1.5万以下", "1.5-2.5万", "2.5-3.5万", "3.5万以上"),
				choose(R.id.button3, "1.5万以下"));
		expect("未来公寓");
		choose(R.id.button3, "2.5-3.5万");
		expect("西湖云庐", "钱江华府");
		choose(R.id.button3, "3.5万以上");
		TestSupport.waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()) && names(list).isEmpty());
		choose(R.id.button3, "不限");
		// 不限 sends every state, so houses not yet or no longer on sale show too
		choose(R.id.button4, "不限");
		expect("西湖云庐", "钱江华府", "未来公寓", "良渚新城", "长河名苑");
	}

	@Test
	public void cityResourcesDownloadedLateChangedOrMissing() throws Exception {
		expect("西湖云庐", "钱江华府", "未来公寓");
		choose(R.id.button3, "3.5万以上");
		// 苏州's resources are not cached: once downloaded, its filters start over at their defaults
		PrefUtils.setString(activity, "5CityRes", "");
		pick(R.id.btn_city, "苏州");
		expect("金鸡湖壹号", "姑苏雅苑");

		// the server adds a district: the next start replaces the cached resources
		StandInServer.data().getAsJsonArray("cities").get(1).getAsJsonObject().getAsJsonObject("areas").add("吴中区", new JsonArray());
		open();
		TestSupport.waitUntil(() -> PrefUtils.getString(activity, "5CityRes", "").contains("吴中区"));
		assertEquals(Arrays.asList("不限", "姑苏区", "工业园区", "吴中区"), choose(R.id.button1, "不限"));

		// the saved city's download failed last time: the next start fetches it again
		PrefUtils.setString(activity, "5CityRes", "");
		open();
		expect("金鸡湖壹号", "姑苏雅苑");
	}

	@Test
	public void dialogsPullToRefreshAndNewDataNumberRequery() throws Exception {
		expect("西湖云庐", "钱江华府", "未来公寓");
		pick(R.id.company_home, "恒信代理");
		expect("黄龙别墅", "文三公寓");
		pick(R.id.btn_city, "苏州");
		expect("观前商铺");

		StandInServer.data().getAsJsonArray("houses").get(9).getAsJsonObject().addProperty("name", "观前新铺");
		TestSupport.pullToRefresh(list);
		// while refreshing a tap opens nothing
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		expect("观前新铺");

		// next start: the cached city and agency show at once, a new data number reloads the caches
		JsonObject data = StandInServer.data();
		data.addProperty("dataNumber", 2);
		data.addProperty("defaultAgency", 2);
		open();
		expect("金鸡湖壹号", "姑苏雅苑");
		TestSupport.waitUntil(() -> text(R.id.company_home_tv).equals("恒信代理"));
	}
}
