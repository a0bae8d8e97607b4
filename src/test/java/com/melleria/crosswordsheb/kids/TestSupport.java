package com.melleria.crosswordsheb.kids;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melleria.crosswordsheb.kids.view.activities.MainActivity;
import com.melleria.crosswordsheb.kids.view.fragments.game.StandardGameFragment;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Runs the app as a user does: starts MainActivity and opens games from the grid.
 */
final class TestSupport {

    private TestSupport() {
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        return activity;
    }

    /** Runs the main looper with the clock moved on by the given milliseconds. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The card of game n in the grid. */
    static View card(MainActivity activity, int gameNum) {
        RecyclerView grid = activity.findViewById(R.id.games_grid);
        grid.scrollToPosition(gameNum - 1);
        idle(0);
        return grid.findViewHolderForAdapterPosition(gameNum - 1).itemView;
    }

    static StandardGameFragment gameFragment(MainActivity activity) {
        return (StandardGameFragment) activity.getSupportFragmentManager().findFragmentByTag(StandardGameFragment.TAG);
    }

    /** Waits for the game screen's board, which is built on a background thread. */
    static StandardGameFragment waitForBoard(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle(0);
            StandardGameFragment fragment = gameFragment(activity);
            if (fragment != null && fragment.getGame() != null && fragment.getView() != null
                    && fragment.getView().findViewById(R.id.activity_xword_layout).getVisibility() == View.VISIBLE) {
                idle(1000);
                return fragment;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the board was not built");
    }

    /** Taps game n's card in the grid and waits for its board. */
    static StandardGameFragment openGame(MainActivity activity, int gameNum) throws InterruptedException {
        View card = card(activity, gameNum);
        assertTrue(card.performClick());
        return waitForBoard(activity);
    }
}
