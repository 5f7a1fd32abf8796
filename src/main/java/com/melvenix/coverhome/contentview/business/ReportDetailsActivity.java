/*
 * Shows one order received as the serialized "transactions" extra: its fields, a status label, a
 * list of record lines, and two bottom dialogs for calling site numbers or calling or texting the
 * client. onCreate reads the extras and splits pnum before init binds the views, so the site
 * dialog can use pns. Both buttons set isCallkefu before their dialog creates its adapter, and the
 * inner MyAdpter reads that flag on every getView to show or hide the "zhuchang" label. The inner
 * MyAdpter also turns "number(name)" entries into separate number and name views.
 */
package com.melvenix.coverhome.contentview.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.Transactions;

public class ReportDetailsActivity extends Activity {
	private TextView housetv,clientnametv,commissiontv,moneytv,cashtv,statetv;

	private Transactions ts;
	private TextView deal_numtv,clientphotv,pnumtv;
	private ListView recordtv;
	private RelativeLayout btn_back;
    private Button tv_call_anchang,tv_call_kehu;
    private String[] title = new String[] { "联系案场", "评价案场", "联系客户" };
	private int[] imageId = new int[] {
			R.drawable.xpt_contact_garden_selected,
			R.drawable.xpt_genjin_selected,
			R.drawable.xpt_contact_garden_selected };
    private Dialog callSiteDialog;	
    private Dialog callClientDialog;	
	private String[] pns;
	private boolean isCallkefu;
	private String stateText="";
	private boolean isDeal;
	private LinearLayout money_detail;
    private TextView ordertimetv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_details);
	    Intent intent = getIntent(); 
	    // The order must be present, and its pnum, paystate and record fields are dereferenced
	    // below.
	    ts = (Transactions)intent.getSerializableExtra("transactions"); 
	    isDeal = intent.getBooleanExtra("yichengjiao", false);
	    // Site numbers come comma-separated, e.g. "123(A),456" gives ["123(A)", "456"].
	    pns = ts.pnum.split(",");
		init();
	}

	private void init() {
		housetv = (TextView) findViewById(R.id.house);
		clientnametv = (TextView) findViewById(R.id.clientname);
		commissiontv = (TextView) findViewById(R.id.commission);
		deal_numtv = (TextView) findViewById(R.id.deal_num);
		moneytv = (TextView) findViewById(R.id.money);
		cashtv = (TextView) findViewById(R.id.cash);
		statetv = (TextView) findViewById(R.id.report_state);
		money_detail = (LinearLayout) findViewById(R.id.money_detail);
		// The money section is made visible only for orders opened from the deal tab; otherwise
		// the layout's own visibility stays.
		if(isDeal){
		money_detail.setVisibility(View.VISIBLE);
		}
		recordtv = (ListView) findViewById(R.id.record);
		tv_call_anchang = (Button) findViewById(R.id.tv_call_anchang);
		tv_call_kehu = (Button) findViewById(R.id.tv_call_kehu);
		tv_call_anchang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before the adapter is built so the site rows show the "zhuchang" label.
				isCallkefu=false;
				callSiteDialog = new Dialog(ReportDetailsActivity.this,R.style.MyDialog2);
				callSiteDialog.setContentView(R.layout.list_dialog);
				Window dialogWindow = callSiteDialog.getWindow();
				WindowManager m = dialogWindow.getWindowManager();
				Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
				WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
				dialogWindow.setGravity(Gravity.BOTTOM);
				// With bottom gravity, y is the gap above the screen's bottom edge.
				p.y = 40;
				dialogWindow.setAttributes(p);
				ListView lv_call = (ListView) callSiteDialog.findViewById(R.id.listView1);
				TextView tv_c = (TextView) callSiteDialog.findViewById(R.id.cancel);
				lv_call.setAdapter(new MyAdpter(pns));
				lv_call.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent_call = new Intent();
						intent_call.setAction(Intent.ACTION_DIAL);
						// Only the text before the first "(" is dialled, e.g. "123(A)" becomes
						// "tel:123"; ACTION_DIAL opens the dialer without placing the call.
						Uri data = Uri.parse("tel:" + pns[position].split("[(]")[0]);
						intent_call.setData(data);
						startActivity(intent_call);
					}
				});
				tv_c.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callSiteDialog.dismiss();
					}
				});
				callSiteDialog.show();
			}
		});
		tv_call_kehu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set so the client dialog's rows hide the "zhuchang" label.
				isCallkefu=true;
				callClientDialog = new Dialog(ReportDetailsActivity.this,R.style.MyDialog2);
				callClientDialog.setContentView(R.layout.list_dialog);
				Window dialogWindow = callClientDialog.getWindow();
				WindowManager m = dialogWindow.getWindowManager();
				Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
				WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
				p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
				dialogWindow.setGravity(Gravity.BOTTOM);
				p.y = 40;
				dialogWindow.setAttributes(p);
				ListView lv_m = (ListView) callClientDialog.findViewById(R.id.listView1);
				TextView tv_cancel = (TextView) callClientDialog.findViewById(R.id.cancel);
				lv_m.setAdapter(new MyAdpter(new String[]{"拨打电话","发送短信"}));
				lv_m.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 opens the dialer with the client's number, and row 1 opens an SMS
						// composer addressed to it with an empty body.
						switch (position) {
						case 0:
							Intent intent_call = new Intent();
							intent_call.setAction(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:" + ts.clientpho);
							intent_call.setData(data);
							startActivity(intent_call);
							break;
						case 1:
							 Intent intent_msg = new Intent();
							 intent_msg.setAction(Intent.ACTION_VIEW);
							 intent_msg.setType("vnd.android-dir/mms-sms");
							 intent_msg.putExtra("sms_body", "");
							 intent_msg.putExtra("address", ts.clientpho);
							 startActivity(intent_msg);
							break;
						}
					}
				});
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callClientDialog.dismiss();
					}
				});    
				callClientDialog.show();
			}
		});
		housetv.setText(ts.house);
		clientnametv.setText(ts.clientname);
		moneytv.setText(ts.money);
		commissiontv.setText(ts.commission2);
		cashtv.setText(ts.cash_prize2);
		// Maps the paystate code to a label; "1" shows the days left from residue, and an
		// unmatched code leaves the label empty.
		if(ts.paystate.equals("00")){
		    stateText = "待报备";
	    }
		else if(ts.paystate.equals("0")){
			stateText = "待带看";
		}
		else if(ts.paystate.equals("1")){
			stateText = ts.residue+"天后过期";
		}
		else if(ts.paystate.equals("2")){
			stateText = "已成交";
		}
		else if(ts.paystate.equals("3")){
			stateText = "已过期";
		}
		else if(ts.paystate.equals("22")){
			stateText = "上数待审核";
		}
		else if(ts.paystate.equals("222")){
			stateText = "合同修改待审核";
		}
		else if(ts.paystate.equals("4")){
			stateText = "报备重复";
		}
		statetv.setText(stateText);
		// Each comma-separated record entry becomes one row; getView inflates a fresh row each
		// time instead of reusing convertView.
		final String[] split = ts.record.split(",");
		recordtv.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = View.inflate(ReportDetailsActivity.this, R.layout.item2, null);
				TextView item_tv2 = (TextView) view.findViewById(R.id.item_tv2);
				item_tv2.setText(split[position]);
				return view;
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
				return split.length;
			}
		});
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Inner adapter for both dialog lists, separate from the business adapter class of the same
	 * simple name; it holds the array it was given and reads the outer isCallkefu flag.
	 */
	class MyAdpter extends BaseAdapter {
		 String[] arr;
		public MyAdpter( String[] arr) {
			this.arr=arr;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(ReportDetailsActivity.this, R.layout.dialog_list_item2,
						null);
			TextView tv_number =(TextView) view.findViewById(R.id.textView1);
			TextView tv_name =(TextView) view.findViewById(R.id.textView2);
			TextView tv_zhuchang = (TextView) view.findViewById(R.id.zhuchang);
			if(isCallkefu){
			    tv_zhuchang.setVisibility(View.INVISIBLE);
			}
			else{
				tv_zhuchang.setVisibility(View.VISIBLE);
			}
			// entries look like "number(name)"
			String[] str = arr[position].split("[(]");
			System.out.println(str[0]+","+str.length);
			// The name is the text between the first "(" and the next ")", e.g. "456(Bob)" gives
			// "Bob"; entries without "(" such as "拨打电话" get an empty name and show whole in the
			// number view.
			String name = str.length>1?str[1].split("[)]")[0]:"";
			tv_name.setText(name);
			tv_number.setText(str[0]);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return arr[position];
		}

		@Override
		public int getCount() {
			return arr.length;
		}
	}
}
