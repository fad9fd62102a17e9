/*
 * Lists eight instructions, from study through write, in a TV5ListFragment. Tapping a row starts
 * TV5InstructionActivity with the chosen TV5Instruction as the "instruction" extra. Data comes
 * from loadListDatas and rows come from a TV5InstructionsAdapter created by getAdapter. Unlike the
 * dialog version, there is no "about" entry and no credits list.
 */
package com.ralravia.septjoursshared.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5InstructionActivity;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5InstructionsAdapter;
import com.ralravia.septjoursshared.models.TV5Instruction;

import java.util.ArrayList;

/**
 * List of instruction
 */
public class TV5InstructionsFragment extends TV5ListFragment {
	
	/* (non-Javadoc)
	 * @see com.ralravia.septjoursshared.fragments.TV5Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.instructions_fragment,
				container, false);
		// The list is set up before the title lookup; titleLabel is then used without a null
		// check, so the layout must contain instructions_title.
		initListView(mainView, R.id.instructions_list, R.layout.instructions_row);
		titleLabel = (TextView) mainView.findViewById(R.id.instructions_title);
		titleLabel.setText(R.string.instruction);
		return mainView;
	}


	/*
	 * (non-Javadoc)
	 * @see com.ralravia.septjoursshared.fragments.TV5ListFragment#loadListDatas()
	 */
	@Override
	protected void loadListDatas() {
		// Row order here decides which instruction each tap position opens.
		listDatas = new ArrayList<TV5Instruction>();
		listDatas.add(new TV5Instruction("study", R.string.study, 0));
		listDatas.add(new TV5Instruction("play", R.string.play, 0));
		listDatas.add(new TV5Instruction("combine", R.string.combine_label, R.drawable.instructions_combine_icon));
		listDatas.add(new TV5Instruction("choose", R.string.choose_label, R.drawable.instructions_choose_icon));
		listDatas.add(new TV5Instruction("listen", R.string.listen_label, R.drawable.instructions_listen_icon));
		listDatas.add(new TV5Instruction("correct", R.string.correct_label, R.drawable.instructions_correct_icon));
		listDatas.add(new TV5Instruction("find", R.string.find_label, R.drawable.instructions_find_icon));
		listDatas.add(new TV5Instruction("write", R.string.write_label, R.drawable.instructions_write_icon));
	}

	/* (non-Javadoc)
	 * @see com.ralravia.septjoursshared.fragments.TV5ListFragment#getAdapter()
	 */
	@Override
	public TV5BaseAdapter getAdapter() {
		return new TV5InstructionsAdapter();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The extra key "instruction" matches the argument key that TV5InstructionsDialogFragment
		// reads for its initial selection.
		Intent instructionIntent = new Intent(getActivity().getApplicationContext(), TV5InstructionActivity.class);
		instructionIntent.putExtra("instruction", (TV5Instruction)listDatas.get(position));
		startActivity(instructionIntent);
	}
}
