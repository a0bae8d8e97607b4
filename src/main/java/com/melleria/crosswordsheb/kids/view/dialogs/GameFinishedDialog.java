/*
 * Shows the success popup after a game is solved, with a home button that closes it and navigates
 * back, and a next button that opens the following game. The game number passed in decides whether
 * a next game exists.
 */
package com.melleria.crosswordsheb.kids.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageButton;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.melleria.crosswordsheb.kids.view.AppNavigation;

/***
 * This dialog appears when a game is solved successfully
 */
public class GameFinishedDialog extends Dialog {
    private int gameNum;
    private AppNavigation appNavigation;

    public GameFinishedDialog(Context context, AppNavigation appNavigation, int gameNum) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_game_finished);

        this.gameNum = gameNum;
        this.appNavigation = appNavigation;

        setButtons();
    }

    /**
     * Looks up both buttons in the inflated layout, so it must run after setContentView. Example:
     * with gameNum 3 below the limit, next opens game 4; with gameNum equal to GAMES_COUNT,
     * nextGameNum is -1 and the next button does nothing, keeping the dialog open.
     */
    private void setButtons() {
        ImageButton homeBtn = findViewById(R.id.dialog_home_button);
        ImageButton nextBtn = findViewById(R.id.dialog_next_button);

        // -1 means there is no next game
        final int nextGameNum = gameNum >= NewPrefsUtil.GAMES_COUNT ? -1 : gameNum + 1;

        homeBtn.setOnClickListener(v -> {
            GameFinishedDialog.this.dismiss();
            appNavigation.onBackPressed();
        });

        nextBtn.setOnClickListener(v -> {
            if (nextGameNum != -1) {
                GameFinishedDialog.this.dismiss();
                appNavigation.goToGame(nextGameNum, false);
            }
        });
    }
}
