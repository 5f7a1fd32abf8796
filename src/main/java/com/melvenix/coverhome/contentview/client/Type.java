/*
 * Lets the user choose a dwelling type, and optionally several sub-options of it, for AddCustomer,
 * which gets the choice back as a "result" string. Categories are fetched on open and their names
 * fill the first list. A tap on row 0 returns that name at once. Any other row loads that
 * category's detail names into the second list, where taps toggle entries in a selection list. The
 * complete button returns the chosen type followed by the selections.
 */
package com.melvenix.coverhome.contentview.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.Category;
import com.melvenix.coverhome.domain.InfoList;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 添加客户时选择户型的页面
 *
 */
public class Type extends Activity{

	private RelativeLayout returnbtn;
	private TextView completebtn;
	private ListView lv1;
	private ListView lv2;
	/**
	 * rooms is parallel to cgList by index; rooms2 holds the details of the category tapped last.
	 */
	String[] rooms=null;
	String[] rooms2=null;
	/**
	 * Selected sub-options in tap order; cleared whenever another category is tapped.
	 */
	LinkedList<String> list = new LinkedList<String>(); 
	String room;
	String result;
	ArrayList<Category> cgList = new ArrayList<Category>();
	ArrayAdapter<String> roomadapter2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_type);
		getDataFromServer();
		lv1 = (ListView) findViewById(R.id.room_list1);
		lv2 = (ListView) findViewById(R.id.room_list2);
		returnbtn = (RelativeLayout) findViewById(R.id.room_return);
		completebtn = (TextView) findViewById(R.id.room_complete);
		returnbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击确定按钮返回值
		completebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With type "A" and selections x then y, the result is "A[x, y]"; if no category
				// row was tapped, room is still null and so is the result.
				if(list.isEmpty()){
					result = room;
				}else{
				result = room + list.toString();
				}
				Intent intent = new Intent(Type.this,AddCustomer.class);
				intent.putExtra("result", result);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		//户型选择
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is handled as a type with no sub-options and ends the page straight away.
				if(position!=0){
					room = rooms[position];
					list.clear();//换了户型，之前选的细分选项不再算
					// Detail names keep the order of the category's ldList, so rooms2 positions
					// match the second list's rows.
					rooms2 =new String[cgList.get(position).getLdList().size()];
					for (int i = 0; i < cgList.get(position).getLdList().size(); i++) {
						rooms2[i] = cgList.get(position).getLdList().get(i).getLdetail();
					}
					roomadapter2 = new ArrayAdapter<String>(
							Type.this, R.layout.item,
							R.id.item_tv, rooms2) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);
							// 条目复用时按list重设底色
							view.setBackgroundColor(list.contains(rooms2[position]) ? getResources().getColor(R.color.mygray) : Color.TRANSPARENT);
							return view;
						}
					};
					lv2.setAdapter(roomadapter2);
				}else{
					room = rooms[position];
					Intent intent = new Intent(Type.this,AddCustomer.class);
					intent.putExtra("result", room);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
		
		//细分选项的多选，用list记录选中状态（条目会被复用，不能记在条目上）
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// Toggles the tapped detail: a second tap removes it from the selection and
					// clears the gray background.
					if(list.contains(rooms2[position])){
						view.setBackgroundColor(Color.TRANSPARENT);
						list.remove(rooms2[position]);
					}else{
						view.setBackgroundColor(getResources().getColor(R.color.mygray));
						list.add(rooms2[position]);
					}
					
			}
		});
		}

	
	//获取服务器数据
	private void getDataFromServer() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://app.example:8080/newHouse/servlet/FindDwelling", null, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(Type.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				parseData(response.result);
			}
			
		});
	}
	
	//解析json数据
	protected void parseData(String result) {
		Gson gson = new Gson();
		InfoList infoList = gson.fromJson(result, InfoList.class);
		// Replaces the empty initial list; lv1 clicks index both cgList and rooms, which only
		// works because both are filled in the same order here.
		cgList = infoList.cgList;
		rooms =new String[cgList.size()];
		for (int i = 0; i < cgList.size(); i++) {
			rooms[i] = cgList.get(i).getT_category();
			}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				Type.this, R.layout.item,
				R.id.item_tv, rooms);
		lv1.setAdapter(arrayAdapter);
	}
}
