/*
 * Builds a bottom-anchored dialog that shows a title above a list of selectable items, and sizes
 * its window to the list. The constructor creates a SelectItemAdapter over the given items and
 * then builds the dialog once. The caller's listener is attached straight to the list's item
 * clicks, so the caller decides what a click means. To mark an item, the caller calls selectItem,
 * which flags that item, refreshes the adapter and dismisses the dialog. show only opens a dialog
 * that has been built and is not already visible.
 */
package cn.torrevan.kingdom.wy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.adapter.SelectItemAdapter;
import cn.torrevan.kingdom.wy.util.DisplayUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 底部按钮弹出框
 */

public class BottomSelectDialog {

    private TextView titleView;
    public Dialog dialog;
    private Context context;
    DefaultListView listView;
    String title;
    SelectItemAdapter adapter;
    List<Item> items;

    ItemClickListener itemClickListener;


    /**
     * Leaves every field unset, so dialog stays null and show does nothing.
     */
    public BottomSelectDialog() {

    }


    public BottomSelectDialog(Context context, String title, List<Item> items, ItemClickListener itemClickListener) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.adapter = new SelectItemAdapter(context, items);
        // In a freshly constructed instance dialog is always null here, so buildDialog runs
        // exactly once per construction.
        if (dialog == null) {
            buildDialog();
        }
    }


    private void buildDialog() {
        //设置对话框主题
        dialog = new Dialog(context, R.style.dialog_bottom_full);
        //点击外部区域关闭
        dialog.setCanceledOnTouchOutside(true);
        //是否可以取消
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置弹窗入场和出场动画
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(context, R.layout.dialog_button_select_list, null);
        listView = (DefaultListView) view.findViewById(R.id.listview);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        titleView.setText(title);
        listView.setAdapter(adapter);

        // Clicks go straight to the caller's listener, and nothing here marks the clicked row; the
        // caller must call selectItem to update the selection and close.
        listView.setOnItemClickListener(itemClickListener);

        window.setContentView(view);

        //计算列表项总高度
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // For a row that has not been measured yet both arguments are 0, which is an
            // unspecified measure spec, so each row reports its natural height.
            listItem.measure(listItem.getMeasuredWidth(), listItem.getMeasuredHeight());
            totalHeight += listItem.getMeasuredHeight();
        }

        //获取list的总高度  include  divider height
        int listViewHeight = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

        //获取标题的高度
        titleView.measure(0, 0);

        // The height check adds the rows, the dividers between them and the title. Example: three
        // 48px rows with 1px dividers give 144 + 2 = 146, and a 40px title makes 186; on a 1920px
        // screen the cap is 640, so the window wraps its content. Anything taller is fixed at one
        // third of the screen and the list scrolls.
        if ((listViewHeight + titleView.getMeasuredHeight()) < (DisplayUtils.getScreenHeight(context) / 3)) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            //设置弹出框最大高度为 屏幕高度的 1/3
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(context) / 3);
        }


    }

    public void show() {
        // Guards against a dialog that was never built by the no-argument constructor, and against
        // showing it twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Clears every item's flag so only one stays selected. position must be within items, or get
     * throws; the dialog closes afterwards.
     */
    public void selectItem(int position) {

        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
        items.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }


    public interface ItemClickListener extends AdapterView.OnItemClickListener {
    }


    /**
     * Item is a non-static inner class, so each instance needs an enclosing BottomSelectDialog to
     * create it.
     */
    public class Item implements Serializable {

        public String text;
        public String subtitle;
        public boolean selected = false;

        public Item(String text) {
            this.text = text;
        }

        public Item(String text, String sub) {
            this.text = text;
            this.subtitle = sub;
        }

        public String getText() {

            return text;
        }
        public void setSelected(boolean selected) {

            this.selected = selected;
        }
        public String getSubtitle()
        {
            return subtitle;
        }

    }


}
