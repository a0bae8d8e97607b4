/*
 * Tests the game screen's tools by opening games by number from MainActivity and clicking the
 * screen's buttons. Confirmation dialogs are answered through Robolectric's latest-dialog shadow,
 * and messages are checked against the string resources. Progress kept through NewPrefsUtil is
 * checked after leaving, pausing and reopening a game. Each test opens its own games, and the
 * fields point at the board most recently loaded.
 */
package com.melleria.crosswordsheb.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.melleria.crosswordsheb.kids.view.activities.MainActivity;
import com.melleria.crosswordsheb.kids.view.blocks.Block;
import com.melleria.crosswordsheb.kids.view.blocks.ImageQuizView;
import com.melleria.crosswordsheb.kids.view.blocks.LetterTextView;
import com.melleria.crosswordsheb.kids.view.blocks.QuizTextView;
import com.melleria.crosswordsheb.kids.view.dialogs.AllGamesFinishedDialog;
import com.melleria.crosswordsheb.kids.view.dialogs.GameFinishedDialog;
import com.melleria.crosswordsheb.kids.view.dialogs.ImageInfoDialog;
import com.melleria.crosswordsheb.kids.view.fragments.MainFragment;
import com.melleria.crosswordsheb.kids.view.fragments.game.StandardGameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The game screen's other jobs: hint, clear, voice input, image info, tour and ads, save and
 * restore, game finished.
 */
@RunWith(RobolectricTestRunner.class)
public class GameToolsTest {

    /**
     * The application context, used to read strings, raw resources and saved preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private StandardGameFragment fragment;
    private CrosswordGame game;
    private QuizTextView quiz;
    private List<LetterTextView> cells;

    @Before
    public void start() {
        activity = TestSupport.start();
    }

    private void open(int gameNum) throws InterruptedException {
        loaded(TestSupport.openGame(activity, gameNum));
    }

    /**
     * Points the fields at a board: its game, the first QuizTextView in game.views, and that
     * clue's answer cells.
     */
    private void loaded(StandardGameFragment board) {
        fragment = board;
        game = fragment.getGame();
        quiz = TestSupport.first(game, QuizTextView.class);
        cells = quiz.getSolLetters();
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /**
     * Clicks the given button of the latest alert dialog, then idles with zero delay before the
     * caller checks the board.
     */
    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestSupport.idle(0);
    }

    /**
     * Joins each cell's shown letter with a trailing comma, so three empty cells give ",,,". The
     * ",".repeat checks compare against this form.
     */
    private String letters(List<LetterTextView> views) {
        StringBuilder sb = new StringBuilder();
        for (LetterTextView view : views) sb.append(view.getLetter()).append(',');
        return sb.toString();
    }

    /**
     * Same form as letters, built from the solution letters, so a fully right answer makes the two
     * strings equal.
     */
    private String solution(List<LetterTextView> views) {
        StringBuilder sb = new StringBuilder();
        for (LetterTextView view : views) sb.append(view.solLetter).append(',');
        return sb.toString();
    }

    private void assertToast(int message) {
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintAsksThenRevealsTheFocusedAnswer() throws Exception {
        open(1);
        click(R.id.hint_btn);
        // With no clue focused, hint only shows a message.
        assertToast(R.string.fragment_game_no_quiz_selected);
        quiz.performClick();
        click(R.id.hint_btn);
        // Declining the dialog leaves every cell empty.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(",".repeat(cells.size()), letters(cells));
        click(R.id.hint_btn);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(solution(cells), letters(cells));
        click(R.id.hint_btn);
        // A hint on an answer that is already solved gives a message instead of a dialog.
        assertToast(R.string.fragment_game_quiz_already_solved);
    }

    @Test
    public void clearAsksThenEmptiesTheBoard() throws Exception {
        open(1);
        quiz.performClick();
        TestSupport.type(fragment, cells);
        click(R.id.clear_btn);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Declining the dialog keeps the typed answer.
        assertEquals(solution(cells), letters(cells));
        click(R.id.clear_btn);
        answer(AlertDialog.BUTTON_POSITIVE);
        for (Block view : game.views) {
            if (view instanceof LetterTextView) assertEquals("", ((LetterTextView) view).getLetter());
        }
        // Clearing also drops the current clue and the focused run.
        assertNull(game.curQuiz);
        assertNull(game.focusedLetterViews);
    }

    /**
     * Takes the speech request the activity started for a result, checks that it asks for Hebrew,
     * and returns the given phrases as results in the given order.
     */
    private void speak(String... results) {
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        assertEquals("he", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        TestSupport.idle(0);
    }

    @Test
    public void voiceFillsTheFocusedAnswerFromTheTopResult() throws Exception {
        open(1);
        click(R.id.keyboard_voice_btn);
        assertToast(R.string.fragment_game_no_quiz_selected);
        quiz.performClick();

        click(R.id.keyboard_voice_btn);
        // Only the first result counts: an English first result is rejected even though a Hebrew
        // word follows it.
        speak("cat", "חתול");
        assertToast(R.string.fragment_game_keyboard_voice_not_in_hebrew);
        click(R.id.keyboard_voice_btn);
        // Two extra letters in front of the answer make the length wrong, and no cell is written.
        speak("אב" + solution(cells).replace(",", ""));
        assertToast(R.string.fragment_game_keyboard_voice_invalid_length);
        assertEquals(",".repeat(cells.size()), letters(cells));

        // The spoken word may hold a space, an apostrophe and final forms.
        String word = solution(cells).replace(",", "");
        // Builds a spoken form of the answer: a space and an apostrophe after the first letter,
        // then kaf, mem, nun, pe and tsadi in final form. The board must still receive the plain
        // solution letters.
        String spoken = word.charAt(0) + " '" + word.substring(1).replace('כ', 'ך').replace('מ', 'ם')
                .replace('נ', 'ן').replace('פ', 'ף').replace('צ', 'ץ');
        click(R.id.keyboard_voice_btn);
        // The second result is ignored once the first one fits.
        speak(spoken, "לא זה");
        assertEquals(solution(cells), letters(cells));
    }

    /** The first game whose data holds an image clue with a licence URL. */
    private int gameWithImageInfo() {
        // Reads each game's raw resource game_<n> whole (the \A delimiter makes next() return the
        // full stream) and looks for the text license url.
        for (int n = 1; n <= NewPrefsUtil.GAMES_COUNT; n++) {
            int res = context.getResources().getIdentifier("game_" + n, "raw", context.getPackageName());
            if (new Scanner(context.getResources().openRawResource(res), "UTF-8").useDelimiter("\\A").next().contains("license url")) {
                return n;
            }
        }
        throw new AssertionError("no image clue with a licence");
    }

    @Test
    public void imageInfoShowsTheImageAttributionAndUrl() throws Exception {
        open(gameWithImageInfo());
        ImageQuizView image = null;
        for (Block view : game.views) {
            // Keeps the last ImageQuizView in game.views that has an attribution.
            if (view instanceof ImageQuizView && ((ImageQuizView) view).attribution != null) image = (ImageQuizView) view;
        }
        // The info icon is a private field of the image clue, so it is read by reflection.
        ImageView info = ReflectionHelpers.getField(image, "infoIv");
        info.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageInfoDialog);
        assertEquals(image.attribution, ((TextView) dialog.findViewById(R.id.attr_tv)).getText().toString());
        assertEquals(image.usageRightsLicenseURL, ((TextView) dialog.findViewById(R.id.url_tv)).getText().toString());
        // The dialog's picture must be created from the drawable named by the clue's imageName.
        assertEquals(context.getResources().getIdentifier(image.imageName, "drawable", context.getPackageName()),
                shadowOf(((ImageView) dialog.findViewById(R.id.celeb_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tourOnTheFirstGameThenAnAdAtMostEveryTenSeconds() throws Exception {
        open(1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // On game 1 the tour adds an overlay to the content frame, so the child count is taken
        // while it is present.
        int views = content.getChildCount();
        assertTrue(views > 1);
        // Four taps on the topmost child step through the tour, and the overlay is then gone.
        for (int step = 0; step < 4; step++) content.getChildAt(views - 1).performClick();
        assertEquals(views - 1, content.getChildCount());
        // The preference is now false, so the tour is not shown again, as game 2 confirms.
        assertFalse(NewPrefsUtil.getBoolPref(context, R.string.should_show_spotlight, true));
        // No dialog appears when the first game opens.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        activity.onBackPressed();
        open(2);
        assertEquals(views - 1, content.getChildCount());
        // Game 2 shows one dialog; game 3, opened right after it, adds none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        activity.onBackPressed();
        open(3);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        activity.onBackPressed();
        // After idling 10000 ms, opening game 4 shows a second dialog.
        TestSupport.idle(10000);
        open(4);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void leavingSavesAndReopeningRestores() throws Exception {
        open(1);
        quiz.performClick();
        TestSupport.type(fragment, cells);
        activity.onBackPressed();
        TestSupport.idle(1000);
        // One solved answer out of totalScore gives 100f / totalScore percent; for example, 100f /
        // 20 is 5.0. The card shows it cast to int with a percent sign.
        float percentage = 100f / game.totalScore;
        assertEquals(percentage, NewPrefsUtil.getGamePercentage(context, 1), 0.001);
        assertEquals((int) percentage + "%", ((TextView) TestSupport.card(activity, 1).findViewById(R.id.game_percentage_tv)).getText().toString());

        // Leaving while the board is built, before the saved answers are restored, keeps them.
        assertTrue(TestSupport.card(activity, 1).performClick());
        TestSupport.idle(0);
        // Waits in real time, up to 20 seconds, until something is posted to the main looper. The
        // pause then comes before that posted work has been run.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Pausing mid-build must not overwrite the saved progress.
        assertEquals(percentage, NewPrefsUtil.getGamePercentage(context, 1), 0.001);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        loaded(TestSupport.waitForBoard(activity));
        int filled = 0;
        for (Block view : game.views) {
            if (view instanceof LetterTextView && !((LetterTextView) view).getLetter().isEmpty()) filled++;
        }
        // Only the one typed answer's cells are filled after the restore.
        assertEquals(cells.size(), filled);
        assertEquals(solution(cells), letters(cells));
        assertEquals("1/" + game.totalScore, ReflectionHelpers.getField(fragment.getScoreCPB(), "title"));
    }

    @Test
    public void aSolvedGameCountsOnceAndReopensFilledIn() throws Exception {
        open(1);
        TestSupport.solveAll(fragment);
        // Goes home through the finished dialog's home button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_home_button).performClick();
        TestSupport.idle(1000);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG));
        assertEquals(1, NewPrefsUtil.getGamesSolvedCount(context));
        assertEquals(100, NewPrefsUtil.getGamePercentage(context, 1), 0);
        // A solved game keeps no saved board.
        assertNull(NewPrefsUtil.getGameSavedMode(context, 1));

        open(1);
        for (Block view : game.views) {
            // A solved game reopens with every cell showing its solution.
            if (view instanceof LetterTextView) assertEquals(((LetterTextView) view).solLetter, ((LetterTextView) view).getLetter());
        }
        activity.onBackPressed();
        TestSupport.idle(1000);
        // Reopening and leaving a solved game must not count it a second time.
        assertEquals(1, NewPrefsUtil.getGamesSolvedCount(context));
        assertEquals("1/50", ((TextView) activity.findViewById(R.id.solved_count_tv)).getText().toString());
    }

    @Test
    public void finishingAGameOffersTheNextOneAndGameFiftyEndsAll() throws Exception {
        // Starts at game 49 so that the next button leads to the last game.
        open(49);
        TestSupport.solveAll(fragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameFinishedDialog);
        dialog.findViewById(R.id.dialog_next_button).performClick();
        fragment = TestSupport.waitForBoard(activity);
        // The new fragment's argument under Game Bundle Key is the game number, 50.
        assertEquals(50, fragment.getArguments().getInt("Game Bundle Key"));
        assertSame(fragment, TestSupport.gameFragment(activity));

        TestSupport.solveAll(fragment);
        // Solving game 50 shows the all-games-finished dialog instead of the next-game one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AllGamesFinishedDialog);
    }
}
