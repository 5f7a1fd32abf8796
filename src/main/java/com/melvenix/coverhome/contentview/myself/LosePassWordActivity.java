/*
 * Changes a password keyed by phone number. The modify button checks that the phone is filled in
 * and that both new-password entries are non-empty and equal, then asks for confirmation in a
 * dialog. Only the dialog's confirm button calls getDataFromServer, which posts phone, old
 * password, a fixed role and the new password. The reply string decides the outcome: exactly
 * "false" keeps the screen open with an error toast, and anything else is shown and closes the
 * screen.
 */
package com.melvenix.coverhome.contentview.myself;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;

/**
 * 忘记密码界面的实现
 * 
 */
public class LosePassWordActivity extends Activity {

	/**
	 * Four inputs in order: phone, old password, new password and the repeat of the new password.
	 */
	EditText username,oldpassword,newpassword,newpassword1;
	Button modify;
	/**
	 * Window manager, display and layout params are kept on the activity but are only used while
	 * sizing the confirm dialog.
	 */
	WindowManager m;
	Display d;
	WindowManager.LayoutParams p;
	private RelativeLayout btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lose_pass_word);

		init();
	}

	private void init() {
		username = (EditText) findViewById(R.id.et1);//输入用户名
		oldpassword = (EditText) findViewById(R.id.et2);//输入旧密码
		newpassword = (EditText) findViewById(R.id.et3);//输入新密码
		newpassword1 = (EditText) findViewById(R.id.et4);
		modify = (Button) findViewById(R.id.modify);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				/**
				 * 1.电话号码不为空 2.新密码不为空且两次输入的新密码相同
				 */
				if (TextUtils.isEmpty(username.getText().toString())) {
					Toast.makeText(LosePassWordActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newpassword.getText().toString())
						|| (!newpassword.getText().toString().equals(newpassword1.getText().toString()))) {
					// One message covers both an empty new password and a mismatch; equals
					// compares the untrimmed text, so "abc" and "abc " differ here even though the
					// value sent later is trimmed.
					Toast.makeText(LosePassWordActivity.this, "两次输入的新密码不相同，重新输入", Toast.LENGTH_SHORT).show();
				} else {
					final Dialog dialog_add = new Dialog(LosePassWordActivity.this, R.style.MyDialog2);
					View view_sub = View.inflate(LosePassWordActivity.this, R.layout.my_dialog, null);
					final TextView messagetv = (TextView) view_sub.findViewById(R.id.message);
					final Button cancalbtn = (Button) view_sub.findViewById(R.id.dialog_button_cancel);
					final Button submitbtn = (Button) view_sub.findViewById(R.id.dialog_button_ok);

					dialog_add.setContentView(view_sub);
					dialog_add.show();

					m = dialog_add.getWindow().getWindowManager();  
					d = m.getDefaultDisplay();
					p = dialog_add.getWindow().getAttributes();
					// Width is 80% of the display width, truncated: a 1080-pixel-wide screen gives
					// an 864-pixel dialog, and the height keeps its layout value.
					p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
					dialog_add.getWindow().setAttributes(p);
					
					messagetv.setText("您确定要修改密码吗？");
					
					cancalbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_add.dismiss();
						}
					});
					
					submitbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is dismissed before the request, so afterwards the user
							// only sees the toasts from the callback; all four values are trimmed
							// at this point.
							dialog_add.dismiss();
							getDataFromServer("http://app.server.example:8080/newHouse/servlet/UpdatePassWordByPhone",
									username.getText().toString().trim()
									,oldpassword.getText().toString().trim(),
									"业务员",newpassword.getText().toString().trim());
						}
					});
				}
			}
		});

	}
	
	/**
	 * 传递用户名、新旧密码、角色信息等到服务器
	 * @param url	请求地址
	 * @param phone	用户电话号码
	 * @param password	旧密码
	 * @param role	角色信息
	 * @param newpassword	新密码
	 */
	protected void getDataFromServer(String url,String phone,String password,String role,String newpassword) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("role", role);
		params.addBodyParameter("newpassword", newpassword);
		// The POST runs asynchronously and the activity only reacts in the callbacks; a network
		// failure just shows a toast and leaves the form as it was.
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(LosePassWordActivity.this, "网络异常！！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println(response.result);
				
				// Only the exact string "false" counts as a rejected old password; any other body,
				// including an empty one, is shown as a toast and the activity finishes.
				if(response.result.equals("false")){
					Toast.makeText(LosePassWordActivity.this, "初始密码错误！！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(LosePassWordActivity.this, response.result, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}
}
