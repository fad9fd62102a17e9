/*
 * Runs a two-player game mode in which one activity class serves the home, game and results
 * screens, chosen from the launch intent's extras. The home screen puts two new players into the
 * TV5Application singleton, so every later game and results instance reads the same players back
 * from there. Navigation always starts new instances of this activity, carrying the game and video
 * as extras; a winner and a previous game arrive the same way. The two side fragments register
 * through the setters and stay null until then; methods that update both panels skip a null side.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.fragments.TV5Fragment;
import com.ralravia.septjoursshared.fragments.TV5GameFragment;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Player;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.ArrayList;

public class TV5MultigameActivity extends TV5Activity {

    /**
     * Holds the game parceled under the "game" extra; it is null on the home and results screens,
     * where setupGameViews and the game branch of getStatsIdentifier must not run.
     */
    private TV5Game game;
    private TV5Fragment firstFragment;
    private TV5Fragment secondFragment;

    private TV5Video video;
    /**
     * The previous game and the winner are read only from extras; without a winner,
     * isFragmentWinner is false for both sides.
     */
    private TV5Game previousGame;
    private TV5Player winner;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        // Only the video id of the required "video" extra is read; the video actually used is the
        // one getSavedVideo looks up by that id through the video DAO.
        video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video) intent.getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao());

        if (intent.hasExtra("previousGame")) {
            previousGame = intent.getParcelableExtra("previousGame");
        }

        if (intent.hasExtra("winner")) {
            winner = intent.getParcelableExtra("winner");
        }

        // Priority when choosing the screen: a "game" extra wins over a true "results" flag, and
        // with neither the home screen is shown.
        if (intent.hasExtra("game")) {
            game = intent.getParcelableExtra("game");
            String gameId = game.getGameId();
            // The game id is matched as an exact string, so "find", for example, selects
            // multigame_find.
            if (gameId.equals("combine")) {
                setContentView(R.layout.multigame_combine);
            } else if (gameId.equals("choose")) {
                setContentView(R.layout.multigame_choose);
            } else if (gameId.equals("correct")) {
                setContentView(R.layout.multigame_correct);
            } else if (gameId.equals("find")) {
                setContentView(R.layout.multigame_find);
            } else if (gameId.equals("write")) {
                setContentView(R.layout.multigame_write);
            }
        } else if (intent.getBooleanExtra("results", false)) {
            setContentView(R.layout.multigame_results);
        } else {
            // Home screen: start with two fresh players
            TV5Application app = TV5Application.getInstance();
            // Only the home screen creates the players, with ids 1 and 2, replacing any pair left
            // from earlier rounds.
            app.setMultigameFirstPlayer(new TV5Player(1));
            app.setMultigameSecondPlayer(new TV5Player(2));
            setContentView(R.layout.multigame_home);
        }

        // Rotate left fragment
        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.multigame_left_fragment);
        // A layout may lack either side container, hence the null check; a zero duration applies
        // the quarter turn at once.
        if (fragmentLayout != null) {
            ViewPropertyAnimator.animate(fragmentLayout).rotation(90.f).setDuration(0L);
        }

        // Rotate right fragment
        fragmentLayout = (LinearLayout) findViewById(R.id.multigame_right_fragment);
        if (fragmentLayout != null) {
            // The right side turns the opposite way to the left, by -90 degrees.
            ViewPropertyAnimator.animate(fragmentLayout).rotation(-90.f).setDuration(0L);
        }
    }

    /**
     * Writes the same title into both panels, formatted as the game label followed by the level in
     * parentheses, for example "Label (Level 3)" from level_label with level 3; needs game set and
     * the fragments' views created.
     */
    public void setupGameViews() {
        if (firstFragment != null) {
            TextView textView = (TextView) firstFragment.getView().findViewById(R.id.game_title);
            textView.setText(getString(game.getLabel()) + " (" + getString(R.string.level_label, game.getLevel()) + ")");
        }
        if (secondFragment != null) {
            TextView textView = (TextView) secondFragment.getView().findViewById(R.id.game_title);
            textView.setText(getString(game.getLabel()) + " (" + getString(R.string.level_label, game.getLevel()) + ")");
        }
    }

    /**
     * This mode is always locked to landscape.
     */
    @Override
    public void updateOrientationConfig() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void updateIndexLabel(String indexLabel) {
        if (firstFragment != null) {
            TextView textView = (TextView) firstFragment.getView().findViewById(R.id.game_word_index);
            textView.setText(indexLabel);
        }
        if (secondFragment != null) {
            TextView textView = (TextView) secondFragment.getView().findViewById(R.id.game_word_index);
            textView.setText(indexLabel);
        }
    }

    /**
     * Unlike updateIndexLabel, this changes the next button of the given fragment only.
     */
    public void updateGameButtonNextLabel(String label, TV5GameFragment fragment) {

        TextView textView = (TextView) fragment.getView().findViewById(R.id.game_btn_next);
        textView.setText(label);
    }

    public TV5Game getGame() {
        return game;
    }

    public TV5Video getVideo() {
        return video;
    }

    public TV5Player getFirstPlayer() {
        return TV5Application.getInstance().getMultigameFirstPlayer();
    }

    public TV5Player getSecondPlayer() {
        return TV5Application.getInstance().getMultigameSecondPlayer();
    }

    /**
     * A side wins when the fragment is that side's stored reference and that side's player id
     * equals the winner's; for example, with winner id 2, the second fragment gives true and the
     * first gives false.
     */
    public boolean isFragmentWinner(TV5Fragment fragment) {
        if (winner != null) {
            if ((firstFragment == fragment && getFirstPlayer().getPlayerId() == winner.getPlayerId() ||
                    (secondFragment == fragment && getSecondPlayer().getPlayerId() == winner.getPlayerId()))) {
                return true;
            }
        }
        return false;
    }

    public TV5Fragment getFirstFragment() {
        return firstFragment;
    }

    public void setFirstFragment(TV5Fragment firstFragment) {
        this.firstFragment = firstFragment;
    }

    public TV5Fragment getSecondFragment() {
        return secondFragment;
    }

    public void setSecondFragment(TV5Fragment secondFragment) {
        this.secondFragment = secondFragment;
    }

    /**
     * The first fragment drives the next word for both sides; the second argument is the side
     * whose next button was tapped, and any view other than the first fragment's game_btn_next
     * counts as the second side.
     */
    public void nextWord(View view) {
        if (this.firstFragment != null && this.firstFragment instanceof TV5GameFragment) {
            ((TV5GameFragment) firstFragment).prepareNextWord(false,
                    (TV5GameFragment) (view == firstFragment.getView().findViewById(R.id.game_btn_next) ? firstFragment : secondFragment));
        }
    }

    /**
     * The game to play is taken from the tapped view's tag; unlike replay, this instance is not
     * finished.
     */
    public void playGame(View view) {

        Intent intent = new Intent(TV5Application.getInstance().getApplicationContext(), TV5MultigameActivity.class);
        intent.putExtra("game", (TV5Game) view.getTag());
        intent.putExtra("video", video);
        startActivity(intent);
    }

    /**
     * Finishing is the whole action; this instance is simply closed.
     */
    public void newGame(View view) {

        finish();
    }

    /**
     * Starts a fresh instance with the previous game as its "game" extra, then finishes this one
     * so the ended round is not kept open.
     */
    public void replay(View view) {

        Intent intent = new Intent(TV5Application.getInstance().getApplicationContext(), TV5MultigameActivity.class);
        intent.putExtra("game", previousGame);
        intent.putExtra("video", video);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the stats path, for example "7-jours", the video description, "multi-joueurs",
     * "find", "niveau-2" for a level-2 game; results screens add nothing after "multi-joueurs",
     * and the home screen adds "accueil".
     */
    protected ArrayList<String> getStatsIdentifier() {

        ArrayList<String> identifier = new ArrayList<String>();

        identifier.add("7-jours");
        identifier.add(video.getDescription());
        identifier.add("multi-joueurs");

        Intent intent = getIntent();
        if (intent.hasExtra("game")) {
            identifier.add(game.getGameId());
            identifier.add("niveau-" + game.getLevel());
        } else if (!intent.getBooleanExtra("results", false)) {
            identifier.add("accueil");
        }

        return identifier;
    }
}
