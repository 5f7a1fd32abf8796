/*
 * Builds the home screen of a housing app: it inflates the home_view layout, wires a city picker,
 * an agency picker and four filter buttons (area, category, price, sale state), and fills a
 * RefreshListView with houses fetched by POST. At startup it reads cached JSON from PrefUtils for
 * the default agency, the agency list, the default or last chosen city and the city list, and asks
 * the server for any entry that is missing. It then fetches a data version number and reloads all
 * four server sources when that number differs from the stored one. Each city's filter options
 * come from a per-city "<id>CityRes" cache entry, which parseCityRes turns into option arrays and
 * aligned price bounds. getData combines the chosen options, the city label and acId into one
 * house query. Selections are kept both in mCurrentItems, which queries read, and in the
 * areaIndex-style fields, which highlighting reads, and a city or agency change resets both to
 * positions 0, 0, 0 and 2.
 */
package com.melvenix.coverhome.contentview.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.melvenix.coverhome.contentview.home.adapter.AllHouseAdapter;
import com.melvenix.coverhome.domain.Agency;
import com.melvenix.coverhome.domain.AllCity;
import com.melvenix.coverhome.domain.AllHouse;
import com.melvenix.coverhome.domain.Area;
import com.melvenix.coverhome.domain.Category;
import com.melvenix.coverhome.domain.DataNumber;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.domain.Price;
import com.melvenix.coverhome.domain.State;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.coverhome.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Not itself a View: it owns the inflated layout in title and handles clicks for the filter
 * buttons, the city button and the agency button.
 */
public class HomeView implements View.OnClickListener{
	
	
	private LinearLayout btn_city;//选择城市按钮
	TextView tv_city;//城市名称
	private RelativeLayout btn_find_rl;//查找按钮
	View title;
	private RefreshListView lvList;
	String mMoreUrl;//获得加载下一页的地址
	private ArrayList<AllHouse> allHouseList;
	private GridView mGridView;
	public LinearLayout gridView_ll;
	Context context;
	MySimpleAdapter mySimpleAdapter;
	private TextView btn_find;
	/**
	 * Filled by parseDataAgency in the same order as company, so a row position in the agency
	 * dialog indexes both arrays.
	 */
	ArrayList<Agency> acList;
	
	private ArrayList<State> stateList;//销售状态的信息
	private ArrayList<Price> priceList;//价格区间信息
	private ArrayList<Category> categoryList;//楼盘类型
	private ArrayList<Area> areaList;//区域板块
	
	
	private boolean isFindHouse;//是否显示查找搜索框
	
	private boolean isGetData;
	 
	
	/**
	 * Index-aligned with cityItems; the city dialog uses one position for both, the label from
	 * cityItems and the id and name from cityList.
	 */
	private List<AllCity> cityList;//所有的城市数据
	
		
	
	String[] areaItems ;//存放区域板块数据
	String[] categoryItems;//存放楼盘类型数据
	String[] priceItems;//存放价格区间数据
	String[] stateItems;//存放销售状态数据
	private boolean isAreaShown ;//判断区域板块的选择框是否被显示，默认为false，即隐藏
	private boolean isCategoryShown ;
	private boolean isPriceShown ;
	private boolean isStateShown ;
	
	RadioButton button1;
	RadioButton button2;
	RadioButton button3;
	RadioButton button4;
	String[] cityItems;//存放城市名称
	
	
	//各筛选项当前选中的位置，销售状态默认选中第3项
	private int[] mCurrentItems = new int[]{0, 0, 0, 2};
	/**
	 * List position of the chosen city; the city dialog also saves it under the "city_id" key,
	 * while the city's id goes under "city".
	 */
	private int mCityCurrentItem = 0;
	private int mCityCurrentChooseItem = 0;
	
	/**
	 * Highlight positions read by MySimpleAdapter.getView, one per filter kind. They follow the
	 * same taps as mCurrentItems but are stored separately, so every reset must set both;
	 * stateIndex starts at 2 to match mCurrentItems[3].
	 */
	private int areaIndex;
	private int categoryIndex;
	private int priceIndex;
	private int stateIndex = 2;
	String city;//记录当前所选的城市
	
	//获得控件显示头部标题栏
	public View gettitle() {
		// The host places this inflated layout on screen; every widget field is found inside it.
		return title;
	}
	//初始化控件
	private void init(){
		// Every lookup goes through title, so the constructor must inflate the layout before
		// calling this method.
		lvList = (RefreshListView) title.findViewById(R.id.lv_list);//房产信息列表控件
		btn_find = (TextView) title.findViewById(R.id.btn_find);//搜索楼盘按钮
		btn_find_rl = (RelativeLayout) title.findViewById(R.id.btn_find_rl);
		Drawable drawable = context.getResources().getDrawable(R.drawable.nav_search);//搜索控件设置图标
		// Bounds are in pixels, so the search icon is drawn about 39 pixels square whatever the
		// screen density.
		drawable.setBounds(1, 1, 40, 40);
		btn_find.setCompoundDrawables(drawable, null, null, null);
		
		button1 = (RadioButton) title.findViewById(R.id.button1);//选择板块按钮
		button2 = (RadioButton) title.findViewById(R.id.button2);//选择类别按钮
		button3 = (RadioButton) title.findViewById(R.id.button3);//选择价格区间按钮
		button4 = (RadioButton) title.findViewById(R.id.button4);//选择销售状态按钮
		setCompoundDrawables(R.drawable.btn_tab_home_choose, R.id.button1);//设置按钮的图标
		setCompoundDrawables(R.drawable.btn_tab_home_choose, R.id.button2);
		setCompoundDrawables(R.drawable.btn_tab_home_choose, R.id.button3);
		setCompoundDrawables(R.drawable.btn_tab_home_choose, R.id.button4);
		
		tv_city = (TextView) title.findViewById(R.id.tv_city);//城市名称
		btn_city = (LinearLayout) title.findViewById(R.id.btn_city);//选择城市按钮
		// These must be found before getCache runs below, because getCache writes the default
		// agency name into company_home_tv.
		company_home=(LinearLayout) title.findViewById(R.id.company_home);//选择代理公司按钮
		company_home_tv=(TextView) title.findViewById(R.id.company_home_tv);//显示当前代理公司名称
		company_home.setOnClickListener(this);//设置添加按钮点击事件
		mGridView= (GridView) title.findViewById(R.id.grid_view);//添加GridView用来显示多项选择
		gridView_ll = (LinearLayout) title.findViewById(R.id.gridView_ll);//添加GridView父布局，点击之后会隐藏
		
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		btn_city.setOnClickListener(this);
		btn_find_rl.setOnClickListener(this);//给搜索按钮添加点击事件
		
		// These must exist before getCache runs below, because parseCityRes clears and refills them.
		priceStarts = new ArrayList<String>();//存放价格区间中最小的价格
		priceEnds = new ArrayList<String>();//存放价格区间中最大的价格
		
		getCache();//从本地获取数据，本地没有时从网络获取
		
		// Runs after the cache has been read, so a newer server version can overwrite what
		// getCache has just shown.
		getDataFromDataNumberServer();
		
		
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			// A pull-down refresh repeats the current query; getData ends the refresh itself when
			// the filter arrays are still empty.
			@Override
			public void onRefresh() {
				//按照目前查找的条件下拉更新数据
				getData();
				
			}
			// The list has no paging, so every load-more request reports that there is no next
			// page and stops the footer spinner.
			@Override
			public void onLoadMore() {
				Toast.makeText(context, "没有下一页了", Toast.LENGTH_SHORT).show();
				lvList.onRefreshComplete(false);
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//过滤刚进入没有数据时点击的情况,即如果点击顶部加载更多条目</br>,点击底部</br>，点击加载更多条目</br>
				if (position != -1 && position != allHouseList.size()+1 && lvList.getmCurrentState() != RefreshListView.STATE_REFRESHING) {
					Intent intent = new Intent();
					intent.setClass(context, NewsDetailActivity.class);
					// The detail address is the item's detailurl appended to a fixed server
					// prefix; the other extras copy fields of the same house.
					intent.putExtra("url", "http://app.houses.example:8080/newHouse"+allHouseList.get(position).detailurl);
					intent.putExtra("state",allHouseList.get(position).state);
					intent.putExtra("city",allHouseList.get(position).city);
					intent.putExtra("phone",allHouseList.get(position).pnum);
					intent.putExtra("housename",allHouseList.get(position).name);
					context.startActivity(intent);
				}
				
			}
		});
		/**
		 * 搜索按钮的点击事件
		 */
		btn_find_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This anonymous listener replaces the HomeView listener set on btn_find_rl
				// earlier, so a tap here opens SearchListView directly.
				Intent intent = new Intent(context,SearchListView.class);
				context.startActivity(intent);//打开搜索页面
				
			}
		});
		
	}

	//显示筛选条件的选择框
	private void initItems(final int index,String[] items) {
//		只有网络获取数据后，即items不为空的时候才显示列表
		
		
		mGridView.setSelector(new ColorDrawable(Color.WHITE));
		// When the options have not been parsed yet (items is null), no adapter is set and the
		// panel keeps its current visibility.
		if (items != null) {
			// A new adapter is built on each open, so it always shows the option array that
			// parseCityRes produced most recently.
			mySimpleAdapter = new MySimpleAdapter(context, items,index);//在此处设置item 
			mGridView.setAdapter(mySimpleAdapter);
			gridView_ll.setVisibility(View.VISIBLE);
		}
		
//		点击父布局时使弹出框消失
		gridView_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gridView_ll.setVisibility(View.GONE);
				
			}
		});
		
		/**
		 * gridview的点击事件，根据当前的点击状态更新数据
		 */
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setSelection updates the highlight field for this filter kind, and mCurrentItems
				// keeps the position that getData reads.
				mySimpleAdapter.setSelection(position,index);
				mySimpleAdapter.notifyDataSetChanged();
				mCurrentItems[index] = position;
				gridView_ll.setVisibility(View.GONE);
				// The panel is now hidden, so every shown flag is cleared and the next tap on any
				// filter button opens its panel again.
				isAreaShown = false;
				isCategoryShown = false;
				isPriceShown = false;
				isStateShown = false;
				getData();//获取当前条件下产生的数据
			}
		});
		
	}
	
	/**
	 * 
	 * 根据条件获取数据的方法
	 */
	private void getData() {
		// The query needs all four arrays to be non-empty, because each one is indexed below;
		// until then a refresh just stops.
		if(areaItems == null || areaItems.length ==0 ||categoryItems == null || categoryItems.length ==0||priceItems == null || priceItems.length ==0||stateItems == null || stateItems.length ==0){
			lvList.onRefreshComplete(false);//筛选数据还没有，结束下拉刷新
		}else{
			// Picking the 不限 entry sends it together with every entry from index 1 on, joined by
			// commas. For example, areaItems {不限, A, B} with selection 0 gives "不限,A,B", while
			// selection 2 gives just "B".
			StringBuffer area = new StringBuffer(areaItems[mCurrentItems[0]]);
			if (area.toString().equals("不限")) {
				for (int i = 1; i < areaItems.length; i++) {
					area=area.append(",").append(areaItems[i]);
				}
			}
			StringBuffer category = new StringBuffer(categoryItems[mCurrentItems[1]]);
			if (category.toString().equals("不限")) {
				for (int i = 1; i < categoryItems.length; i++) {
					category=category.append(",").append(categoryItems[i]);
				}
			}
			// Price is sent as start and end strings taken from priceStarts and priceEnds, which
			// parseCityRes builds index-for-index with priceItems.
			String start = priceStarts.get(mCurrentItems[2]);
			String end = priceEnds.get(mCurrentItems[2]);
			StringBuffer state = new StringBuffer(stateItems[mCurrentItems[3]]);
			if (state.toString().equals("不限")) {
				for (int i = 1; i < stateItems.length; i++) {
					state=state.append(",").append(stateItems[i]);
				}
			}
			// The city parameter is the label shown in tv_city, not a city id, and acId is the
			// agency chosen or loaded as the default.
			getDataFromServer("http://app.server.example:8080/newHouse/servlet/FindHouseByAgency", tv_city.getText().toString(), area.toString(), category.toString(), start, end, state.toString(),acId);
			System.out.println("根据条件查找楼盘");
		}
		
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The four filter buttons share one pattern: clear the other three shown flags, then
		// toggle their own. The first tap opens the panel and the second tap hides it.
		switch (v.getId()) {
		
		case R.id.button1://选择地区模块按钮
			isCategoryShown = false;
			isPriceShown = false;
			isStateShown = false;
			// Example: tapping button1 twice sets isAreaShown to true and fills the grid, then
			// sets it back to false and hides gridView_ll.
			if (isAreaShown!=true) {
				isAreaShown=!isAreaShown;
				initItems(0, areaItems);//根据当前的点击初始化地区板块按钮
			}else{
				isAreaShown=!isAreaShown;
				gridView_ll.setVisibility(View.GONE);
			}
			break;
		case R.id.button2://选择楼盘类型按钮
			isAreaShown = false;
			isPriceShown = false;
			isStateShown = false;
			if (isCategoryShown!=true) {
				isCategoryShown=!isCategoryShown;
				initItems(1, categoryItems);//根据当前的点击初始化楼盘类型数据
			}else{
				isCategoryShown=!isCategoryShown;
				gridView_ll.setVisibility(View.GONE);
			}
			break;
		case R.id.button3:// 选择价格区间按钮
			isAreaShown = false;
			isCategoryShown = false;
			isStateShown = false;
			if (isPriceShown!=true) {
				isPriceShown=!isPriceShown;
				initItems(2, priceItems);//根据当前的点击初始化价格区间数据
			}else{
				isPriceShown=!isPriceShown;
				gridView_ll.setVisibility(View.GONE);
			}
			break;
		case R.id.button4:  // 选择状态按钮
			isAreaShown = false;
			isCategoryShown = false;
			isPriceShown = false;
			if (isStateShown!=true) {
				isStateShown=!isStateShown;
				initItems(3, stateItems);//根据当前的点击初始化销售状态数据
			}else{
				isStateShown=!isStateShown;
				gridView_ll.setVisibility(View.GONE);
			}
			break;
		// The dialog opens only once cityItems has been parsed; any open filter panel is hidden
		// either way.
		case R.id.btn_city:	//点击显示城市列表
			showCityChooseDialog();
			gridView_ll.setVisibility(View.GONE);
			break;
		case R.id.btn_find://搜索关键字按钮
			  gridView_ll.setVisibility(View.GONE);
				Intent intent = new Intent(context,SearchListView.class);
				context.startActivity(intent);
			break;
		// There is no break here, so control falls into default, which does nothing more.
		case R.id.company_home://选择代理公司按钮
			showCompanyChooseDialog();
			gridView_ll.setVisibility(View.GONE);
		default:
			break;
		}
	}
	/**
	 * 代理公司选择的点击事件
	 */
	//找到经纪公司并设置点击事件
	String[] company;
	LinearLayout company_home;
	TextView company_home_tv;
	private void showCompanyChooseDialog() {
		// Nothing opens until the agency list has been parsed, from the cache or from the server.
		if (acList != null) {
			final Dialog companyDialog = new Dialog(context,R.style.MyDialog2);
			View v = View.inflate(context, R.layout.list_dialog_home, null);
			TextView companytv = (TextView) v.findViewById(R.id.tv1);
			ListView company_listlv = (ListView)v.findViewById(R.id.dialogn_list);
			Button cancelbtn = (Button)v.findViewById(R.id.cancel);
			companyDialog.setContentView(v);
			// The window width is changed after show(), through the dialog's own window
			// attributes.
			companyDialog.show();
			
			WindowManager windowManager = companyDialog.getWindow().getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = companyDialog.getWindow().getAttributes();
			// The dialog takes 80% of the display width; on a 1080-pixel-wide display that is 864
			// pixels.
			layoutParams.width = (int) (display.getWidth()*0.8);
			companyDialog.getWindow().setAttributes(layoutParams);
			
			companytv.setText("经纪公司");
			//取消按钮的点击事件
			cancelbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					companyDialog.dismiss();
				}
			});
			//设置列表的适配器
			company_listlv.setAdapter(new ArrayAdapter<String>(context, R.layout.item, R.id.item_tv, company));
			//列表的点击事件
			company_listlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Agency names and acList share positions, so one position gives both the
					// label and the id used in queries.
					company_home_tv.setText(company[position]);	
					
					acId = acList.get(position).getAc_id();
					int city_id = PrefUtils.getInt(context, "city", 0);
					//从本地获取当前城市的楼盘资源信息
					System.out.println("切换代理公司拿到本地城市数据");
					// The current city's cached resources are parsed again, which rebuilds the
					// option arrays and price bounds before the selections reset. An empty cache
					// entry leaves them unchanged.
					parseCityRes(PrefUtils.getString(context, city_id+"CityRes", ""));
					//初始化区域板块、类型等初始数据
					mCurrentItems[0] = 0;
					mCurrentItems[1] = 0;
					mCurrentItems[2] = 0;
					mCurrentItems[3] = 2;
					getData();
					
					areaIndex = 0;
					categoryIndex = 0;
					priceIndex = 0;
					stateIndex = 2;
					
					companyDialog.dismiss();	
				}
			});
		}
		
	}
	
	
	
	/**
	 * 城市选择的对话框
	 */
	private void showCityChooseDialog() {
		// Does nothing until parseDataAllCity has built cityItems.
		if (cityItems != null) {
			
			final Dialog cityDialog = new Dialog(context,R.style.MyDialog2);
			View view = View.inflate(context, R.layout.list_dialog_home, null);
			TextView citytv = (TextView) view.findViewById(R.id.tv1);
			ListView dialogn_listlv = (ListView)view.findViewById(R.id.dialogn_list);
			Button cancelbtn = (Button)view.findViewById(R.id.cancel);
			
			
			cityDialog.setContentView(view);
			cityDialog.show();
			
			WindowManager windowManager = cityDialog.getWindow().getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = cityDialog.getWindow().getAttributes();
			layoutParams.width = (int) (display.getWidth()*0.8);
			cityDialog.getWindow().setAttributes(layoutParams);
			
			citytv.setText("城市选择");
			//取消按钮的点击事件
			cancelbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cityDialog.dismiss();
				}
			});
			//设置列表的适配器
			dialogn_listlv.setAdapter(new ArrayAdapter<String>(context, R.layout.item, R.id.item_tv, cityItems));
			
			
			//列表的点击事件
			dialogn_listlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Three preferences are written: the list position under "city_id", the city
					// id under "city" and the city name under "C_city". Startup and the resource
					// download callback read them back.
					mCityCurrentItem = position;
					city = cityItems[mCityCurrentItem];
					tv_city.setText(city);	
					PrefUtils.setInt(context, "city_id", mCityCurrentItem);//将当前选择的城市在列表中的位置保存到本地
					PrefUtils.setInt(context, "city", cityList.get(position).getCity_id());//保存当前所选的城市标号
					PrefUtils.setString(context, "C_city", cityList.get(position).getC_city());//保存当前所选的城市名称
					//初始化区域板块、类型等初始数据，该城市的资源下载后也从这些位置取数据
					mCurrentItems[0] = 0;
					mCurrentItems[1] = 0;
					mCurrentItems[2] = 0;
					mCurrentItems[3] = 2;
//					本地查找该城市资源
					if (PrefUtils.getString(context, cityList.get(position).getCity_id()+"CityRes", "").equals("")) {
						// "city" is saved above before this call. When the download arrives,
						// getDataResByIdFromServer compares the id with that key, and it calls
						// getData only on a match.
						getDataResByIdFromServer(cityList.get(position).getCity_id());//根据城市id获取该城市的楼盘资源信息
						System.out.println("从 服务器读取"+city+"的信息");
					}else{
//						本地已有该城市的资源数据，直接解析即可
						System.out.println("从本地读取"+city+"的信息");
						// The same cache key is read twice; a non-empty value is parsed at once
						// and queried with the reset selections.
						parseCityRes(PrefUtils.getString(context, cityList.get(position).getCity_id()+"CityRes", ""));
						getData();//获取当前城市的所有楼盘信息
					}
					
					// Highlight positions are reset to match mCurrentItems, so the next grid
					// opened shows the first option (or the third state) as chosen.
					areaIndex = 0;
					categoryIndex = 0;
					priceIndex = 0;
					stateIndex = 2;
					cityDialog.dismiss();	
				}
			});
		}
		
	}
	
	
	public HomeView(Context context){
		// The context is stored before inflating because both the inflate call and init use it.
		this.context = context; 
		title = View.inflate(context, R.layout.home_view, null);
		init();
		
	}
	
	/**
	 * Sent with every house query; it is 0 until the default agency or a picked agency sets it.
	 */
	private int acId;//当前代理公司id，网络请求时传入代理公司号
	private String cacheDefaultHouse;//从本地获取的默认楼盘
	private String cacheAgency;//本地获取的代理公司信息
	private String cacheDefaultCity;//本地获取的默认城市信息
	private String cacheAllCity;//本地获取的所有城市信息
	 
	
	PhoneContactsActivity.MyAdapter myAdapter;
	List<String> priceStarts;// 存放价格区间数据中的大于
	List<String> priceEnds;// 存放价格区间数据中的小于
	/**
	 * Rebuilds the four option arrays from a city's resource JSON. priceStarts and priceEnds are cleared
	 * first so their indices stay aligned with priceItems. An empty text (the city's resources are not
	 * downloaded yet) leaves everything as it is.
	 */
	public void parseCityRes(String result) {
		// An empty text is the default for a city whose resources have not been cached, so the
		// current arrays and bounds are kept.
		if (result.equals("")) {
			return;
		}
		priceStarts.clear();
		priceEnds.clear();
		Gson g = new Gson();
		// All four lists are read from the same InfoList object, and each option array is sized to
		// its list.
		InfoList infoList = g.fromJson(result, InfoList.class);
		stateList =  infoList.getStateList();
		priceList =  infoList.getPriceList();
		categoryList =  infoList.getCategoryList();
		areaList =  infoList.getAreaList();
		areaItems=new String[areaList.size()];
		categoryItems=new String[categoryList.size()];
		priceItems=new String[priceList.size()];
		stateItems=new String[stateList.size()];
//		 从集合里取出销售状态信息
		for (int i = 0; i < stateList.size(); i++) {	
			stateItems[i] = stateList.get(i).getT_state();
		}
//		从集合里取出楼盘类别信息
		for (int i = 0; i < categoryList.size(); i++) {	
			categoryItems[i] = categoryList.get(i).getT_category();
		}
//		从集合里取出房源区域信息
		for (int i = 0; i < areaList.size(); i++) {	
			areaItems[i] = areaList.get(i).getT_town();
		}
		for (int i = 0; i < priceList.size(); i++) {
			// A range such as "1000000-2000000" is shown as "100.0-200.0万", and its raw halves
			// become start "1000000" and end "2000000".
			if (priceList.get(i).getP_price().contains("-")) {
				float j = Float.parseFloat(priceList.get(i).getP_price().split("-")[0]);
				float k = Float.parseFloat(priceList.get(i).getP_price().split("-")[1]);
				priceItems[i]=j/10000+"-"+k/10000+"万";
				
				priceStarts.add(priceList.get(i).getP_price().split("-")[0]);
				priceEnds.add(priceList.get(i).getP_price().split("-")[1]);
			}else if(priceList.get(i).getP_price().contains("不限")){
				priceItems[i]=priceList.get(i).getP_price();
				
				priceStarts.add("0");
				priceEnds.add("0");
			}else{
				// A single number is labeled by its position: "3000000" at index 4 becomes
				// "300.0万以上" with start and end both "3000000". At index 1 it becomes "300.0万以下"
				// with start "0" and end "3000000".
				float l = Float.parseFloat(priceList.get(i).getP_price());
				priceItems[i]=(i>2)?l/10000+"万以上":l/10000+"万以下";
				
				priceStarts.add((i>2)?priceList.get(i).getP_price():"0");
				priceEnds.add(priceList.get(i).getP_price());
			}
		}
	}
	
	
	public void parseDataAllCity(String result) {//注意存储本地数据
		// Rebuilds cityList and cityItems, then requests resources for every city in the list.
		Gson g = new Gson();
		InfoList infoList = g.fromJson(result, InfoList.class);
		cityList =  infoList.getCityList();
		cityItems = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {	
			cityItems[i] = cityList.get(i).getC_city();			
			// Only when no position has been saved yet (-1 is the default) does the position of
			// the city with id 3 become the saved "city_id".
			if (PrefUtils.getInt(context, "city_id", -1)==-1&&cityList.get(i).getCity_id()==3) {//首次默认选择id为3的城市
				PrefUtils.setInt(context, "city_id", i);
			}
			// One request per city; each callback caches that city's resources, and only the
			// currently chosen city is parsed and queried.
			getDataResByIdFromServer(cityList.get(i).getCity_id());//获取该城市的楼盘资源信息
		}
	}
	
	protected void parseDataAgency(String result) {//注意存储本地信息
		// Builds the agency name array in acList order so the agency dialog can map a row back to
		// an agency id.
		Gson gson = new Gson();
		InfoList infoList = gson.fromJson(result, InfoList.class);
		acList = infoList.acList;
		company = new String[acList.size()];
		for (int i = 0; i < acList.size(); i++) {
			company[i] = acList.get(i).getAc_short();
		}
	}
	
	public void parseData(String result) {
		Gson g = new Gson();
		InfoList infoList =  g.fromJson(result, InfoList.class);
		// A new AllHouseAdapter replaces the list's adapter on every response, so the list always
		// shows only the latest result.
		allHouseList = infoList.AllHouseList;
		
		if (allHouseList.size() == 0) {
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
		}
		lvList.setAdapter(new AllHouseAdapter(context,allHouseList));
		
	}
	
	private void getDataFromServer(String url,final String city,final String area,final String category,final String start,final String end,final String state,final int acId) {
		// A new HttpUtils is made for each request; the seven filter values are sent as POST body
		// parameters.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("city",city);//传递城市参数到服务器
		params.addBodyParameter("start",start);//价格最小值
		params.addBodyParameter("end",end);//价格最大值
		params.addBodyParameter("area", area);//传递区域板块参数
		params.addBodyParameter("category",category);//传递楼盘类型参数
		params.addBodyParameter("state", state);//传递销售状态
		params.addBodyParameter("acId", acId+"");//传递代理公司号
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				lvList.onRefreshComplete(false);
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				// The refresh is ended before parsing, so the spinner stops even if the parse
				// throws.
				lvList.onRefreshComplete(false);
				parseData(responseinfo.result);
			}
		});
	}
	
	private void getDataAllCityFromServer() {
		HttpUtils utils = new HttpUtils();
		// The raw response is cached under "AllCity" before parsing, so the next start can parse
		// it without a request.
		utils.send(HttpRequest.HttpMethod.POST, "http://app.server.example:8080/newHouse/servlet/FindAllCityServlet", null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				lvList.onRefreshComplete(false);
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				lvList.onRefreshComplete(false);
				System.out.println("从服务器获取所有城市");	
				PrefUtils.setString(context, "AllCity", response.result);				
				parseDataAllCity(response.result);
			}
		});
	}
	
	private void getDataResByIdFromServer(final int Cid) {
		HttpUtils utils = new HttpUtils();
		RequestParams requestParams =  new RequestParams();
		// The city id is sent as text and captured by the callback to name the cache slot.
		requestParams.addBodyParameter("Cid", Cid+"");
		utils.send(HttpRequest.HttpMethod.POST, "http://app.server.example:8080/newHouse/servlet/FindResById", requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				lvList.onRefreshComplete(false);
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				lvList.onRefreshComplete(false);
					// Only an empty cache slot, or one whose data the server has changed, is written
					// and parsed. A slot that holds the same data is left as it is.
					if (!PrefUtils.getString(context, Cid+"CityRes", "").equals(response.result)) {//本地没有数据或数据已更新
						PrefUtils.setString(context, Cid+"CityRes", response.result);	//存入本地	
						// Downloads for cities other than the one saved under "city", such as
						// those started by parseDataAllCity, are only cached here.
						if (Cid == PrefUtils.getInt(context, "city", 0)) {//当服务器刚获得城市资源信息时，如果当前选择的城市正是该城市，则获取其楼盘数据即可			
							parseCityRes(response.result);
							getData();
						}
					}
			}
		});
	}
	
	private void getDataDefaultCityFromServer() {
		HttpUtils utils = new HttpUtils();
		// Sets the label, the "city" id and the "C_city" name from the server's default city, then
		// fetches that city's resources. The resource callback runs the first query.
		utils.send(HttpRequest.HttpMethod.POST, "http://app.server.example:8080/newHouse/servlet/FindDefaultCity", null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				lvList.onRefreshComplete(false);
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				lvList.onRefreshComplete(false);
				System.out.println("从服务器获取默认城市");	
				PrefUtils.setString(context, "DefaultCity", response.result);
				Gson gson = new Gson();
				AllCity allCity = gson.fromJson(response.result, AllCity.class);
				tv_city.setText(allCity.getC_city());
				PrefUtils.setInt(context, "city", allCity.getCity_id());
				PrefUtils.setString(context, "C_city", allCity.getC_city());
				getDataResByIdFromServer(allCity.getCity_id());//同样加载默认的楼盘列表
			}
		});
	}
	
	private void getDataAgencyFromServer() {
		HttpUtils utils = new HttpUtils();
		// Caches the agency list under "Agency" and parses it; on failure the list stays as it
		// was.
		utils.send(HttpRequest.HttpMethod.POST, "http://app.server.example:8080/newHouse/servlet/FindAgencyServlet", null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println("从服务器获取所有代理公司");	
				PrefUtils.setString(context, "Agency", response.result);
				parseDataAgency(response.result);
			}
		});
	}
	
	private void getDataFromDefaultHouseServer() {
		HttpUtils utils = new HttpUtils();
		// The response is parsed as one Agency, which supplies both acId and the agency label.
		utils.send(HttpRequest.HttpMethod.POST, "http://app.server.example:8080/newHouse/DefaultHouse.json", null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println("从服务器获取默认代理公司");	
				PrefUtils.setString(context, "DefaultHouse", response.result);//本地化
			    Gson gson = new Gson();
			    Agency agency = gson.fromJson(response.result, Agency.class);
			    acId = agency.getAc_id();
			    company_home_tv.setText(agency.getAc_short());
			}
		});
	}
	/**
	 * 获取数据更新的方法
	 */
	private void getDataFromDataNumberServer() {
		HttpUtils utils = new HttpUtils();
		// Compares the server's data number with the stored "DataNumber" key (default 0), so the
		// first successful check normally triggers a full reload.
		utils.send(HttpRequest.HttpMethod.POST, "http://app.server.example:8080/newHouse/DataNumber.json", null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson gson = new Gson();
				DataNumber dataNumber = gson.fromJson(response.result, DataNumber.class);
				System.out.println("当前数据版本：" + dataNumber.getDataNumber());
				if (dataNumber.getDataNumber()!=PrefUtils.getInt(context, "DataNumber",0)) {
					PrefUtils.setInt(context, "DataNumber", dataNumber.getDataNumber());//更新本地数据版本
					//重新从服务器加载所有数据
					getDataFromDefaultHouseServer();	
					getDataAgencyFromServer();
					getDataDefaultCityFromServer();
					getDataAllCityFromServer();
				}
			}
		});
	}
	
	/**
	 * 从本地获取数据的方法，最后判断是否需要重新加载数据例：defaultHouse Agenncy new city allcity等相关信息
	 */
	public void getCache() {
		Gson gson = new Gson();
		// Each of the four cache keys is handled separately: a non-empty value is parsed locally,
		// and an empty one starts a server request.
		cacheDefaultHouse = PrefUtils.getString(context, "DefaultHouse", "");
		if (cacheDefaultHouse.equals("")) {
			getDataFromDefaultHouseServer();
		}else{
			Agency agency = gson.fromJson(cacheDefaultHouse, Agency.class);
		    acId = agency.getAc_id();
		    company_home_tv.setText(agency.getAc_short());
		    System.out.println("从本地获取默认代理公司"+agency.getAc_short());
		}
		
		cacheAgency = PrefUtils.getString(context, "Agency", "");
		if (cacheAgency.equals("")) {
			getDataAgencyFromServer();
		}else{
			System.out.println("从本地获取所有代理公司");
			parseDataAgency(cacheAgency);
		}
		
		cacheDefaultCity = PrefUtils.getString(context, "DefaultCity", "");
		if (cacheDefaultCity.equals("")) {
			getDataDefaultCityFromServer();
		}else{
			// A non-empty "C_city" means a city was already chosen, so the saved "city" id and
			// name win over the cached default city.
			if (!PrefUtils.getString(context, "C_city", "").equals("")) {
				int cityId = PrefUtils.getInt(context, "city",0);
				PrefUtils.setInt(context, "city", cityId);
				tv_city.setText(PrefUtils.getString(context, "C_city", ""));
				// When that city's resources are cached, the option arrays are filled and getData
				// queries at once; otherwise getData just ends the refresh.
				parseCityRes(PrefUtils.getString(context, cityId + "" + "CityRes", ""));//获取该城市楼盘资源信息
				getData();
			}else{
				System.out.println("从本地获取默认城市");
				AllCity allCity = gson.fromJson(cacheDefaultCity, AllCity.class);
				tv_city.setText(allCity.getC_city());
				PrefUtils.setInt(context, "city", allCity.getCity_id());
				PrefUtils.setString(context, "C_city", allCity.getC_city());
				
				
				// This branch parses the default city's cached resources but starts no query, so
				// the list stays empty until a refresh or a later selection.
				parseCityRes(PrefUtils.getString(context, allCity.getCity_id()+"CityRes", ""));
			}	
		}
		
		
		
		// Runs last; parseDataAllCity also starts a resource download for every city, whether the
		// list came from the cache or the server.
		cacheAllCity = PrefUtils.getString(context, "AllCity", "");
		if (cacheAllCity.equals("")) {
			getDataAllCityFromServer();
		}else{
			System.out.println("从本地获取所有城市");
			parseDataAllCity(cacheAllCity);
		}
		
		
	}
	
	
	
	
	/**
	 * Grid adapter for one filter panel: index picks which of the four highlight fields (area,
	 * category, price or state) it reads and writes.
	 */
	public class MySimpleAdapter extends BaseAdapter{
		Context context;
		String[] items;
		int index;
		public void setSelection(int position, int index) {
			// clickTemp is stored here, but getView highlights from the index-specific field.
			clickTemp = position;
			switch (index) {
			case 0:
				areaIndex=position;
				break;
			case 1:
				categoryIndex=position;
				break;
			case 2:
				priceIndex=position;
				break;
			case 3:
				stateIndex=position;
				break;

			default:
				break;
			}
			
		}
		public MySimpleAdapter(Context context, String[] items,int index) {
			this.context = context;
			this.items = items;
			this.index = index;
		}
		@Override
		public int getCount() {
			// Shows one cell per option; an empty option array gives an empty grid.
			return items.length;
		}
		@Override
		public Object getItem(int position) {
			// Returns no item and id 0 for every position; the click handlers use the position
			// directly.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell view is inflated on each call, and convertView is not reused.
			View view = View.inflate(context, R.layout.gridview_item, null);
			TextView tv = (TextView) view.findViewById(R.id.gridview_tv);
			tv.setText(items[position]);
			switch (index) {
			case 0:
				// The selected option gets corner_all_blue3 and all others get corner_all_blue;
				// the other filter kinds below follow the same rule.
				if (areaIndex == position) {
					tv.setBackgroundResource(R.drawable.corner_all_blue3);
				}else{
					tv.setBackgroundResource(R.drawable.corner_all_blue);
				}
				break;
			case 1:
				if (categoryIndex ==position) {
					tv.setBackgroundResource(R.drawable.corner_all_blue3);
				}else{
					tv.setBackgroundResource(R.drawable.corner_all_blue);
				}
				break;
			case 2:
				if (priceIndex == position) {
					tv.setBackgroundResource(R.drawable.corner_all_blue3);
				}else{
					tv.setBackgroundResource(R.drawable.corner_all_blue);
				}
				break;
			case 3:
				if(stateIndex == position){
					tv.setBackgroundResource(R.drawable.corner_all_blue3);
				}else{
					tv.setBackgroundResource(R.drawable.corner_all_blue);
				}
				break;

			default:
				break;
			}
			return view;
		}
		
	}
	/**
	 * Last tapped grid position, set by setSelection and starting at -1.
	 */
	private int clickTemp =-1;
	
	
	
	
	
	
	
	
	/**
	 * 对控件的图片、背景、font设置
	 * @param resoures 资源ID
	 * @param layout button的ID
	 */
	public void setCompoundDrawables(int resoures,int layout){
	    // Places a fixed-size icon on the right side of the Button found in title, so it works
	    // only after the layout has been inflated.
	    Drawable drawable = context.getResources().getDrawable(resoures);   
        // The 29-pixel bounds are fixed pixel values and do not scale with screen density.
        drawable.setBounds(1, 1, 30, 30);     
	    ((Button)title.findViewById(layout)).setCompoundDrawables(null, null, drawable, null);    
	}
}
