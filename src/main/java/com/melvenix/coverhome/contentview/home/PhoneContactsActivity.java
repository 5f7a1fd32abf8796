/*
 * Lets the user pick a contact from one of three tabs: recent calls, the phone's address book, or
 * the user's clients from the server. The tapped entry goes back to the calling activity as an
 * activity result. All three sources fill the one shared list that the inner adapter renders, and
 * each tab click empties that list before reloading it. The call log and address book are read
 * synchronously, while the server tab fills the list later from a network callback. The active tab
 * is marked by green text, and the server callback checks that colour to decide whether its result
 * is still wanted.
 */
package com.melvenix.coverhome.contentview.home;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.Client;
import com.melvenix.coverhome.domain.Contacts;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.utils.PrefUtils;

import java.util.ArrayList;

public class PhoneContactsActivity extends Activity implements View.OnClickListener {
	private TextView tv_lately;
	private TextView tv_contacts;
	private TextView tv_myClient;
	private ListView lv_contacts;
	/**
	 * Shared backing list for the adapter; every loader appends to it, so it must be cleared
	 * before a new source is loaded.
	 */
	private ArrayList<Contacts> list;
	private MyAdapter myAdapter;
	private TextView c_return;
	String url="http://app.houses.example:8080/newHouse/servlet/ByUserIdServlet";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contacts);
		tv_lately = (TextView) findViewById(R.id.textView1);
		tv_contacts = (TextView) findViewById(R.id.textView2);
		tv_myClient = (TextView) findViewById(R.id.textView3);
		c_return = (TextView) findViewById(R.id.c_return);

		// Green marks the active tab, and parseData reads this colour back, so the colour doubles
		// as the tab state.
		tv_lately.setTextColor(Color.GREEN);
		tv_contacts.setTextColor(Color.GRAY);
		tv_myClient.setTextColor(Color.GRAY);
		lv_contacts = (ListView) findViewById(R.id.listView1);

		list = new ArrayList<Contacts>();
		tv_lately.setOnClickListener(this);
		tv_contacts.setOnClickListener(this);
		tv_myClient.setOnClickListener(this);
		c_return.setOnClickListener(this);

		getLatelyContacts();

		myAdapter = new MyAdapter();
		lv_contacts.setAdapter(myAdapter);

		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PhoneContactsActivity.this,
						SubmitTransitionActivity.class);
				// The tapped entry goes back under the "contact" key; the explicit target class
				// starts nothing, since the intent is only handed to setResult before finishing.
				intent.putExtra("contact", list.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 获取手机联系人
	 */
	private void getContacts() {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(
				ContactsContract.Contacts.CONTENT_URI, // 联系人主表
				null, // 查询所有（projection）
				null, // 没有条件（selection）
				null, // 询问值或替换值（selectionArgs）
				null); // 没有排序（sortOrder）

		// 遍历主表（所有联系人消息表），拿到每一位联系人的id
		while (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("display_name");

			String contact = cursor.getString(columnIndex);

			String contactId = cursor.getString(cursor.getColumnIndex("_id"));

			// 创建Contact_id为联系人id的查询条件
			String where = "contact_id=" + contactId;

			// 对联系人电话表进行查询操作（联系人可能有多个电话）
			Cursor phones = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, where, null, null);

			// One list entry is added per phone number, so a contact with two numbers appears
			// twice with the same name, and a contact with none does not appear.
			while (phones.moveToNext()) {
				String strPhoneNumber = phones
						.getString(phones
								.getColumnIndex("data1"));

				Contacts c = new Contacts();
				c.name = contact;
				c.phone = strPhoneNumber;
				list.add(c);
			}
			phones.close();
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		// Clearing happens on every click, including the return button, before the switch decides
		// what to load.
		if (list != null) {
			list.clear();
		}
		switch (v.getId()) {
		case R.id.c_return:
			finish();
			break;
		case R.id.textView1:
			tv_lately.setTextColor(Color.GREEN);
			tv_contacts.setTextColor(Color.GRAY);
			tv_myClient.setTextColor(Color.GRAY);
			getLatelyContacts();
			break;
		case R.id.textView2:
			tv_lately.setTextColor(Color.GRAY);
			tv_contacts.setTextColor(Color.GREEN);
			tv_myClient.setTextColor(Color.GRAY);
			getContacts();
			break;
		case R.id.textView3:
			tv_lately.setTextColor(Color.GRAY);
			tv_contacts.setTextColor(Color.GRAY);
			tv_myClient.setTextColor(Color.GREEN);
			getDataFromServer();
			break;

		default:
			break;
		}
		// For the server tab this redraw shows an empty list; rows arrive later through parseData,
		// which notifies again.
		myAdapter.notifyDataSetChanged();

	}

	/**
	 * 获取最近联系人
	 */
	private void getLatelyContacts() {
		ContentResolver contentResolver = this.getContentResolver();
		Cursor cursor = null;

		try {
			// Sorted by date descending so the newest calls come first; a number called several
			// times appears once per call.
			cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, null,
					null, null, "date desc");

			while (cursor.moveToNext()) {
				Contacts record = new Contacts();
				record.name = cursor.getString(cursor
						.getColumnIndex("name"));// 姓名
				record.phone = cursor.getString(cursor
						.getColumnIndex("number"));// 电话号码
				// Rows lacking either a cached name or a number are skipped, so only calls that
				// have both appear.
				if (record.name != null && record.phone != null) {
					list.add(record);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 从服务器获取我的联系人信息
	 */
	protected void getDataFromServer() {
		HttpUtils utils=new HttpUtils();		
		RequestParams params=new RequestParams();  
		// The user id comes from preferences as an int, defaults to 0 when none is stored, and is
		// sent as text.
		params.addBodyParameter("user_id", PrefUtils.getInt(this, "user_id", 0)+"");
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@ Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//json直接解析
				parseData(responseInfo.result);
			}

			@ Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(PhoneContactsActivity.this, msg, Toast.LENGTH_SHORT).show();
				error.printStackTrace();
			} 
		});
	}

	protected void parseData(String result) {
		// The response may arrive after the user has switched tabs; filling the list then would
		// mix clients into another tab's rows.
		if (tv_myClient.getCurrentTextColor() != Color.GREEN) {
			return;// 已切换到别的标签
		}
		list.clear();// 连点两次时只留最后一次的结果
		Gson gson=new Gson();
		InfoList infoList=gson.fromJson(result, InfoList.class);		
		ArrayList<Client> arrayList=infoList.clientList;
		for(int i=0;i<arrayList.size();i++){	

			Contacts c = new Contacts();
			c.name = arrayList.get(i).name;
			c.phone = arrayList.get(i).phonenumber;
			list.add(c);
		}
		myAdapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when the list has no recycled view to offer; a recycled row
			// reuses the holder stored in its tag, which avoids repeated findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(PhoneContactsActivity.this,
						R.layout.contacts_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Contacts item = list.get(position);
			holder.tv_name.setText(item.name);
			holder.tv_phone.setText(item.phone);
			return convertView;
		}

		/**
		 * Holder for the row currently being bound; it is reassigned on every getView call, so it
		 * carries no state between rows.
		 */
		private ViewHolder holder;

	}

	static class ViewHolder {
		public TextView tv_name, tv_phone;
	}
}
