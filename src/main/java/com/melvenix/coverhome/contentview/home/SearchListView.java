/*
 * Shows housing projects for the city chosen in preferences and lets the user filter them by name.
 * On start it fetches the city list and turns it into an array of names. Only then does it request
 * the projects, because that request sends the name at the stored city index. The first four
 * projects returned are shown, and the search button then filters the full stored list locally by
 * substring. Tapping a row either returns the project's name, phone and state to the caller when
 * the launching intent carried tag 1, or opens a detail page for it.
 */
package com.melvenix.coverhome.contentview.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.contentview.client.Report;
import com.melvenix.coverhome.contentview.home.adapter.ListViewAdapter;
import com.melvenix.coverhome.domain.AllCity;
import com.melvenix.coverhome.domain.AllHouse;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchListView extends Activity {
	private ListView lv;
	private Button backbtn;
	private ListViewAdapter adapter;
	/**
	 * Rows currently displayed; filled from houseList, both by the first reply and by each search.
	 */
	private ArrayList<AllHouse> arrayList=new ArrayList<AllHouse>();
	private String url="http://app.houses.example:8080/newHouse/servlet/ByHouseNameServlet";
	private EditText searchet;
	private Button search_btn;
	/**
	 * Full project list from the last server reply; it stays null until parseData runs, which the
	 * search button checks.
	 */
	ArrayList<AllHouse> houseList;
	private List<AllCity> cityList;
	/**
	 * City names in the server's order; mCityCurrentItem is used as an index into this array, not
	 * as an id lookup.
	 */
	String city[];
	int mCityCurrentItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchview);
		getDataAllCityFromServer();
		mCityCurrentItem=PrefUtils.getInt(this, "city_id", 0);
		lv=(ListView) findViewById(R.id.lv);
		searchet=(EditText) findViewById(R.id.search);
		
		backbtn=(Button) findViewById(R.id.back3);
		
		search_btn=(Button) findViewById(R.id.search_btn);

		Drawable nav_search = getResources().getDrawable(
				R.drawable.nav_search);
		// Compound drawables need explicit bounds to be drawn; this sets a 39-pixel square inset
		// by one pixel.
		nav_search.setBounds(1, 1, 40, 40);
		searchet.setCompoundDrawables(nav_search, null, null, null);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tag extra of 1 means the caller expects a result; any other value, or none,
				// opens the detail page.
				if(getIntent().getIntExtra("tag", 0)==1){
					Intent intent=new Intent(SearchListView.this,Report.class);
					intent.putExtra("name",arrayList.get(position).name);
					intent.putExtra("phone", arrayList.get(position).pnum);
					intent.putExtra("state", arrayList.get(position).state);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(SearchListView.this, NewsDetailActivity.class);
					// detailurl is a server path appended to the base address, so "/detail?id=7"
					// would become the full page URL.
					intent.putExtra("url", "http://app.houses.example:8080/newHouse"+arrayList.get(position).detailurl);
					intent.putExtra("phone", arrayList.get(position).pnum);
					intent.putExtra("housename", arrayList.get(position).name);
					intent.putExtra("state", arrayList.get(position).state);
					intent.putExtra("city",arrayList.get(position).city);
					startActivity(intent);
				}

			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// houseList is only set once the server has answered
				if(!TextUtils.isEmpty(searchet.getText().toString()) && houseList != null){
					// Filtering always starts from the full list, so narrowing and then widening
					// the query works. Matching is case-sensitive: "Park" matches "Green Park" but
					// not "park view".
					arrayList.clear();
					for(int i=0;i<houseList.size();i++){
						if(houseList.get(i).name.contains(searchet.getText().toString())){
							arrayList.add(houseList.get(i));
						}
					}
					if(arrayList.size() == 0){
						Toast.makeText(SearchListView.this, "该楼盘暂无数据", Toast.LENGTH_SHORT).show();
					}
					adapter=new ListViewAdapter(SearchListView.this, arrayList);
					lv.setAdapter(adapter);
				}
				
			}
		});
		
	}
	
	/**
	 * 从服务器获取楼盘信息
	 */
	private void getDataFromServer(String query) {
		HttpUtils utils=new HttpUtils();		
		RequestParams params=new RequestParams();  
		params.addBodyParameter("query", query);
		// Needs city to be filled already; it is only called from the city callback, after
		// parseDataAllCity.
		params.addBodyParameter("city", city[mCityCurrentItem]);
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@ Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(SearchListView.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				//json直接解析
				parseData(response.result);
			}
		});
	}

	protected void parseData(String result) {
		Gson gson=new Gson();	
		InfoList list=gson.fromJson(result, InfoList.class);
		houseList=list.getAllHouseList();
		// Caps the initial display at four: ten houses show four, and two houses show two.
		for(int i=0;i<(houseList.size()>4?4:houseList.size());i++){
			arrayList.add(houseList.get(i));
		}
		adapter=new ListViewAdapter(this, arrayList);
		lv.setAdapter(adapter);
		
	}
	/**
	 * 从服务器获取所有城市的信息
	 */
	private void getDataAllCityFromServer() {
		HttpUtils utils=new HttpUtils();		
		utils.send(HttpRequest.HttpMethod.POST, "http://app.houses.example:8080/newHouse/servlet/FindAllCityServlet", null,new RequestCallBack<String>() {
			@ Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(SearchListView.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				//json直接解析
				parseDataAllCity(response.result);
				// Chained here so the project request runs only after the city names exist; the
				// query is whatever the search box holds when the city reply arrives.
				getDataFromServer(searchet.getText().toString().trim());
			}
		});
	}
	public void parseDataAllCity(String result) {
		Gson g = new Gson();
		InfoList infoList = g.fromJson(result, InfoList.class);	
		cityList=infoList.getCityList();
		city=new String [cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			city[i] = cityList.get(i).getC_city();
		}
	}
	
}
