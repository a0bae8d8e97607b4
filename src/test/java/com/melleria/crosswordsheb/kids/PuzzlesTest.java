/*
 * Opens every game from 1 to NewPrefsUtil.GAMES_COUNT on the game screen and checks its board,
 * which is a flat row-major array of rowLength columns in game.views. One pass over the cells
 * checks letters, checks each clue's answer run and hint, and collects every answered letter into
 * a set. It also checks each image clue's arrow and covered cells. A second pass requires every
 * letter to be in that set, then taps it and compares the focused letters with the current clue's
 * answer.
 */
package com.melleria.crosswordsheb.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.melleria.crosswordsheb.kids.view.activities.MainActivity;
import com.melleria.crosswordsheb.kids.view.blocks.Block;
import com.melleria.crosswordsheb.kids.view.blocks.DuoQuizTextView;
import com.melleria.crosswordsheb.kids.view.blocks.HasArrow;
import com.melleria.crosswordsheb.kids.view.blocks.ImageQuizView;
import com.melleria.crosswordsheb.kids.view.blocks.LetterTextView;
import com.melleria.crosswordsheb.kids.view.blocks.QuizTextView;
import com.melleria.crosswordsheb.kids.view.fragments.game.StandardGameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every shipped puzzle, loaded by the game screen from res/raw, keeps the rules the engine rests
 * on: answers are runs of regular Hebrew letters, every letter is in an answer whose clue a tap
 * finds, image arrows land on letters and each covered cell stands for its image, length hints add
 * up.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzlesTest {

    private static final String REGULAR = "אבגדהוזחטיכלמנסעפצקרשת";
    /**
     * Captures a parenthesised list of digits and commas. For example, "(3,2)" yields the group
     * "3,2".
     */
    private static final Pattern HINT = Pattern.compile("\\(([\\d,]+)\\)");

    /**
     * An answer needs at least two letters. If the clue has a hint, its parts must add up to the
     * run length, so "(3,2)" needs five cells. Only the first hint is checked, and the run is
     * recorded before that check.
     */
    private static void checkAnswer(String clue, List<LetterTextView> run, Set<LetterTextView> inAnswers) {
        assertTrue(clue, run.size() >= 2);
        inAnswers.addAll(run);
        Matcher hint = HINT.matcher(clue);
        if (hint.find()) {
            int sum = 0;
            for (String part : hint.group(1).split(",")) sum += Integer.parseInt(part);
            assertEquals(clue, run.size(), sum);
        }
    }

    @Test
    public void everyPuzzleKeepsTheRules() throws Exception {
        MainActivity activity = TestSupport.start();
        for (int n = 1; n <= NewPrefsUtil.GAMES_COUNT; n++) {
            activity.goToGame(n, true);
            StandardGameFragment fragment = TestSupport.waitForBoard(activity);
            assertEquals(n, fragment.getArguments().getInt("Game Bundle Key"));
            CrosswordGame game = fragment.getGame();
            // A loaded board must carry a positive total score.
            assertTrue(game.totalScore > 0);

            Set<LetterTextView> inAnswers = new HashSet<>();
            for (int i = 0; i < game.views.length; i++) {
                Block view = game.views[i];
                if (view instanceof LetterTextView) {
                    String letter = ((LetterTextView) view).solLetter;
                    // The length check is needed because contains alone would also accept two
                    // adjacent letters of the string.
                    assertTrue("game " + n + ": " + letter, letter.length() == 1 && REGULAR.contains(letter));
                } else if (view instanceof DuoQuizTextView) {
                    DuoQuizTextView duo = (DuoQuizTextView) view;
                    // A two-clue cell holds two answers, each read in its own direction from the
                    // same cell.
                    checkAnswer(duo.topQuiz, fragment.getLetterViewsByDirection(duo, duo.topDirection), inAnswers);
                    checkAnswer(duo.botQuiz, fragment.getLetterViewsByDirection(duo, duo.botDirection), inAnswers);
                } else if (view instanceof QuizTextView) {
                    checkAnswer(((QuizTextView) view).quiz, ((QuizTextView) view).getSolLetters(), inAnswers);
                } else if (view instanceof ImageQuizView) {
                    ImageQuizView image = (ImageQuizView) view;
                    checkAnswer(image.quiz, image.getSolLetters(), inAnswers);
                    // arrowLoc is an offset inside the image's width by height block. Example: i
                    // 10, width 2, arrowLoc 3 and rowLength 8 give 10 + 1·8 + 1 = 19.
                    int arrow = i + image.arrowLoc / image.width * game.rowLength + image.arrowLoc % image.width;
                    // One step from the arrow cell in the image's direction must land on the very
                    // object that starts its answer.
                    assertSame("game " + n, game.views[arrow + step(image.direction, game.rowLength)], image.getSolLetters().get(0));
                    // Each cell the image covers stands for it.
                    for (int cell = 1; cell < image.width * image.height; cell++) {
                        // Cell 0 is the image itself. Any other covered cell that is not an
                        // EmptyImageView fails the test with ClassCastException.
                        Block filler = game.views[i + cell / image.width * game.rowLength + cell % image.width];
                        assertSame("game " + n, image, ((ImageQuizView.EmptyImageView) filler).getImageQuizView());
                    }
                }
            }
            // Each letter is in an answer, and a tap on it finds that answer's clue.
            for (Block view : game.views) {
                if (!(view instanceof LetterTextView)) continue;
                assertTrue("game " + n, inAnswers.contains(view));
                // Clears the focus left by the previous tap so each letter is judged on its own.
                game.clear();
                view.performClick();
                assertTrue(game.focusedLetterViews.contains(view));
                // The current clue must have an arrow and its answer must equal the focused run.
                assertEquals("game " + n, game.focusedLetterViews, ((HasArrow) game.curQuiz).getSolLetters());
            }
        }
    }

    /**
     * Turns a direction into the index offset of one step on the board. DOWN and DOWN_LEFT give
     * +rowLength, UP_LEFT gives -rowLength, RIGHT_DOWN gives +1 and any other direction gives -1;
     * with rowLength 8, DOWN gives +8.
     */
    private static int step(ViewsUtil.Direction direction, int rowLength) {
        switch (direction) {
            case DOWN:
            case DOWN_LEFT:
                return rowLength;
            case UP_LEFT:
                return -rowLength;
            case RIGHT_DOWN:
                return 1;
            default:
                return -1;
        }
    }
}
