/*
 * Tests the client screens against StandInServer: the clients tab list and its refresh,
 * AddCustomer with its source, region, price, type and area pickers, ClientLV's follow-up and
 * contact dialogs, and Report with its checks, saves and pushes. Most tests open their screen
 * directly, and the @Before method only seeds the preferences those screens read. The first test
 * logs in through the launcher instead. Picker screens are built from the intents their caller
 * started, and their results are handed back with receiveResult. stored() reads what the server
 * kept, so the tests can check each save field by field.
 */
package com.melvenix.coverhome.contentview.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.coverhome.MainActivity;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.coverhome.contentview.home.SearchListView;
import com.melvenix.coverhome.domain.Client;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.coverhome.view.RefreshListView;
import com.melvenix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The clients tab, adding a client, client detail and follow-up, reporting a client. */
@RunWith(RobolectricTestRunner.class)
public class ClientTabTest {

	/**
	 * These are two site phones, each followed by a name in parentheses and separated by a comma,
	 * in the form a house search hands back. Report pushes once to each number.
	 */
	private static final String PNUM = "13800000001(王经理),13800000002(李经理)";
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Report sends user_id with the order, uses the phone as the push sender, and puts company and
	 * username at the start of the push content. The username also ends the order's record entry.
	 */
	@Before
	public void logIn() {
		TestSupport.startServer();
		PrefUtils.setInt(app, "user_id", 1);
		PrefUtils.setString(app, "phone", "13900000000");
		PrefUtils.setString(app, "username", "张伟");
		PrefUtils.setString(app, "company", "盖家地产");
	}

	private static String text(View v, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append('|').append(((TextView) v.findViewById(id)).getText());
		}
		// substring(1) drops the leading '|', so two ids read as "a|b".
		return s.substring(1);
	}

	private static String text(Activity a, int... ids) {
		return text(a.getWindow().getDecorView(), ids);
	}

	private static void set(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	/**
	 * A negative index counts from the end, so -1 is the last stored entry. The fields are read as
	 * strings.
	 */
	private static String stored(String list, int index, String... fields) {
		JsonArray all = StandInServer.data().getAsJsonArray(list);
		JsonObject o = all.get(index < 0 ? all.size() + index : index).getAsJsonObject();
		StringBuilder s = new StringBuilder();
		for (String f : fields) {
			s.append('|').append(o.get(f).getAsString());
		}
		return s.substring(1);
	}

	private static void tap(ListView lv, int row) {
		// A real row view is passed in, unlike the null view used elsewhere, so click handlers
		// that use the view get one.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Hands the picker's answer back to the screen that started it. */
	private static void answer(Activity a, Intent started, Activity picker) {
		// The picker must have finished before its result code and intent are delivered as the
		// answer to the started intent.
		assertTrue(picker.isFinishing());
		shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void clientsTabListsNewestFirstRefreshesAndOpensDetailAndAdd() throws Exception {
		MainActivity a = TestSupport.logIn();
		// The clients tab is fragment position 1, and its list is c_list.
		RefreshListView lv = (RefreshListView) TestSupport.tab(a, R.id.rb_news, 1).findViewById(R.id.c_list);
		TestSupport.waitUntil(() -> lv.getAdapter() != null);
		// Data rows start after the headers, so position h is the newest client.
		int h = lv.getHeaderViewsCount();
		assertEquals("王芳|杭州  滨江区  长河 100-200万 三室[两卫] 120㎡以上", text(lv.getAdapter().getView(h, null, lv), R.id.c_name, R.id.c_problem));
		assertEquals("刘洋|暂无意向", text(lv.getAdapter().getView(h + 1, null, lv), R.id.c_name, R.id.c_problem));
		assertEquals("陈明|电话回访 2024-05-02 09:30", text(lv.getAdapter().getView(h + 2, null, lv), R.id.c_name, R.id.c_follow));

		// The new client is added straight to the server data, so only a refresh can bring it onto
		// the list.
		StandInServer.data().getAsJsonArray("clients").add(JsonParser.parseString("{id:9,user_id:1,name:'赵敏',phonenumber:'13700000009',"
				+ "source:'',address:'',price:'',type:'',area:'',requirements:'',followup:'添加客户 2024-06-01 08:00'}"));
		TestSupport.pullToRefresh(lv);
		// After the refresh there are four data rows plus the headers and footers.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 4 + h + lv.getFooterViewsCount());
		assertEquals("赵敏", text(lv.getAdapter().getView(h, null, lv), R.id.c_name));

		// The new client now sits at h, so h + 2 is the client that was second before the refresh.
		lv.performItemClick(null, h + 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ClientLV.class.getName() + " 刘洋", detail.getComponent().getClassName() + " "
				+ ((Client) detail.getSerializableExtra("client")).name);
		// The customer button on the main screen opens AddCustomer.
		a.findViewById(R.id.customer).performClick();
		assertEquals(AddCustomer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addCustomerPicksRegionTypeAndListsThenAddsClientOnServer() {
		AddCustomer a = Robolectric.buildActivity(AddCustomer.class, new Intent().putExtra("asa", 1)).setup().get();
		// The pickers are used only once aList has loaded.
		TestSupport.waitUntil(() -> a.aList.size() > 0);
		// Each pair is a field button and the list in the dialog it opens, and row 1 is picked in
		// each.
		int[][] picks = {{R.id.c_source, R.id.source_list}, {R.id.c_price, R.id.price_list}, {R.id.c_area, R.id.area_list}};
		for (int[] p : picks) {
			a.findViewById(p[0]).performClick();
			((ListView) ShadowDialog.getLatestDialog().findViewById(p[1])).performItemClick(null, 1, 1);
		}
		a.findViewById(R.id.c_region).performClick();
		Intent toAddress = shadowOf(a).getNextStartedActivity();
		// Address runs as its own activity, built from the intent AddCustomer started. It waits
		// until region1 has loaded.
		Address ad = Robolectric.buildActivity(Address.class, toAddress).setup().get();
		TestSupport.waitUntil(() -> ad.region1 != null);
		tap(list(ad, R.id.city_list1), 0);
		tap(list(ad, R.id.region_list1), 0);
		// Choosing city 0, first-level region 0 and second-level region 1 gives the region text
		// checked below.
		tap(list(ad, R.id.region_list2), 1);
		answer(a, toAddress, ad);

		a.findViewById(R.id.c_room).performClick();
		Intent toType = shadowOf(a).getNextStartedActivity();
		Type ty = Robolectric.buildActivity(Type.class, toType).setup().get();
		TestSupport.waitUntil(() -> ty.rooms != null);
		// Room type 1 and detail 0 are picked first. Switching to room type 2 is expected to drop
		// that earlier choice, as the checked result shows.
		tap(list(ty, R.id.room_list1), 1);
		tap(list(ty, R.id.room_list2), 0); // 一室 朝南, then another room type is chosen
		tap(list(ty, R.id.room_list1), 2);
		ListView details = list(ty, R.id.room_list2);
		View first = details.getAdapter().getView(0, null, details);
		details.performItemClick(first, 0, 0);
		// Passing the first row as convertView makes the second row reuse it, as the list itself
		// does.
		View second = details.getAdapter().getView(1, first, details); // the list reuses the row's view
		details.performItemClick(second, 1, 1);
		details.performItemClick(second, 1, 1); // a second tap takes it back
		ty.findViewById(R.id.room_complete).performClick();
		answer(a, toType, ty);
		// Region and type values begin with a space, and only the type and detail picked last
		// remain.
		assertEquals("网络| 杭州  西湖区  黄龙|100-200万| 两室[一厅]|60-90㎡",
				text(a, R.id.c_source, R.id.c_region, R.id.c_price, R.id.c_room, R.id.c_area));

		View screen = a.getWindow().getDecorView();
		set(screen, R.id.customer, "孙丽");
		set(screen, R.id.phone, "13700000010");
		set(screen, R.id.c_reqiurement, "南北通透");
		a.findViewById(R.id.c_complete).performClick();
		// Saving needs a confirmation in the dialog first.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		TestSupport.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		assertEquals("1|孙丽|13700000010|网络| 杭州  西湖区  黄龙|100-200万| 两室[一厅]|60-90㎡|南北通透", stored("clients", -1,
				"user_id", "name", "phonenumber", "source", "address", "price", "type", "area", "requirements"));
		// The new client's follow-up starts with an "added" entry stamped with the current time.
		assertTrue(stored("clients", -1, "followup").startsWith("添加客户 "));
	}

	@Test
	public void addCustomerChecksEachToastAndSendNothing() {
		AddCustomer a = Robolectric.buildActivity(AddCustomer.class).setup().get();
		View screen = a.getWindow().getDecorView();
		// The cases are an empty name, an empty phone, a one-character name, and a phone that does
		// not start with 1.
		String[][] cases = {{"", "13700000010", "请输入客户姓名"}, {"孙丽", "", "请输入客户电话号码"},
				{"孙", "13700000010", "客户名粗错误"}, {"孙丽", "23700000010", "电话号码错误"}};
		for (String[] c : cases) {
			set(screen, R.id.customer, c[0]);
			set(screen, R.id.phone, c[1]);
			a.findViewById(R.id.c_complete).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No confirmation dialog opens, so nothing is sent.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The detail screen of the seed client with this id, as ClientView opens it. */
	private ClientLV clientLV(int id) {
		// Clients are read by position, so id n is taken as index n - 1.
		Client c = new Gson().fromJson(StandInServer.data().getAsJsonArray("clients").get(id - 1), Client.class);
		return Robolectric.buildActivity(ClientLV.class, new Intent(app, ClientLV.class).putExtra("client", c)).setup().get();
	}

	@Test
	public void clientDetailAddsFollowUpContactsAndReports() {
		ClientLV a = clientLV(2);
		assertEquals("刘洋|13700000002|网络|不限|不限|不限|不限", text(a, R.id.clientlv_name, R.id.clientlv_phone,
				R.id.clientlv_source, R.id.clientlv_address, R.id.clientlv_price, R.id.clientlv_type, R.id.clientlv_area));
		a.findViewById(R.id.clientlv_follow).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Tapping textView3 puts its preset phrase into the follow-up, as lines[1] shows.
		d.findViewById(R.id.textView3).performClick();
		d.findViewById(R.id.follow_button).performClick();
		// The follow-up is stored as entries joined by commas, so a comma appears once a second
		// entry is saved. Index 1 is the client with id 2.
		TestSupport.waitUntil(() -> stored("clients", 1, "followup").contains(","));
		String[] lines = stored("clients", 1, "followup").split(",");
		assertEquals("添加客户 2024-05-03 14:20", lines[0]);
		assertTrue(lines[1].startsWith("暂不考虑 "));
		assertFalse(d.isShowing());
		ListView records = list(a, R.id.clienttv1);
		// Two child views mean both follow-up lines are laid out.
		TestSupport.waitUntil(() -> records.getChildCount() == 2); // every line shows inside the scrolling page
		assertEquals(lines[1], text(records.getChildAt(1), R.id.item_tv2));

		StringBuilder started = new StringBuilder();
		// Way 0 dials and way 1 opens an SMS. The SMS number is read from the "address" extra.
		for (int way = 0; way < 2; way++) {
			a.findViewById(R.id.clientlv_phonenumber).performClick();
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, way, way);
			Intent i = shadowOf(a).getNextStartedActivity();
			started.append(i.getAction()).append(' ').append(way == 0 ? i.getData() : i.getStringExtra("address")).append(';');
		}
		assertEquals(Intent.ACTION_DIAL + " tel:13700000002;" + Intent.ACTION_VIEW + " 13700000002;", started.toString());
		a.findViewById(R.id.clientlv_reporte).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		// Report receives the client's name and phone as the "nametv" and "phonetv" extras.
		assertEquals(Report.class.getName() + " 刘洋 13700000002", report.getComponent().getClassName() + " "
				+ report.getStringExtra("nametv") + " " + report.getStringExtra("phonetv"));
	}

	@Test
	public void followUpRefusesEmptyTextCommaAndNewline() {
		ClientLV a = clientLV(1);
		a.findViewById(R.id.clientlv_follow).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Stored entries are split on commas, so text with a comma or a line break is refused.
		String[][] cases = {{"", "请输入跟进信息"}, {"再联系,周末", "不能输入英文逗号和换行！！！"}, {"再联系\n周末", "不能输入英文逗号和换行！！！"}};
		for (String[] c : cases) {
			((TextView) d.findViewById(R.id.dialoget)).setText(c[0]);
			d.findViewById(R.id.follow_button).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// The dialog stays open after each refusal, and the record list keeps its two seed lines.
		assertTrue(d.isShowing());
		assertEquals(2, list(a, R.id.clienttv1).getAdapter().getCount());
	}

	/** Report as ClientLV opens it for 刘洋, once the city list is in. */
	private Report report() {
		// Once city_id is set to 0, the helper waits for either the loaded city list or the
		// network error toast.
		PrefUtils.setInt(app, "city_id", 0);
		Intent i = new Intent(app, Report.class).putExtra("nametv", "刘洋").putExtra("phonetv", "13700000002");
		Report a = Robolectric.buildActivity(Report.class, i).setup().get();
		TestSupport.waitUntil(() -> a.city != null || "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		return a;
	}

	/** Reports 西湖云庐 and confirms, then waits for the toast. */
	private static void confirmReport(Report a, String toast) {
		// Choosing an on-sale house with both site phones passes every check, so only the save
		// result decides the toast.
		choose(a, "西湖云庐", PNUM, "在售");
		set(a.getWindow().getDecorView(), R.id.et_time, "明天");
		a.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedSavesAreToldAndReportWithoutCityListSendsSavedCity() {
		// the server stores nothing: the screens have closed, and the user is told
		StandInServer.data().remove("clients");
		// With these arrays removed, the saves fail, and both screens close and show a failure
		// toast.
		StandInServer.data().remove("orders");
		// This AddCustomer is saved with only a name and a phone and no picks.
		AddCustomer add = Robolectric.buildActivity(AddCustomer.class).setup().get();
		set(add.getWindow().getDecorView(), R.id.customer, "孙丽");
		set(add.getWindow().getDecorView(), R.id.phone, "13700000010");
		add.findViewById(R.id.c_complete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		TestSupport.waitUntil(() -> "添加失败，网络异常".equals(ShadowToast.getTextOfLatestToast()));
		confirmReport(report(), "报备失败，网络异常");

		// the city list did not load: the city saved by the home tab is sent
		StandInServer.reset();
		StandInServer.data().remove("cities");
		PrefUtils.setString(app, "C_city", "杭州");
		confirmReport(report(), "报备成功");
		assertEquals("西湖云庐|杭州", stored("orders", -1, "house", "city"));
	}

	/** Opens the house search and hands back a house the way SearchListView (tag 1) does. */
	private static Intent choose(Report a, String name, String pnum, String state) {
		a.findViewById(R.id.report_building).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		// The result is delivered as RESULT_OK with the name, site phones and sale state that the
		// search returns.
		shadowOf(a).receiveResult(search, Activity.RESULT_OK,
				new Intent().putExtra("name", name).putExtra("phone", pnum).putExtra("state", state));
		return search;
	}

	@Test
	public void reportSendsOrderOfHouseOnSaleAndPushesEachSitePhone() {
		Report a = report();
		assertEquals("刘洋|13700000002", text(a, R.id.report_name, R.id.report_phone));
		Intent search = choose(a, "西湖云庐", PNUM, "在售");
		// The search is opened with tag 1.
		assertEquals(SearchListView.class.getName() + " 1", search.getComponent().getClassName() + " " + search.getIntExtra("tag", 0));
		assertEquals("西湖云庐", text(a, R.id.report_building));
		set(a.getWindow().getDecorView(), R.id.et_time, "2024-06-02 10:00");
		a.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		TestSupport.waitUntil(() -> "报备成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		assertEquals("1|西湖云庐|刘洋|13700000002|2024-06-02 10:00|杭州",
				stored("orders", -1, "user_id", "house", "clientname", "clientpho", "visitTime", "city"));
		// The record entry is the report label, a seconds-precision timestamp, and then the
		// username.
		assertTrue(stored("orders", -1, "record").matches("添加报备:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d张伟"));
		// The pushes are checked at indices 2 and 3 and the wait is for four messages, so two were
		// already there. One push is made per site phone in PNUM.
		TestSupport.waitUntil(() -> StandInServer.data().getAsJsonArray("messages").size() == 4);
		for (int i = 0; i < 2; i++) {
			assertEquals("1380000000" + (i + 1) + "|13900000000|盖家地产 张伟@客户：刘洋,报备楼盘：西湖云庐",
					stored("messages", 2 + i, "phone", "from", "content"));
		}
	}

	@Test
	public void reportRefusesHouseNotOnSaleAndEachCheckToasts() {
		Report a = report();
		View screen = a.getWindow().getDecorView();
		// With no house chosen yet, the toast is the same refusal as for a house that cannot be
		// reported.
		a.findViewById(R.id.btn_submit).performClick(); // no house chosen yet
		assertEquals("该楼盘暂时无法报备", ShadowToast.getTextOfLatestToast());
		String h = "西湖云庐", n = "刘洋", ph = "13700000002";
		// house, site phones, state, name, phone, visit time, toast
		String[][] cases = {{"长河名苑", PNUM, "售罄", n, ph, "明天", "该楼盘暂时无法报备"}, {h, "", "在售", n, ph, "明天", "该楼盘暂时无法报备"},
				{"", PNUM, "在售", n, ph, "明天", "楼盘名不能为空"}, {h, PNUM, "在售", "", ph, "明天", "名字和电话均不能为空"},
				{h, PNUM, "在售", n, "", "明天", "名字和电话均不能为空"}, {h, PNUM, "在售", "刘", ph, "明天", "客户名错误"},
				{h, PNUM, "在售", n, "23700000002", "明天", "号码格式错误"}, {h, PNUM, "在售", n, ph, "", "请输入到访时间"}};
		// Each case picks a house first and then overwrites the fields, so one bad value at a time
		// hits its own check. The cases are a house not on sale, no site phones, an empty house
		// name, an empty name or phone, a one-character name, a phone not starting with 1, and a
		// missing visit time.
		for (String[] c : cases) {
			choose(a, c[0], c[1], c[2]);
			set(screen, R.id.report_name, c[3]);
			set(screen, R.id.report_phone, c[4]);
			set(screen, R.id.et_time, c[5]);
			a.findViewById(R.id.btn_submit).performClick();
			assertEquals(c[6], ShadowToast.getTextOfLatestToast());
		}
		// No case passes every check, so no confirmation dialog ever opens.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
