/*
 * Implemented by clue cells that point to letter cells: drawing arrows, deciding focus, exposing
 * the letters, counting correct answers and reacting to changes.
 */
package com.melleria.crosswordsheb.kids.view.blocks;

import android.widget.RelativeLayout;

import com.melleria.crosswordsheb.kids.game.CrosswordGame;

import java.util.List;

public interface HasArrow {
    void drawArrow(RelativeLayout gameBoard);
    boolean checkShouldFocus(CrosswordGame crosswordGame);
    List<LetterTextView> getSolLetters();
    int getSolutionsCount(CrosswordGame crosswordGame);

    void onSolutionChanged();
}
