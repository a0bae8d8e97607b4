/*
 * Opens game 1 from the grid before each test and drives the board as a user would, by clicking
 * views and pressing keys. It then checks the CrosswordGame's state (focused run, current clue,
 * current cell, score), the drawables' source resources, the quiz bar text and the score ring's
 * title. Setup picks one plain clue and its answer cells as the common subject of the tests. One
 * test leaves for game 45 instead.
 */
package com.melleria.crosswordsheb.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.view.activities.MainActivity;
import com.melleria.crosswordsheb.kids.view.blocks.Block;
import com.melleria.crosswordsheb.kids.view.blocks.DuoQuizTextView;
import com.melleria.crosswordsheb.kids.view.blocks.HasArrow;
import com.melleria.crosswordsheb.kids.view.blocks.ImageQuizView;
import com.melleria.crosswordsheb.kids.view.blocks.LetterTextView;
import com.melleria.crosswordsheb.kids.view.blocks.QuizTextView;
import com.melleria.crosswordsheb.kids.view.customviews.CircularProgressBar;
import com.melleria.crosswordsheb.kids.view.fragments.game.StandardGameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen's jobs on game 1, opened from the grid: load, select, type and lock, delete,
 * check and score, next clue.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private MainActivity activity;
    private StandardGameFragment fragment;
    private CrosswordGame game;
    /** Game 1's plain clue with the longest answer. */
    private QuizTextView quiz;
    /**
     * The answer cells of quiz, in the order that typing moves through them; the tests index them
     * from 0.
     */
    private List<LetterTextView> cells;

    @Before
    public void openGameOne() throws Exception {
        activity = TestSupport.start();
        fragment = TestSupport.openGame(activity, 1);
        game = fragment.getGame();
        // A QuizTextView replaces the pick only when its answer is strictly longer, so on a tie
        // the earliest in game.views wins. The quiz == null test comes first, so cells is never
        // read while it is still null.
        for (Block view : game.views) {
            if (view instanceof QuizTextView && (quiz == null || ((QuizTextView) view).getSolLetters().size() > cells.size())) {
                quiz = (QuizTextView) view;
                cells = quiz.getSolLetters();
            }
        }
        // The typing test writes to cells 0, 1 and 2, so at least three are needed.
        assertTrue(cells.size() >= 3);
    }

    /**
     * Gives the resource id that Robolectric recorded the drawable was created from, so
     * backgrounds and icons can be compared by id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Gives a letter sure to differ from the cell's solution: alef, or bet when the solution is
     * alef.
     */
    private static String wrong(LetterTextView cell) {
        return cell.solLetter.equals("א") ? "ב" : "א";
    }

    /**
     * The score ring keeps its text in a private field with no getter, so it is read by
     * reflection.
     */
    private String title() {
        return ReflectionHelpers.getField(fragment.getScoreCPB(), "title");
    }

    @Test
    public void loadLaysOutTheBoardWithArrowsAndAZeroScore() {
        RelativeLayout board = fragment.getView().findViewById(R.id.game_layout);
        int total = 0;
        for (Block view : game.views) {
            // Every block except an EmptyImageView must sit directly in the board layout.
            if (!(view instanceof ImageQuizView.EmptyImageView)) assertSame(board, view.getParent());
            // A DuoQuizTextView carries two clues and so two arrows; every other HasArrow block
            // carries one.
            if (view instanceof HasArrow) total += view instanceof DuoQuizTextView ? 2 : 1;
        }
        int arrows = 0;
        for (int i = 0; i < board.getChildCount(); i++) {
            // Each ImageView placed directly in the board is counted as one arrow.
            if (board.getChildAt(i) instanceof ImageView) arrows++;
        }
        assertEquals(total, arrows);
        // One point per clue, so the total score equals the arrow count.
        assertEquals(total, game.totalScore);
        assertEquals("0/" + total, title());
        // The activity's loading spinner must be hidden once the board is built.
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(fragment.getActivity(), "progressBar")).getVisibility());
    }

    @Test
    public void selectFocusesTheAnswerRunAndShowsTheClue() {
        quiz.performClick();
        assertEquals(cells, game.focusedLetterViews);
        StringBuilder blanks = new StringBuilder();
        // Each empty cell shows as a hair space (U+200A) followed by an underscore.
        for (int i = 0; i < cells.size(); i++) blanks.append("\u200a_");
        // The bar reads: the clue, the answer length in parentheses, a colon and space, a
        // right-to-left mark (U+200F), then the cells.
        assertEquals(quiz.quiz + " (" + cells.size() + "): \u200f" + blanks, TestSupport.quizBar(fragment));

        // A letter in two answers: the first tap takes one, the second the crossing one.
        for (Block view : game.views) {
            // Tries letter cells in turn until one lies in two answers. The first tap focuses one
            // run, with the tapped cell fully highlighted and the rest partly highlighted. A
            // second tap switches runs only for a crossing cell.
            if (!(view instanceof LetterTextView)) continue;
            view.performClick();
            List<LetterTextView> first = game.focusedLetterViews;
            assertEquals(first, ((HasArrow) game.curQuiz).getSolLetters());
            assertEquals(R.drawable.highlighted_tv, resId(view.getBackground()));
            // Picks a run cell other than the tapped one: index 1 when the tapped cell is first,
            // else index 0.
            LetterTextView other = first.get(first.get(0) == view ? 1 : 0);
            assertEquals(R.drawable.highlighted_partial_tv, resId(other.getBackground()));
            view.performClick();
            // An unchanged run means this cell belongs to one answer only, so the loop moves on.
            if (!game.focusedLetterViews.equals(first)) {
                assertTrue(game.focusedLetterViews.contains(view));
                assertEquals(game.focusedLetterViews, ((HasArrow) game.curQuiz).getSolLetters());
                break;
            }
        }

        // Tapping the parent of a duo's bottom or top text focuses the cells in that half's
        // direction and puts that half's clue at the start of the bar.
        DuoQuizTextView duo = TestSupport.first(game, DuoQuizTextView.class);
        ((View) duo.botTextView.getParent()).performClick();
        assertEquals(fragment.getLetterViewsByDirection(duo, duo.botDirection), game.focusedLetterViews);
        assertTrue(TestSupport.quizBar(fragment).startsWith(duo.botQuiz));
        ((View) duo.topTextView.getParent()).performClick();
        assertEquals(fragment.getLetterViewsByDirection(duo, duo.topDirection), game.focusedLetterViews);
        assertTrue(TestSupport.quizBar(fragment).startsWith(duo.topQuiz));
    }

    @Test
    public void quizBarSplitsWordGroupsAndEndsEachWithItsFinalForm() throws Exception {
        // Returns to the main screen so that game 45 can be opened.
        activity.onBackPressed();
        fragment = TestSupport.openGame(activity, 45);
        for (Block view : fragment.getGame().views) {
            // A clue ending in (3,2) has a three-letter word and a two-letter word.
            if (view instanceof QuizTextView && ((QuizTextView) view).quiz.endsWith("(3,2)")) {
                view.performClick();
                TestSupport.type(fragment, ((QuizTextView) view).getSolLetters());
                // The expected text is fixed by game 45's data. No length is added here because
                // the clue already ends with (3,2), and a hyphen joins the word groups.
                assertEquals(((QuizTextView) view).quiz + ": \u200fחד-קרן", TestSupport.quizBar(fragment));
                return;
            }
        }
        // Fails outright if game 45 has no such clue, rather than passing silently.
        throw new AssertionError("no clue of two words");
    }

    @Test
    public void typeWritesRegularFormsAndMovesOnUnlessLocked() {
        quiz.performClick();
        TestSupport.press(fragment, cells.get(0).solLetter);
        assertEquals(cells.get(0).solLetter, cells.get(0).getLetter());
        assertSame(cells.get(1), game.curLetterClicked);
        // The bar ends with the typed letter, then one blank for each remaining cell.
        assertTrue(TestSupport.quizBar(fragment).endsWith(cells.get(0).solLetter + "\u200a_".repeat(cells.size() - 1)));
        // A final-form key writes the regular form (final kaf becomes kaf), and the cursor moves
        // on whether or not the letter is right.
        TestSupport.press(fragment, "ך");
        assertEquals("כ", cells.get(1).getLetter());
        assertSame(cells.get(2), game.curLetterClicked);

        ImageButton lock = fragment.getView().findViewById(R.id.lock_btn);
        // While locked, the cursor stays on the cell just written, so cell 2 is still current
        // after the keypress.
        lock.performClick();
        assertEquals(R.drawable.activity_crossword_lock_button, resId(lock.getDrawable()));
        TestSupport.press(fragment, "ם");
        assertEquals("מ", cells.get(2).getLetter());
        assertSame(cells.get(2), game.curLetterClicked);
        lock.performClick();
        // Unlocking restores the unlock icon.
        assertEquals(R.drawable.activity_crossword_unlock_button, resId(lock.getDrawable()));
    }

    @Test
    public void deleteClearsAWrongLetterOrStepsBack() {
        quiz.performClick();
        TestSupport.press(fragment, wrong(cells.get(0)));
        TestSupport.delete(fragment); // on the empty second cell: back, clearing the first
        assertSame(cells.get(0), game.curLetterClicked);
        assertEquals("", cells.get(0).getLetter());

        TestSupport.press(fragment, wrong(cells.get(0)));
        // Tapping the first cell makes it current again, so the delete acts on it directly.
        cells.get(0).performClick();
        TestSupport.delete(fragment); // a wrong letter is cleared in place
        assertSame(cells.get(0), game.curLetterClicked);
        assertEquals("", cells.get(0).getLetter());

        TestSupport.type(fragment, cells);
        int last = cells.size() - 1;
        TestSupport.delete(fragment); // solved cells are stepped over and kept
        // After the full answer is typed, one delete leaves the cursor one cell before the last,
        // and the last cell keeps its right letter.
        assertSame(cells.get(last - 1), game.curLetterClicked);
        assertEquals(cells.get(last).solLetter, cells.get(last).getLetter());
    }

    @Test
    public void aFullAnswerIsCheckedAndScoredOnce() {
        CircularProgressBar cpb = fragment.getScoreCPB();
        ImageView sign = fragment.getQuizSign();
        SoundPool sounds = ReflectionHelpers.getField(fragment, "sp");
        quiz.performClick();
        // Filling every cell wrongly completes the answer, so it is checked: the cross sign shows
        // and no point is given.
        for (LetterTextView cell : cells) TestSupport.press(fragment, wrong(cell));
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals(R.drawable.x_sign, resId(sign.getDrawable()));
        assertEquals("0/" + game.totalScore, title());

        quiz.performClick();
        TestSupport.type(fragment, cells);
        assertEquals(R.drawable.vi_sign, resId(sign.getDrawable()));
        assertEquals("1/" + game.totalScore, title());
        // The progress is 100 divided by the total score in integer math; for example, 100 / 30
        // gives 3.
        assertEquals(100 / game.totalScore, cpb.getProgress());
        // A view animation must have been set on the score ring.
        assertNotNull(cpb.getAnimation());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.correct_sound_effect));
        // Typing the last letter again into an answer already solved must not score a second time.
        TestSupport.type(fragment, cells.subList(cells.size() - 1, cells.size()));
        assertEquals("1/" + game.totalScore, title());
        for (LetterTextView cell : cells) assertTrue(cell.isSolved());
        ((View) TestSupport.first(game, DuoQuizTextView.class).topTextView.getParent()).performClick();
        int solved = fragment.getResources().getColor(R.color.letter_view_bg_color_solved);
        for (LetterTextView cell : cells) {
            if (!game.focusedLetterViews.contains(cell)) assertEquals(solved, ((ColorDrawable) cell.getBackground()).getColor());
        }

        // Spoiling it (here by clearing the board) takes the point back.
        game.clear();
        assertEquals("0/" + game.totalScore, title());
        // Taking the point back plays the wrong-answer sound.
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.wrong_sound_effect));
    }

    @Test
    public void nextClueVisitsUnsolvedCluesInOrderAndWraps() {
        // Builds the expected visiting order in game.views order: one unit per single clue with a
        // null direction, and two per duo, top then bottom.
        List<Object[]> units = new ArrayList<>();
        for (Block view : game.views) {
            if (view instanceof DuoQuizTextView) {
                units.add(new Object[]{view, ((DuoQuizTextView) view).topDirection});
                units.add(new Object[]{view, ((DuoQuizTextView) view).botDirection});
            } else if (view instanceof HasArrow) {
                units.add(new Object[]{view, null});
            }
        }
        View next = fragment.getView().findViewById(R.id.next_quiz_btn);
        // Makes one click more than there are units, so the last click must wrap back to unit 0.
        for (int i = 0; i <= units.size(); i++) {
            next.performClick();
            assertFocused(units.get(i % units.size()));
        }
        // A solved clue is skipped.
        next.performClick();
        // After the wrap the focus is on unit 0, so the next click goes to unit 1, which is then
        // solved.
        assertFocused(units.get(1));
        TestSupport.type(fragment, answer(units.get(1)));
        ((View) units.get(0)[0]).performClick();
        if (units.get(0)[0] instanceof DuoQuizTextView) {
            ((View) ((DuoQuizTextView) units.get(0)[0]).topTextView.getParent()).performClick();
        }
        next.performClick();
        assertFocused(units.get(2));
    }

    /**
     * Gives a unit's answer cells: getSolLetters for a single clue, or the cells in the unit's
     * direction for a duo half.
     */
    private List<LetterTextView> answer(Object[] unit) {
        return unit[1] == null ? ((HasArrow) unit[0]).getSolLetters()
                : fragment.getLetterViewsByDirection((Block) unit[0], (com.melleria.crosswordsheb.kids.util.ViewsUtil.Direction) unit[1]);
    }

    private void assertFocused(Object[] unit) {
        assertSame(unit[0], game.curQuiz);
        assertEquals(answer(unit), game.focusedLetterViews);
        assertNotEquals(0, game.focusedLetterViews.size());
        // Each unit that next-clue lands on must start at an unsolved cell.
        assertFalse(game.focusedLetterViews.get(0).isSolved());
    }
}
