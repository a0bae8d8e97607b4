/*
 * Lists what the board views and CrosswordGame need from the screen that hosts the game: finding
 * letter cells around a block, checking answers, grid positions, sounds, the UI pieces for the
 * active clue and score, score updates, the lock state and the end of the game. CrosswordGame
 * receives one implementation in its constructor and hands it to each block view it creates.
 */
package com.melleria.crosswordsheb.kids.game;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.melleria.crosswordsheb.kids.view.blocks.Block;
import com.melleria.crosswordsheb.kids.view.blocks.HasArrow;
import com.melleria.crosswordsheb.kids.view.blocks.LetterTextView;
import com.melleria.crosswordsheb.kids.view.customviews.CircularProgressBar;
import com.melleria.crosswordsheb.kids.view.customviews.XWordsScrollView;

import java.util.List;

public interface GameEngine {

    enum SoundIds {
        CORRECT,
        WRONG
    }

    List<LetterTextView> getLetterViewsByDirection(Block view, ViewsUtil.Direction direction);

    boolean areLetterViewsCorrect(List<LetterTextView> letterViews);

    int getCurViewLocation(Block block);

    /**
     * Receives the answer's cells, whether the answer was solved before the change, and the sign
     * view to update; it returns a boolean result.
     */
    boolean onSolutionChanged(Context context, List<LetterTextView> letterViews, boolean wasSolved, ImageView sign);

    void playSound(SoundIds sound);

    XWordsScrollView getXWordScrollView();

    CrosswordGame getGame();

    TextView getQuizTextView();

    CircularProgressBar getScoreCPB();

    ImageView getQuizSign();

    void setQuizTvText(HasArrow quiz, String title);

    boolean isLocked();

    void updateScore(Context context, int points);

    void gameFinished();
}
