/*
 * Turns a model Game into a grid of block views and holds the player's focus state on that board:
 * the active clue, the letter cells of its answer, and the cell under the cursor. The constructor
 * builds the views, initBoard places them and their arrows on a RelativeLayout, and
 * setGameSavedState can then refill letters from a string made by toSaveString. Clicks, backspace,
 * clear, reveal, speech input and next-clue navigation all read and update the same three focus
 * fields. Progress is measured by counting solved answers per clue block.
 */
package com.melleria.crosswordsheb.kids.game;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.model.game.Game;
import com.melleria.crosswordsheb.kids.model.game.blocks.DummyImageQuiz;
import com.melleria.crosswordsheb.kids.model.game.blocks.DuoQuiz;
import com.melleria.crosswordsheb.kids.model.game.blocks.ImageQuiz;
import com.melleria.crosswordsheb.kids.model.game.blocks.Letter;
import com.melleria.crosswordsheb.kids.model.game.blocks.Quiz;
import com.melleria.crosswordsheb.kids.view.blocks.Block;
import com.melleria.crosswordsheb.kids.view.blocks.DuoQuizTextView;
import com.melleria.crosswordsheb.kids.view.blocks.HasArrow;
import com.melleria.crosswordsheb.kids.view.blocks.ImageQuizView;
import com.melleria.crosswordsheb.kids.view.blocks.LetterTextView;
import com.melleria.crosswordsheb.kids.view.blocks.QuizTextView;

import java.util.ArrayList;
import java.util.List;

public class CrosswordGame {

    /**
     * Space and apostrophe are accepted in speech input but then skipped, so they never fill a
     * cell.
     */
    private static final String validChars = "אבגדהוזחטיכלמנסעפצקרשתךםןףץ '";
    /**
     * Cells of the active answer, in answer order; null until something is focused and again after
     * clear.
     */
    public List<LetterTextView> focusedLetterViews;
    /**
     * Clue block of the active answer; an image placeholder is always resolved to its
     * ImageQuizView before being stored here.
     */
    public Block curQuiz;
    public LetterTextView curLetterClicked;
    /**
     * Row-major grid: index = row * rowLength + column.
     */
    public Block[] views;
    /**
     * One point per clue block with an arrow, two for a two-clue block, added up in
     * buildBoardViews.
     */
    public int totalScore = 0;
    public int currentScore = 0;
    public int rowLength;

    /**
     * Builds one view per model block, by the block's type, and passes gameEngine into every view.
     */
    public CrosswordGame(Context cont, Game game, GameEngine gameEngine) {
        views = new Block[game.getRowLength() * game.getColLength()];

        com.melleria.crosswordsheb.kids.model.game.blocks.Block block;
        for (int i = 0; i < game.getRowLength() * game.getColLength(); i++) {
            block = game.getBlocks().get(i);
            if (game.getBlocks().get(i) instanceof Letter) {
                views[i] = new LetterTextView(cont, gameEngine, ((Letter) block).getLetter());
            } else if (game.getBlocks().get(i) instanceof Quiz) {
                views[i] = new QuizTextView(cont, gameEngine, ((Quiz) block).getQuiz(), ((Quiz) block).getDirection());
            } else if (game.getBlocks().get(i) instanceof DuoQuiz) {
                views[i] = new DuoQuizTextView(cont, gameEngine, ((DuoQuiz) block).getTopQuiz(), ((DuoQuiz) block).getTopDirection(),
                        ((DuoQuiz) block).getBotQuiz(), ((DuoQuiz) block).getBotDirection());
            } else if (game.getBlocks().get(i) instanceof ImageQuiz) {
                views[i] = new ImageQuizView(cont, gameEngine, ((ImageQuiz) block).getImageName(), ((ImageQuiz) block).getSolLengthHint(),
                        ((ImageQuiz) block).getDirection(), ((ImageQuiz) block).getWidth(), ((ImageQuiz) block).getHeight(),
                        ((ImageQuiz) block).getArrowLoc(), ((ImageQuiz) block).getAttribution(), ((ImageQuiz) block).getLicenseURL());
            } else if (game.getBlocks().get(i) instanceof DummyImageQuiz) {
                views[i] = new ImageQuizView.EmptyImageView(cont, gameEngine);
            }
        }

        // Needed by every index calculation below that turns a flat index into a row and column or
        // a neighbour.
        rowLength = game.getRowLength();
    }

    public void initBoard(RelativeLayout rl) {
        buildBoardViews(rl);
        // Arrows are drawn in a second pass, after every block has been placed on the layout.
        drawArrows(rl);
    }

    private void buildBoardViews(RelativeLayout rl) {
        for (int i = 0; i < views.length; i++) {
            // Example with rowLength 5: i = 7 gives row 1, column 2, upper = views[2], left =
            // views[6].
            int row = i / rowLength;
            int column = i % rowLength;
            Block upper = null, left = null;
            if (row != 0) {
                upper = views[i - rowLength];
            }
            if (column != 0) {
                left = views[i - 1];
            }
            // Neighbours are null for the first row and the first column.
            views[i].drawOnBoard(rl, left, upper);
            // totalScore grows on every call, so the board is built once per game.
            if (views[i] instanceof HasArrow) {
                if (views[i] instanceof DuoQuizTextView) {
                    totalScore += 2;
                } else {
                    totalScore += 1;
                }
            }
        }
    }

    private void drawArrows(RelativeLayout rl) {
        for (Block view : views) {
            if (view instanceof HasArrow) {
                ((HasArrow) view).drawArrow(rl);
            }
        }
    }

    /**
     * A solved game copies each cell's solution letter into it; otherwise the comma list is
     * applied to letter cells in grid order.
     */
    public void setGameSavedState(boolean isSolved, String solution) {
        if (isSolved) {
            for (Block view : views) {
                if (view instanceof LetterTextView) {
                    ((LetterTextView) view).setLetter(((LetterTextView) view).solLetter);
                }
            }
        } else {
            if (solution != null) {
                // String.split drops trailing empty fields, so "א,,," gives just ["א"] and the
                // check below stops after the first cell, leaving the rest as they are.
                String[] sol = solution.split(",");
                int i = 0;
                for (Block view : views) {
                    if (view instanceof LetterTextView) {
                        if (i >= sol.length) return;
                        ((LetterTextView) view).setLetter(sol[i++]);
                    }
                }
            }
        }
    }

    /**
     * A click on another cell of the line already focused only moves the cursor inside that line;
     * any other click drops focus and refocuses from scratch.
     */
    public void viewClicked(View view) {
        if (view instanceof LetterTextView && !view.equals(curLetterClicked) && focusedLetterViews != null && focusedLetterViews.contains(view)) {
            // The old cell loses full focus and keeps only the partial highlight of the line.
            curLetterClicked.lostFocus();
            curLetterClicked.gainPartialFocus();
            curLetterClicked = (LetterTextView) view;
            curLetterClicked.gainFocus();
            curQuiz.gainPartialFocus();
        } else {
            removeFocus();
            handleViewFocusChanged(view);
            focusViews();
        }
    }

    private void removeFocus() {
        if (focusedLetterViews != null) {
            for (LetterTextView ltv : focusedLetterViews) {
                ltv.lostFocus();
            }
        }
        if (curQuiz != null) {
            curQuiz.lostFocus();
        }
    }

    private void handleViewFocusChanged(View view) {
        if (view instanceof LetterTextView) {
            List<LetterTextView> focusedTextViews;
            // Clicking the cell that already has the cursor asks it for the next line, given the
            // current one, instead of the line it first belongs to.
            if (view == curLetterClicked) {
                focusedTextViews = curLetterClicked.getNextQuizLine(this, focusedLetterViews);
            } else {
                focusedTextViews = ((LetterTextView) view).getQuizLine(this);
            }
            curLetterClicked = (LetterTextView) view;
            focusedLetterViews = focusedTextViews;
            // The clue is looked for around the first cell of the line, in this order: left, upper
            // left, up, upper right, right, lower right, down, lower left. The first one whose
            // checkShouldFocus accepts wins; if none does, curQuiz keeps its earlier value.
            int curViewLocation = focusedLetterViews.get(0).getCurViewLocation();
            if (shouldFocusView(curViewLocation - 1)) {
                curQuiz = views[curViewLocation - 1];
            } else if (shouldFocusView(curViewLocation - 1 - rowLength)) {
                curQuiz = views[curViewLocation - 1 - rowLength];
            } else if (shouldFocusView(curViewLocation - rowLength)) {
                curQuiz = views[curViewLocation - rowLength];
            } else if (shouldFocusView(curViewLocation + 1 - rowLength)) {
                curQuiz = views[curViewLocation + 1 - rowLength];
            } else if (shouldFocusView(curViewLocation + 1)) {
                curQuiz = views[curViewLocation + 1];
            } else if (shouldFocusView(curViewLocation + 1 + rowLength)) {
                curQuiz = views[curViewLocation + 1 + rowLength];
            } else if (shouldFocusView(curViewLocation + rowLength)) {
                curQuiz = views[curViewLocation + rowLength];
            } else if (shouldFocusView(curViewLocation - 1 + rowLength)) {
                curQuiz = views[curViewLocation - 1 + rowLength];
            }
        } else if (view instanceof HasArrow) {
            // Clicking a clue focuses its answer cells with the cursor on the first one.
            focusedLetterViews = ((HasArrow) view).getSolLetters();
            curLetterClicked = focusedLetterViews.get(0);
            curQuiz = (Block) view;
        }
        // A placeholder cell of an image clue is swapped for the image clue itself, so focus calls
        // reach the real clue.
        if (curQuiz instanceof ImageQuizView.EmptyImageView)
            curQuiz = ((ImageQuizView.EmptyImageView) curQuiz).getImageQuizView();
    }

    private boolean shouldFocusView(int location) {
        // Only the flat index is bounds-checked here.
        if (location < 0 || location >= views.length) return false;
        if (views[location] instanceof HasArrow) {
            return ((HasArrow) views[location]).checkShouldFocus(this);
        } else if (views[location] instanceof ImageQuizView.EmptyImageView) {
            return ((ImageQuizView.EmptyImageView) views[location]).getImageQuizView().checkShouldFocus(this);
        }
        return false;
    }

    /**
     * The cursor cell gets full focus, the rest of the line and the clue get the partial
     * highlight.
     */
    private void focusViews() {
        if (focusedLetterViews != null) {
            for (LetterTextView ltv : focusedLetterViews) {
                if (ltv.equals(curLetterClicked)) {
                    ltv.gainFocus();
                } else {
                    ltv.gainPartialFocus();
                }
            }
        }
        if (curQuiz != null) {
            curQuiz.gainPartialFocus();
        }
    }

    /**
     * Uses the same weights as totalScore: two for a two-clue block, one for the others, against
     * the solved count each block reports. Example: three single clues and one two-clue block give
     * 5; two solved answers give 40.0. With no clues the float division gives NaN.
     */
    public float getGameSolutionPercentage() {
        int totalLen = 0;
        int totalFilledLen = 0;
        for (int i = 0; i < views.length; i++) {
            if (views[i] instanceof HasArrow) {
                if (views[i] instanceof DuoQuizTextView) {
                    totalLen += 2;
                } else {
                    totalLen += 1;
                }
                totalFilledLen += ((HasArrow) views[i]).getSolutionsCount(this);
            }
        }

        return ((float) totalFilledLen * 100) / totalLen;
    }

    /**
     * Every letter cell adds its letter and a comma, in grid order, so empty cells leave empty
     * fields, as in "א,,ב,".
     */
    public String toSaveString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < views.length; i++) {
            if (views[i] instanceof LetterTextView) {
                sb.append(((LetterTextView) views[i]).getLetter());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Backspace: works only when a line and a cursor cell are set; at the first cell of the line
     * the cursor never moves back.
     */
    public void deleteLastLetter() {
        if (focusedLetterViews == null || curLetterClicked == null) return;
        int curIndex = focusedLetterViews.indexOf(curLetterClicked);
        // Empty cell: the cursor steps back and that cell is erased unless it is already solved.
        if (curLetterClicked.getLetter().equals("")) { // empty cell. go back to previous cell
            if (curIndex > 0) {
                curLetterClicked = focusedLetterViews.get(--curIndex);
                if (!curLetterClicked.isSolved()) {
                    curLetterClicked.setLetter("");
                }
                focusViews();
            }
        } else {  // current cell is not empty.
            // A correct letter is never erased; only the cursor steps back.
            if (curLetterClicked.isSolved()) { // current cell is filled correctly. go back to previous cell
                if (curIndex > 0) {
                    curLetterClicked = focusedLetterViews.get(--curIndex);
                    focusViews();
                }
            } else { // current cell isn't correct, and not empty. delete it.
                // A wrong letter is erased in place and the cursor stays.
                curLetterClicked.setLetter("");
                curQuiz.gainPartialFocus();
            }
        }
    }

    /**
     * Empties every letter cell, stops animations on clue blocks and drops all focus state.
     */
    public void clear() {
        for (int i = 0; i < views.length; i++) {
            if (views[i] instanceof LetterTextView) {
                ((LetterTextView) views[i]).setLetter("");
                views[i].lostFocus();
            }
            if (views[i] instanceof HasArrow) {
                views[i].clearAnimation();
            }
        }
        // Runs before the fields are nulled, since it needs them to know what to unfocus.
        removeFocus();
        curQuiz = null;
        curLetterClicked = null;
        focusedLetterViews = null;
    }

    /**
     * Reveals every answer cell of the active clue; it does nothing when no clue with an arrow is
     * active.
     */
    public void revealSolution() {
        if (curQuiz != null && curQuiz instanceof HasArrow) {
            for (LetterTextView lv : ((HasArrow) curQuiz).getSolLetters()) {
                lv.revealSolution();
            }
            curQuiz.gainPartialFocus();
        }
    }

    public void solveQuizFromSpeechToText(Context context, String solution) {
        if (solution == null || solution.equals("")) return;

        if (curQuiz != null && focusedLetterViews != null) {
            // Each final letter form is mapped to its regular form before the characters are
            // checked and written.
            solution = solution.replace('ם', 'מ').replace('ן', 'נ').replace('ף', 'פ').replace('ך', 'כ').replace('ץ', 'צ');
            List<String> charList = new ArrayList<>();

            for (int i = 0; i < solution.length(); i++) {
                char c = solution.charAt(i);
                // Any character outside validChars aborts with a message, before any cell is
                // written.
                if (validChars.indexOf(c) == -1) {
                    Toast.makeText(context, context.getString(R.string.fragment_game_keyboard_voice_not_in_hebrew), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (c == ' ' || c == '\'') {
                    continue;
                }
                charList.add(Character.toString(c));
            }

            // Example: "בית ספר" leaves 6 letters and fits only a 6-cell answer; any other count
            // aborts with a message.
            if (charList.size() != focusedLetterViews.size()) {
                Toast.makeText(context, context.getString(R.string.fragment_game_keyboard_voice_invalid_length), Toast.LENGTH_SHORT).show();
                return;
            }

            for (int i = 0; i < focusedLetterViews.size(); i++) {
                focusedLetterViews.get(i).setLetterFromKeyboard(charList.get(i));
                curQuiz.gainPartialFocus();
            }
        }
    }

    /**
     * With no active clue the search starts at index 0.
     */
    public void goToNextQuiz() {
        if (curQuiz == null) {
            findNextQuiz(0, 1);
            return;
        }
        // On a two-clue block whose top clue is active, the bottom clue is taken next if it is not
        // yet solved, staying on the same block.
        if (curQuiz instanceof DuoQuizTextView) {
            if (((DuoQuizTextView) curQuiz).tvToHighlight == ((DuoQuizTextView) curQuiz).topTextView) {
                if (!((DuoQuizTextView) curQuiz).isBotSolCorrect) {
                    ((DuoQuizTextView) curQuiz).tvToHighlight = ((DuoQuizTextView) curQuiz).botTextView;
                    viewClicked(curQuiz);
                    return;
                }
            }
        }
        // A block not found gives -1, so the scan starts at 0.
        int nextViewIter = getCurViewLocation(curQuiz) + 1;
        findNextQuiz(nextViewIter, 0);
    }

    private int getCurViewLocation(Block curQuiz) {
        for (int i = 0; i < views.length; i++) {
            if (views[i].equals(curQuiz)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clicks the first clue at or after startIndex with an unsolved answer. If none is found the
     * scan restarts from 0, and loop stops the restarts once it passes 1; when every answer is
     * solved nothing is focused.
     */
    private void findNextQuiz(int startIndex, int loop) {
        if (loop > 1) return;

        for (int i = startIndex; i < views.length; i++) {
            if (views[i] instanceof HasArrow) {
                if (views[i] instanceof QuizTextView) {
                    if (!((QuizTextView) views[i]).isSolCorrect) {
                        viewClicked(views[i]);
                        return;
                    }
                } else if (views[i] instanceof DuoQuizTextView) {
                    if (!((DuoQuizTextView) views[i]).isTopSolCorrect) {
                        ((DuoQuizTextView) views[i]).tvToHighlight = ((DuoQuizTextView) views[i]).topTextView;
                        viewClicked(views[i]);
                        return;
                    } else if (!((DuoQuizTextView) views[i]).isBotSolCorrect) {
                        ((DuoQuizTextView) views[i]).tvToHighlight = ((DuoQuizTextView) views[i]).botTextView;
                        viewClicked(views[i]);
                        return;
                    }
                } else if (views[i] instanceof ImageQuizView) {
                    if (!((ImageQuizView) views[i]).isSolCorrect) {
                        viewClicked(views[i]);
                        return;
                    }
                }
            }
        }

        findNextQuiz(0, loop + 1);
    }

}
