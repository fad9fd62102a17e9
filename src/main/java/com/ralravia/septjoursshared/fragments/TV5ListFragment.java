/*
 * Base for fragments that show a list, which subclasses fill by supplying the data, the adapter
 * and the item-click handler. initListView loads the data first, then asks for the adapter, so the
 * list is already in listDatas when a TV5BaseAdapter receives it. Other adapter types are attached
 * unchanged.
 */
package com.ralravia.septjoursshared.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;

import java.util.List;

public abstract class TV5ListFragment extends TV5Fragment implements AdapterView.OnItemClickListener {

	protected ListView list;
	protected List listDatas;
	protected int rowLayoutID, secondRowLayoutID;

	/**
	 * Sets up a TV5BaseAdapter with the context, data and row layout; other adapters are only
	 * attached and given the click listener.
	 */
	public void initListView(View rootView, int listId, int rowLayoutId) {
		this.rowLayoutID = rowLayoutId;
		loadListDatas();
		ListAdapter listAdapter = getAdapter();
		if (listAdapter instanceof TV5BaseAdapter) {
			TV5BaseAdapter adapter = ((TV5BaseAdapter) listAdapter);
			adapter.setContext(getActivity());
			adapter.setDatas(listDatas);
			adapter.setRowLayoutId(rowLayoutId);
		}
		list = (ListView) rootView.findViewById(listId);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}

	public void initListView(View rootView, int listId, int rowLayoutId, int secondRowLayoutId) {
		this.rowLayoutID = rowLayoutId;
		this.secondRowLayoutID = secondRowLayoutId;
		// Delegates to the three-argument form, then casts the attached adapter, so getAdapter
		// must return a TV5BaseAdapter here.
		initListView(rootView, listId, rowLayoutId);
		((TV5BaseAdapter) list.getAdapter()).setSecondRowLayoutId(secondRowLayoutId);
	}

	@Override
	public abstract void onItemClick(AdapterView<?> adapterView, View view, int position, long id);

	protected abstract void loadListDatas();

	public abstract ListAdapter getAdapter();
}
