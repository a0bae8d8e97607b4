/*
 * Represents a single-cell text clue, drawn in bold at a size ViewsUtil picks from the clue's
 * length, which owns the answer run its arrow points to. drawArrow draws the arrow through
 * ViewsUtil and collects the answer letters starting from this block in its direction, registering
 * as parent of each so edits call onSolutionChanged, which updates the corner sign through the
 * engine. Gaining focus shows the clue in the engine's shared quiz text view, and losing focus
 * hides that view.
 */
package com.melleria.crosswordsheb.kids.view.blocks;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.game.GameEngine;
import com.melleria.crosswordsheb.kids.util.ViewsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays \ contains the clue for the answer in a quiz.
 */
public class QuizTextView extends Block implements View.OnClickListener, HasArrow {

    public ViewsUtil.Direction direction;
    public String quiz;
    private TextView tv;
    /**
     * solSign starts invisible and is shown or hidden by the engine's solution check.
     */
    ImageView solSign;
    /**
     * Stays empty until drawArrow fills it.
     */
    List<LetterTextView> solLetters;
    /**
     * Holds the last correctness result, passed back to the engine on the next change.
     */
    public boolean isSolCorrect;

    public QuizTextView(Context context, GameEngine gameEngine, String quiz, ViewsUtil.Direction direction){
        super(context, gameEngine);

        solLetters = new ArrayList<>();
        this.isSolCorrect = false;
        this.quiz = quiz;
        this.direction = direction;

        if (this.getId() == -1)
            this.setId(ViewsUtil.generateViewId());

        tv = new TextView(context, null);
        tv.setText(quiz);
        tv.setTextColor(getResources().getColor(R.color.quiz_view_text_color));
        // Longer clues can get a different text size, as chosen by ViewsUtil from the length.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewsUtil.getQuizTextSize(context, quiz.length()));
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);
        this.setBackgroundColor(getResources().getColor(R.color.quiz_view_bg_color));

        this.setOnClickListener(this);

        solSign = new ImageView(context);
        solSign.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.addView(tv, llp);
    }

    @Override
    public void drawOnBoard(RelativeLayout board, Block leftView, Block topView){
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

        // The sign is a third of the cell's pixel size each way, in the bottom-right corner; for
        // example, a 90x90 cell gets a 30x30 sign.
        RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(llp.width / 3, llp.height / 3);
        slp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(solSign, slp);
    }

    @Override
    public void drawArrow(RelativeLayout board){
        ViewsUtil.drawArrowOnBoard(board, this, direction);

        // The search starts from this block itself, since a text clue covers a single cell.
        solLetters = gameEngine.getLetterViewsByDirection(this, direction);

        for (LetterTextView  ltv: solLetters)
            ltv.addParent(this);
    }

    @Override
    public boolean checkShouldFocus(CrosswordGame game) {
        List<LetterTextView> views = game.focusedLetterViews;

        // Focus is claimed only when the focused run equals this answer element by element, in
        // order.
        if (solLetters.equals(views))
            return true;

        return false;
    }

    @Override
    public List<LetterTextView> getSolLetters() {
        return solLetters;
    }

    @Override
    public int getSolutionsCount(CrosswordGame game){
        // The whole answer scores one, and only when every letter is correct.
        return gameEngine.areLetterViewsCorrect(solLetters) ? 1 : 0;
    }

    @Override
    public void gainFocus() {
        gameEngine.setQuizTvText(this, quiz);
    }

    @Override
    public void gainPartialFocus() {
        gainFocus();
    }

    @Override
    public void lostFocus() {
        // This hides the engine's shared clue view rather than anything inside this block.
        gameEngine.getQuizTextView().setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v){
        gameEngine.getGame().viewClicked(this);
    }

    @Override
    public void onSolutionChanged() {
        isSolCorrect = gameEngine.onSolutionChanged(getContext(), solLetters, isSolCorrect, solSign);
    }
}
