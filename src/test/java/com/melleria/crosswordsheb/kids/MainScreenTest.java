/*
 * Drives MainActivity under Robolectric and checks the main screen against progress stored through
 * NewPrefsUtil. Most tests seed the preferences first, start the screen with TestSupport.start,
 * and then read both the views and the preferences back. Robolectric's main looper runs on a
 * virtual clock, so each test idles it for set spans to let posted and delayed UI work finish
 * before asserting. Tests that need pause, resume or recreate build their own ActivityController
 * instead.
 */
package com.melleria.crosswordsheb.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.melleria.crosswordsheb.kids.view.activities.MainActivity;
import com.melleria.crosswordsheb.kids.view.customviews.CircularProgressBar;
import com.melleria.crosswordsheb.kids.view.dialogs.AllGamesFinishedDialog;
import com.melleria.crosswordsheb.kids.view.fragments.TopBarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's jobs: start with the solved-count migration, top bar, games grid, play button
 * and the all-games-finished dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The application context, so the preferences written here are the same ones the activity
     * reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a view's text by id and fails with ClassCastException if the id is not a TextView.
     */
    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void migrationCountsConsecutiveSolvedGamesOnce() {
        // Trace: the count starts at 1, games 2 and 3 are at 100 so it reaches 3, game 4 at 80
        // breaks the run, and game 5 is never reached even though it is at 100.
        NewPrefsUtil.increaseGamesSolvedByOne(context);
        for (int game : new int[]{2, 3, 5}) NewPrefsUtil.setGamePercentage(context, game, 100);
        NewPrefsUtil.setGamePercentage(context, 4, 80);

        MainActivity activity = TestSupport.start();
        // Games 2 and 3 follow the one already counted; game 4 stops the count before game 5.
        assertEquals(3, NewPrefsUtil.getGamesSolvedCount(context));
        assertEquals("3/50", text(activity, R.id.solved_count_tv));
        // The flag defaults to true when absent, so reading false shows the migration ran and
        // marked itself done.
        assertFalse(NewPrefsUtil.getBoolPref(context, R.string.cur_game_bugfix_v7, true));

        // Game 4 is now solved, so a second migration would walk 2 to 5 and give 5. The count
        // staying at 3 shows the flag stops it from running again.
        NewPrefsUtil.setGamePercentage(context, 4, 100);
        TestSupport.start();
        assertEquals(3, NewPrefsUtil.getGamesSolvedCount(context));
    }

    @Test
    public void solvedCountIsCappedAtFifty() {
        // Three increments past the limit still read 50, so the count is clamped rather than
        // wrapped or reset.
        for (int i = 0; i < 53; i++) NewPrefsUtil.increaseGamesSolvedByOne(context);
        assertEquals(50, NewPrefsUtil.getGamesSolvedCount(context));
    }

    @Test
    public void topBarCountsANewlySolvedGameAndRefreshesOnResume() {
        // Keeps the controller rather than calling TestSupport.start, because the later steps need
        // pause, resume and recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Lets the startup work settle before the solved count is raised, so the later label check
        // reflects only the increment.
        TestSupport.idle(2000);
        activity.increaseSolvedByOne();
        TestSupport.idle(1000);
        assertEquals("1/50", text(activity, R.id.solved_count_tv));
        // The top bar's progress bar tracks the raw solved count, 1 here, and not a percentage.
        assertEquals(1, ((ProgressBar) topBar(activity).findViewById(R.id.progress_bar)).getProgress());

        // Raises the count behind the activity's back. Only the pause and resume below bring the
        // label to 2/50, so the label is reread on resume.
        NewPrefsUtil.increaseGamesSolvedByOne(context);
        controller.pause().resume();
        assertEquals("2/50", text(activity, R.id.solved_count_tv));

        // A recreated screen (e.g. turned) has one top bar again.
        activity = controller.recreate().get();
        TestSupport.idle(1000);
        assertEquals(1, topBars(activity));
        assertEquals("2/50", text(activity, R.id.solved_count_tv));
    }

    /**
     * Game 3 is stored as 40.5 and shown as 40, so the percentage is truncated. Math.round would
     * give 41.
     */
    @Test
    public void gridShowsEachGameAndATapOpensItOnce() {
        NewPrefsUtil.setGamePercentage(context, 2, 100);
        NewPrefsUtil.setGamePercentage(context, 3, 40.5f);
        MainActivity activity = TestSupport.start();

        RecyclerView grid = activity.findViewById(R.id.games_grid);
        // The grid lays out five cards per row.
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View solved = TestSupport.card(activity, 2);
        assertEquals("2", ((TextView) solved.findViewById(R.id.game_num_tv)).getText().toString());
        assertEquals("100%", ((TextView) solved.findViewById(R.id.game_percentage_tv)).getText().toString());
        // A solved card fills the secondary progress, while a started card uses the primary
        // progress with the secondary left at 0.
        assertEquals(100, ((ProgressBar) solved.findViewById(R.id.progress_bar)).getSecondaryProgress());
        View started = TestSupport.card(activity, 3);
        assertEquals("40%", ((TextView) started.findViewById(R.id.game_percentage_tv)).getText().toString());
        assertEquals(40, ((ProgressBar) started.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(0, ((ProgressBar) started.findViewById(R.id.progress_bar)).getSecondaryProgress());

        View card = TestSupport.card(activity, 7);
        // Two taps are made before the looper runs. A back stack of one entry shows the second tap
        // does not push another game screen.
        card.performClick();
        card.performClick();
        TestSupport.idle(0);
        assertEquals(7, NewPrefsUtil.getLastGamePlayed(context));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The tapped game number reaches the game screen as the "Game Bundle Key" argument.
        assertEquals(7, TestSupport.gameFragment(activity).getArguments().getInt("Game Bundle Key"));

        // Back on the main screen, the top bar is not stacked again.
        activity.onBackPressed();
        TestSupport.idle(1000);
        assertEquals(1, topBars(activity));
    }

    @Test
    public void playButtonOpensTheLastGamePlayed() {
        NewPrefsUtil.setLastGamePlayed(context, 7);
        NewPrefsUtil.setGamePercentage(context, 7, 40);
        MainActivity activity = TestSupport.start();

        // The play label is formatted with the last game played, and the ring shows that game's
        // stored percentage, 40.
        assertEquals(activity.getString(R.string.fragment_main_play_btn, 7), text(activity, R.id.play_btn));
        assertEquals(40, playRing(activity).getProgress());
        activity.findViewById(R.id.play_btn).performClick();
        TestSupport.idle(0);
        assertEquals(7, TestSupport.gameFragment(activity).getArguments().getInt("Game Bundle Key"));
    }

    @Test
    public void allGamesFinished() {
        // Fifty increments reach the cap, which switches the play button to its finished label and
        // fills the ring to 100.
        for (int i = 0; i < 50; i++) NewPrefsUtil.increaseGamesSolvedByOne(context);
        MainActivity activity = TestSupport.start();
        assertEquals(activity.getString(R.string.fragment_main_play_btn_finished_all_games), text(activity, R.id.play_btn));
        assertEquals(100, playRing(activity).getProgress());

        activity.findViewById(R.id.play_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AllGamesFinishedDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.download_btn).performClick();
        // With no activity checks, the first download tap starts an intent carrying the market
        // URI.
        assertEquals("market://details?id=com.example.crosswordsheb",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app the web listing opens instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric only lets startActivity succeed for intents a
        // registered activity resolves. Only an https VIEW filter is added, so the market intent
        // fails and the web URL is the one that gets started.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("web", "Browser"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("web", "Browser"),
                webFilter());
        activity.findViewById(R.id.play_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_btn).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.crosswordsheb",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void resetAsksThenClearsEveryGameButNotTheLastGameOrTheFlags() {
        // Seeds a full count, solved games at both ends of the range, a half-done game with a
        // saved board, and game 20 as the last game played.
        for (int i = 0; i < 50; i++) NewPrefsUtil.increaseGamesSolvedByOne(context);
        NewPrefsUtil.setGamePercentage(context, 1, 100);
        NewPrefsUtil.setGamePercentage(context, 50, 100);
        NewPrefsUtil.setGamePercentage(context, 20, 50);
        NewPrefsUtil.setGameSavedMode(context, 20, "א,,");
        NewPrefsUtil.setLastGamePlayed(context, 20);
        MainActivity activity = TestSupport.start();
        activity.findViewById(R.id.play_btn).performClick();
        Dialog finished = ShadowDialog.getLatestDialog();

        finished.findViewById(R.id.reset_btn).performClick();
        // Declining the confirmation leaves every count untouched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(50, NewPrefsUtil.getGamesSolvedCount(context));

        finished.findViewById(R.id.reset_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the reset and the screen refresh time to run before the preferences and views are
        // checked.
        TestSupport.idle(1000);
        assertEquals(0, NewPrefsUtil.getGamesSolvedCount(context));
        // A delta of 0 demands exactly zero for each game, including both ends of the range.
        for (int game : new int[]{1, 20, 50}) assertEquals(0, NewPrefsUtil.getGamePercentage(context, game), 0);
        assertNull(NewPrefsUtil.getGameSavedMode(context, 20));
        assertEquals(20, NewPrefsUtil.getLastGamePlayed(context));
        // The migration flag survives the reset, so the next start will not rerun the migration
        // over cleared data.
        assertFalse(NewPrefsUtil.getBoolPref(context, R.string.cur_game_bugfix_v7, true));

        assertEquals("0/50", text(activity, R.id.solved_count_tv));
        // Once the count is 0 the play button leaves its finished label and points at game 20
        // again.
        assertEquals(activity.getString(R.string.fragment_main_play_btn, 20), text(activity, R.id.play_btn));
        assertEquals("0%", ((TextView) TestSupport.card(activity, 1).findViewById(R.id.game_percentage_tv)).getText().toString());
    }

    /**
     * Matches a plain https VIEW intent. CATEGORY_DEFAULT is added because startActivity resolves
     * implicit intents only against filters that carry it.
     */
    private static android.content.IntentFilter webFilter() {
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        return filter;
    }

    /**
     * Counts only TopBarFragment instances whose view is attached to a parent, so a detached
     * leftover instance is not counted as shown.
     */
    private static int topBars(MainActivity activity) {
        int topBars = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TopBarFragment && fragment.getView().getParent() != null) topBars++;
        }
        return topBars;
    }

    private static View topBar(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("Top Bar Fragment Tag").getView();
    }

    private static CircularProgressBar playRing(MainActivity activity) {
        // Reads the main fragment's private progressBar field by reflection, so renaming that
        // field breaks this helper.
        return ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag("Main Fragment Tag"), "progressBar");
    }
}
