/*
 * Builds a pull-to-refresh list of the signed-in user's orders, grouped into radio-button tabs,
 * and opens ReportDetailsActivity when an order is tapped. The constructor inflates the layout,
 * then init binds views and starts the first fetch, then initData selects the first tab and
 * listens for tab changes. getDataFromServer posts the user id and a paystate code, and its
 * callback hands the JSON to parseData, which fills arrayList, sorts it and sets a new adapter.
 * The state field holds the current tab's code and is read by refresh, by the response check and
 * by taps, so it must change before each fetch.
 */
package com.melvenix.coverhome.contentview.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.contentview.business.adapter.MyAdpter;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.domain.Transactions;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.coverhome.view.RefreshListView;
import com.melvenix.coverhome.view.RefreshListView.OnRefreshListener;

import java.util.ArrayList;

public class BusinessDetail {
	String url ="http://app.house-api.example:8080/newHouse/servlet/FindOrderByUserIdServlet";
	private View businessDetail;
	private RefreshListView listView;
	private MyAdpter myAdpter;
	private RadioGroup rgGroup;
	private String state = "0";
	private ArrayList<Transactions> arrayList = new ArrayList<Transactions>();
	Context context;
	private Transactions t;
	RadioButton rb_smart;

	public BusinessDetail(Context context) {
		this.context = context;
		businessDetail = View.inflate(context, R.layout.business, null);
		init();
		initData();
	}

	public View getBusinessDetail() {
		return businessDetail;
	}

	private void init() {
		listView = (RefreshListView) businessDetail.findViewById(R.id.lv_list);
		rgGroup = (RadioGroup) businessDetail.findViewById(R.id.rg_group);
		rb_smart = (RadioButton) businessDetail.findViewById(R.id.rb_smart);
		// Startup fetch for tab "0"; initData checks rb_home before its listener is attached, so
		// that call starts no second fetch.
		getDataFromServer(state);
		listView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getDataFromServer(state);
			}
			
			@Override
			public void onLoadMore() {
				// Loading more only shows a toast and ends the footer state, because every order
				// of a tab arrives in one response.
				Toast.makeText(context, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete(false);		
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored at position -1 or while a refresh runs; an index outside
				// arrayList makes get throw, and the tap is then dropped too.
				if(position==-1){
					return;
				}
				if(listView.getmCurrentState()==RefreshListView.STATE_REFRESHING){
					return;
				}
				Intent intent = new Intent();
				intent.setClass(context, ReportDetailsActivity.class);
				Bundle bundle = new Bundle();
				try{
				bundle.putSerializable("transactions", arrayList.get(position));
				}catch(Exception e){
					return;
				}
				// The flag is set only on the rb_smart tab (state "2"), and it makes the detail
				// screen show its money section.
				if(rb_smart.isChecked())
				intent.putExtra("yichengjiao", true);
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});
	}

	private void getDataFromServer(final String paystate) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user id comes from preferences with a default of 0 and is sent as a string, e.g. "0"
		// when none is stored.
		params.addBodyParameter("user_id", (PrefUtils.getInt(context, "user_id", 0)+""));
		params.addBodyParameter("paystate", paystate);
		utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				// On failure the list is left unchanged and only the refresh indicator is closed.
				listView.onRefreshComplete(false);	
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// 已切换到别的标签时，迟到的应答不再显示（"4"是标签"0"的第二次请求）
				if (!state.equals(paystate.equals("4") ? "0" : paystate)) {
					return;
				}
				// paystate is passed rather than state, so the chained "4" response is parsed as
				// "4" and appended instead of replacing the list.
				parseData(response.result, paystate);
				System.out.println(response.result);
				listView.onRefreshComplete(false);	
			}
		});
		
	}

	/**
	 * Replaces or extends arrayList from one response and rebuilds the adapter; for "0" it only
	 * stores the rows and chains the "4" fetch, so the "0" rows appear on screen only after the
	 * "4" response arrives.
	 */
	protected void parseData(String result,String state) {
		Gson gson = new Gson();
		InfoList list = gson.fromJson(result, InfoList.class);
		if(state.equals("0")){
			// state "0" also includes the orders of state "4", fetched next
			arrayList = list.getOrderList();
			getDataFromServer("4");
			return;
		}
		if(state.equals("4")){
		// This appends to the list stored by the preceding "0" response, which is why "0" must be
		// parsed first.
		arrayList.addAll(list.getOrderList());
		}
		else{
			arrayList = list.getOrderList();
		}
		if(state.equals("4")){
		// sort by paystate ascending, then by ordertime descending within the same paystate
		for(int i=0;i<arrayList.size();i++){
			for(int j=i+1;j<arrayList.size();j++){
				// The pass compares paystate as strings, e.g. "0" before "4", with pairwise swaps
				// in O(n²).
				if(arrayList.get(i).paystate.compareTo(arrayList.get(j).paystate)>0){
					t = arrayList.get(i);
					arrayList.set(i, arrayList.get(j));
					arrayList.set(j, t);
				}
			}
		}
		for(int i=0;i<arrayList.size();i++){
			for(int j=i+1;j<arrayList.size();j++){
				// Only pairs with equal paystate are swapped, so the groups from the first pass
				// stay together; a lexicographically larger ordertime moves first.
				if(arrayList.get(i).paystate.equals(arrayList.get(j).paystate))
				if(arrayList.get(i).ordertime.compareTo(arrayList.get(j).ordertime)<0){
					t = arrayList.get(i);
					arrayList.set(i, arrayList.get(j));
					arrayList.set(j, t);
				}
			}
		}
		}
		else{
			// sort by ordertime descending
			for(int i=0;i<arrayList.size();i++){
				for(int j=i+1;j<arrayList.size();j++){
					if(arrayList.get(i).ordertime.compareTo(arrayList.get(j).ordertime)<0){
						t = arrayList.get(i);
						arrayList.set(i, arrayList.get(j));
						arrayList.set(j, t);
					}
				}
			}
		}
		// The third argument is true only for the "2" tab.
		myAdpter = new MyAdpter(context,arrayList,state.equals("2"));
		listView.setAdapter(myAdpter);
		
	}

	
	private void initData() {
		rgGroup.check(R.id.rb_home);
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The old tab's rows are cleared at once so they don't show while the new
						// request is in flight.
						if(arrayList!=null){
						arrayList.clear();
						if(myAdpter!=null){
						myAdpter.notifyDataSetChanged();
						}
						}
						// Each tab id maps to a paystate code; an unlisted id leaves state
						// unchanged, and that code is fetched again.
						switch (checkedId) {
						case R.id.rb_home:
							state = "0";
							break;
						case R.id.rb_news:
							state = "1";
							break;
						case R.id.rb_smart:
							state = "2";
							break;
						case R.id.rb_setting:// 已过期
							state = "3";
							break;
						}
						getDataFromServer(state);
					}
				});
	}
	
	
	
}
