/*
 * Builds the about screen. It shows the installed app version, underlines the three service
 * contact fields and closes on the back control. A tap on the phone field opens the system dialer
 * prefilled with that field's text.
 */
package com.melvenix.coverhome.contentview.myself;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.coverhome.R;

public class AboutCompany extends Activity {

	private TextView current_version;
	private RelativeLayout btn_back;
	private TextView serviceTel;
	private TextView serviceEmail;
	private TextView serviceWechat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_company);
		current_version = (TextView) findViewById(R.id.current_version);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		serviceTel = (TextView) findViewById(R.id.serviceTel);
		serviceEmail = (TextView) findViewById(R.id.serviceEmail);
		serviceWechat = (TextView) findViewById(R.id.serviceWechat);
		
		//添加下划线
		serviceTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// setFlags replaces every paint flag, including anti-aliasing, so each field turns it back
		// on right after the underline is set; this order matters.
		serviceTel.getPaint().setAntiAlias(true);
		serviceEmail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		serviceEmail.getPaint().setAntiAlias(true);
		serviceWechat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		serviceWechat.getPaint().setAntiAlias(true);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		current_version.setText(getVersionName());
		
		serviceTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from the displayed text at tap time, so whatever the layout
				// shows, say 123, becomes tel:123.
				String servicePhone = serviceTel.getText().toString();
				//开启系统拨号界面
				Intent intent_call = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				intent_call.setAction(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + servicePhone);
				intent_call.setData(data);
				startActivity(intent_call);
			}
		});
		
		
	}


	// 获取版本名称
	private String getVersionName() {
		// 包的管理者
		PackageManager pm = getPackageManager();
		// 获取包的基本信息
		String versionName = "";
		// Flags 0 asks only for basic package info; if the lookup fails, the empty initial value
		// is returned and the version field stays blank.
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;  //版本名称
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
