/*
 * Hosts the main tabbed screen, a ViewPager of FragmentFactory fragments switched by a RadioGroup
 * of tab buttons. On creation it sends the stored phone and decrypted password to the login
 * endpoint. Any successful reply starts GetInfoService, and a reply of exactly "null" shows a
 * blocking dialog that clears the stored username, stops the service and returns to LoginActivity.
 * It also fetches version data and offers an update when the version name differs. The APK is
 * downloaded to external storage, and the installer opens only when the archive's package name and
 * signature set match the installed app. Back must be pressed twice within two seconds to exit.
 */
package com.melvenix.coverhome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.domain.VersionInfo;
import com.melvenix.coverhome.factory.FragmentFactory;
import com.melvenix.coverhome.login.LoginActivity;
import com.melvenix.coverhome.service.GetInfoService;
import com.melvenix.coverhome.utils.AESEncryptor;
import com.melvenix.coverhome.utils.DensityUtil;
import com.melvenix.coverhome.utils.GetArrayStringUtils;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.coverhome.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MainActivity extends FragmentActivity {
	
	private ViewPager viewPager;
	private String[] titles;
	private RadioGroup rgGroup;

	/**
	 * Time of the last back press; starting at 0 means the first press always shows the hint
	 * toast.
	 */
	long mExitTime;
	private String apkurl;
	private String description;
	/**
	 * Finishes the activity on the positive button; any other button is ignored.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// positive

				finish();
				break;
			}
		}
	};
	/**
	 * The version check posts to baseurl + askurl, and apkname is appended to the external storage
	 * path to name the downloaded file.
	 */
	public String baseurl = "http://server.example:8080/newHouse";
	public String askurl = "/version1.json";
	public String apkname = "/coverhome.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rgGroup = (RadioGroup) findViewById(R.id.rg_group);
		// Tab icons are sized here, before init builds the pager.
		setCompoundDrawables(R.drawable.btn_tab_home_selector, R.id.rb_home);
		setCompoundDrawables(R.drawable.btn_tab_news_selector, R.id.rb_news);
		setCompoundDrawables(R.drawable.btn_tab_smart_selector, R.id.rb_smart);
		setCompoundDrawables(R.drawable.btn_tab_setting_selector, R.id.rb_setting);

		Log.i("tag", "this:" + this);

		String phone = PrefUtils.getString(this, "phone", "");
		String password = PrefUtils.getString(this, "password", "");
		try {
			// If decryption throws, password keeps the stored value and is sent unchanged.
			password = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER", password);
		} catch (Exception e) {
		}
		System.out.println(phone);

		String url = "http://server.example:8080/newHouse/servlet/LoginServlet";
		// The login request is asynchronous, so init and the update check run without waiting for
		// its result.
		getDataFromServer(url, phone, password);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void getDataFromServer(String url, String phone, String password) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("role", "业务员");

		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
						Toast.makeText(MainActivity.this, "网络异常！！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						// 开启接收推送消息服务
						Intent service = new Intent(MainActivity.this,
								GetInfoService.class);
						// The service starts on any successful response, including the "null" case
						// handled just below.
						startService(service);

						// 处理返回信息
						if (response.result.equals("null")) {
							final Dialog dialog = new Dialog(MainActivity.this,
									R.style.MyDialog2);

							dialog.setContentView(R.layout.my_dialog1);
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();

							WindowManager m = dialog.getWindow()
									.getWindowManager();
							Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
							android.view.WindowManager.LayoutParams p = dialog
									.getWindow().getAttributes(); // 获取对话框当前的参数值
							// Width is 80% of the display width, for example 1080 px becomes 864
							// px.
							p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
							dialog.getWindow().setAttributes(p);

							((TextView) dialog.findViewById(R.id.message))
									.setText("你的密码已被修改，请重新登录！！");

							dialog.findViewById(R.id.dialog_button_ok)
									.setOnClickListener(
											new View.OnClickListener() {
												public void onClick(View v) {
													PrefUtils.setString(
															MainActivity.this,
															"username", "");
													Intent service = new Intent(
															MainActivity.this,
															GetInfoService.class);
													stopService(service);
													Intent intent1 = new Intent(
															MainActivity.this,
															LoginActivity.class);
													// CLEAR_TASK with NEW_TASK removes this activity
													// from the stack, so back cannot return to it after
													// logging out.
													intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
													// Emptying FragmentFactory's cache keeps fragments
													// from this session from being reused after the next
													// login.
													FragmentFactory.mFragments.clear();
													startActivity(intent1);
												}
											});

						}
					}
				});
	}

	private void init() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		// The length of this array sets the adapter's page count.
		titles = GetArrayStringUtils.getStringArray(R.array.tab_names);// 适配器的getCount要用
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		initData();
		checkUpdate();
	}

	private void initData() {
		rgGroup.check(R.id.rb_home);
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each tab maps to a page index; passing false switches pages without the scroll
				// animation.
				switch (checkedId) {
				case R.id.rb_home:
					viewPager.setCurrentItem(0, false);
					break;
				case R.id.rb_news:
					viewPager.setCurrentItem(1, false);
					break;
				case R.id.rb_smart:
					viewPager.setCurrentItem(2, false);
					break;
				case R.id.rb_setting:
					viewPager.setCurrentItem(4, false);
					break;

				default:
					break;
				}
			}
		});
	}

	class MyViewPagerAdapter extends FragmentStatePagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentFactory.createFragment(position, MainActivity.this);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}

	public void setCompoundDrawables(int resoures, int layout) {
		Drawable mTemp = getResources().getDrawable(resoures);
		// Bounds run from (1,1) to the DensityUtil.dip2px size of 22 on each axis, so the drawn
		// icon is one pixel smaller than that size in each direction.
		mTemp.setBounds(1, 1, DensityUtil.dip2px(this, 22),
				DensityUtil.dip2px(this, 22));
		((RadioButton) findViewById(layout)).setCompoundDrawables(null, mTemp,
				null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 以前默认返回键是结束当前activity，现实现按一次返回表示提示，第二次才真正退出
		{
			// For example, a press at t shows the toast and sets mExitTime to t; a second press at
			// t+1500 exits, while one at t+2500 shows the toast again and restarts the window.
			if (System.currentTimeMillis() - mExitTime > 2000)// 超过两秒认为本次点击无效，从新开始计数
			{
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				FragmentFactory.mFragments.clear();  // 应用退出时，清除FragmentFactory的缓存
				finish();
			}
			// Returning true consumes the back key, so the default finish does not run on the
			// first press.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void checkUpdate() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Posts with no parameters; a non-empty reply is parsed as VersionInfo, and its url and
		// description are kept for the dialog.
		utils.send(HttpRequest.HttpMethod.POST, baseurl + askurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(MainActivity.this,
								"..........网络异常............", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						if (!TextUtils.isEmpty(result)) {
							Gson gson = new Gson();
							VersionInfo info = gson.fromJson(result,
									VersionInfo.class);
							apkurl = info.url;
							description = info.description;
							System.out.println(getVersionName());
							// Any difference in the version string triggers the dialog, not only a
							// higher version; getVersionName returns "" on lookup failure, which
							// also differs.
							if (!getVersionName().equals(info.version)) {
								showUpdateDialog();
							}
						}
					}
				});
	}

	protected void showUpdateDialog() {
		final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialog2);

		View view = View.inflate(this, R.layout.my_dialog, null);
		Button cancelbtn = (Button) view
				.findViewById(R.id.dialog_button_cancel);
		Button okbtn = (Button) view.findViewById(R.id.dialog_button_ok);
		dialog.setContentView(view);

		dialog.show();
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialog.getWindow().setAttributes(p);

		((TextView) dialog.findViewById(R.id.message)).setText("有新的版本需要跟新");
		((TextView) dialog.findViewById(R.id.version_update)).setText("提示升级");
		cancelbtn.setText("暂不升级");
		dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		okbtn.setText("立刻升级");
		dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The download runs only when external storage is mounted; the file goes
						// to the storage root under apkname.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							FinalHttp finalhttp = new FinalHttp();
							finalhttp.download("http://server.example:8080/newHouse" + apkurl, Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + apkname,
									new AjaxCallBack<File>() {

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											t.printStackTrace();
											Toast.makeText(
													getApplicationContext(),
													"下载失败", Toast.LENGTH_LONG)
													.show();
											super.onFailure(t, errorNo, strMsg);
										}

										@Override
										public void onLoading(long count,
												long current) {
											super.onLoading(count, current);
											// The dialog is dismissed on the first progress
											// callback, so it closes as soon as the download
											// starts reporting.
											dialog.dismiss();
											// Percent done, for example current 512000 of count
											// 2048000 gives 25.
											int progress = (int) (current * 100 / count);
											System.out.println(progress);
											ToastUtil.show(MainActivity.this,
													"跟新进度：" + progress + "%",
													Toast.LENGTH_LONG);
										}

										@Override
										public void onSuccess(File t) {
											super.onSuccess(t);
											Toast.makeText(
													getApplicationContext(),
													"下载成功", Toast.LENGTH_LONG)
													.show();
											// installAPK checks the signature before the installer
											// opens.
											installAPK(t);
											dialog.dismiss();
										}

									});
						} else {
							Toast.makeText(
									getApplicationContext(),
									"没有sdcard，请安装上再试",
									Toast.LENGTH_SHORT).show();
						}
					}

					
				});

	}

	private void installAPK(File t) {
		// A mismatched archive is not opened and shows the same "download failed" toast as a
		// failed download.
		if (!isSignedAsThisApp(t)) {
			Toast.makeText(getApplicationContext(), "下载失败",
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(t),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean isSignedAsThisApp(File apk) {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// A missing archive, missing or empty signatures, or a different package name is
			// rejected before the signatures are compared.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			List<Signature> a = Arrays.asList(archive.signatures);
			List<Signature> b = Arrays.asList(installed.signatures);
			// Mutual containsAll compares the two signature sets while ignoring order; for
			// example, archive {A,B} against installed {A} fails because {A} does not contain B.
			return a.containsAll(b) && b.containsAll(a);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	private String getVersionName() {
		PackageManager pm = getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns an empty string when the package lookup fails.
		return "";
	}
}
