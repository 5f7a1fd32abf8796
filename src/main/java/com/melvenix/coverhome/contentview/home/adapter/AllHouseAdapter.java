/*
 * Binds a list of AllHouse entries to list_news_item rows, showing name, state, price per square
 * metre, location, an optional commission and a cash reward, and loads each picture through xUtils
 * BitmapUtils with a placeholder. Rows are recycled, and a ViewHolder kept in each view's tag
 * avoids repeated findViewById lookups.
 */
package com.melvenix.coverhome.contentview.home.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.AllHouse;

import java.util.ArrayList;

public class AllHouseAdapter extends BaseAdapter {
	Context context;
	ArrayList<AllHouse> allHouseList;
	BitmapUtils utils;

	/**
	 * The list is held by reference, so changes to it appear after notifyDataSetChanged.
	 */
	public AllHouseAdapter(Context context, ArrayList<AllHouse> allHouseList) {
		this.context = context;
		this.allHouseList = allHouseList;
		utils = new BitmapUtils(context);
		// pic_item_list_default shows in each row until its picture finishes loading.
		utils.configDefaultLoadingImage(R.drawable.pic_item_list_default);
	}

	@Override
	public int getCount() {
		return allHouseList.size();
	}

	@Override
	public AllHouse getItem(int position) {
		return allHouseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in; otherwise the holder
		// saved in its tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_news_item, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_address = (TextView) convertView.findViewById(R.id.address);
			holder.tv_sub = (TextView) convertView.findViewById(R.id.sub);
			holder.tv_person = (TextView) convertView.findViewById(R.id.person);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllHouse item = getItem(position);
		holder.tv_name.setText(item.name);
		holder.tv_state.setText(item.state);
		holder.tv_price.setText(item.price + "/㎡");
		holder.tv_address.setText(item.city + " " + item.area);
		// The commission line is cleared when missing or blank, so a recycled row cannot keep the
		// previous item's text.
		if(item.commision!=null&&!item.commision.trim().equals("")){
			String sub = "佣金：<font  color='#db3030'>"+item.commision+"</font>";
			holder.tv_sub.setText(Html.fromHtml(sub));
		}else{
			holder.tv_sub.setText("");
		}
		// Html.fromHtml renders the reward figure in red; a null customer prints as "null".
		String s = "现金奖：<font color='#db3030'>"+item.customer+"</font>元";
		holder.tv_person.setText(Html.fromHtml(s));
		// imgurl is appended straight to the server base, so it needs its own leading "/".
		utils.display(holder.ivPic, "http://app.example:8080/newHouse" + item.imgurl);
		return convertView;
	}

	static class ViewHolder {
		public ImageView ivPic;
		public TextView tv_name;
		public TextView tv_state;
		public TextView tv_price;
		public TextView tv_address;
		public TextView tv_sub;
		public TextView tv_person;
	}
}
