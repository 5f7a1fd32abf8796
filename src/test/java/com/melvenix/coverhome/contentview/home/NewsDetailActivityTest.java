/*
 * Starts NewsDetailActivity with the url, phone and housename extras and checks three things: the
 * title shows the house name and the web view loads the url; the report button passes the house
 * name and the phone string on to SubmitTransitionActivity unchanged; and the back button finishes
 * the screen.
 */
package com.melvenix.coverhome.contentview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvenix.coverhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@Test
	public void showsHousePageAndReportOpensSubmit() {
		String url = "http://app.houses.example:8080/newHouse/detail/1.html";
		// Two numbers joined by a comma, each followed by a name in brackets; here the string is
		// only checked to arrive in the report intent exactly as given.
		String phones = "13800000001(王经理),13800000002(李经理)";
		// the extras a tap on the home list puts
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("url", url).putExtra("phone", phones).putExtra("housename", "西湖云庐");
		// setup() takes the activity through create, start and resume, so its views are filled
		// before they are read.
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, start).setup().get();
		assertEquals("西湖云庐", ((TextView) activity.findViewById(R.id.tv_housename)).getText().toString());
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.wv_detail)).getLastLoadedUrl());

		activity.findViewById(R.id.btn_report).performClick();
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubmitTransitionActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("西湖云庐", report.getStringExtra("housename"));
		assertEquals(phones, report.getStringExtra("phone"));

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
