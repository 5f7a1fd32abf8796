/*
 * A ListView with a pull-down header for refreshing and a footer for loading more; both start
 * hidden by a negative top padding equal to their measured height. onTouchEvent follows a drag
 * from the top of the list and moves the header through the pull, release and refreshing states;
 * releasing past the header's full height calls onRefresh. onScrollStateChanged shows the footer
 * and calls onLoadMore once the last row is visible. After either load, the owner must call
 * onRefreshComplete to hide both views and allow the next trigger. Item clicks are forwarded with
 * positions shifted past the header.
 */
package com.melvenix.coverhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.coverhome.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private static final int STATE_PULL_REFRESH = 0;// 下拉刷新
	private static final int STATE_RELEASE_REFRESH = 1;// 松开刷新
	public static final int STATE_REFRESHING = 2;// 正在刷新

	private View mHeaderView;
	private int mHeaderViewHeight;
	private TextView tvTitle;
	private TextView tvTime;

	private View mFooterView;
	private int mFooterViewHeight;

	private int startY = -1;// 按下时的y坐标
	private int mCurrentState = STATE_PULL_REFRESH;
	private boolean isLoadingMore;

	private OnRefreshListener mListener;
	private OnItemClickListener mItemClickListener;

	public RefreshListView(Context context) {
		super(context);
		initHeaderView();
		initFooterView();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeaderView();
		initFooterView();
	}

	/**
	 * 头布局，默认隐藏在顶部之上
	 */
	private void initHeaderView() {
		mHeaderView = View.inflate(getContext(), R.layout.refresh_header, null);
		tvTitle = (TextView) mHeaderView.findViewById(R.id.tv_refresh_title);
		tvTime = (TextView) mHeaderView.findViewById(R.id.tv_refresh_time);
		addHeaderView(mHeaderView);
		// Passing 0 for both specs means UNSPECIFIED, so the header reports its natural height
		// before any layout has happened.
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		// A negative top padding equal to the height pushes the whole header above the top of the
		// list.
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
	}

	/**
	 * 脚布局，滑到底部时显示
	 */
	private void initFooterView() {
		mFooterView = View.inflate(getContext(), R.layout.refresh_footer, null);
		addFooterView(mFooterView);
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);
		// The list listens to its own scrolling to detect when the bottom is reached.
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A child view may have consumed the DOWN event, so the first MOVE sets the start
			// point instead.
			if (startY == -1) {
				startY = (int) ev.getRawY();
			}
			// While a refresh is running, the drag is left to the normal ListView scrolling.
			if (mCurrentState == STATE_REFRESHING) {
				break;
			}
			int dy = (int) ev.getRawY() - startY;
			// 只有在列表顶部往下拉时才拉出头布局
			if (dy > 0 && getFirstVisiblePosition() == 0) {
				// The header's top padding follows the finger. With a 100 px header, a 60 px drag
				// gives -40 (partly shown), and a 130 px drag gives 30, which switches to the
				// release state.
				int padding = dy - mHeaderViewHeight;
				mHeaderView.setPadding(0, padding, 0, 0);
				// The state checks keep the title from being set again on every move event.
				if (padding > 0 && mCurrentState != STATE_RELEASE_REFRESH) {
					mCurrentState = STATE_RELEASE_REFRESH;
					tvTitle.setText("松开刷新");
				} else if (padding <= 0 && mCurrentState != STATE_PULL_REFRESH) {
					mCurrentState = STATE_PULL_REFRESH;
					tvTitle.setText("下拉刷新");
				}
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Reset so that the next gesture starts fresh.
			startY = -1;
			if (mCurrentState == STATE_RELEASE_REFRESH) {
				mCurrentState = STATE_REFRESHING;
				tvTitle.setText("正在刷新...");
				// Zero padding shows the whole header for as long as the refresh lasts.
				mHeaderView.setPadding(0, 0, 0, 0);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mCurrentState == STATE_PULL_REFRESH) {
				// A pull too short to release springs the header back out of sight.
				mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling stops or a fling starts, not on every scroll frame.
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			// 滑到最后一条时加载更多
			if (getLastVisiblePosition() == getCount() - 1 && !isLoadingMore
					&& mCurrentState != STATE_REFRESHING) {
				// The flag is set before onLoadMore, so later scroll stops do not trigger again.
				// getCount includes the header and footer, so the check above holds when the
				// footer row itself is visible.
				isLoadingMore = true;
				mFooterView.setPadding(0, 0, 0, 0);
				// Jumps to the footer so the newly shown loading row is on screen.
				setSelection(getCount() - 1);
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新或加载结束，收起头布局和脚布局
	 * @param success 是否成功，成功时更新刷新时间
	 */
	public void onRefreshComplete(boolean success) {
		// Clearing isLoadingMore and the refreshing state re-enables both triggers; on failure,
		// the old refresh-time text stays.
		isLoadingMore = false;
		mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);
		mCurrentState = STATE_PULL_REFRESH;
		tvTitle.setText("下拉刷新");
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
		if (success) {
			tvTime.setText("最后刷新时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
	}

	public int getmCurrentState() {
		return mCurrentState;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 调用者拿到的position是条目在其数据集合中的位置，点击头布局和脚布局不传递
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// The list registers itself as the real listener and keeps the caller's listener, so
		// onItemClick can adjust positions first.
		super.setOnItemClickListener(this);
		mItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, with one header, tapping position 1 reports 0. The header (index -1) and
		// the footer (index equal to the data count) are never passed on.
		int index = position - getHeaderViewsCount();
		if (mItemClickListener != null && index >= 0
				&& index < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			mItemClickListener.onItemClick(parent, view, index, id);
		}
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}
}
