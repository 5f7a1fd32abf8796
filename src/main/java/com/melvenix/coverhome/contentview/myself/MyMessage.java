/*
 * Lists the push messages stored on the server for the phone number saved in preferences. onCreate
 * starts the request, and the callback hands the JSON body to parseData. parseData fills the
 * shared list field in reversed order and installs MyMessageAdapter. Each pi_content is split on
 * "@" into a name part and a body, both in the rows and in the detail dialog opened by tapping a
 * row.
 */
package com.melvenix.coverhome.contentview.myself;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordabex.pushpush.domain.Content;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.domain.PushInfo;
import com.melvenix.coverhome.utils.DialogSizeUtli;
import com.melvenix.coverhome.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyMessage extends Activity {

	ListView my_message_list;
	List<Content> infolist;
	private RelativeLayout message_return;
	private ArrayList<PushInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);

		// The request starts before the list view is looked up; parseData sets the adapter on
		// my_message_list, so it needs the response to arrive after the lookups below. An empty
		// stored phone is still sent.
		getDataFromServer(PrefUtils.getString(MyMessage.this, "phone", ""));

		message_return = (RelativeLayout) findViewById(R.id.message_return);
		my_message_list = (ListView) findViewById(R.id.my_message_list);
		message_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		my_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				final Dialog dialog = new Dialog(MyMessage.this, R.style.MyDialog2);
				View view = View.inflate(MyMessage.this, R.layout.my_message_dialog, null);
				RelativeLayout myMessageDialogReturn = (RelativeLayout) view.findViewById(R.id.myMessageDialogReturn);
				TextView item_tv_dialog = (TextView) view.findViewById(R.id.item_tv_dialog);
				TextView message_time_dialog = (TextView) view.findViewById(R.id.message_time_dialog);
				TextView message_name_dialog = (TextView) view.findViewById(R.id.message_name_dialog);

				// The tapped position indexes the same reversed list the adapter uses, so the
				// dialog matches the row; text before the first "@" is the name and text between
				// the first and second "@" is the body, so "A@B@C" shows A and B.
				message_name_dialog.setText(list.get(position).pi_content.split("@")[0]);
				item_tv_dialog.setText(list.get(position).pi_content.split("@")[1]);
				message_time_dialog.setText(list.get(position).pi_pushtime);

				dialog.setContentView(view);
				dialog.show();
				// 设置对话框大小
				DialogSizeUtli.dialogSize(dialog, 1, 1);

				myMessageDialogReturn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 从服务器获取推送消息
	 */
	private void getDataFromServer(String phone) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		utils.send(HttpRequest.HttpMethod.POST, "http://app.server.example:8080/nhpush/servlet/FindPushInfoByPhone", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
						System.out.println("\u7f03\u6220\u7cb6\u5bee\u509a\u7236");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						parseData(response.result);
					}
				});
	}

	/**
	 * 2.text解析
	 * @param result
	 */
	protected void parseData(String result) {
		//Json解析过程摘要
		Gson gson = new Gson();	//创建一个Gson对象
		// If the body has no pushInfos, list becomes null and the reverse call below throws.
		InfoList infoList = gson.fromJson(result, InfoList.class);	//解析出对象对应的类InfoList
		list = infoList.pushInfos;	//拿到了存储在数组中	的推送信息
		// Reversing puts the last element of the server array first; if the server sends oldest
		// first, the newest shows on top.
		Collections.reverse(list);	//反转函数
		System.out.println(list);

		my_message_list.setAdapter(new MyMessageAdapter());	//配置adapter
	}

	public class MyMessageAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View view, ViewGroup parent) {

		// A fresh row is inflated on every call; the recycled view argument is not used.
		View item = View.inflate(MyMessage.this, R.layout.item3, null);
		TextView item_tv = (TextView) item.findViewById(R.id.item_tv);
		TextView message_time = (TextView) item.findViewById(R.id.message_time);
		TextView message_name = (TextView) item.findViewById(R.id.message_name);

		message_name.setText(list.get(position).pi_content.split("@")[0]);
		// Index 1 requires at least one "@" in pi_content; without one the split yields a single
		// element and this line throws.
		item_tv.setText(list.get(position).pi_content.split("@")[1]);
		message_time.setText(list.get(position).pi_pushtime);
		return item;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Row count comes straight from the list set in parseData, which runs before the
			// adapter is attached.
			return list.size();
		}

	}
}
