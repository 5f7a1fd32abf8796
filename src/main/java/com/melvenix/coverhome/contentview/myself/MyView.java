/*
 * Builds the "my" profile panel from a layout, and the host screen gets it through getMy. The
 * constructor fires three order-count requests, one for each paystate 0, 1 and 2, then binds the
 * views and fills the profile text from preferences. Each response goes through parseData, which
 * updates one counter field and rewrites all three counter labels. One onClick handles every row:
 * most rows open another activity, while logout and feedback open dialogs, and feedback posts
 * through the three-argument getDataFromServer overload.
 */
package com.melvenix.coverhome.contentview.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.melvenix.coverhome.factory.FragmentFactory;
import com.melvenix.coverhome.login.LoginActivity;
import com.melvenix.coverhome.service.GetInfoService;
import com.melvenix.coverhome.utils.PrefUtils;

import java.util.ArrayList;

/*
 *    "我的"界面内容的填充
 */
public class MyView implements View.OnClickListener {

	private TextView exit;
	private LinearLayout about;//关于公司
	private TextView nickname;//用户名
	Display d;
	WindowManager m;
	WindowManager.LayoutParams p;
	private LinearLayout salemoney;//卖房
	private LinearLayout lose_password;//修改密码
	View my;
	Context context;
	TextView my_address,my_company,my_facade;
	private LinearLayout suggest;
	private LinearLayout my_message;
	private LinearLayout mymoney;
	private TextView succee_deal;
	private TextView take_look;
	private TextView succee_report;
	protected static final String Activity = null;
	/**
	 * Shared endpoint for the three order-count requests; the feedback request takes its URL as a
	 * parameter instead.
	 */
	String url="http://app.server.example:8080/newHouse/servlet/FindOrderByUserIdServlet";

	/**
	 * Totals for reported (0), awaiting viewing (1) and closed (2) orders, which parseData draws
	 * into succee_report, take_look and succee_deal.
	 */
	int count_0=0;
	int count_1=0;
	int count_2=0;
	/*
	 * 在退出当前用户的时候触发的按钮事件处理
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Clears the stored username, then casts the context to Activity to finish it, so
				// this handler expects an Activity context.
				PrefUtils.setString(context, "username", "");
				((Activity)context).finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:

				break;
			}
		}
	};

	public MyView(Context context) {
		this.context = context;
		System.out.println("context"+context);
		my = View.inflate(context, R.layout.my, null);  
		// The three requests are sent before init binds the count labels; parseData writes to
		// those labels, so it relies on the responses arriving after init returns.
		getDataFromServer("0"); //已提交报备 state = 0
		getDataFromServer("1"); //待带看 state = 1
		getDataFromServer("2"); //已成交 state = 2
		init();
	}

	public View getMy() {
		return my;
	}

	private void init() {
		my_address = (TextView) my.findViewById(R.id.my_address);
		my_company = (TextView) my.findViewById(R.id.my_company);
		my_facade = (TextView) my.findViewById(R.id.my_facade);
		my_message = (LinearLayout) my.findViewById(R.id.my_message);
		mymoney = (LinearLayout) my.findViewById(R.id.mymoney);
		
		// Profile fields show empty text when the preference keys were never stored.
		my_address.setText(PrefUtils.getString(context, "cityStr", ""));
		my_company.setText(PrefUtils.getString(context, "company", ""));
		my_facade.setText(PrefUtils.getString(context, "store", ""));
		nickname = (TextView) my.findViewById(R.id.tv1);
		exit = (TextView) my.findViewById(R.id.exit);//注销
		about = (LinearLayout) my.findViewById(R.id.about);//关于公司
		salemoney = (LinearLayout) my.findViewById(R.id.salemoney);//我要卖房
		lose_password = (LinearLayout) my.findViewById(R.id.lose_password);//忘记密码
		suggest = (LinearLayout) my.findViewById(R.id.suggest);
		
		succee_deal = (TextView) my.findViewById(R.id.succee_deal);
		take_look = (TextView) my.findViewById(R.id.take_look);
		succee_report = (TextView) my.findViewById(R.id.succee_report);
		//获取登录用户的用户名
		nickname.setText(PrefUtils.getString(context, "username", ""));
		//设置点击监听
		exit.setOnClickListener(this);
		salemoney.setOnClickListener(this);
		lose_password.setOnClickListener(this);
		about.setOnClickListener(this);
		my_message.setOnClickListener(this);
		suggest.setOnClickListener(this);
		mymoney.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both mymoney and salemoney open SaleMoney; ids not listed fall through the switch with
		// no effect.
		switch (v.getId()) {
		case R.id.mymoney://跳转到我的赚钱页面
			context.startActivity(new Intent(context, SaleMoney.class));
			break;
		case R.id.exit://注销按钮
		{
			final Dialog logoutDialog = new Dialog(context, R.style.MyDialog2);
			logoutDialog.setContentView(R.layout.my_dialog);
			logoutDialog.show();
			WindowManager m = logoutDialog.getWindow().getWindowManager();  
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = logoutDialog.getWindow().getAttributes();
			// 80% of the display width, truncated: for example, 720 pixels gives 576.
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			logoutDialog.getWindow().setAttributes(p);

			((TextView)logoutDialog.findViewById(R.id.message)).setText("你确定注销用户吗？");
			//取消
			logoutDialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logoutDialog.dismiss();
				}
			});

			logoutDialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout order: dismiss, stop the background info service, blank the stored
					// username, empty the static fragment map, then start login with
					// NEW_TASK|CLEAR_TASK so the old task's activities are removed and Back cannot
					// return to them.
					logoutDialog.dismiss();
					Intent intent = new Intent(context,GetInfoService.class);
					context.stopService(intent);
					PrefUtils.setString(context, "username", "");
					Intent logoutIntent = new Intent(context,LoginActivity.class);
					logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//清除activity栈中所有的activity
					FragmentFactory.mFragments.clear();	//清除主页所所有fragment
					context.startActivity(logoutIntent);
				}
			});
			break;
		}
		case R.id.salemoney://我要卖房
			context.startActivity(new Intent(context, SaleMoney.class));
			break;
		case R.id.suggest:
		{
			//弹出对话框，填写建议
			final Dialog dialog = new Dialog(context, R.style.MyDialog2);
			View view = View.inflate(context, R.layout.dialog_suggest, null);
			final EditText suggestet = (EditText)view.findViewById(R.id.casue);
			Button send_massegebtn = (Button) view.findViewById(R.id.send_massege);
			Button escbtn = (Button) view.findViewById(R.id.esc);
			dialog.setContentView(view);
			WindowManager m = dialog.getWindow().getWindowManager();  
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialog.getWindow().setAttributes(p);
			//退出
			escbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			//提交
			send_massegebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//数据异常
					if(TextUtils.isEmpty(suggestet.getText().toString())){
						// Empty input only shows a toast and keeps the dialog open;
						// whitespace-only text passes this check and is sent trimmed to empty.
						Toast.makeText(context, "请输入您的建议", Toast.LENGTH_SHORT).show();
					}else{
						// user_id comes from preferences with a default of 0 and is sent as text,
						// for example "0" when none is stored; the dialog closes right away
						// without waiting for the reply.
						getDataFromServer("http://app.server.example:8080/newHouse/servlet/AddFeedbackServlet",
								PrefUtils.getInt(context, "user_id", 0)+"",suggestet.getText().toString().trim());
						dialog.dismiss();
					}
				}
			});
			dialog.show();
			break;
		}
		case  R.id.lose_password://忘记密码跳转到相应页面
			context.startActivity(new Intent(context, LosePassWordActivity.class));
			break;
		case R.id.my_message:
			context.startActivity(new Intent(context, MyMessage.class));
			break;
		case R.id.about://关于公司
			context.startActivity(new Intent(context, AboutCompany.class));
			break;
		}
	}
	/**
	 * 根据服务器获取订单信息
	 */
	private void getDataFromServer(final String paystate) {
		// Each call sends user_id and one paystate; paystate is final so the callback can pass it
		// to parseData, which uses it to choose the counter.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", PrefUtils.getInt(context, "user_id", 0)+"");
		params.addBodyParameter("paystate", paystate);
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				parseData(response.result,paystate);
			}
		});
	}
	

	/**
	 * 2.text解析
	 * @param result
	 * @param state
	 */
	protected void parseData(String result, String state){
		//Json解析过程摘要
		Gson gson = new Gson();	//创建一个Gson对象

		// The body is parsed into InfoList; getOrderList supplies the order entries for the
		// requested state.
		InfoList list = gson.fromJson(result, InfoList.class);	//解析出对象对应的类InfoList

		ArrayList<Transactions> arrayList = list.getOrderList();

		if(state.equals("0")){	//已提交报备
			for (int i = 0; i < arrayList.size(); i++) {
				// For state 0 only entries whose own paystate is "0" are counted: a reply with 5
				// orders of which 3 carry "0" gives count_0 = 3. States 1 and 2 take the whole
				// list size.
				if(arrayList.get(i).paystate.equals("0")){
					count_0++;
				}
			}
		}else if(state.equals("1")){	//待带看
			count_1 = arrayList.size();
		}else if(state.equals("2")){	//已成交
			count_2 = arrayList.size();
		}
		
		// All three labels are rewritten on every response, so after the first reply the others
		// read 0 until their own replies arrive, and the last reply leaves all three current.
		succee_deal.setText(count_2+"");
		take_look.setText(count_1+"");
		succee_report.setText(count_0+"");
	}
	

	/**
	* 提交意见反馈到服务器
	*/
	protected void getDataFromServer(String url,String user_id,String content) {
		// The feedback POST sends user_id and feed_content; success shows the raw server reply as
		// a toast, and failure shows a network-error toast.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("feed_content", content);
		utils.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
		
			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(context, "网络异常！！", Toast.LENGTH_SHORT).show();
			}
		
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Toast.makeText(context, response.result, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
