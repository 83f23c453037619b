/*
 * Builds each row as a TextView created in code, setting its 12dp padding, selector background and
 * text size only once. On every getView it refreshes the row's text, selected state and trailing
 * check drawable. selectedPosition is the only selection state. setSelectedPosition changes it and
 * redraws, selectPositionSilently changes it without redrawing, and a row click calls
 * setSelectedPosition and then the listener.
 */
package cn.torrevan.kingdom.wy.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.util.DisplayUtils;

import java.util.List;

/**
 * Rows of a filter list (ViewSingle): tapping a row selects it, marks it with the check drawable
 * and tells the listener.
 */
public class ChooseItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private int checkRes;
    private int selectorRes;
    /**
     * Measured in sp, and read only when a row is first created. Call setTextSize before the list
     * first draws, or recycled rows keep the old size.
     */
    private int textSize = 14;
    /**
     * -1 matches no position, so no row starts selected.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener listener;

    public ChooseItemAdapter(Context context, List<String> items, int checkRes, int selectorRes) {
        this.context = context;
        this.items = items;
        this.checkRes = checkRes;
        this.selectorRes = selectorRes;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Selects a row without telling the listener. */
    public void selectPositionSilently(int position) {
        // notifyDataSetChanged is not called either, so visible rows show the change only when
        // they are next redrawn.
        selectedPosition = position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row must be a TextView made in the branch below, or this cast fails.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int padding = DisplayUtils.dip2px(context, 12);
            row.setPadding(padding, padding, padding, padding);
            row.setBackgroundResource(selectorRes);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        row.setText(items.get(position));
        boolean selected = position == selectedPosition;
        row.setSelected(selected);
        // An unselected row's end drawable is cleared because a recycled row may still carry the
        // check mark from its previous position.
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? checkRes : 0, 0);
        // A fresh listener on each bind captures this row's final position, so a recycled row
        // never reports the position it had before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated and redrawn before the listener runs, so the listener
                // already sees the new state.
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onItemSelected(v, position);
                }
            }
        });
        return row;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }
}
