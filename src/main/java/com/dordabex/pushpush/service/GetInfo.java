/*
 * Runs a background service that registers a push id with a server and then polls that server
 * every ten seconds for pending messages. A subclass supplies a Manager through setManager, which
 * provides the endpoint URLs, the context, a base user id and a list that receives fetched
 * contents. Each poll posts the id to the title URL, and a positive count on the first title
 * triggers a fetch from the content URL. The fetched contents replace the manager's list, the raw
 * response is posted to the delete URL, and when that call succeeds the list goes to showContents.
 * The id is kept in preferences under "pushid" and is erased when the service is destroyed.
 */
package com.dordabex.pushpush.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dordabex.pushpush.domain.Content;
import com.dordabex.pushpush.domain.Info;
import com.dordabex.pushpush.utils.PrefUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;


public abstract class GetInfo extends Service {

	/**
	 * Supplied by the subclass; init reads its URLs and context on each start command, and the
	 * list from getInfolist is refilled in place by parseContents.
	 */
	public interface Manager
	{
		public abstract String getTitleUrl();
		public abstract String getContentUrl();
		public abstract String getDeleteUrl();
		public abstract Context getContext();
		public abstract String getUserId();
		public abstract String getAddUserUrl();
		public abstract List<Content> getInfolist();
		public abstract void showContents(List<Content> contents);
	}
	
	/**
	 * Volatile because onDestroy writes it on the main thread while the polling thread reads it;
	 * clearing it ends the loop after the current sleep and request.
	 */
	private volatile boolean isRun = true;
	/**
	 * Set on the first start so that later onStartCommand calls reuse the one polling thread
	 * instead of starting another.
	 */
	private boolean isPolling;//轮询线程是否已开启
	private String user_id;
	private List<Content> infolist;
	private String titleUrl;
	private String contentUrl;
	private String deleteUrl;
	private Manager manager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("service oncreate........");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// init runs on every start command, so the manager and URLs are read again and addUser is
		// posted again each time.
		init();
		return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
	}
	
	
	private void init() {
		manager = setManager();
		if (manager == null) {
			throw new RuntimeException("manager is not anset");
		}
		titleUrl = manager.getTitleUrl();
		contentUrl = manager.getContentUrl();
		deleteUrl = manager.getDeleteUrl();
		user_id = PrefUtils.getString(manager.getContext(), "pushid", "");
		// A stored id is reused; otherwise a new one is built from the manager's user id plus a
		// ".yyyyMMddHHmmss" timestamp and saved, so it stays stable until onDestroy clears it.
		if(TextUtils.isEmpty(user_id))
		{
			user_id = manager.getUserId()+getCurrentTime();
			PrefUtils.setString(manager.getContext(), "pushid", user_id);
		}
		addUser(user_id);
		infolist = manager.getInfolist();
		
		//开始请求服务器，再次启动服务时不再另开线程
		if (isPolling) {
			return;
		}
		isPolling = true;
		new Thread(){
			public void run() {
				while (isRun) {//循环请求，除非调用stopservice,结束循环
					try {
						 // The sleep comes before each request, so the first poll happens ten
						 // seconds after the thread starts; an interrupt only shortens the wait.
						 Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The send is asynchronous and the loop does not wait for its callback, so a
					// slow server can leave several polls in flight.
					getTitlesFromServer(titleUrl);
				}

			};
		}.start();
	}


	/**
	 * Registers the id under the "phone" field; the outcome is only logged, and a non-empty reply
	 * sets isnet.
	 */
	private void addUser(final String user_id) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", user_id);
		utils.send(HttpRequest.HttpMethod.POST, manager.getAddUserUrl(), params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				System.out.println("网络异常0");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (TextUtils.isEmpty(result)) {
					//没找到数据
					System.out.println("没找到数据");
				} else {
					//加载数据
					System.out.println("ok ,链接成功");
					isnet = true;
				}
			}
	 });
}

	boolean isnet = false;
	protected void getTitlesFromServer(String url) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_phone", user_id);
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				System.out.println("网络异常1");
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (TextUtils.isEmpty(result)) {
					System.out.println("没找到数据");
				} else {
					Gson gson = new Gson();
					Info info = gson.fromJson(result, Info.class);
					int t_count = 0 ;
					// Only the first title's t_count is read; an empty titles list leaves the
					// count at 0, so no content fetch follows.
					if(info.getTitles().size() != 0)  t_count = info.getTitles().get(0).getT_count();
					if (t_count != 0 && t_count > 0) {
						System.out.println("可以开始进行获取推送的消息了");
						getContentsFromServer(contentUrl);
					}
				}
			}
		});
	}

	protected void getContentsFromServer(String url) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_phone", user_id);
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				System.out.println("网络异常2");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (!TextUtils.isEmpty(result)) {
					// An empty body is ignored and the list keeps its previous contents.
					parseContents(result);
				}
			}
		});

	}

	protected void parseContents(String result) {
		Gson gson = new Gson();
		Info info = gson.fromJson(result, Info.class);
		// Clearing and refilling the manager's own list keeps the same list object, so the manager
		// sees the new contents without receiving a new reference.
		infolist.clear();
		infolist.addAll(info.getContents());
		if (!infolist.isEmpty()) {
			// The whole raw JSON response is posted back as "info"; with no contents, no delete
			// call is made and nothing is shown.
			clearinfo(deleteUrl,result);
		}
	}

	private void clearinfo(String deleteUrl,String result) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("info", result);
		utils.send(HttpRequest.HttpMethod.POST, deleteUrl, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				System.out.println("网络异常3");
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if(manager == null){
					throw new RuntimeException("manager is not anset");
				}
				// Contents are shown only after the delete request succeeds; on failure the list
				// holds them but showContents is never called.
				manager.showContents(infolist);
			}
		});
	}

	public String getCurrentTime() {
		// The leading dot separates the timestamp from the user id it is appended to.
		SimpleDateFormat format = new SimpleDateFormat(".yyyyMMddHHmmss");
		return format.format(new Date());
	}

	@Override
	public void onDestroy() {
		isRun = false;
		// Clearing "pushid" makes the next start build a new id; this relies on manager having
		// been set by init.
		PrefUtils.setString(manager.getContext() , "pushid", "");
		super.onDestroy();
		System.out.println("my service stop.......");
	}

	public abstract Manager setManager();
}
