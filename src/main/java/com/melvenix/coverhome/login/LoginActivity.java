/*
 * Lets a salesperson log in with phone and password, or skips straight to the main screen when an
 * earlier login saved a username. The button checks that both fields are filled; getDataFromServer
 * then posts them with a fixed role value. The reply is either the text null, for a bad login, or
 * a JSON user. On success the phone, the encrypted password and the user's fields are written to
 * the config preferences before MainActivity opens. The saved username is what the next start
 * checks.
 */
package com.melvenix.coverhome.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.MainActivity;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.db.InitData;
import com.melvenix.coverhome.domain.Users;
import com.melvenix.coverhome.utils.AESEncryptor;
import com.melvenix.coverhome.utils.PrefUtils;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {

	private EditText et_phone;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// InitData runs before the logged-in check, so the local database is set up on every
		// start, including starts that skip this screen.
		super.onCreate(savedInstanceState);
		// 创建本地数据库
		new InitData(this);

		// 已登录过的用户直接进入主页
		if (!TextUtils.isEmpty(PrefUtils.getString(this, "username", ""))) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.activity_login);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input made only of spaces counts as empty and is rejected with
				// the toast.
				String phone = et_phone.getText().toString().trim();
				String password = et_password.getText().toString().trim();
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
					Toast.makeText(LoginActivity.this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				getDataFromServer("http://server.example:8080/newHouse/servlet/LoginServlet", phone, password);
			}
		});
	}

	protected void getDataFromServer(String url, final String phone, final String password) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		// The role is a fixed value meaning salesperson, so only accounts with that role are asked
		// for.
		params.addBodyParameter("role", "业务员");

		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
						Toast.makeText(LoginActivity.this, "网络异常！！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// A failed login is answered with the literal text null, which is checked
						// before the body is parsed as a user.
						if (response.result.equals("null")) {
							Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
							return;
						}
						Users user = new Gson().fromJson(response.result, Users.class);
						// 保存登录信息，密码加密保存
						PrefUtils.setString(LoginActivity.this, "phone", phone);
						// If encryption throws, the stack trace is printed and the login still
						// completes, but no password is written in this step.
						try {
							PrefUtils.setString(LoginActivity.this, "password",
									AESEncryptor.encrypt("AES_KEY_PLACEHOLDER", password));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// username is written after phone and password. Its presence is what
						// onCreate checks on the next start, so it acts as the logged-in flag.
						PrefUtils.setString(LoginActivity.this, "username", user.username);
						PrefUtils.setInt(LoginActivity.this, "user_id", user.id);
						PrefUtils.setString(LoginActivity.this, "company", user.company);
						PrefUtils.setString(LoginActivity.this, "store", user.store);
						PrefUtils.setString(LoginActivity.this, "cityStr", user.city);

						// finish removes the login screen, so Back from the main screen does not
						// return to it.
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					}
				});
	}
}
