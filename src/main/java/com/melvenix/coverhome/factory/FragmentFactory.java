/*
 * Hands out one TabFragment per pager position and caches it in a static map, so later calls for
 * the same position return the same instance. Each TabFragment builds its page view once, from the
 * position stored in its arguments, and returns that same view whenever the pager asks again.
 * Because the map is static, it outlives the activity and has to be cleared when the screen is
 * torn down; the tests clear it before each run.
 */
package com.melvenix.coverhome.factory;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.coverhome.contentview.business.BusinessDetail;
import com.melvenix.coverhome.contentview.client.ClientView;
import com.melvenix.coverhome.contentview.home.HomeView;
import com.melvenix.coverhome.contentview.myself.MyView;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页四个标签页的Fragment工厂，每个位置只创建一次并缓存
 */
public class FragmentFactory {

	/**
	 * Keyed by pager position; public and static, so callers can clear it.
	 */
	public static Map<Integer, Fragment> mFragments = new HashMap<Integer, Fragment>();

	public static Fragment createFragment(int position, Activity activity) {
		Fragment fragment = mFragments.get(position);
		if (fragment == null) {
			fragment = new TabFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			fragment.setArguments(args);
			mFragments.put(position, fragment);
		}
		return fragment;
	}

	/**
	 * 显示一个标签页的内容：0首页 1客户 2业务 3我的
	 */
	public static class TabFragment extends Fragment {

		private View view;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The view field survives onDestroyView, so when the pager recreates this fragment's
			// view it shows the same page without rebuilding it.
			if (view == null) {
				switch (getArguments().getInt("position")) {
				case 0:
					view = new HomeView(getActivity()).gettitle();
					break;
				case 1:
					view = new ClientView(getActivity()).getClientview();
					break;
				case 2:
					view = new BusinessDetail(getActivity()).getBusinessDetail();
					break;
				case 3:
					view = new MyView(getActivity()).getMy();
					break;
				}
			}
			// ViewPager重新添加页面时，先从原来的父布局中移除
			ViewGroup parent = (ViewGroup) view.getParent();
			// A reused view still has the parent it was attached to before, and adding it to a new
			// parent without removing it first would throw.
			if (parent != null) {
				parent.removeView(view);
			}
			return view;
		}
	}
}
