/*
 * Runs a client report form: the user picks a building through SearchListView, which returns the
 * building's name, sale state and project phones, then enters the client's name, phone and visit
 * time. A tap on the submit button first requires a building that is on sale and has a phone, then
 * checks the fields, then opens a confirm dialog. Confirming POSTs the order, sends a push message
 * to each project phone and closes the page. The city list is fetched when the page opens, and its
 * result only affects the city field sent with the order.
 */
package com.melvenix.coverhome.contentview.client;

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
import com.melvenix.coverhome.contentview.home.SearchListView;
import com.melvenix.coverhome.domain.AllCity;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 客户报备页面
 * 选择楼盘，填写姓名，电话，点击确定，进入弹出框再次点确定
 * 把信息提交到服务器
 *
 */
public class Report extends Activity{
	
	/**
	 * Filled only by the picker result; its text is sent as the house field and is also quoted in
	 * the push message.
	 */
	private TextView report_building;
	private RelativeLayout report_returntv;
	EditText report_name,report_phone,et_time;
	private TextView btn_submit;
	/**
	 * Set only in onActivityResult and stay null until a building is picked, so the first check on
	 * submit rejects the form before any field is validated.
	 */
	String state,phone;
	Intent intent;
	
	/**
	 * Used only to size the confirm dialog to the screen width.
	 */
	Display d;
	WindowManager.LayoutParams p;
	WindowManager m;
	/**
	 * Filled by parseDataAllCity when the city request returns; city stays null until then, and
	 * getDataFromServer checks for that.
	 */
	private List<AllCity> cityList;
	String[] city;
	/**
	 * Index read from the stored "city_id" preference (default 0) and used to pick the city name
	 * sent with the order.
	 */
	int mCityCurrentItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		mCityCurrentItem = PrefUtils.getInt(this, "city_id", 0);
		// The request is asynchronous, so the city array may still be null when the user submits.
		getDataAllCityFromServer();
		report_building = (TextView) findViewById(R.id.report_building);
		report_returntv = (RelativeLayout) findViewById(R.id.report_return);
		report_name = (EditText) findViewById(R.id.report_name);
		et_time = (EditText) findViewById(R.id.et_time);
		report_phone = (EditText) findViewById(R.id.report_phone);
		btn_submit = (TextView) findViewById(R.id.btn_submit);

		report_returntv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		//预填客户姓名和电话
		intent = getIntent();
		report_name.setText(intent.getStringExtra("nametv"));
		report_phone.setText(intent.getStringExtra("phonetv"));
		
		//选择楼盘
		report_building.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Report.this,SearchListView.class);
				intent.putExtra("tag", 1);
				// Request code 100 is the case that onActivityResult handles; the "tag" extra of 1
				// is passed on to the picker.
				startActivityForResult(intent, 100);
			}
		});
		
		//点击确定
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The building gate comes first: the state must equal the on-sale literal and the
				// phone must be non-empty, otherwise none of the field checks below run.
				if(state == null || !state.equals("在售") || phone == null || phone.equals("")){
					Toast.makeText(Report.this, "该楼盘暂时无法报备", Toast.LENGTH_SHORT).show();
				}else{
				if (TextUtils.isEmpty(report_building.getText().toString())) {
					Toast.makeText(Report.this, "楼盘名不能为空", Toast.LENGTH_SHORT).show();
				}else if(!(!TextUtils.isEmpty(report_name.getText().toString())&&!TextUtils.isEmpty(report_phone.getText().toString()))){
					Toast.makeText(Report.this, "名字和电话均不能为空", Toast.LENGTH_SHORT).show();
				}
				else if(report_name.getText().toString().length()<2){
					Toast.makeText(Report.this, "客户名错误", Toast.LENGTH_SHORT).show();
				}
				else if(!checkString(report_phone.getText().toString())){
					Toast.makeText(Report.this, "号码格式错误", Toast.LENGTH_SHORT).show();
				}
				else if(TextUtils.isEmpty(et_time.getText().toString())){
					Toast.makeText(Report.this, "请输入到访时间", Toast.LENGTH_SHORT).show();
				}
				else{
					//对话框
					final Dialog dialog_sub = new Dialog(Report.this, R.style.MyDialog2);//create a dialog
					View view_sub = View.inflate(Report.this, R.layout.my_dialog, null);
					TextView messagetv = (TextView) view_sub.findViewById(R.id.message);
					Button cancalbtn = (Button) view_sub.findViewById(R.id.dialog_button_cancel);
					Button submitbtn = (Button) view_sub.findViewById(R.id.dialog_button_ok);
					dialog_sub.setContentView(view_sub);
					dialog_sub.show();
					// set dialog width
					m = dialog_sub.getWindow().getWindowManager();
					d = m.getDefaultDisplay(); // 获取屏幕宽、高用
					p = dialog_sub.getWindow().getAttributes(); // 获取对话框当前的参数值
					// For example, a 1080-pixel-wide display gives a dialog 864 pixels wide.
					p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
					dialog_sub.getWindow().setAttributes(p); // 设置生效
					
					messagetv.setText("您确定要报备吗？");
					cancalbtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog_sub.dismiss();
						}
					});
					submitbtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Date date = new Date();
							// The same timestamp is sent as ordertime and is also put at the start
							// of the record text, before the stored username.
							SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String d = dateFormat.format(date);
							// The POST is only queued here; the pushes, dismiss and finish below
							// run without waiting for its callback.
							getDataFromServer("http://app.example:8080/newHouse/servlet/AddOrder2Servlet",PrefUtils.getInt(Report.this, "user_id", 0)+"",report_building.getText().toString().trim(),report_phone.getText().toString().trim(),report_name.getText().toString().trim(),d,"添加报备:"+d+PrefUtils.getString(Report.this, "username", ""),et_time.getText().toString());
							//获取项目电话，做推送
							if(phone!=null){
								// The phone extra can hold several entries separated by commas;
								// each entry up to its first "(" is trimmed and used as a push
								// target, so "a (b),c" gives targets "a" and "c".
								String[] pns = phone.split(",");
								for (int i = 0; i < pns.length; i++) {
								
								// The sender id is the user's own stored phone, so it is the same
								// for every target.
								this_user_id = PrefUtils.getString(Report.this, "phone", "");
								user_id = pns[i].split("[(]")[0].trim();
								PushUtils.pushInfom(Report.this, urlpush,user_id, this_user_id,
		            				PrefUtils.getString(Report.this, "company", " ")+" "+PrefUtils.getString(Report.this, "username", " ")+"@"+"客户："+report_name.getText()+",报备楼盘："+report_building.getText());
								}
							}
							dialog_sub.dismiss();
							finish();
						}
					});
				}
				}
			}
		});
	}
	
	/**
	 * Push endpoint called once for each project phone entry.
	 */
	private String urlpush = "http://app.example:8080/nhpush/servlet/AddServlet";
	private String user_id="";
	private String this_user_id="";
	
	//获得选择的楼盘数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous building, phone and state unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 100:
				report_building.setText(data.getStringExtra("name"));
				phone = data.getStringExtra("phone");
				state = data.getStringExtra("state");
				break;
			default:
				break;
			}
		}
	}
	
//	向服务器发数据
	private void getDataFromServer(String url,String user_id,String house,String clientpho,String clientname,String ordertime,String record,String visitTime){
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
		params.addBodyParameter("city", city != null ? city[mCityCurrentItem] : PrefUtils.getString(this, "C_city", ""));
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(Report.this, "报备失败，网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// The server's reply text is shown as it is, so success or failure wording comes
				// from the server.
				Toast.makeText(Report.this, response.result, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//正则表达式检查号码格式
	private boolean checkString(String string){
		// Accepts exactly 11 digits starting with 1: "13912345678" matches, while a 10-digit
		// number or one starting with 2 fails.
		return string.matches("^(1[0-9])\\d{9}$");
	}
	
	private void getDataAllCityFromServer(){//获取所有城市
		
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://app.example:8080/newHouse/servlet/FindAllCityServlet", null, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(Report.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				parseDataAllCity(result.result);
			}
			
		});
	}
	
	/**
	 * Copies each city's C_city name into city in server order, so index i of city matches entry i
	 * of cityList.
	 */
	public void parseDataAllCity(String result){
		Gson g = new Gson();
		InfoList infoList = g.fromJson(result, InfoList.class);
		cityList = infoList.getCityList();
		city = new String[cityList.size()];
		
		for (int i = 0; i < cityList.size(); i++) {
			city[i] = cityList.get(i).getC_city();
		}

	}

}
