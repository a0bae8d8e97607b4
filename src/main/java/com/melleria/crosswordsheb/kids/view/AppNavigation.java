/*
 * Callbacks that fragments use to drive the hosting activity's progress bar, navigation, counters
 * and refresh.
 */
package com.melleria.crosswordsheb.kids.view;

import android.app.Activity;

public interface AppNavigation {
    void startProgressBar();
    void stopProgressBar();
    void increaseSolvedByOne();
    void goToGame(int gameNum, boolean incrementCurGame);
    void updateUi();
    void onBackPressed();
    Activity getActivity();
}
