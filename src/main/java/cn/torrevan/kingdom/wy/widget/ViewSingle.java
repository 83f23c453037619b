/*
 * Single-choice list panel over parallel label and value lists. The list constructor inflates the
 * layout, fixes the panel to 500px high and fills a ChooseItemAdapter with the labels. When the
 * adapter reports a selection, the panel records the label and position. It then passes the value,
 * label, position and an event of 0 to OnSelectListener. The two XML constructors do not call
 * initView, so listView and adapter stay unset.
 */
package cn.torrevan.kingdom.wy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.ChooseItemAdapter;

import java.util.List;

public class ViewSingle extends RelativeLayout implements ViewSingleListener {

	private android.widget.ListView listView;

	private ChooseItemAdapter adapter;

	private OnSelectListener selectListener;

	private String selectedValue;

	private String showText = "item1";

	private Context context;

	int selectedPosition = 0;

	private boolean initialSelectPending = false; // 初始选择标志

	public ViewSingle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSingle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ViewSingle(final Context context, final List<String> labels, final List<String> values) {
		super(context);
		initView(context, labels, values);
	}

	public String getShowText() {

		return showText;
	}

	private void initView(final Context context, final List<String> labels, final List<String> values) {

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_single, this, true);

		// LayoutParams sizes are in pixels, so the panel is 500px high regardless of screen
		// density.
		LayoutParams myParam = new LayoutParams(LayoutParams.MATCH_PARENT, 500);
		ViewSingle.this.setLayoutParams(myParam);

		listView = (ListView) findViewById(R.id.listView);

		adapter = new ChooseItemAdapter(context, labels, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(14);

		// 设置初始选中项但不触发回调
		if (this.selectedValue != null) {
			// Matches by value with equals and stops at the first match; labels must hold an entry
			// at the same index as values.
			for (int i = 0; i < values.size(); i++) {
				if (values.get(i).equals(this.selectedValue)) {
					// 直接设置选中状态，不触发回调
					adapter.selectPositionSilently(i);
					showText = labels.get(i);
					break;
				}
			}
		}

		listView.setAdapter(adapter);

		adapter.setOnItemSelectedListener(new ChooseItemAdapter.OnItemSelectedListener() {

			public void onItemSelected(View view, int position) {

				// showText and selectedPosition change only while a listener is attached; with
				// none, a tap updates neither.
				if (selectListener != null) {
					showText = labels.get(position);
					selectedPosition = position;
					selectListener.onSelect(values.get(position), labels.get(position), selectedPosition, 0);
				}

			}
		});

		// 视图创建后应用初始选择状态
		if (initialSelectPending) {
			// Applies a pending initial position through the adapter after the list has its
			// adapter, then clears the flag so it runs once.
			adapter.setSelectedPosition(selectedPosition);
			initialSelectPending = false;
		}



	}

	/**
	 * Needs the adapter created by initView, so it works only on instances built with the label
	 * and value constructor.
	 */
	public void setSelectedPos(int position) {
		adapter.setSelectedPosition(position);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		selectListener = listener;
	}

	public static interface OnSelectListener {
		void onSelect(String value, String text, int position, int event);
	}

	/**
	 * Hook required by ViewSingleListener; nothing happens when the panel is shown.
	 */
	public void onShow() {

	}

	/**
	 * Hook required by ViewSingleListener; nothing happens when the panel is hidden.
	 */
	public void onHide() {

	}

}
