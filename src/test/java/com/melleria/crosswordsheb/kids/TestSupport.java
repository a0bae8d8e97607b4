package com.melleria.crosswordsheb.kids;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.keyboard.DelButton;
import com.melleria.crosswordsheb.kids.keyboard.KeyButton;
import com.melleria.crosswordsheb.kids.view.activities.MainActivity;
import com.melleria.crosswordsheb.kids.view.blocks.Block;
import com.melleria.crosswordsheb.kids.view.blocks.DuoQuizTextView;
import com.melleria.crosswordsheb.kids.view.blocks.HasArrow;
import com.melleria.crosswordsheb.kids.view.blocks.LetterTextView;
import com.melleria.crosswordsheb.kids.view.fragments.game.StandardGameFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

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

    /** The first block of the given kind on the board. */
    static <T> T first(CrosswordGame game, Class<T> kind) {
        for (Block view : game.views) {
            if (kind.isInstance(view)) return kind.cast(view);
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** Presses the keyboard key that shows the given letter. */
    static void press(StandardGameFragment fragment, String letter) {
        assertTrue(find(fragment.getView().findViewById(R.id.keyboard_layout), letter).performClick());
    }

    private static View find(View view, String letter) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), letter);
                if (found != null) return found;
            }
        } else if (letter == null ? view instanceof DelButton
                : view instanceof KeyButton && ((KeyButton) view).getText().toString().equals(letter)) {
            return view;
        }
        return null;
    }

    /** Presses the delete key. */
    static void delete(StandardGameFragment fragment) {
        press(fragment, null);
    }

    /** Types the given letters on the keyboard. */
    static void type(StandardGameFragment fragment, List<LetterTextView> cells) {
        for (LetterTextView cell : cells) press(fragment, cell.solLetter);
    }

    /** Answers every clue of the board with the keyboard, clue after clue. */
    static void solveAll(StandardGameFragment fragment) {
        for (Block view : fragment.getGame().views) {
            if (view instanceof DuoQuizTextView) {
                for (TextView half : new TextView[]{((DuoQuizTextView) view).topTextView, ((DuoQuizTextView) view).botTextView}) {
                    ((View) half.getParent()).performClick();
                    type(fragment, fragment.getGame().focusedLetterViews);
                }
            } else if (view instanceof HasArrow) {
                view.performClick();
                type(fragment, fragment.getGame().focusedLetterViews);
            }
        }
    }

    /** The quiz bar's text. */
    static String quizBar(StandardGameFragment fragment) {
        return fragment.getQuizTextView().getText().toString();
    }

    /** Taps game n's card in the grid and waits for its board. */
    static StandardGameFragment openGame(MainActivity activity, int gameNum) throws InterruptedException {
        View card = card(activity, gameNum);
        assertTrue(card.performClick());
        return waitForBoard(activity);
    }
}
