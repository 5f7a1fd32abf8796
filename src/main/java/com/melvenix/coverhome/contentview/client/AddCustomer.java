/*
 * Collects a new client's name, phone, source, region, price, room type, area and requirements on
 * one screen and posts them to the server. On creation it fires three asynchronous POSTs whose
 * Gson-parsed replies fill the source, price and area option arrays; until a reply arrives, the
 * matching picker dialog opens with an empty list. Region and room type come back from the Address
 * and Type activities through onActivityResult. Submission is validated, confirmed in a dialog,
 * then sent with the stored user_id and a timestamped follow-up note, and the screen closes
 * without waiting for the reply.
 */
package com.melvenix.coverhome.contentview.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.melvenix.coverhome.domain.Acreage;
import com.melvenix.coverhome.domain.Client;
import com.melvenix.coverhome.domain.ClientRes;
import com.melvenix.coverhome.domain.DefaultPrice;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.utils.DialogSizeUtli;
import com.melvenix.coverhome.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class AddCustomer extends Activity implements OnClickListener {
	private TextView completeet;// 完成
	RelativeLayout  returnbet;// 返回

	/**
	 * Raw option lists from the server, replaced wholesale by each parse call; the String arrays
	 * below are derived from them in the same order, so a picker position indexes both.
	 */
	private ArrayList<ClientRes> crList = new ArrayList<ClientRes>();
	public ArrayList<DefaultPrice> dpList = new ArrayList<DefaultPrice>();
	public ArrayList<Acreage> aList = new ArrayList<Acreage>();
	private EditText customeret, phoneet, reqiurementet;
	private TextView c_sourcetv, c_regiontv, c_pricetv, c_roomtv, c_areatv;// 来源、意向区域、意向价格、意向户型、意向面积
	/**
	 * Filled only by the parse methods; null means the matching request has not succeeded yet,
	 * which the pickers check before setting an adapter.
	 */
	private String[] sources, price, area;
	private SQLiteDatabase dbWrite;
	private Client c;
	Intent i;
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcustomer);
		// These requests run asynchronously and may finish in any order, before or after initView;
		// each one writes only its own list and array.
		getDataClientResFromServer();
		getDataPriceFromServer();
		getDataAcreageFromServer();
		initView();// 初始化

	}

	public void initView() {
		completeet = (TextView) findViewById(R.id.c_complete);
		returnbet = (RelativeLayout) findViewById(R.id.c_return);
		c_sourcetv = (TextView) findViewById(R.id.c_source);
		c_regiontv = (TextView) findViewById(R.id.c_region);
		c_pricetv = (TextView) findViewById(R.id.c_price);
		c_roomtv = (TextView) findViewById(R.id.c_room);
		c_areatv = (TextView) findViewById(R.id.c_area);
		customeret = (EditText) findViewById(R.id.customer);
		phoneet = (EditText) findViewById(R.id.phone);
		reqiurementet = (EditText) findViewById(R.id.c_reqiurement);
		phoneet.setInputType(InputType.TYPE_CLASS_PHONE); // 设置手机键盘
		completeet.setOnClickListener(this);
		returnbet.setOnClickListener(this);
		c_sourcetv.setOnClickListener(this);
		c_regiontv.setOnClickListener(this);
		c_areatv.setOnClickListener(this);
		c_pricetv.setOnClickListener(this);
		c_roomtv.setOnClickListener(this);
		i = getIntent();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.c_return:
			finish();
			break;
		case R.id.c_complete:
			// Checks run in this order and stop at the first failure: empty name, empty phone,
			// name shorter than two characters, then phone format via checkString. For example, a
			// one-character name passes the first check but fails the third.
			if (TextUtils.isEmpty(customeret.getText().toString())) {
				Toast.makeText(this, "请输入客户姓名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phoneet.getText().toString())) {
				Toast.makeText(this, "请输入客户电话号码", Toast.LENGTH_SHORT).show();
			} else if (customeret.getText().toString().length()<2) {
				Toast.makeText(this, "客户名粗错误", Toast.LENGTH_SHORT).show();
			} else if (!checkString(phoneet.getText().toString())) {
				Toast.makeText(this, "电话号码错误", Toast.LENGTH_SHORT).show();
			} else {
				// Nothing is sent until the user confirms in this dialog, whose message warns that
				// client details cannot be changed after submission.
				final Dialog dialog_add = new Dialog(this, R.style.MyDialog2);
				View view_sub = View.inflate(AddCustomer.this, R.layout.my_dialog, null);

				TextView messagetv = (TextView) view_sub
						.findViewById(R.id.message);
				// 取消确认按钮
				Button cancalbtn = (Button) view_sub
						.findViewById(R.id.dialog_button_cancel);
				Button submitbtn = (Button) view_sub
						.findViewById(R.id.dialog_button_ok);
				dialog_add.setContentView(view_sub);
				dialog_add.show();
				DialogSizeUtli.dialogSize(dialog_add, 0.8, "width");
				messagetv
						.setText("\t\t客户添加完成之后，将不能修改客户信息，您确定要提交吗？");
				cancalbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_add.dismiss();
					}
				});
				submitbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// user_id falls back to 0 when the preference is missing, so "0" is sent
						// in that case. The eleventh argument selects the overload that also posts
						// a followup note made of a fixed prefix and getTime().
						getDataFromServer(
								"http://app.newhouse.example:8080/newHouse/servlet/AddClientServlet",
								PrefUtils.getInt(AddCustomer.this, "user_id", 0)+"",
								customeret.getText().toString(),
								c_sourcetv.getText().toString(),
								phoneet.getText().toString(),
								c_regiontv.getText().toString(),
								c_pricetv.getText().toString(),
								c_roomtv.getText().toString(),
								c_areatv.getText().toString(),
								reqiurementet.getText().toString(),
								"添加客户 "+getTime());

						// The request is asynchronous, so the activity finishes without waiting
						// for the server; the result toast arrives afterwards.
						dialog_add.dismiss();
						finish();
					}
				});
			}
			break;
		case R.id.c_source:
			final Dialog dialog_source = new Dialog(this, R.style.MyDialog2);
			View c_source = View.inflate(this, R.layout.c_source, null);
			RelativeLayout c_source_returnbtn = (RelativeLayout) c_source
					.findViewById(R.id.source_return);
			ListView c_source_lv = (ListView) c_source
					.findViewById(R.id.source_list);
			dialog_source.setContentView(c_source);
			dialog_source.show();
			DialogSizeUtli.dialogSize(dialog_source, 1.0, 1.0);

			// sources is null until getDataClientResFromServer has parsed a reply; without it the
			// list gets no adapter and shows nothing.
			if (sources != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.item, R.id.item_tv, sources);
				c_source_lv.setAdapter(adapter);
			}

			c_source_lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The clicked position indexes sources directly, which holds because the
					// adapter was built from that same array.
					c_sourcetv.setText(sources[position]);
					dialog_source.dismiss();

				}

			});
			c_source_returnbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_source.dismiss();

				}
			});
			break;
		case R.id.c_region:

			// Region comes back later in onActivityResult under request code 200; room type below
			// uses 400.
			Intent intent = new Intent(this, Address.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.c_price:
			final Dialog dialog_price = new Dialog(this, R.style.MyDialog2);
			View c_price = View.inflate(this, R.layout.c_price, null);
			RelativeLayout returnbtn = (RelativeLayout) c_price
					.findViewById(R.id.price_return);
			ListView c_price_lv = (ListView) c_price
					.findViewById(R.id.price_list);
			dialog_price.setContentView(c_price);
			dialog_price.show();
			DialogSizeUtli.dialogSize(dialog_price, 1.0, 1.0);

			if (price != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.item, R.id.item_tv, price);
				c_price_lv.setAdapter(adapter);
			}

			c_price_lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					c_pricetv.setText(price[position]);
					dialog_price.dismiss();
				}
			});
			returnbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_price.dismiss();
				}
			});

			break;
		case R.id.c_room:

			Intent intent2 = new Intent(this, Type.class);
			startActivityForResult(intent2, 400);

			break;
		case R.id.c_area:

			final Dialog dialog_area = new Dialog(this, R.style.MyDialog2);
			View c_area = View.inflate(this, R.layout.c_area, null);
			RelativeLayout source_returnbtn = (RelativeLayout) c_area
					.findViewById(R.id.area_return);
			ListView c_area_lv = (ListView) c_area
					.findViewById(R.id.area_list);
			dialog_area.setContentView(c_area);
			dialog_area.show();
			DialogSizeUtli.dialogSize(dialog_area, 1.0, 1.0);

			if (area != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.item, R.id.item_tv, area);
				c_area_lv.setAdapter(adapter);
			}

			c_area_lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					c_areatv.setText(area[position]);
					dialog_area.dismiss();
				}

			});
			source_returnbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_area.dismiss();

				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are used, so a cancelled picker leaves the field unchanged. The
		// chosen text is shown with a single leading space.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case 200:
				c_regiontv.setText(" " + data.getStringExtra("result"));
				break;

			case 400:

				c_roomtv.setText(" " + data.getStringExtra("result"));
				break;

			default:
				break;
			}
		}

	}

	/* 向服务器更新客户信息 */
	public void updateDB() {
		// Goes through the overload that sends an integer "id" and no follow-up note, unlike the
		// add path, which sends "user_id".
		getDataFromServer(
				"http://app.newhouse.example:8080/newHouse/servlet/UpdateClientServlet",
				c.id,
				customeret.getText().toString(),
				c_sourcetv.getText().toString(),
				phoneet.getText().toString(),
				c_regiontv.getText().toString(),
				c_pricetv.getText().toString(),
				c_roomtv.getText().toString(),
				c_areatv.getText().toString(),
				reqiurementet.getText().toString());
	}

	/*
	 * 返回系统时间
	 */
	public String getTime() {
		// Minute precision with a space between date and time, in the device's default time zone;
		// used to stamp the follow-up note.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date());
	}

	/**
	 * 向服务器发送添加后的数据 id
	 */
	private void getDataFromServer(String url, int id, String name,
			String source, String phonenumber, String address, String price,
			String type, String area, String requirements) {
		// Every field is sent as a form body parameter, with id converted to text. On success the
		// raw server reply is shown as a toast, while a failure is only printed, so the user sees
		// nothing.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("id", id + "");
		params.addBodyParameter("name", name);
		params.addBodyParameter("source", source);
		params.addBodyParameter("phonenumber", phonenumber);
		params.addBodyParameter("address", address);
		params.addBodyParameter("price", price);
		params.addBodyParameter("type", type);
		params.addBodyParameter("area", area);
		params.addBodyParameter("requirements", requirements);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						Toast.makeText(AddCustomer.this, response.result, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/*
	 * 向服务器传递数据 user_id, name, source, phonenumber, address, price, type, area,
	 * requirements;
	 */
	private void getDataFromServer(String url, String user_id, String name,
			String source, String phonenumber, String address, String price,
			String type, String area, String requirements, String follow_up) {
		// Same form post as the id overload, but keyed by user_id and with an extra followup
		// field; unlike that overload, a network failure also shows an error toast.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("source", source);
		params.addBodyParameter("phonenumber", phonenumber);
		params.addBodyParameter("address", address);
		params.addBodyParameter("price", price);
		params.addBodyParameter("type", type);
		params.addBodyParameter("area", area);
		params.addBodyParameter("requirements", requirements);
		params.addBodyParameter("followup", follow_up);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
						Toast.makeText(AddCustomer.this, "添加失败，网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Toast.makeText(AddCustomer.this, response.result, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/* 判断手机号码 */
	private boolean checkString(String pieceno) {

		// Accepts exactly 11 digits starting with 1: "1", one more digit, then nine digits. For
		// example, 13812345678 matches, while a 10-digit number or one starting with 2 does not.
		Pattern pattern = Pattern.compile("^(1[0-9])\\d{9}$");
		return pattern.matcher(pieceno).matches();
	}

	/* 获取意向来源数据 */
	private void getDataClientResFromServer() {
		String url = "http://app.newhouse.example:8080/newHouse/servlet/FindCLientRes";
		HttpUtils httpUtils = new HttpUtils();
		// The request carries no parameters; on success the reply body goes to parseData, and a
		// failure leaves sources as it was.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, null,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						parseData(response.result);
					}
				});

	}

	protected void parseData(String result) {

		Gson gson = new Gson();
		// The reply is expected to be an InfoList JSON object, and only its crList is read here.
		// Each entry's getClientRes text becomes one picker label, so three entries give a
		// three-element sources array in the same order.
		InfoList infoList = gson.fromJson(result, InfoList.class);
		crList = infoList.crList;
		sources = new String[crList.size()];
		for (int i = 0; i < crList.size(); i++) {
			sources[i] = crList.get(i).getClientRes();
		}
	}

	/* 获取价格数据 */
	private void getDataPriceFromServer() {

		String url = "http://app.newhouse.example:8080/newHouse/servlet/FindDefaultPrice";
		HttpUtils httpUtils = new HttpUtils();
		// Same pattern as the source request, feeding parseDataPrice.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, null,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						parseDataPrice(response.result);
					}
				});

	}

	protected void parseDataPrice(String result) {
		Gson gson = new Gson();
		// Reads only dpList from the InfoList reply and rebuilds price from each entry's
		// getDefaultprice value.
		InfoList infoList = gson.fromJson(result, InfoList.class);
		dpList = infoList.dpList;
		price = new String[dpList.size()];
		for (int i = 0; i < dpList.size(); i++) {
			price[i] = dpList.get(i).getDefaultprice();
		}
	}

	/* 获取客户面积数据 */
	private void getDataAcreageFromServer() {
		String url = "http://app.newhouse.example:8080/newHouse/servlet/FindAllAcreage";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, null,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The raw reply is printed to standard output before parsing.
						System.out.println(response.result);
						parseDataAcreage(response.result);
					}
				});

	}

	protected void parseDataAcreage(String result) {
		Gson gson = new Gson();
		// Reads only aList and rebuilds area from each entry's getAcreage value. An empty list
		// gives an empty but non-null array, so the area picker still gets an adapter and opens
		// with no rows.
		InfoList infoList = gson.fromJson(result, InfoList.class);
		aList = infoList.aList;
		area = new String[aList.size()];
		for (int i = 0; i < aList.size(); i++) {
			area[i] = aList.get(i).getAcreage();
		}
	}
	
}
