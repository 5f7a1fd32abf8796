/*
 * Binds a list of Client records to rows of the customer_cell layout, one row per list element in
 * list order. Each row shows the client's name in a font loaded from the app assets, a one-line
 * summary of address, price, type and area, and the last entry of the comma-separated follow-up
 * text.
 */
package com.melvenix.coverhome.contentview.client.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.Client;

import java.util.ArrayList;

public class CustomerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Client> arrayList;

	public CustomerAdapter(Context context,ArrayList<Client> arrayList) {
		this.context=context;
		this.arrayList=arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =LayoutInflater.from(context).inflate(R.layout.customer_cell, null);
		TextView c_nametv=(TextView) view.findViewById(R.id.c_name);
		TextView c_problemtv=(TextView) view.findViewById(R.id.c_problem);
		TextView c_followtv=(TextView) view.findViewById(R.id.c_follow);
		String c_address=arrayList.get(position).address;
		String c_price=arrayList.get(position).price;
		String c_type=arrayList.get(position).type;
		String c_area=arrayList.get(position).area;
		// Splitting "call,visit,signed" gives three parts, and the last one, "signed", is what the
		// row shows below.
		String[] c_follow_information=arrayList.get(position).followup.split(",");
		Typeface typeFace =Typeface.createFromAsset(context.getAssets(),"fonts/miso-bold.ttf"); 
		c_nametv.setTypeface(typeFace);
		c_nametv.setText(arrayList.get(position).name);
		StringBuffer sb=new StringBuffer();
		// Literal "NULL" values are stripped after joining; address "NULL", price "200", type
		// "NULL", area "NULL" leaves " 200  ", which is trimmed to "200".
		String s=sb.append(c_address).append(" ").append(c_price).append(" ").append(c_type).append(" ").append(c_area).toString().replaceAll("NULL", "");
		// When every field was empty or "NULL", the summary is only spaces, so a placeholder text
		// is shown instead.
		if(s.trim().equals("")){			
			c_problemtv.setText("暂无意向");
		}else{
			c_problemtv.setText(s.trim());
		}		
		c_followtv.setText(c_follow_information[c_follow_information.length-1]);		
		return view;
	}

}
