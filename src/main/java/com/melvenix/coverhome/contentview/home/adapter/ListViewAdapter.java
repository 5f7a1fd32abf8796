/*
 * Renders the same list_news_item rows as AllHouseAdapter from a List of AllHouse, with the same
 * fields, red-highlighted commission and reward, and placeholder image loading. Rows are recycled,
 * and a Holder stored in each view's tag keeps the looked-up child views.
 */
package com.melvenix.coverhome.contentview.home.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.AllHouse;

import java.util.List;

public class ListViewAdapter extends BaseAdapter{
	private List<AllHouse> blist;
	private Context context;
	BitmapUtils utils;

	/**
	 * BitmapUtils is built from the context to load row pictures, showing pic_item_list_default
	 * while each loads.
	 */
	public  ListViewAdapter(Context context,List<AllHouse> blist) {
		utils = new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.pic_item_list_default);
		this.context = context;
		this.blist = blist;
	}

	@Override
	public int getCount() {
		return blist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh row is inflated and its child views cached only when no recycled view is passed
		// in.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_news_item, null);
			holder=new Holder();
			holder.l_ivtv=(ImageView)convertView.findViewById(R.id.iv_pic);
			holder.l_dizhitv=(TextView)convertView.findViewById(R.id.tv_name);
			holder.l_shoumaitv=(TextView)convertView.findViewById(R.id.tv_state);
			holder.l_junjiatv=(TextView)convertView.findViewById(R.id.tv_price);
			holder.l_fenyongtv=(TextView)convertView.findViewById(R.id.sub);
			holder.l_weizhitv=(TextView)convertView.findViewById(R.id.address);
			holder.l_yixiangkehutv=(TextView)convertView.findViewById(R.id.person);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		
		// The item is read from blist by position rather than through getItem.
		AllHouse ah = blist.get(position);
		// The image path is appended to the fixed server base and loaded asynchronously into the
		// row's ImageView.
		utils.display(holder.l_ivtv,"http://app.example:8080/newHouse"+ ah.imgurl);
		holder.l_dizhitv.setText(ah.name);
		holder.l_shoumaitv.setText(ah.state);
		// The price gets a per-square-metre suffix; city and area are joined with a single space.
		holder.l_junjiatv.setText(ah.price + "/㎡");
		holder.l_weizhitv.setText(ah.city + " " + ah.area);
		// A blank or missing commission clears the text so a recycled row does not show the old
		// value.
		if(ah.commision!=null&&!ah.commision.trim().equals("")){
			String str="佣金：<font color='#db3030'>"+ah.commision+"</font>";
			holder.l_fenyongtv.setText(Html.fromHtml(str));
		}else{
			holder.l_fenyongtv.setText("");
		}
		// The reward figure is wrapped in a red font tag and parsed by Html.fromHtml; a null value
		// shows as "null".
		String s = "现金奖：<font color='#db3030'>"+ah.customer+"</font>元";
		holder.l_yixiangkehutv.setText(Html.fromHtml(s));
		
		return convertView;
	}
	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class Holder{
		ImageView l_ivtv;
		TextView l_dizhitv,l_shoumaitv,l_junjiatv,l_fenyongtv, l_yixiangkehutv,l_weizhitv;
	}
}
