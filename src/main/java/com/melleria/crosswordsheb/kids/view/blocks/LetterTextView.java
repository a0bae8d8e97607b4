/*
 * Represents one answer cell, which holds its expected letter, shows the typed letter in a custom
 * font, and keeps solved and focused flags that decide its background. Typing goes through
 * setLetterFromKeyboard. It writes via setLetter, which notifies every registered HasArrow parent,
 * then moves focus to the next cell of the focused run. getQuizLine and getNextQuizLine find this
 * cell in game.views, read row by row with rowLength columns, and build the horizontal and
 * vertical runs of adjacent LetterTextViews through it, so a caller can choose between crossing
 * answers. Parents are added by the clue blocks' drawArrow.
 */
package com.melleria.crosswordsheb.kids.view.blocks;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.game.GameEngine;
import com.melleria.crosswordsheb.kids.util.ViewsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single letter box of the puzzle.
 */
public class LetterTextView extends Block implements View.OnClickListener {

	/**
	 * The expected letter that checkSolution and revealSolution compare against.
	 */
	public String solLetter;
	/**
	 * Set to true when building runs finds that the crossing direction holds only this cell; this
	 * class never sets them back to false.
	 */
	boolean shouldAlwaysGoToSides, shouldAlwaysGoUpAndDown;
	TextView tv;
	/**
	 * While isFocused is true, setIsSolved leaves the highlight in place and lostFocus applies the
	 * solved colour later.
	 */
	boolean isSolved, isFocused;
	/**
	 * Clue blocks whose answers include this cell, each notified on every setLetter.
	 */
	private List<HasArrow> parents;

	public LetterTextView(Context context, GameEngine gameEngine, String solLetter){
		super(context, gameEngine);

		shouldAlwaysGoToSides = false;
		shouldAlwaysGoUpAndDown = false;
		isSolved = false;
		isFocused = false;
		parents = new ArrayList<>(2);

		this.solLetter = solLetter;

		if (this.getId() == -1)
			this.setId(ViewsUtil.generateViewId());

		tv = new TextView(getContext(), null);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/KtavYad.otf");
		tv.setTextColor(getResources().getColor(R.color.letter_view_text_color));
		// getDimension returns pixels, so dividing by density converts back to dp for
		// COMPLEX_UNIT_DIP; for example, 24px at density 2 becomes 12dip, which draws as 24px
		// again.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.letter_view_text_size) / getResources().getDisplayMetrics().density);
		tv.setGravity(Gravity.CENTER);
		tv.setTypeface(myTypeface);

		this.setBackgroundColor(getResources().getColor(R.color.letter_view_bg_color));

		this.setOnClickListener(this);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		llp.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.addView(tv, llp);
	}

	@Override
	public void drawOnBoard(RelativeLayout board, Block leftView, Block topView) {
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewsUtil.getBlockViewWidth(getContext()),
				ViewsUtil.getBlockViewHeight(getContext()));

		int margin = ViewsUtil.getBlockViewMargin(getContext());
		llp.setMargins(margin, margin, margin, margin);

		if (leftView == null)
			llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		else
			llp.addRule(RelativeLayout.RIGHT_OF, leftView.getId());

		if (topView == null)
			llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		else
			llp.addRule(RelativeLayout.BELOW, topView.getId());

		board.addView(this, llp);
	}

	@Override
	public void gainFocus() {
		// The post runs the scroll later on this thread's looper, so the position is read then
		// rather than at the moment focus is given.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				int left = LetterTextView.this.getLeft();
				int right = LetterTextView.this.getRight();
				int top = LetterTextView.this.getTop();
				int bottom = LetterTextView.this.getBottom();

				gameEngine.getXWordScrollView().smoothScrollTo(left,right,top,bottom);
			}
		});

		this.setBackgroundResource(R.drawable.highlighted_tv);

		isFocused = true;
	}

	@Override
	public void lostFocus() {

		// The background returns to the solved or unsolved colour, depending on the flag.
		if(isSolved)
			this.setBackgroundColor(getResources().getColor(R.color.letter_view_bg_color_solved));
		else
			this.setBackgroundColor(getResources().getColor(R.color.letter_view_bg_color));

		isFocused = false;
	}

	@Override
	public void gainPartialFocus() {
		this.setBackgroundResource(R.drawable.highlighted_partial_tv);

		isFocused = true;
	}

	@Override
	public void onClick(View v){
		gameEngine.getGame().viewClicked(this);
	}

	public void setLetter(String text){
		tv.setText(text);

		// Clearing the text resets solved, but non-empty text never sets it here; only setIsSolved
		// does that.
		if(text == null || text.equals(""))
			isSolved = false;

		for(HasArrow ha: parents)
			ha.onSolutionChanged();
	}

	public boolean isSolved(){
		return isSolved;
	}

	public void setIsSolved(boolean isSolved){
		// Nothing is repainted when the flag is unchanged.
		if(isSolved() == isSolved)
			return;

		this.isSolved = isSolved;

		if(!isFocused){
			if(isSolved)
				setBackgroundColor(getResources().getColor(R.color.letter_view_bg_color_solved));
			else
				setBackgroundColor(getResources().getColor(R.color.letter_view_bg_color));
		}
	}

	/**
	 * Should be called only when pressed from keyboard.
	 * Ignores a different letter in a solved view, and automatically goes to next view in current quiz.
	 */
	public void setLetterFromKeyboard(String text){
		CrosswordGame game = gameEngine.getGame();
		List<LetterTextView> curQuizViews = game.focusedLetterViews;

		//A solved view keeps its letter.
		if(isSolved && solLetter != null && !solLetter.equals(text))
			return;

		setLetter(text);

		//Find this in curQuizViews, and go to next
		if(curQuizViews == null || gameEngine.isLocked())
			return;

		// The next cell after this one in the run gets focus, and the last cell stays put; for
		// example, in a four-cell run at index 1, focus moves to index 2 and this cell turns to
		// partial highlight.
		for(int i = 0; i<curQuizViews.size(); i++){
			LetterTextView ltv = curQuizViews.get(i);

			if(ltv.equals(this) && i < curQuizViews.size() - 1){
				LetterTextView nextLetterView = curQuizViews.get(i + 1);

				if (nextLetterView != null){
					gainPartialFocus();
					nextLetterView.gainFocus();
					game.curLetterClicked = nextLetterView;
				}

				break;
			}
		}
	}

	public String getLetter(){
		return tv.getText().toString();
	}

	public boolean isLetterEmpty(){
		return tv.getText() == null || tv.getText().toString().equals("");
	}

	public List<LetterTextView> getQuizLine(CrosswordGame game){
		List<LetterTextView> horizontalViews = getViewsToTheSides(game);
		List<LetterTextView> verticalViews = getViewsAboveAndBelow(game);

		// When one run is only this cell, the other is returned. Otherwise the run where this cell
		// sits earlier wins; for example, index 0 vertically against index 2 horizontally gives
		// the vertical run, and a tie gives the horizontal run.
		if(horizontalViews.size() == 1)
			return verticalViews;
		else if (verticalViews.size() == 1)
			return horizontalViews;

		int leftIndex = horizontalViews.indexOf(this);
		int topIndex = verticalViews.indexOf(this);

		return leftIndex > topIndex ? verticalViews : horizontalViews;
	}

	public List<LetterTextView> getNextQuizLine(CrosswordGame game, List<LetterTextView> curQuiz){
		List<LetterTextView> horizontalViews = getViewsToTheSides(game);
		List<LetterTextView> verticalViews = getViewsAboveAndBelow(game);

		// This toggles away from the current run: from the horizontal run to the vertical one when
		// it has more than one cell, otherwise to the horizontal one when it has more than one
		// cell.
		if(curQuiz.equals(horizontalViews))
			return verticalViews.size() > 1 ? verticalViews : horizontalViews;
		else
			return horizontalViews.size() > 1 ? horizontalViews : verticalViews;
	}

	/**
	 * Gets the list of all the views connected horizontally with the current view. Views are sorted, from right to left.
	 * @param game the current game.
	 * @return the list of horizontal views, or an empty list if this view is not on the board.
	 */
	private List<LetterTextView> getViewsToTheSides(CrosswordGame game){
		int curViewLoc = -1;
		Block[] blocks = game.views;

		for(int i=0; i<blocks.length; i++){
			Block block = blocks[i];

			if(equals(block)){
				curViewLoc = i;
				break;
			}
		}

		List<LetterTextView> horViews = new ArrayList<>();

		if(curViewLoc == -1)
			return horViews;

		// Cells to the right come first, listed from the far end inward, then this cell, then
		// cells to the left nearest first, giving right-to-left order.
		horViews.addAll(addLetterViewsToTheRight(game, curViewLoc));

		horViews.add(this);

		horViews.addAll(addLetterViewsToTheLeft(game, curViewLoc));

		if(horViews.size() < 2) {
			shouldAlwaysGoUpAndDown = true;
		}

		return horViews;
	}

	/**
	 * The walk goes right while the index stays in the same row and holds a letter, so endViewLoc
	 * ends one past the run. The walk back collects the far end first; for example, rowLength 8,
	 * current 9 with letters at 10 and 11 gives an end of 12, then 11 and 10.
	 */
	private List<LetterTextView> addLetterViewsToTheRight(CrosswordGame game, int curViewLoc){
		List<LetterTextView> horViews = new ArrayList<>();
		int endViewLoc = curViewLoc + 1;

		if(endViewLoc > game.views.length - 1)
			return horViews;

		//Find the end of the row
		while(endViewLoc % game.rowLength != 0 && game.views[endViewLoc] instanceof LetterTextView)
			endViewLoc++;

		int i = endViewLoc;

		do{
			i--;

			if(i == curViewLoc)
				break;

			horViews.add((LetterTextView) game.views[i]);

		}while(true);

		return horViews;
	}

	/**
	 * The walk stops at a non-letter, at the previous row's last column, or at -1, and cells are
	 * collected from curViewLoc - 1 down to just past endViewLoc; for example, current 9 with a
	 * letter at 8 and rowLength 8 stops at 7 and collects 8.
	 */
	private List<LetterTextView> addLetterViewsToTheLeft(CrosswordGame game, int curViewLoc){
		List<LetterTextView> horViews = new ArrayList<>();
		int endViewLoc = curViewLoc - 1;

		if(endViewLoc < 0)
			return horViews;

		//Find the end of the row
		while(endViewLoc >= 0 && endViewLoc % game.rowLength != game.rowLength - 1 && game.views[endViewLoc] instanceof LetterTextView)
			endViewLoc--;

		int i = 0;

		do {
			i++;

			if((curViewLoc - i) == endViewLoc)
				break;

			horViews.add((LetterTextView) game.views[curViewLoc - i]);

		}while(true);

		return horViews;
	}

	private List<LetterTextView> getViewsAboveAndBelow(CrosswordGame game){
		int curViewLoc = -1;
		Block[] blocks = game.views;

		for(int i=0; i<blocks.length; i++){
			Block block = blocks[i];

			if(equals(block)){
				curViewLoc = i;
				break;
			}
		}

		List<LetterTextView> verViews = new ArrayList<>();

		if(curViewLoc == -1)
			return verViews;

		verViews.addAll(addLetterViewsAbove(game, curViewLoc));

		verViews.add(this);

		verViews.addAll(addLetterViewsBelow(game, curViewLoc));

		if(verViews.size() < 2) {
			shouldAlwaysGoToSides = true;
		}

		return verViews;
	}

	/**
	 * The walk goes up a row at a time until a non-letter or a negative index, then collects
	 * downward, so the cells come top to bottom; for example, current 20 with letters at 12 and 4
	 * and rowLength 8 ends at -4 and collects 4, then 12.
	 */
	private List<LetterTextView> addLetterViewsAbove(CrosswordGame game, int curViewLoc){
		List<LetterTextView> verViews = new ArrayList<>();
		int endViewLoc = curViewLoc - game.rowLength;

		if(endViewLoc < 0)
			return verViews;

		//Find the end of the column
		while(endViewLoc >= 0 && game.views[endViewLoc] instanceof LetterTextView)
			endViewLoc = endViewLoc - game.rowLength;

		int i = endViewLoc;

		do {
			i += game.rowLength;

			if(i == curViewLoc)
				break;

			verViews.add((LetterTextView) game.views[i]);

		}while(true);

		return verViews;
	}

	/**
	 * The walk goes down a row at a time until a non-letter or the end of the array, and cells are
	 * collected nearest first.
	 */
	private List<LetterTextView> addLetterViewsBelow(CrosswordGame game, int curViewLoc){
		List<LetterTextView> verViews = new ArrayList<>();
		int endViewLoc = game.rowLength + curViewLoc;

		if(endViewLoc > game.views.length - 1)
			return verViews;

		//Find the end of the column
		while(endViewLoc < game.views.length && game.views[endViewLoc] instanceof LetterTextView)
			endViewLoc = endViewLoc + game.rowLength;

		int i = game.rowLength;

		do {
			int newLoc = curViewLoc + i;

			if(newLoc == endViewLoc)
				break;

			verViews.add((LetterTextView) game.views[newLoc]);
			i += game.rowLength;

		}while(true);

		return verViews;
	}

	public boolean checkSolution(){
		return (tv.getText() != null && tv.getText().equals(solLetter));
	}

	public void addParent(HasArrow parent){
		parents.add(parent);
	}

	public void revealSolution(){
		// The expected letter is written only when it differs, so a correct cell does not trigger
		// setLetter or its parent callbacks.
		if(tv.getText() == null || !tv.getText().equals(solLetter))
			setLetter(solLetter);
	}
}
