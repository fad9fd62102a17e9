/*
 * Fills rows of a two-type credits list: items that are TV5App objects become application rows
 * with name, description, remote thumbnail and a section header, and every other item is cast to
 * TV5Credit and shows its text content. getItemViewType and getViewTypeCount must agree on the two
 * types so the base adapter keeps the two row layouts apart. updateRowLayout branches on the same
 * type to know which row views to look up.
 */
package com.ralravia.septjoursshared.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5App;
import com.ralravia.septjoursshared.models.TV5Credit;
import com.ralravia.septjoursshared.views.RemoteImageView;

public class TV5CreditsAdapter extends TV5BaseAdapter
{
	@Override
	public int getItemViewType(int position)
	{
		// The type comes from the runtime class of the item, not its position, so app and credit
		// rows can appear in any order.
		if (getItem(position) instanceof TV5App)
			return 0;
		
		return 1;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	@Override
	public void updateRowLayout(int position, ViewGroup rowLayout)
	{
		TextView headerTitleLabel = (TextView) rowLayout.findViewById(R.id.credits_list_applications_row_header_title);
		
		if (getItemViewType(position) == 0)
		{
			// APP
			
			TV5App app = (TV5App) getItem(position);
			
			// Header
			
			headerTitleLabel.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			// Only the row at position 0 shows this apps header; an app row anywhere else hides
			// it.
			headerTitleLabel.setText(R.string.credits_section_header_apps_label);
			
			// Title
			
			TextView titleLabel = (TextView) rowLayout.findViewById(R.id.credits_list_applications_row_title);
			titleLabel.setText(app.getName());
			
			// Description
			
			TextView descriptionLabel = (TextView) rowLayout.findViewById(R.id.credits_list_applications_row_description);
			descriptionLabel.setText(app.getAppDescription());
			
			// Image
			
			RemoteImageView image = (RemoteImageView) rowLayout.findViewById(R.id.credits_list_applications_row_image);
			image.setUrl(app.getThumb());
			
			// Cell
			
			LinearLayout cell = (LinearLayout) rowLayout.findViewById(R.id.credits_list_applications_row_cell);
			// Rows before the last two get the normal cell background and the final two get the
			// closing one; with 5 items, positions 0 to 2 use credits_bckg_cell and positions 3
			// and 4 use credits_bckg_last_cell.
			cell.setBackgroundResource(position < getCount() - 2 ? R.drawable.credits_bckg_cell : R.drawable.credits_bckg_last_cell);
		}
		else
		{
			// CREDIT
			
			TextView creditHeaderTitleLabel = (TextView) rowLayout.findViewById(R.id.credits_list_credit_row_header_title);
			
			TV5Credit credit = (TV5Credit) getItem(position);
			
			// Header
			
			creditHeaderTitleLabel.setText(R.string.credits_section_header_credit_label);
			
			// Credit
			
			TextView creditLabel = (TextView) rowLayout.findViewById(R.id.credits_list_credit_row_credit);
			creditLabel.setText(credit.getContent());
		}
	}
}
