package com.melleria.crosswordsheb.kids.view.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.util.ItemClickListener;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.melleria.crosswordsheb.kids.view.AppNavigation;
import com.melleria.crosswordsheb.kids.view.adapter.GamesAdapter;
import com.melleria.crosswordsheb.kids.view.customviews.CircularProgressBar;
import com.melleria.crosswordsheb.kids.view.customviews.GridSpacingItemDecoration;
import com.melleria.crosswordsheb.kids.view.dialogs.AllGamesFinishedDialog;

/***
 * This fragment holds
 * 1. TopBar
 * 2. Play Button
 * 3. Game Buttons
 */
public class MainFragment extends Fragment {

    public static final String TAG = "Main Fragment Tag";
    private Button playBtn;
    private RecyclerView gamesGrid;
    private AppNavigation appNavigation;
    private CircularProgressBar progressBar;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_main, container, false);

        // Add the top-bar with an animation, unless it is already there
        Fragment topBar = getActivity().getSupportFragmentManager().findFragmentByTag(TopBarFragment.TAG);
        if (topBar == null)
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                    .add(R.id.top_fragment, TopBarFragment.newInstance(), TopBarFragment.TAG)
                    .commitAllowingStateLoss();

        // Get circular progress bar view for the "play" button
        progressBar = layout.findViewById(R.id.progress_bar);

        // Get play button
        playBtn = layout.findViewById(R.id.play_btn);

        // Get 'games grid'
        gamesGrid = layout.findViewById(R.id.games_grid);

        // Add an item decoration for correct layout of games
        int spanCount = 5; // 5 columns
        // The same spanCount feeds the decoration and the layout manager; they must match for the
        // spacing to line up with the 5 columns.
        int spacing = 10;
        boolean includeEdge = true;
        gamesGrid.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        gamesGrid.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        // Add adapter data
        gamesGrid.post(() -> {
            gamesGrid.setAdapter(new GamesAdapter(getContext(), new ItemClickListener<Integer>() {
                private long lastClickTime = 0;

                @Override
                public void itemClicked(Integer item) {
                    // The callback can arrive after the fragment has been detached.
                    if (getContext() == null || gamesGrid == null) return;

                    // Clicks within 1000 ms of the last accepted one are dropped; taps at 0 ms and
                    // 600 ms open only one game. elapsedRealtime is not affected by wall-clock
                    // changes.
                    long thisClickTime = SystemClock.elapsedRealtime();
                    if (thisClickTime - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = thisClickTime;

                    // Save selected game and go to it
                    NewPrefsUtil.setLastGamePlayed(getContext(), item + 1);
                    appNavigation.goToGame(item + 1, true);
                }
            }));
            gamesGrid.scheduleLayoutAnimation();
        });

        // Set font
        final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Rubik Bold.ttf");
        playBtn.setTypeface(typeface);

        // Add play button click listener
        layout.findViewById(R.id.play_btn).setOnClickListener(v -> {
            if (getContext() == null) return;

            // GAMES_COUNT is the total number of games, the same limit used by the top bar and the
            // finished-game dialog.
            if (NewPrefsUtil.getGamesSolvedCount(getContext()) >= NewPrefsUtil.GAMES_COUNT) {

                // Show a dialog when trying to press play after finishing all games
                AllGamesFinishedDialog dlg = new AllGamesFinishedDialog(getContext(), appNavigation);
                dlg.show();

            } else {
                // go to last game that the user played
                appNavigation.goToGame(NewPrefsUtil.getLastGamePlayed(getContext()), true);
            }
        });

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update UI when resuming
        updateUi();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity is expected to implement AppNavigation; otherwise the field stays
        // null.
        if (context instanceof AppNavigation) {
            this.appNavigation = (AppNavigation) context;
        }
    }

    public void updateUi() {
        // Runs from onResume and may be called while detached, when there is no context to read
        // preferences from.
        if (getContext() == null) return;

        // The cards show stored percentages, so they are rebound too (e.g. after a reset).
        if (gamesGrid.getAdapter() != null) gamesGrid.getAdapter().notifyDataSetChanged();

        int solvedCount = NewPrefsUtil.getGamesSolvedCount(getContext());
        int lastGamePlayed = NewPrefsUtil.getLastGamePlayed(getContext());

        if (solvedCount >= NewPrefsUtil.GAMES_COUNT) { // User finished all games
            playBtn.setText(getString(R.string.fragment_main_play_btn_finished_all_games));
            // 100 here is a percentage. The animation starts from the current value, so a repeat
            // call does not jump back.
            progressBar.animateProgressTo(progressBar.getProgress(), 100, null);
        } else {
            // Set percentage from last game that the user played
            float gamePercentage = NewPrefsUtil.getGamePercentage(getContext(), lastGamePlayed);
            // The fraction is truncated, not rounded: 66.7 shows as 66.
            progressBar.animateProgressTo(progressBar.getProgress(), (int) gamePercentage, null);
            playBtn.setText(getString(R.string.fragment_main_play_btn, lastGamePlayed));
        }
    }
}
