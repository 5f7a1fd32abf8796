/*
 * Collects a client's name, phone and visit time for one house, asks for confirmation in a dialog,
 * then posts the record to a server and sends a push notice to each listed phone number. onCreate
 * starts a city-list request whose callback fills cities, while the saved "city_id" preference
 * sets mCityCurrentItem; getDataFromServer reads both when the order is posted. The house name and
 * a comma-separated phone list arrive as intent extras. The contacts picker reports back through
 * onActivityResult, which fills the name and phone fields.
 */
package com.melvenix.coverhome.contentview.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.dordabex.pushpush.utils.PushUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.AllCity;
import com.melvenix.coverhome.domain.Contacts;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubmitTransitionActivity extends Activity implements
		View.OnClickListener {

	/**
	 * City names parsed from the server reply; null until that request succeeds, which
	 * getDataFromServer checks before indexing.
	 */
	String[] cities;
	/**
	 * Index into cities read from the "city_id" preference, 0 when unset.
	 */
	int mCityCurrentItem;

	private List<AllCity> cityList;
	TextView btn_submit;
	EditText et_name;
	EditText et_phonenum;
	TextView et_house;
	Button btn_find;
	RelativeLayout btn_back;
	EditText et_time;

	Display display;
	WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;

	String housename;

	Date date;

	/**
	 * Recipients of the push notice, split from the "phone" extra; an entry may carry a bracketed
	 * suffix, which is cut off before pushing.
	 */
	private String[] phoneNumbers;
	private String push_user_id = "";
	private String this_user_id = "";
	private String urlpush = "http://app.example:8080/nhpush/servlet/AddServlet";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_transition);
		// The request is asynchronous, so cities can still be null when the user submits.
		getDataAllCityFromServer();
		mCityCurrentItem = PrefUtils.getInt(this, "city_id", 0);
		et_house = (TextView) findViewById(R.id.et_house);
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.requestFocus();
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_time = (EditText) findViewById(R.id.et_time);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_find = (Button) findViewById(R.id.btn_find);

		housename = getIntent().getStringExtra("housename");
		et_house.setText(housename);

		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_find.setOnClickListener(this);

		// Example: "111(x),222" gives two entries, "111(x)" and "222"; the part from "(" on is
		// removed at push time.
		phoneNumbers = getIntent().getStringExtra("phone").split(",");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// Checks run in order and each failure shows a toast and returns: both fields filled,
			// then phone format, then a name of at least two characters, then a visit time.
			if (!TextUtils.isEmpty(et_name.getText().toString())
					&& !TextUtils.isEmpty(et_phonenum.getText().toString())) {

			} else {
				Toast.makeText(this, "名字和电话均不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!checkString(et_phonenum.getText().toString())) {
				Toast.makeText(this, "请输入正确的号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (et_name.getText().toString().length() < 2) {
				Toast.makeText(this, "客户名错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(et_time.getText().toString())) {
				Toast.makeText(this, "请输入到访时间", Toast.LENGTH_SHORT).show();
				return;
			}

			// Nothing is sent until the user confirms in this dialog; its cancel button only
			// dismisses it.
			final Dialog dialog_sub = new Dialog(this, R.style.MyDialog2);
			View view_sub = View.inflate(this, R.layout.my_dialog, null);
			TextView messagetv = (TextView) view_sub.findViewById(R.id.message);
			Button cancalbtn = (Button) view_sub
					.findViewById(R.id.dialog_button_cancel);
			Button submitbtn = (Button) view_sub
					.findViewById(R.id.dialog_button_ok);
			dialog_sub.setContentView(view_sub);
			dialog_sub.show();
			// The width is set after show() so the dialog window exists; 0.8 of a 1080-pixel
			// display gives 864.
			windowManager = dialog_sub.getWindow().getWindowManager();
			display = windowManager.getDefaultDisplay();
			layoutParams = dialog_sub.getWindow().getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.8);
			dialog_sub.getWindow().setAttributes(layoutParams);
			messagetv.setText("\t\t报备之后，将不能修改客户信息，您确定要报备吗？");
			cancalbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_sub.dismiss();
				}
			});
			submitbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The order time is the moment of confirmation, formatted as year-month-day
					// hour:minute:second.
					date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = dateFormat.format(date);
					// user_id is the stored int preference turned into text ("0" if unset); the
					// record string joins a prefix, the same timestamp and the stored username.
					getDataFromServer(
							"http://app.example:8080/newHouse/servlet/AddOrder2Servlet",
							PrefUtils.getInt(
									SubmitTransitionActivity.this, "user_id", 0)
									+ "",
							housename,
							et_phonenum.getText().toString(),
							et_name.getText().toString(),
							time,
							"添加报备:"
									+ time
									+ PrefUtils.getString(
											SubmitTransitionActivity.this,
											"username", ""),
							et_time.getText().toString());
					dialog_sub.dismiss();
					// The activity closes without waiting for the POST; the reply is handled later
					// in getDataFromServer's callback.
					SubmitTransitionActivity.this.finish();
				}
			});
			break;
		case R.id.btn_find:
			Intent intent = new Intent(this, PhoneContactsActivity.class);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the contacts picker started from btn_find; a cancelled pick gives
		// another result code and leaves the fields unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			Contacts contact = (Contacts) data.getSerializableExtra("contact");
			et_name.setText(contact.name);
			et_phonenum.setText(contact.phone);
		}
	}

	/**
	 * Sends each form value as a POST body parameter plus a city; on success it shows the server's
	 * reply text and pushes one notice per entry in phoneNumbers.
	 */
	private void getDataFromServer(String url, String user_id, String house,
			String clientpho, String clientname, String ordertime,
			String record, String visitTime) {
		HttpUtils utils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("house", house);
		params.addBodyParameter("clientpho", clientpho);
		params.addBodyParameter("clientname", clientname);
		params.addBodyParameter("ordertime", ordertime);
		params.addBodyParameter("record", record);
		params.addBodyParameter("visitTime", visitTime);
		// 城市列表还没取到时，用首页保存的当前城市名
		params.addBodyParameter("city", cities != null ? cities[mCityCurrentItem] : PrefUtils.getString(this, "C_city", ""));

		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
						Toast.makeText(SubmitTransitionActivity.this, "报备失败，网络异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Toast.makeText(SubmitTransitionActivity.this,
								response.result, Toast.LENGTH_SHORT).show();
						
							// The sender id is this user's stored phone; each recipient id is the
							// text before the first "(" with spaces trimmed, so " 222 (x)" becomes
							// "222".
							this_user_id = PrefUtils.getString(SubmitTransitionActivity.this, "phone", "");
							for (int i=0;i<phoneNumbers.length;i++) {
								push_user_id = phoneNumbers[i].split("[(]")[0].trim();
								// The message joins the stored company and username with the
								// client's name and the house name shown on screen.
								PushUtils.pushInfom(SubmitTransitionActivity.this, urlpush, push_user_id, this_user_id,
										PrefUtils.getString(SubmitTransitionActivity.this, "company", " ")+" "+ 
												PrefUtils.getString(SubmitTransitionActivity.this, "username", " ")+
										"@客户：" +et_name.getText().toString()+",报备楼盘："+et_house.getText());
							}
					}
				});
	}

	/**
	 * Accepts exactly 11 digits starting with 1, such as 13812345678; spaces, dashes or a leading
	 * +86 make it fail.
	 */
	private boolean checkString(String s) {
		return s.matches("^(1[0-9])\\d{9}$");
	}

	/**
	 * 获取城市列表
	 */
	private void getDataAllCityFromServer() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"http://app.example:8080/newHouse/servlet/FindAllCityServlet", null, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
						Toast.makeText(SubmitTransitionActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parseDataAllCity(responseInfo.result);
					}
				});
	}

	/**
	 * 解析城市列表
	 */
	public void parseDataAllCity(String result) {
		Gson gson = new Gson();
		InfoList infoList = gson.fromJson(result, InfoList.class);
		cityList = infoList.getCityList();
		cities = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			cities[i] = cityList.get(i).getC_city();
		}
	}

}
