/*
 * Fills each instruction row with the label and icon resource of the TV5Instruction item at that
 * row's position.
 */
package com.ralravia.septjoursshared.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Instruction;

public class TV5InstructionsAdapter extends TV5BaseAdapter
{
	@Override
	public void updateRowLayout(int position, ViewGroup rowLayout)
	{
		TV5Instruction item = (TV5Instruction) getItem(position);
		
		// Label
		
		TextView instructionLabel = (TextView) rowLayout.findViewById(R.id.instructions_row_label);
		instructionLabel.setText(item.getLabel());
		
		// Icon
		
		ImageView instructionIcon = (ImageView) rowLayout.findViewById(R.id.instructions_row_icon);
		instructionIcon.setImageResource(item.getIcon());
	}
}
