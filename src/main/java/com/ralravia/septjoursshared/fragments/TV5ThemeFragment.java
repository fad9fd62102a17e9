/*
 * Shows one theme's entries with a search field that narrows them by French text as the user
 * types. The theme comes from a hosting TV5ThemeActivity when the view is built, or later through
 * setTV5Theme, which refreshes the title and study button and reloads the list. Each reload
 * recomputes listDatas in loadListDatas and pushes it into the current adapter. Theme id 32
 * switches every step to expressions: the expression DAO, an expression adapter, an expression
 * hint, and the expression screen on click. With no theme at all, every word in the word DAO is
 * listed.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5ExpressionActivity;
import com.ralravia.septjoursshared.activities.TV5ThemeActivity;
import com.ralravia.septjoursshared.activities.TV5WordActivity;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5ThemeAdapter;
import com.ralravia.septjoursshared.adapters.TV5VideoExpressionsAdapter;
import com.ralravia.septjoursshared.models.TV5Expression;
import com.ralravia.septjoursshared.models.TV5Theme;
import com.ralravia.septjoursshared.models.TV5Word;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TV5ThemeFragment extends TV5ListFragment {
	
	/**
	 * Null means no theme is chosen, in which case loadListDatas lists all words and the title is
	 * blank.
	 */
	private TV5Theme theme = null;
	private TextView studyButton = null;
	/**
	 * Stays null until onCreateView runs; both filter methods treat a null field like an empty one
	 * and return every entry.
	 */
	private EditText searchField = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mainView = inflater.inflate(R.layout.theme_fragment, container, false);
		
		titleLabel = (TextView) mainView.findViewById(R.id.theme_title);
        
        studyButton = (TextView) mainView.findViewById(R.id.theme_study_btn);
        
        // titleLabel and studyButton must be looked up before this block, because setTV5Theme
        // writes to both, and studyButton is used without a null check.
        Activity activity = getActivity();
        if(activity instanceof TV5ThemeActivity) {
        	// A theme set before the view was built is kept; only a missing one is taken from the
        	// activity.
        	if(theme == null) {
        		setTV5Theme(((TV5ThemeActivity)activity).getTV5Theme());
        	}
        	((TV5ThemeActivity)activity).setThemeFragment(this);
        }
        
        searchField = (EditText) mainView.findViewById(R.id.theme_search_field);
        // theme 32 holds the expressions
        if(theme != null && theme.getThemeId() == 32L) {
        	searchField.setHint(getString(R.string.find_expression));
        	// These buttons are looked up with null checks, so a layout that lacks them is
        	// tolerated.
        	View view = mainView.findViewById(R.id.theme_themes_list_btn);
	        if(view != null) {
	        	view.setVisibility(View.GONE);
	        }
	        view = mainView.findViewById(R.id.theme_play_btn);
	        if(view != null) {
	        	view.setVisibility(View.VISIBLE);
	        }
        }
        
        // Every keystroke reloads; reloadList does nothing while listDatas is still null, so
        // typing before the list's first load is ignored.
        searchField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				reloadList();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView on each resume, so theme and searchField are already set when
		// the list is built.
		initListView(getView(), R.id.theme_list, R.layout.theme_row);
	}
	
	@Override
	protected void loadListDatas() {
		// There are three sources: the theme's own words, all expressions for theme 32, or all
		// words when no theme is set. A failing query is swallowed and leaves listDatas as it was.
		if(theme != null) {
			if(theme.getThemeId() != 32L) {
				Collection<TV5Word> words = theme.getWords();
				listDatas = getFilteredWord(words);
			} else {
				try {
					Collection<TV5Expression> expressions = ((TV5Activity)getActivity()).getHelper().getExpressionDao().queryForAll();
					listDatas = getFilteredExpression(expressions);
				} catch (Exception e) {}
			}
		} else {
			try {
				Collection<TV5Word> words = ((TV5Activity)getActivity()).getHelper().getWordDao().queryForAll();
				listDatas = getFilteredWord(words);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Builds a new list and never touches ws. The match is a case-sensitive substring test on the
	 * French value: a search for "chat" keeps "le chat noir" but drops "Chat".
	 */
	protected List<TV5Word> getFilteredWord(Collection<TV5Word> ws) {
		List<TV5Word> words = new ArrayList<TV5Word>();
		
		if(searchField != null && searchField.getText().length() > 0) {
			Iterator<TV5Word> wordsIterator = ws.iterator();
			
			while(wordsIterator.hasNext()) {
				TV5Word word = wordsIterator.next();
				if(word.getFrenchValue().contains(searchField.getText())) {
					words.add(word);
				}
			}
		} else {
			words.addAll(ws);
		}
		
		return words;
	}
	
	/**
	 * Same rule as getFilteredWord, applied to the French expression text; an empty or missing
	 * search field returns every expression.
	 */
	protected List<TV5Expression> getFilteredExpression(Collection<TV5Expression> es) {
		List<TV5Expression> expressions = new ArrayList<TV5Expression>();
		
		if(searchField != null && searchField.getText().length() > 0) {
			Iterator<TV5Expression> expressionIterator = es.iterator();
			
			while(expressionIterator.hasNext()) {
				TV5Expression expression = expressionIterator.next();
				if(expression.getExpression_fr().contains(searchField.getText())) {
					expressions.add(expression);
				}
			}
		} else {
			expressions.addAll(es);
		}
		
		return expressions;
	}

	/**
	 * Also mirrors the theme into the host activity, so both hold the same theme. The study button
	 * names the theme, for example "Cuisine" gives the study text followed by "Cuisine" in quotes.
	 * For theme 32 it shows the plain study text. The list is reloaded at the end so the rows
	 * follow the new theme.
	 */
	public void setTV5Theme(TV5Theme theme) {
		this.theme = theme;
		Activity activity = getActivity();
		if(activity instanceof TV5ThemeActivity) {
			((TV5ThemeActivity)activity).setTV5Theme(theme);
		}
		
		if(titleLabel != null) {
			titleLabel.setText((this.theme != null) ? this.theme.getCurrentLocalizedValue("name") : "");
		}
		
		if(theme != null && theme.getThemeId() == 32L) {
			studyButton.setText(getString(R.string.study));
		} else {
			studyButton.setText(getString(R.string.study) + ((this.theme != null) ? " \"" + this.theme.getCurrentLocalizedValue("name") + "\"" : ""));
		}
		
		reloadList();
	}

	/**
	 * A TV5BaseAdapter gets the fresh data handed over in place. An ArrayAdapter is replaced by a
	 * new one from getAdapter, which is built around the new listDatas.
	 */
	public void reloadList() {
		if(listDatas != null) {
			loadListDatas();
			
			ListAdapter adapter = list.getAdapter();
			if(adapter instanceof TV5BaseAdapter) {
				TV5BaseAdapter bAdapter = (TV5BaseAdapter) adapter;
				bAdapter.setDatas(listDatas);
				bAdapter.notifyDataSetChanged();
			} else if(adapter instanceof ArrayAdapter) {
				@SuppressWarnings("unchecked")
				TV5VideoExpressionsAdapter tAdapter = (TV5VideoExpressionsAdapter) getAdapter();
				list.setAdapter(tAdapter);
				tAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public ListAdapter getAdapter() {
		// Only theme 32 gets the expression adapter, which takes listDatas at construction. Every
		// other case returns a TV5ThemeAdapter whose data is supplied later through setDatas.
		return (theme != null) ? (theme.getThemeId() == 32L) ? new TV5VideoExpressionsAdapter(getActivity(), R.layout.video_expressions_row, listDatas) : new TV5ThemeAdapter() : new TV5ThemeAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// start word activity
		if(!TV5Application.getInstance().isTablet()) {
			// On tablets a click opens nothing here. On phones the position indexes into the same
			// filtered listDatas that is passed along; theme 32 lists expressions, shown by their own
			// screen.
			if(theme != null && theme.getThemeId() == 32L) {
				Intent expressionIntent = new Intent(getActivity(), TV5ExpressionActivity.class);
				// The list is kept by the application object and only the key returned by
				// putObject travels in the intent; expressionId picks the tapped entry within it.
				expressionIntent.putExtra(TV5VideoExpressionsFragment.EXPRESSION_LIST_ID, TV5Application.getInstance().putObject(listDatas));
				expressionIntent.putExtra("expressionId", ((TV5Expression) listDatas.get(position)).getExpressionId());
				startActivity(expressionIntent);
				return;
			}
			Intent wordIntent = new Intent(getActivity(), TV5WordActivity.class);
			// Words travel directly as a list extra, with the tapped position as the start index.
			wordIntent.putExtra("words", (ArrayList<TV5Word>)listDatas);
			wordIntent.putExtra("wordIndex", position);
			startActivity(wordIntent);
		}
	}
	
}
