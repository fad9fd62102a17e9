/*
 * Base class for the expression game screens. While attached to an activity, it listens on local
 * broadcasts: an expression update repopulates the view, a kill-game action removes the fragment,
 * and any other action is handed to the subclass. Subclasses supply populate, which first runs
 * once the view is created, plus any extra filter actions and their handling. A handler lets
 * subclasses post delayed win or loss reports to the host. A played flag lets subclasses block
 * input once an outcome is decided, and a helper queries every stored expression except one.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralravia.septjoursshared.activities.TV5Activity;
import com.ralravia.septjoursshared.interfaces.ExpressionProvider;
import com.ralravia.septjoursshared.interfaces.GameProvider;
import com.ralravia.septjoursshared.models.TV5Expression;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Parent Fragment of the Expression Game Fragment.
 */

public abstract class TV5ExpressionGameSuperFragment extends TV5DragFragment {

    /**
     * Handler that reports a win (what == 1) or a loss (what == 0) to the host activity.
     */
    protected static class TV5ExpressionGameSuperFragmentHandler extends Handler {

        /**
         * Held weakly so a delayed message does not keep a removed fragment alive; if it has been
         * collected, the message is dropped.
         */
        private final WeakReference<TV5ExpressionGameSuperFragment> wFragment;

        TV5ExpressionGameSuperFragmentHandler(TV5ExpressionGameSuperFragment fragment) {
            wFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TV5ExpressionGameSuperFragment fragment = wFragment.get();

            if (fragment != null) {
                // A detached fragment has no activity, so a late message is ignored rather than
                // reported.
                Activity act = fragment.getActivity();

                if (act != null) {
                    // The host must implement GameProvider; values of what other than WIN and LOOSE are
                    // ignored.
                    if (msg.what == GameProvider.WIN) {
                        ((GameProvider)act).setWin();
                    } else if (msg.what == GameProvider.LOOSE) {
                        ((GameProvider)act).setLoose();
                    }
                }
            }
        }
    }

    /**
     * @return true if it has won or loose to not let the user play any more.
     */
    protected boolean hasWinOrLoose() {
        // Stays false until a subclass calls setGamePlayed(true); nothing here resets it.
        return gamePlayed;
    }

    protected void setGamePlayed(boolean played) {
        gamePlayed = played;
    }

    private boolean gamePlayed = false;
    /**
     * Each fragment instance gets its own handler bound to itself.
     */
    protected TV5ExpressionGameSuperFragmentHandler handler = new TV5ExpressionGameSuperFragmentHandler(this);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Intents with no action are ignored.
            if (action != null) {
                if (action.equalsIgnoreCase(ExpressionProvider.EXPRESSION_UPDATED)) {
                    // getView can be null before the view exists or after it is destroyed; the
                    // subclasses' populate returns early on a null view.
                    populate(getView());
                } else if (action.equalsIgnoreCase(GameProvider.KILL_GAME)) {

                    FragmentActivity act = getActivity();
                    if (act != null) {
                        FragmentManager mngr = act.getSupportFragmentManager();
                        FragmentTransaction transaction = mngr.beginTransaction();
                        transaction.remove(TV5ExpressionGameSuperFragment.this);
                        // Allowing state loss lets the removal go through even after the activity
                        // has saved its state.
                        transaction.commitAllowingStateLoss();
                    }

                } else {
                    // Only actions added by the subclass through
                    // addExtraActionToIntentForBroadcast can arrive here.
                    manageIntentFromBroadCast(intent);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registered on attach and unregistered on detach.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ExpressionProvider.EXPRESSION_UPDATED);
        filter.addAction(GameProvider.KILL_GAME);

        // The subclass adds its actions before registration so they are part of the filter passed
        // to the receiver.
        addExtraActionToIntentForBroadcast(filter);

        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach while getActivity still returns the host, matching
        // the registration in onAttach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle onSavedInstanceState) {
        super.onViewCreated(view, onSavedInstanceState);

        // The first populate runs here, after the layout is inflated, so lookups by id find their
        // views.
        populate(view);
    }

    protected abstract void addExtraActionToIntentForBroadcast(IntentFilter intent);

    protected abstract void populate(View v);

    protected abstract void manageIntentFromBroadCast(Intent intent);

    /**
     * @param expresionID the expression id we want to filter
     * @return all the expressions minus the one with the id. Provide an empty list if something goes wrong.
     */
    protected List<TV5Expression> getEveryOtherExpressions(long expresionID) {
        List<TV5Expression> list;
        try {
            // The host must be a TV5Activity; a failed cast is caught below like any query error.
            Dao<TV5Expression, Integer> dao = ((TV5Activity) getActivity()).getHelper().getExpressionDao();

            QueryBuilder<TV5Expression, Integer> qBuilder = dao.queryBuilder();
            // Builds a query for every row whose expression id is not equal to the given id.
            qBuilder.setWhere(qBuilder.where().ne(TV5Expression.EXPRESSION_ID, expresionID));
            PreparedQuery<TV5Expression> innerQuery = qBuilder.prepare();

            list = dao.query(innerQuery);
        } catch (Exception e) {
            // Any failure, including a cast or SQL error, yields an empty list, which callers
            // cannot tell apart from having no other expressions.
            list = new ArrayList<>(0);
        }

        return list;
    }
}
