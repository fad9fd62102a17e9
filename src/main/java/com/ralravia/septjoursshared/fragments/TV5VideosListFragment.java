/*
 * Lists the videos whose ids are stored in a user preference and opens the game screen for the one
 * tapped. Whether the host came from the home screen is read once in onCreate and passed on to the
 * game screen. The first video is always open; tapping any other one without the full version
 * shows the purchase prompt instead.
 */
package com.ralravia.septjoursshared.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.activities.TV5HomeGameActivity;
import com.ralravia.septjoursshared.activities.TV5ThemesListActivity;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5VideosListAdapter;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.ArrayList;

public class TV5VideosListFragment extends TV5ListFragment
{
  /**
   * Taken from the host activity when the fragment is created; it is false when there is no host
   * yet.
   */
  private boolean comeFromHome = false;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    TV5Activity activity = (TV5Activity) getActivity();
    comeFromHome = (activity != null && activity.getComeFromHome());
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View mainView = inflater.inflate(R.layout.videos_list_fragment, container, false);

    initListView(mainView, R.id.videos_list_list, R.layout.videos_list_row);
    
    return mainView;
  }
  
  @Override
  protected void loadListDatas()
  {
    listDatas = new ArrayList<>();
    // The preference holds video ids joined by "-": "12-7-30" loads ids 12, 7 and 30 in that
    // order. An empty value gives one empty token, which loads nothing.
    String[] currentVideos = TV5Application.getInstance().getStringPref("UserDefaultsCurrentsVideos").split("-");
    int len = currentVideos.length;
    for (int i = 0; i < len; i++)
    {
      // Skips empty tokens, such as the one left by an empty preference or by a doubled separator
      // in "12--7".
      if (currentVideos[i].length() == 0)
        continue;
      // Each token must parse as a long, or Long.valueOf throws; the video is looked up by id
      // through the host's video DAO.
      TV5Video video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, Long.valueOf(currentVideos[i]),
                                              ((TV5Activity)getActivity()).getHelper().getVideoDao());
      listDatas.add(video);
    }
  }
  
  @Override
  public TV5BaseAdapter getAdapter()
  {
    // Returns a new adapter on each call instead of reusing one.
    return new TV5VideosListAdapter(getActivity());
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Position 0 is free: with the preference "12-7", tapping video 12 always opens it, while
    // tapping video 7 needs the full version.
    if (position != 0 && !TV5Application.isFull())
    {
      // Show buy popup
      TV5Application.getInstance().buyFullVersion((TV5Activity)getActivity());
    }
    else
    {
      Intent homeGameIntent = new Intent(getActivity().getApplicationContext(), TV5HomeGameActivity.class);
      homeGameIntent.putExtra("video", (TV5Video)listDatas.get(position));
      homeGameIntent.putExtra("come_from_home", comeFromHome);
      startActivity(homeGameIntent);
    }
  }
  
  public void showThemesList(View view)
  {
    Intent themesListIntent = new Intent(getActivity().getApplicationContext(), TV5ThemesListActivity.class);
    getActivity().startActivity(themesListIntent);
  }
}
