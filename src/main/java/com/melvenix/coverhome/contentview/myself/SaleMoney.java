/*
 * Shows the signed-in user's commission and cash totals above a list of their orders. init binds
 * the views and posts user_id and a paystate of "2" to the server. The reply arrives later in the
 * callback, which passes any body other than the literal text null to parseData. parseData reads
 * the JSON into InfoList with Gson, adds each order's commission2 and cash_prize2 to the totals
 * shown in the two header views, and installs an adapter that draws one row per order from that
 * same list.
 */
package com.melvenix.coverhome.contentview.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.domain.Transactions;
import com.melvenix.coverhome.utils.PrefUtils;

import java.util.ArrayList;

public class SaleMoney extends Activity {
	RelativeLayout btn_back;
	TextView pay_cash,pay_commission;
	ListView sale_lv;
	int salary=0,all_cash=0;
	/**
	 * Running totals filled in parseData; nothing here resets them, so each parse adds onto the
	 * sums already held.
	 */
	int salary2=0,all_cash2=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sale_money);
		init();
	}
	/**
	 * 初始化
	 */
	private void init() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		// The cash total goes to the view with id wait_commission, and the commission total goes
		// to pay_commission.
		pay_cash=(TextView) findViewById(R.id.wait_commission);
		pay_commission=(TextView) findViewById(R.id.pay_commission);
		sale_lv = (ListView) findViewById(R.id.sale_lv);
		// The user id is read from PrefUtils under the key user_id, with 0 as the third argument.
		// The request is asynchronous, so the totals and the list fill in only after the reply
		// arrives.
		getDataFromServer("http://app.coverhome.example:8080/newHouse/servlet/FindOrderByUserId1Servlet",PrefUtils.getInt(this,"user_id",0),"2");
				  
		//返回
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
	}
	/**
	 * 通过网络获取交易信息
	 * @param url
	 */
	protected void getDataFromServer(String url,int user_id,String paystate) {
		HttpUtils hu=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("user_id", user_id+"");
		params.addBodyParameter("paystate", paystate);
		hu.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(SaleMoney.this, "网络异常！！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// A body that is exactly the text null means there are no orders, so only a toast
				// is shown and the views are left untouched.
				if (info.result.equals("null")) {
					Toast.makeText(SaleMoney.this, "没有数据", Toast.LENGTH_SHORT).show();
				} else {
					parseData(info.result);
				}
			}
		});
	}

	/**
	 * 解析内容
	 * @param result
	 */
	protected void parseData(String result) {
		Gson gson=new Gson();
		final InfoList infoList=gson.fromJson(result, InfoList.class);
		final ArrayList<Transactions> orderList=infoList.orderList;
		System.out.println(orderList);
		for (int i = 0; i < orderList.size(); i++) {
			// Each value is trimmed and must be a whole number. For example, commission2 values "
			// 300" and "200" add 500 and show as 500元. A value such as 12.5 or an empty string
			// makes parseInt throw NumberFormatException.
			salary2+=Integer.parseInt(orderList.get(i).commission2.trim());
			all_cash2+=Integer.parseInt(orderList.get(i).cash_prize2.trim());
		}
		pay_commission.setText(salary2+"元");
		pay_cash.setText(all_cash2+"元");
		// The anonymous adapter reads straight from the orderList captured here, and each parse
		// replaces the list view's previous adapter.
		sale_lv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				// A new row is inflated and its seven TextViews are looked up once. The Holder is
				// then stored as the row's tag, so recycled rows skip findViewById.
				if (convertView==null) {
					convertView=LayoutInflater.from(SaleMoney.this).inflate(R.layout.commission_listitem,null);
					holder=new Holder();
					holder.house_nametv=(TextView) convertView.findViewById(R.id.house_name);
					holder.commissiontv=(TextView) convertView.findViewById(R.id.commission);
					holder.cashtv=(TextView) convertView.findViewById(R.id.cash);
					holder.timetv=(TextView) convertView.findViewById(R.id.time);
					holder.deal_monenytv=(TextView) convertView.findViewById(R.id.deal_moneny);
					holder.cash2tv=(TextView) convertView.findViewById(R.id.cash2);
					holder.commission2tv=(TextView) convertView.findViewById(R.id.commission2);
					convertView.setTag(holder);
				}else{
					holder=(Holder) convertView.getTag();
				}
				Transactions t=orderList.get(position);
				holder.house_nametv.setText(t.house);
				holder.commissiontv.setText(t.commission);
				holder.cashtv.setText(t.cash);
				holder.cash2tv.setText(t.cash_prize2);
				holder.commission2tv.setText(t.commission2);
				// Only the text before the first space is shown, so a date, a space and a time
				// shows just the date. A value with no space is shown whole.
				String[] ordertime=t.ordertime.split(" ");
				holder.timetv.setText("成交时间："+ordertime[0]);
				holder.deal_monenytv.setText(t.money);
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return orderList.get(position);
			}
			
			@Override
			public int getCount() {
				return orderList.size();
			}
		});
	}
	/**
	 * listview中每个Item中view的findViewById
	 */
	static class Holder{
		TextView timetv,house_nametv,commissiontv,cashtv,deal_monenytv;
		TextView cash2tv,commission2tv;
	}
	}
