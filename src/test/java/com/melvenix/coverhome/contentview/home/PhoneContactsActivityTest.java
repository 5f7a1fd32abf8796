/*
 * Gives the content resolver fixed rows for the call log, the contact list and phone numbers, then
 * walks PhoneContactsActivity's tabs: the call log tab shown first, the contacts tab, and a tab
 * filled from the server. Tapping a server row must set RESULT_OK with the chosen Contacts object
 * in the "contact" extra and finish the screen.
 */
package com.melvenix.coverhome.contentview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.coverhome.R;
import com.melvenix.coverhome.TestSupport;
import com.melvenix.coverhome.domain.Contacts;
import com.melvenix.coverhome.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneContactsActivityTest {

	/** What the phone's provider answers for the uri. */
	private static void phoneData(Uri uri, String columns, Object[]... rows) {
		RoboCursor cursor = new RoboCursor();
		// Column names come from one comma-separated string, so "_id,display_name" gives two
		// columns, and each row array must give its values in that order.
		cursor.setColumnNames(Arrays.asList(columns.split(",")));
		cursor.setResults(rows);
		// The cursor is tied to this exact uri on the shadow resolver, so the activity's query on
		// that uri gets these rows.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
	}

	/**
	 * Joins each row's two text views with one space, so a name and a number become "name number";
	 * unlike HomeViewTest.names it skips no header or footer rows.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.textView1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.textView2)).getText());
		}
		return rows;
	}

	@Test
	public void tabsListContactsAndTapReturnsOne() {
		TestSupport.startServer();
		// The second call log row has a null name, and the first assertion expects only the first
		// row, so a call with no name must not be listed.
		phoneData(CallLog.Calls.CONTENT_URI, "name,number", new Object[] {"孙丽", "13600000001"}, new Object[] {null, "95555"});
		phoneData(ContactsContract.Contacts.CONTENT_URI, "_id,display_name", new Object[] {"7", "钱伟"});
		// The phone row carries only data1, the number that goes with the single contact above.
		phoneData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "data1", new Object[] {"13600000002"});
		PrefUtils.setInt(RuntimeEnvironment.getApplication(), "user_id", 1);
		PhoneContactsActivity activity = Robolectric.buildActivity(PhoneContactsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("孙丽 13600000001"), rows(list));
		// The click goes to the first view with id textView2 in the activity's layout, and the
		// next assertion expects that to switch the list to the contacts tab.
		activity.findViewById(R.id.textView2).performClick();
		assertEquals(Arrays.asList("钱伟 13600000002"), rows(list));

		activity.findViewById(R.id.textView3).performClick();
		// The server tab fills its list asynchronously, so the test waits for three rows instead
		// of reading the list at once.
		TestSupport.waitUntil(() -> rows(list).size() == 3);
		assertEquals(Arrays.asList("陈明 13700000001", "刘洋 13700000002", "王芳 13700000003"), rows(list));
		// Position 1 is the second row, because this list has no header views.
		list.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Contacts picked = (Contacts) shadowOf(activity).getResultIntent().getSerializableExtra("contact");
		assertEquals("刘洋 13700000002", picked.name + " " + picked.phone);
		assertTrue(activity.isFinishing());
	}
}
