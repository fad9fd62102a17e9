/*
 * Lays out a video's home screen list. On phones it shows the video rows first, then a bar that
 * switches between word games and the expression game, then either pairs of word games or one
 * expression game row; tablets show only the game pair rows. The row count depends on the tablet
 * flag, the isOnWordList mode and the counts set in the constructor and setDatas, so getCount
 * gives no game rows until setDatas has run. The switch buttons flip isOnWordList and call
 * notifyDataSetChanged, which changes getCount and redraws the rows; the play button starts the
 * expression game for this video.
 */
package com.ralravia.septjoursshared.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5ExpressionGameActivity;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.List;

public class TV5HomeGameAdapter extends TV5BaseAdapter implements View.OnClickListener
{
	private TV5Video video;
	/**
	 * Number of game pair rows, which is half the game count; set in setDatas.
	 */
	private int tabCount = 0;
	/**
	 * Video rows, plus the switch bar row, plus the pair rows; set in setDatas.
	 */
	private int phoneCount = 0;
    /**
     * Video rows, plus the bar row, plus one expression game row; fixed in the constructor.
     */
    private int expressionPhoneCount;
	/**
	 * Number of video rows on phones: video, script and study, plus an expressions row when the
	 * video has at least one expression.
	 */
	private int row_number;
	/**
	 * Read once at construction, whereas getCount, getItemViewType and getViewTypeCount ask the
	 * application on every call.
	 */
	private boolean isTab = TV5Application.getInstance().isTablet();
	protected boolean isOnWordList = true;
	
	public TV5HomeGameAdapter(TV5Video vid)
	{
		super();
		video = vid;
		// With 2 expressions, row_number is 4 and expressionPhoneCount is 6: positions 0 to 3 are
		// video rows, 4 is the bar and 5 is the expression row. With no expressions the values are
		// 3 and 5.
		row_number = video.getExpressionsCount() < 1 ? 3 : 4;
        expressionPhoneCount = row_number + 2;
	}

	@Override
	public void setDatas(List datas)
	{
		super.setDatas(datas);
		// Games are shown two per row, so 10 games give 5 rows and 7 games give 3, because integer
		// division rounds down.
		tabCount = super.getCount() / 2;
		// The extra 1 is the switch bar row; with 10 games and row_number 4 this is 5 + 4 + 1 =
		// 10.
		phoneCount = (super.getCount() / 2) + row_number + 1;
	}
	
	@Override
	public int getCount()
	{
		return TV5Application.getInstance().isTablet() ? tabCount : (this.isOnWordList ? phoneCount : this.expressionPhoneCount);
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Type 0 covers the video rows, and every row on tablets; type 1 covers the bar,
		// expression and game rows on phones, which use the same row views and differ only in
		// which views are shown or hidden below.
		return !TV5Application.getInstance().isTablet() && position >= row_number ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return TV5Application.getInstance().isTablet() ? 1 : 2;
	}
	
	@Override
	public void updateRowLayout(int position, ViewGroup rowLayout)
	{
		Context ctx = getContext();
		
		if (!TV5Application.getInstance().isTablet() && getItemViewType(position) == 0)
		{
			// VIDEO
			
			TextView titleLabel = (TextView) rowLayout.findViewById(R.id.home_game_video_row_title);
			
            // Position 3 only exists when row_number is 4, that is, when the video has
            // expressions.
            switch (position)
            {
            case 0:
                titleLabel.setText(R.string.home_game_btn_video);
                break;

            case 1:
                titleLabel.setText(R.string.home_game_btn_script);
                break;
                
            case 2:
                titleLabel.setText(String.format(ctx.getString(R.string.home_game_btn_study), video.getWordsCount()));
                break;
                
            case 3:
            {
                int expressionCount = video.getExpressionsCount();
                // This row only exists for a count of 1 or more, so 1 takes the singular string
                // and any larger count takes the plural.
                if (expressionCount == 1)
                    titleLabel.setText(String.format(ctx.getString(R.string.videos_expression_count_unique), expressionCount));
                else
                    titleLabel.setText(String.format(ctx.getString(R.string.videos_expressions_count), expressionCount));
                break;
            }
            }
		}
		else
		{
			// GAME
			int realPosition;
            
			if (isTab){
				realPosition = position;
			}else {
				// On phones the row right after the video rows gets -1 and becomes the bar; with
				// row_number 4, position 4 gives -1 and position 5 gives pair 0.
				realPosition = position - row_number - 1;
			}
			
			if (!isTab && realPosition == -1)
			{
				// SETUP THE MANAGE WORDS / EXPRESSIONS BAR
				
				View header = rowLayout.findViewById(R.id.home_game_game_row_switch_word_expression_bar);
				header.setVisibility(View.VISIBLE);
	            
	            TextView word_button = (TextView) header.findViewById(R.id.home_game_game_row_word_button);
	            if (word_button != null){
	                word_button.setText(R.string.words);
	                word_button.setOnClickListener(this);
	            }
	            
	            TextView expression_button = (TextView) header.findViewById(R.id.home_game_game_row_expression_button);
	            if (expression_button != null){
	                expression_button.setText(R.string.expressions);
	                expression_button.setOnClickListener(this);
	            }

	            int colorButton = ctx.getResources().getColor(R.color.button_blue);
                // The active mode's button gets a filled blue background with white text, and the
                // other gets the rectangle drawable with blue text.
                if (this.isOnWordList){
                	if (word_button != null){
                		word_button.setBackgroundColor(colorButton);
                		word_button.setTextColor(Color.WHITE);
                	}
	                if (expression_button != null){
	                	expression_button.setBackgroundResource(R.drawable.rectangle);
	                	expression_button.setTextColor(colorButton);
	                }

                }else {
                	if (word_button != null){
                		word_button.setBackgroundResource(R.drawable.rectangle);
                		word_button.setTextColor(colorButton);
	                }
	                if (expression_button != null){
	                	expression_button.setBackgroundColor(colorButton);
	                	expression_button.setTextColor(Color.WHITE);
	                }

                }
                
				// Game Cell
				
		        View view = rowLayout.findViewById(R.id.home_game_game_row_cell);
		        
		        // The bar row hides the game cell, the footer and the expression section, and
		        // shows the "play" header, so no view left visible by another row can carry over.
		        if (view != null)
		            view.setVisibility(View.GONE);
				
				// Header
				
		        view = rowLayout.findViewById(R.id.home_game_game_row_header_title);
		        
		        if (view != null)
		        {
		            TextView textView = (TextView) view;
		            textView.setText(R.string.play);
		            textView.setVisibility(View.VISIBLE);
		        }
				
				// Footer
				
		        view = rowLayout.findViewById(R.id.home_game_game_row_footer_title);
		        
		        if (view != null)
		            view.setVisibility(View.GONE);

		        // Expression game
		        
		        view = rowLayout.findViewById(R.id.home_game_expression_game);
		        
		        if (view != null)
		            view.setVisibility(View.GONE);
			}
			else if (!isTab && !isOnWordList)
			{
	            // SETUP THE EXPRESSION GAME ROW
	            
	            View view;
	                
	            // Game Header
	            
	            view = rowLayout.findViewById(R.id.home_game_game_row_header_title);
	            view.setVisibility(View.GONE);
				
				// Game Footer
	            
				view = rowLayout.findViewById(R.id.home_game_game_row_footer_title);
				
	            // The footer appears only under the last row of the list.
	            if (view != null)
	            	view.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
				
	            // Expression game / No expression label

	            view = rowLayout.findViewById(R.id.home_game_expression_game);
	            view.setVisibility(View.VISIBLE);
	            
				// A video with no expressions shows the no-expression label inside the expression
				// section.
				if (video.getExpressionsCount() == 0)
					view.findViewById(R.id.home_game_expression_game_no_expression).setVisibility(View.VISIBLE);
				
				// Play button
				
				view = rowLayout.findViewById(R.id.home_game_expression_game_play_button);
				// Handled in onClick, which starts the expression game activity.
				view.setOnClickListener(this);
					
		        // Game Cell
	        
		        view = rowLayout.findViewById(R.id.home_game_game_row_cell);
		        view.setVisibility(View.GONE);

		        // Switch words button / expressions button

		        view = rowLayout.findViewById(R.id.home_game_game_row_switch_word_expression_bar);

		        if (view != null)
		            view.setVisibility(View.GONE);
			}
            else
			{
				// SETUP THE GAME ROW
	            
				TV5Game firstGame = (TV5Game) getItem(realPosition * 2);
				// Pair index realPosition maps to items 2 * realPosition and 2 * realPosition + 1,
				// so pair 2 uses games 4 and 5.
				TV5Game secondGame = (TV5Game) getItem(realPosition * 2 + 1);
		        
		        View view;
				
				// Header
				
		        view = rowLayout.findViewById(R.id.home_game_game_row_header_title);
		        
		        if (view != null)
		            view.setVisibility(View.GONE);
				
				// Expression game / No expression label
	            
	            view = rowLayout.findViewById(R.id.home_game_expression_game);
	            
	            if (view != null)
					view.setVisibility(View.GONE);
				
				// Switch words button / expressions button
	            
	            view = rowLayout.findViewById(R.id.home_game_game_row_switch_word_expression_bar);
	        
	            if (view != null)
	    			view.setVisibility(View.GONE);
	            
				// Game Cell
		        
		        view = rowLayout.findViewById(R.id.home_game_game_row_cell);
		        
		        if (view != null)
		            view.setVisibility(View.VISIBLE);
				
				// Footer
				
		        view = rowLayout.findViewById(R.id.home_game_game_row_footer_title);
		        
		        if (view != null)
		            view.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		        
		        // On phones this branch only runs in word mode, so the check only matters on
		        // tablets.
		        if (isOnWordList)
		        {
					// Game label
					
					TextView gameLabel = (TextView) rowLayout.findViewById(R.id.home_game_game_row_game_label);
					// The row's label and icon come from the first game of the pair; each of the
					// two games supplies its own level and score.
					gameLabel.setText(firstGame.getLabel());
					
					// Game icon
					
					ImageView gameIcon = (ImageView) rowLayout.findViewById(R.id.home_game_game_row_game_icon);
					gameIcon.setImageResource(firstGame.getIcon());
					
					// Score: find highest scores for first and second games
					
					int firstGameScore = video.getHighScoreForGame(firstGame);
					int secondGameScore = video.getHighScoreForGame(secondGame);
					
					// First game button
					
					TextView firstGameBtn = (TextView) rowLayout.findViewById(R.id.home_game_game_row_first_game);
					firstGameBtn.setTag(firstGame);
					// The text is the formatted level label, then " : ", then the video's high
					// score for that game followed by "%", for example a score of 80 ends in " :
					// 80%".
					firstGameBtn.setText(String.format(ctx.getString(R.string.level_label), firstGame.getLevel()) + " : " + firstGameScore + "%");
					
					// Second game button
					
					TextView secondGameBtn = (TextView) rowLayout.findViewById(R.id.home_game_game_row_second_game);
					secondGameBtn.setTag(secondGame);
					secondGameBtn.setText(String.format(ctx.getString(R.string.level_label), secondGame.getLevel()) + " : " + secondGameScore + "%");
					
					// A row whose first game is not in the lite version is drawn at half opacity
					// unless the full version is active; duration 0 applies the alpha at once.
					ViewPropertyAnimator.animate(rowLayout).alpha(firstGame.isGameAvailableOnLiteVersion() || TV5Application.isFull() ? 1.0f : 0.5f).setDuration(0).start();
		        }
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		int clickedId = v.getId();
		
		if (clickedId == R.id.home_game_game_row_word_button)
		{
	     	// Only a real change of mode calls notifyDataSetChanged, which switches getCount
	     	// between phoneCount and expressionPhoneCount.
	     	if (!this.isOnWordList)
			{
				this.isOnWordList = true;
	            notifyDataSetChanged();
			}
		}
		else if (clickedId == R.id.home_game_game_row_expression_button)
		{
			if (this.isOnWordList)
			{
				this.isOnWordList = false;
	            notifyDataSetChanged();
			}
		}
	    else if (clickedId == R.id.home_game_expression_game_play_button)
		{
            Context ctx = getContext();
            Intent intent = new Intent(ctx, TV5ExpressionGameActivity.class);
            // The activity receives a flag saying it came from the video detail screen, and this
            // video's id under "videoId".
            intent.putExtra(TV5ExpressionGameActivity.COME_FROM_VIDEO_DETAIL_SCREEN, true);
            intent.putExtra("videoId", video.getVideoId());
            ctx.startActivity(intent);
		}
	}
}
