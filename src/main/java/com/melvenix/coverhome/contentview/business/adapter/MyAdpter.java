/*
 * Binds a list of Transactions to list rows, inflating one list_fragment_item2 layout per entry
 * and reusing recycled rows through a ViewHolder kept in the view's tag. Each row shows house,
 * money, order time and client name and phone, plus a status label chosen from the entry's
 * paystate code. The price block is shown or hidden for the whole list by the flag passed to the
 * constructor.
 */
package com.melvenix.coverhome.contentview.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.Transactions;

import java.util.ArrayList;

public class MyAdpter extends BaseAdapter {
	
	Context context;
	ArrayList<Transactions> list;
	boolean flag ;//判断是否显示价格
	
	/**
	 * The list is held by reference, so entries added to it show up after the owning view
	 * refreshes; flag stays fixed for the adapter's life.
	 */
	public MyAdpter(Context context, ArrayList<Transactions> list,boolean flag)
	{
		this.context = context;
		this.list = list;
		this.flag = flag;
	}
	@Override
	public int getCount() {
		
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder =null;
		
		// Only a newly inflated row runs findViewById; a recycled row gets its cached holder back
		// from the tag.
		if(view==null){
			view = View.inflate(context, R.layout.list_fragment_item2, null);
			holder=new ViewHolder();
			holder.housename = (TextView) view.findViewById(R.id.housename);
			holder.price =(TextView) view.findViewById(R.id.price);
			
			holder.time=(TextView) view.findViewById(R.id.time);
			holder.clientName=(TextView) view.findViewById(R.id.clientName);
			holder.clientNumber=(TextView) view.findViewById(R.id.clientNumber);
			holder.ll_price=(LinearLayout) view.findViewById(R.id.ll_price);
			holder.state=(TextView) view.findViewById(R.id.state);
			view.setTag(holder);	
		}else{
			holder=(ViewHolder) view.getTag();
		}
		

        if(flag)
        {
        	holder.ll_price.setVisibility(android.view.View.VISIBLE);	
        	
        }else{
        	holder.ll_price.setVisibility(android.view.View.GONE);
        }
		String statestr="";
		
		// The background is reset to blue on every bind because a recycled row may still carry the
		// red background set earlier for a "0" entry.
		holder.state.setBackgroundResource(R.drawable.corner_all_blue5);
	
		// paystate must be non-null, since equals is called on it; a code matching no branch
		// leaves the label empty. For code "1" the residue value goes in front of the days-left
		// text, e.g. residue 3 gives "3天后过期".
		if(list.get(position).paystate.equals("00")){
			statestr="待报备";
		}else if(list.get(position).paystate.equals("0")){
			holder.state.setBackgroundResource(R.drawable.corner_all_red);
			statestr="待带看";
		}else if(list.get(position).paystate.equals("1")){
			statestr=list.get(position).residue+"天后过期";
		}else if(list.get(position).paystate.equals("2")){
			statestr="已成交";
			
		}
		else if(list.get(position).paystate.equals("3")){
			statestr="已过期";
			
		}else if(list.get(position).paystate.equals("22")){
			statestr="上数待审核";
			
		}else if(list.get(position).paystate.equals("222")){
			statestr="合同修改待审核";
			
		}
		else if(list.get(position).paystate.equals("4")){
			statestr="报备重复";
			
		}
		
		holder.housename.setText(list.get(position).house);
		holder.state.setText(statestr);
		holder.price.setText(list.get(position).money);
		holder.time.setText(list.get(position).ordertime);
		holder.clientName.setText(list.get(position).clientname);
		holder.clientNumber.setText(list.get(position).clientpho);
		return view;
	}
	

	public class ViewHolder{
		public TextView housename,price,time,clientName,clientNumber,state;
		public LinearLayout ll_price;
	}
}
