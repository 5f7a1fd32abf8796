/*
 * Shows a building's name and a web page, both taken from the starting Intent's housename and url
 * extras, with a back button and a report button. The report button passes housename and phone
 * from this Intent on to SubmitTransitionActivity, so whoever starts this screen must supply all
 * three extras.
 */
package com.melvenix.coverhome.contentview.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.coverhome.R;

/**
 * 楼盘详情页：显示楼盘名称和详情网页，可以从这里报备客户
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {
	private RelativeLayout btn_back;
	private TextView tv_housename;
	private WebView wv_detail;
	private TextView btn_report;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		tv_housename = (TextView) findViewById(R.id.tv_housename);
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		btn_report = (TextView) findViewById(R.id.btn_report);

		tv_housename.setText(getIntent().getStringExtra("housename"));
		wv_detail.setWebViewClient(new WebViewClient());//在本页面中打开网页
		wv_detail.loadUrl(getIntent().getStringExtra("url"));

		btn_back.setOnClickListener(this);
		btn_report.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Closing returns to whichever screen started this one.
			finish();
			break;
		case R.id.btn_report://报备该楼盘
			// The extras are read again from this activity's own Intent rather than from fields,
			// so they stay as the caller gave them.
			Intent intent = new Intent(this, SubmitTransitionActivity.class);
			intent.putExtra("housename", getIntent().getStringExtra("housename"));
			intent.putExtra("phone", getIntent().getStringExtra("phone"));
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
