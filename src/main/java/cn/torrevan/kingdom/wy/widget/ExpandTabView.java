/*
 * Builds a vertical layout of a tab bar above a hidden panel; setValue fills both in parallel, one
 * tab per filter view. A tab click calls toggle, which opens that tab's view in the panel and
 * highlights the tab, or closes it if it is already open, and then tells the listener the tab
 * index. selectedIndex is the shared state: -1 means the panel is hidden, otherwise it holds the
 * open tab.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.util.CommonUtils;

import java.util.ArrayList;

/**
 * 筛选栏：一排标签，点击标签在其下方展开对应的筛选视图，再点一次或hide()收起。
 */
public class ExpandTabView extends LinearLayout {

	private LinearLayout tabBar;
	private FrameLayout panel;
	private ArrayList<TextView> tabs = new ArrayList<TextView>();
	private ArrayList<View> views = new ArrayList<View>();
	private int selectedIndex = -1;
	private OnButtonClickListener buttonClickListener;

	public ExpandTabView(Context context) {
		this(context, null);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabBar = new LinearLayout(context);
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		panel = new FrameLayout(context);
		panel.setVisibility(GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 标签文字与筛选视图按下标一一对应 */
	public void setValue(ArrayList<String> titles, ArrayList<View> tabViews) {
		// Clears earlier tabs and views and forgets any open one, so setValue can be called again.
		// tabViews needs at least as many entries as titles.
		tabBar.removeAllViews();
		panel.removeAllViews();
		tabs.clear();
		views.clear();
		selectedIndex = -1;
		int padding = CommonUtils.dp2px(getContext(), 10);
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, padding, 0, padding);
			tab.setTextColor(getResources().getColor(R.color.news_head_default_color));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(index);
					if (buttonClickListener != null) {
						// The listener runs after toggle with the same index, whether the click
						// opened or closed the view.
						buttonClickListener.onButtonClick(index);
					}
				}
			});
			// Zero width with weight 1 splits the bar evenly among the tabs.
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.add(tab);
			View view = tabViews.get(i);
			view.setVisibility(GONE);
			panel.addView(view);
			views.add(view);
		}
	}

	public void setTitle(String title, int index) {
		// An index outside the tabs is ignored.
		if (index >= 0 && index < tabs.size()) {
			tabs.get(index).setText(title);
		}
	}

	/** 收起展开的筛选视图 */
	public void hide() {
		if (selectedIndex >= 0) {
			views.get(selectedIndex).setVisibility(GONE);
			tabs.get(selectedIndex).setTextColor(getResources().getColor(R.color.news_head_default_color));
		}
		selectedIndex = -1;
		panel.setVisibility(GONE);
	}

	private void toggle(int index) {
		// Computed before hide() resets selectedIndex: tapping the open tab closes it, and tapping
		// another tab switches to it.
		boolean open = selectedIndex != index;
		hide();
		if (open) {
			selectedIndex = index;
			views.get(index).setVisibility(VISIBLE);
			tabs.get(index).setTextColor(getResources().getColor(R.color.news_head_selected_color));
			panel.setVisibility(VISIBLE);
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		buttonClickListener = listener;
	}

	public interface OnButtonClickListener {
		void onButtonClick(int position);
	}
}
