/*
 * Stores a phone number in preferences and opens MyMessage, then waits for its list adapter. It
 * checks that two messages arrive newest first, each row showing sender, content and time. Tapping
 * a row must open a dialog with the same three fields of that message.
 */
package com.melvenix.coverhome.contentview.myself;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyMessageTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsMessagesNewestFirstAndTapShowsOne() {
		TestSupport.startServer();
		PrefUtils.setString(RuntimeEnvironment.getApplication(), "phone", "13900000000");
		Activity a = Robolectric.buildActivity(MyMessage.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.my_message_list);
		// The list gets its adapter only once the messages have loaded, so a non-null adapter
		// marks the end of loading.
		TestSupport.waitUntil(() -> lv.getAdapter() != null);

		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("安居地产 赵经理|钱江华府佣金上调至2%|2024-05-03 18:00:00", text(first, R.id.message_name) + "|"
				+ text(first, R.id.item_tv) + "|" + text(first, R.id.message_time));
		assertEquals("安居地产 王经理", text(lv.getAdapter().getView(1, null, lv), R.id.message_name));

		lv.performItemClick(null, 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's fields are looked up through its window's decor view, and they must show
		// the second, older message because row 1 was tapped.
		assertEquals("安居地产 王经理|西湖云庐本周末开放看房|2024-05-01 09:00:00",
				text(dialog.getWindow().getDecorView(), R.id.message_name_dialog) + "|"
				+ text(dialog.getWindow().getDecorView(), R.id.item_tv_dialog) + "|"
				+ text(dialog.getWindow().getDecorView(), R.id.message_time_dialog));
	}
}
