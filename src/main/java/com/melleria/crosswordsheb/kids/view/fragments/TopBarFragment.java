/*
 * Displays how many games are solved out of GAMES_COUNT, as text and as a progress bar, re-reading
 * the stored count from NewPrefsUtil on creation, on every resume and after increaseSolvedByOne.
 * MainFragment adds it under TAG only when no fragment with that tag exists yet.
 */
package com.melleria.crosswordsheb.kids.view.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;

/***
 * This fragment is used for showing the completed games in the Main Screen
 */
public class TopBarFragment extends Fragment {

    public static final String TAG = "Top Bar Fragment Tag";
    private TextView solvedCountTv;
    private ProgressBar progressBar;

    public static TopBarFragment newInstance() {
        return new TopBarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_top_bar, container, false);

        final Typeface typeface = Typeface.createFromAsset(layout.getContext().getAssets(),"fonts/Rubik Bold.ttf");
        solvedCountTv = layout.findViewById(R.id.solved_count_tv);
        progressBar = layout.findViewById(R.id.progress_bar);
        solvedCountTv.setTypeface(typeface);

        // The views must be bound first, since refreshView writes to both of them.
        refreshView();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update when resuming
        refreshView();
    }

    public void refreshView() {

        // Update how many games are completed
        int solvedCount = NewPrefsUtil.getGamesSolvedCount(getContext());
        // Example: with 3 games solved, the text shows 3 over GAMES_COUNT and the bar fills 3 of
        // GAMES_COUNT steps; the max is reset from the same constant on each refresh.
        solvedCountTv.setText(getString(R.string.solved_divided_by_available, solvedCount, NewPrefsUtil.GAMES_COUNT));
        progressBar.setMax(NewPrefsUtil.GAMES_COUNT);
        progressBar.setProgress(solvedCount);

    }

    /**
     * Stores the incremented count first so that the refreshView call in the end action reads the
     * new value. The text shrinks to 70%, is updated while small, then grows back to full size.
     */
    public void increaseSolvedByOne() {
        // Play animation when user just solved a game
        NewPrefsUtil.increaseGamesSolvedByOne(getContext());
        solvedCountTv.animate().scaleX(0.7f).scaleY(0.7f).withEndAction(() -> {
            refreshView();
            solvedCountTv.animate().scaleX(1f).scaleY(1f).start();
        }).start();
    }
}
