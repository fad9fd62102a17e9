/*
 * Backs a list with a plain List and two layout ids that the caller sets before the list asks for
 * rows. Rows are inflated only when there is no view to recycle, and every row, new or recycled,
 * is refilled by the subclass's updateRowLayout. So that method must set every part of the row.
 * setDatas replaces the list and signals the change.
 */
package com.ralravia.septjoursshared.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that inflates the row layout (or the second one, for view type 1) and lets the
 * subclass fill it in updateRowLayout.
 */
public abstract class TV5BaseAdapter extends BaseAdapter {

	protected List datas = new ArrayList();

	private Context context;
	private int rowLayoutId;
	private int secondRowLayoutId;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDatas(List datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void setRowLayoutId(int rowLayoutId) {
		this.rowLayoutId = rowLayoutId;
	}

	public void setSecondRowLayoutId(int secondRowLayoutId) {
		this.secondRowLayoutId = secondRowLayoutId;
	}

	public int getCount() {
		return datas.size();
	}

	/**
	 * Null when the position is outside the data.
	 */
	public Object getItem(int position) {
		return (position >= 0 && position < datas.size()) ? datas.get(position) : null;
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids follow the order of the data, not the items.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// View type 1 picks the second layout and any other type the first. The choice is made
			// only when a row is inflated.
			int layoutId = (getItemViewType(position) == 1) ? secondRowLayoutId : rowLayoutId;
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		updateRowLayout(position, (ViewGroup) convertView);
		return convertView;
	}

	public abstract void updateRowLayout(int position, ViewGroup rowLayout);
}
