/*
 * Dialog that lists every theme except id 32, so the user can switch the theme shown by the host
 * TV5ThemeActivity. loadListDatas fills listDatas from the theme DAO, getAdapter reads it to total
 * the word counts, and initListView wires the two into the list. A tap either applies the theme to
 * the host's theme fragment or starts the purchase flow, and the dialog closes in both cases. The
 * host is cast to TV5ThemeActivity and TV5Activity, so it must be both.
 */
package com.ralravia.septjoursshared.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5ThemeActivity;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5ThemesListDialogAdapter;
import com.ralravia.septjoursshared.models.TV5Theme;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TV5ThemesListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	
	protected ListView list;
	/**
	 * Raw list of TV5Theme rows; onItemClick indexes it directly by row position.
	 */
	protected List listDatas;
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(getDialog() != null) {
			// Window size is in pixels and is set here because the dialog window exists once the
			// fragment has started.
			getDialog().getWindow().setLayout(400, 700);
			getDialog().setTitle(R.string.theme_btn_themes_list);
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View mainView = inflater.inflate(R.layout.themes_list_dialog_fragment, container);
        
        initListView(mainView, R.id.themes_list_list, R.layout.themes_list_dialog_row);
        
        return mainView;
    }
	
	public void initListView(View view, int listId, int rowLayoutId) {
		
		// Loading must come first: getAdapter reads listDatas to compute its total.
		loadListDatas();
		
		TV5BaseAdapter listAdapter = getAdapter();
		listAdapter.setContext(getActivity());
		listAdapter.setDatas(listDatas);
		listAdapter.setRowLayoutId(rowLayoutId);
		
		list = (ListView) view.findViewById(listId);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}
	
	/**
	 * Sums word counts over all listed themes; for example themes with 12 and 30 words give 42. An
	 * empty list gives 0.
	 */
	public TV5BaseAdapter getAdapter() {
		
		TV5ThemesListDialogAdapter themesListAdapter = new TV5ThemesListDialogAdapter();
		
		int totalWordsCount = 0;
		int listDataSize = listDatas.size();
		for(int i = 0; i < listDataSize; i++) {
			TV5Theme theme = (TV5Theme) listDatas.get(i);
			totalWordsCount += theme.getWordsCount();
		}
		
		themesListAdapter.setTotalWordsCount(totalWordsCount);
		
		return themesListAdapter;
	}
	
	protected void loadListDatas() {
		
		// A fresh list on every call; if the query throws, it stays empty and the dialog shows no
		// rows.
		listDatas = new ArrayList();
		
		try {
			Dao<TV5Theme, Integer> dao = ((TV5Activity)getActivity()).getHelper().getThemeDao();
			QueryBuilder<TV5Theme, Integer> qBuilder = dao.queryBuilder();
			// theme 32 holds the expressions, not words
			qBuilder.setWhere(qBuilder.where().ne(TV5Theme.THEME_ID, 32));
			List<TV5Theme> themes = dao.query(qBuilder.prepare());
			listDatas.addAll(themes);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Free themes are applied through the host's theme fragment, which also updates the
		// activity.
		TV5Theme theme = (TV5Theme)listDatas.get(position);
		// only theme 10 is available without the full version
		if(theme.getThemeId() == 10L || TV5Application.isFull()) {
			((TV5ThemeActivity)getActivity()).getThemeFragment().setTV5Theme(theme);
			dismiss();
		} else {
			// The dialog is dismissed here too, so the purchase flow replaces it rather than
			// opening over it.
			TV5Application.getInstance().buyFullVersion((TV5Activity) getActivity());
			dismiss();
		}
	}
	
}
