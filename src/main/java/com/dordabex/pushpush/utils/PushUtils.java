/*
 * Posts one message to the given URL as the body fields phone, from_phone and content, using
 * xUtils' HttpUtils without blocking the caller. The outcome is only printed to standard output,
 * so the caller gets no result back.
 */
package com.dordabex.pushpush.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 向推送服务器提交一条发给某个手机号的消息
 */
public class PushUtils {

	public static void pushInfom(Context context, String url, String toPhone, String fromPhone, String content) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", toPhone);
		params.addBodyParameter("from_phone", fromPhone);
		params.addBodyParameter("content", content);
		// send returns at once; one of the two callbacks runs later, when the request ends.
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				System.out.println("推送失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println("推送成功");
			}
		});
	}
}
