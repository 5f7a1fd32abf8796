/*
 * A ListView that measures itself to the full height of all its rows, so an enclosing scroll
 * container does the scrolling.
 */
package com.melvenix.coverhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView，显示全部条目，自身不滚动
 */
public class UnMoveListView extends ListView {

	public UnMoveListView(Context context) {
		super(context);
	}

	public UnMoveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnMoveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a measure spec can carry (its top two bits hold the mode)
		// lets the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
