/*
 * Hosts the app's fragments and serves as their AppNavigation. It starts with MainFragment in
 * R.id.main_fragment, swaps in StandardGameFragment when a game is opened, and passes refresh and
 * solved-count calls to TopBarFragment and MainFragment, which it looks up by tag. It also fills a
 * container with an anchored adaptive banner ad. At startup it runs a once-only correction of the
 * stored solved count.
 */
package com.melleria.crosswordsheb.kids.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.melleria.crosswordsheb.kids.view.AppNavigation;
import com.melleria.crosswordsheb.kids.view.fragments.MainFragment;
import com.melleria.crosswordsheb.kids.view.fragments.TopBarFragment;
import com.melleria.crosswordsheb.kids.view.fragments.game.StandardGameFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends FragmentActivity implements AppNavigation {

    private ProgressBar progressBar;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        adContainerView = findViewById(R.id.ad_view_container);
        // Posted so the banner is built after the container is attached, not during onCreate.
        adContainerView.post(this::loadBanner);

        // The flag is cleared before the loop runs, so a failure partway through is not retried on
        // a later launch. Any exception is swallowed so that startup continues.
        try {
            // One-time migration: count consecutive fully solved games as solved
            boolean shouldFix = NewPrefsUtil.getBoolPref(this, R.string.cur_game_bugfix_v7, true);
            if (shouldFix) {
                NewPrefsUtil.setBoolPref(this, R.string.cur_game_bugfix_v7, false);
                int solved = NewPrefsUtil.getGamesSolvedCount(this);
                // Games are numbered from 1, so game solved + 1 is the first one not yet
                // counted. E.g. solved = 3 with games 4 and 5 at 100 and game 6 at 80 ends with 5
                // solved. The bound matches the adapter's game count.
                while (solved < NewPrefsUtil.GAMES_COUNT
                        && NewPrefsUtil.getGamePercentage(this, solved + 1) == 100) {
                    NewPrefsUtil.increaseGamesSolvedByOne(this);
                    solved++;
                }
            }
        } catch (Exception e) {
        }

        // Removes fragments the system restored after a recreation, so only the fresh MainFragment
        // added below remains. These commits run asynchronously.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

        // commitAllowingStateLoss lets this run even after state has been saved. It accepts that
        // the transaction may be lost on a later restore.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
                        R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .add(R.id.main_fragment, MainFragment.newInstance(), MainFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no TopBarFragment is currently added.
     */
    @Override
    public void increaseSolvedByOne() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TopBarFragment.TAG);
        if (fragment instanceof TopBarFragment) {
            ((TopBarFragment) fragment).increaseSolvedByOne();
        }
    }

    @Override
    public void goToGame(int gameNum, boolean incrementCurGame) {
        // With incrementCurGame false, the back press first pops the current screen, so the new
        // game takes its place. With true, the new game is stacked on top and Back returns to the
        // game before it.
        if (!incrementCurGame) {
            onBackPressed();
        }
        // addToBackStack lets Back pop the game and restore the previous fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
                        R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .replace(R.id.main_fragment, StandardGameFragment
                        .newInstance(gameNum), StandardGameFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Each fragment is refreshed only if it is currently present under its tag.
     */
    @Override
    public void updateUi() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(TopBarFragment.TAG);
        if (fragment instanceof TopBarFragment) {
            ((TopBarFragment) fragment).refreshView();
        }
        fragment = getSupportFragmentManager()
                .findFragmentByTag(MainFragment.TAG);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).updateUi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadBanner() {
        // Create the ad view.
        AdView adView = new AdView(this);
        // The ad unit id comes from string resources.
        adView.setAdUnitId(getString(R.string.banner_id));
        // Clears the container first so a repeated call does not stack several banners.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adSize (AdSize) on the AdView.
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, which is what the adaptive size expects. E.g. 1080 px at density
        // 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public Activity getActivity() {
        // Lets fragments reach the Activity through the interface.
        return this;
    }
}
