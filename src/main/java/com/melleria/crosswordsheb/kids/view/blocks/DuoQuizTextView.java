/*
 * A board cell that holds two clues in a top half and a bottom half. Each half has its own arrow
 * Direction, run of LetterTextViews, correctness flag and sign image. drawOnBoard places the cell
 * and builds both halves. drawArrow then draws the arrows and caches each half's letter run,
 * registering this cell as a parent of those letters. tvToHighlight records which half was tapped
 * or matched the focused letters. It decides which clue the engine shows and which letter run
 * getSolLetters returns.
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

public class DuoQuizTextView extends Block implements HasArrow {

    public String topQuiz;
    public ViewsUtil.Direction topDirection;
    public TextView topTextView;
    /**
     * Stays empty until drawArrow fills it. The same applies to botSolLetterViews.
     */
    List<LetterTextView> topSolLetterViews = new ArrayList<>();
    public boolean isTopSolCorrect = false;
    public String botQuiz;
    public ViewsUtil.Direction botDirection;
    public TextView botTextView;
    List<LetterTextView> botSolLetterViews = new ArrayList<>();
    public boolean isBotSolCorrect = false;
    /**
     * Null until a half is tapped or a focus method sets it. Null is treated as the top half.
     */
    public TextView tvToHighlight; // top or bot TextView - which to highlight
    ImageView topSolSign;
    ImageView botSolSign;

    public DuoQuizTextView(Context context, GameEngine gameEngine,
                           String topQuiz, ViewsUtil.Direction topDirection,
                           String botQuiz, ViewsUtil.Direction botDirection) {
        super(context, gameEngine);
        this.topQuiz = topQuiz;
        this.topDirection = topDirection;
        this.botQuiz = botQuiz;
        this.botDirection = botDirection;
        this.tvToHighlight = null;

        // A new view has NO_ID. The id is needed because neighbours and arrows refer to this cell
        // through RIGHT_OF, BELOW and ALIGN rules.
        if (getId() == View.NO_ID) {
            setId(ViewsUtil.generateViewId());
        }

        this.setBackgroundColor(getResources().getColor(R.color.quiz_view_bg_color));

        // The sign images start hidden and are handed to the engine in onSolutionChanged.
        topSolSign = new ImageView(getContext());
        topSolSign.setVisibility(View.INVISIBLE);
        botSolSign = new ImageView(getContext());
        botSolSign.setVisibility(View.INVISIBLE);
    }

    @Override
    public void drawOnBoard(RelativeLayout gameBoard, Block leftB, Block topB) {
        int width = ViewsUtil.getBlockViewWidth(getContext());
        int height = ViewsUtil.getBlockViewHeight(getContext());
        int margin = ViewsUtil.getBlockViewMargin(getContext());

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(width, height);
        params.setMargins(margin, margin, margin, margin);

        // A null neighbour means the cell is in the first column or row and is pinned to the
        // board's edge. Otherwise it is placed by the neighbour's id.
        if (leftB == null) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, leftB.getId()); // to the right
        }

        if (topB == null) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.addRule(RelativeLayout.BELOW, topB.getId());
        }

        gameBoard.addView(this, params);

        // now the top
        RelativeLayout.LayoutParams topParams =
                new RelativeLayout.LayoutParams(width, height / 2);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        topTextView = drawHalfTextView(topQuiz, topParams);

        // add line as separator here
        RelativeLayout.LayoutParams sepParams =
                new RelativeLayout.LayoutParams(width, 3);
        sepParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        View sep = new View(getContext());
        if (sep.getId() == View.NO_ID) {
            sep.setId(ViewsUtil.generateViewId());
        }
        sep.setBackgroundColor(
                getResources().getColor(R.color.duo_quiz_text_view_separator_color));
        this.addView(sep, sepParams);
        // add sign above the separator
        RelativeLayout.LayoutParams topSignParams =
                new RelativeLayout.LayoutParams(
                        params.width / 4, params.height / 4);
        topSignParams.addRule(ABOVE, sep.getId());
        topSignParams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(topSolSign, topSignParams);

        // now the bot
        RelativeLayout.LayoutParams botParams =
                new RelativeLayout.LayoutParams(width, height / 2);
        // RelativeLayout only checks parent-alignment rules for a nonzero value, so the generated
        // id acts as TRUE here and pins the bottom half to the lower left.
        botParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, topTextView.getId());
        botParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, topTextView.getId());

        botTextView = drawHalfTextView(botQuiz, botParams);
        // add sign at the bottom corner
        RelativeLayout.LayoutParams botSignParams =
                new RelativeLayout.LayoutParams(
                        params.width / 4, params.height / 4);
        botSignParams.addRule(ALIGN_PARENT_BOTTOM);
        botSignParams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(botSolSign, botSignParams);
    }

    /**
     * Wraps the centred clue text in its own half-size layout, which is the tap target. The text
     * size is chosen from the clue's length.
     */
    private TextView drawHalfTextView(String text, RelativeLayout.LayoutParams params) {
        final TextView tv = new TextView(getContext());

        if (tv.getId() == View.NO_ID) {
            tv.setId(ViewsUtil.generateViewId());
        }
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.quiz_view_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                ViewsUtil.getDuoQuizTextSize(getContext(), text.length()));
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(null, Typeface.BOLD);

        RelativeLayout halfLayout = new RelativeLayout(getContext());
        this.addView(halfLayout, params);

        RelativeLayout.LayoutParams rp =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);

        halfLayout.addView(tv, rp);
        // The tapped half is recorded before the game is notified, so gainFocus and getSolLetters
        // see which clue was chosen.
        halfLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tvToHighlight = tv;
                gameEngine.getGame().viewClicked(DuoQuizTextView.this);
            }
        });

        return tv;
    }

    @Override
    public void drawArrow(RelativeLayout gameBoard) {
        int width = ViewsUtil.getBlockViewWidth(getContext());
        int height = ViewsUtil.getBlockViewHeight(getContext());

        View topArrow = new View(getContext());
        if (topArrow.getId() == View.NO_ID) {
            topArrow.setId(ViewsUtil.generateViewId());
        }
        RelativeLayout.LayoutParams topArrowParams =
                new RelativeLayout.LayoutParams(width, height / 2);
        topArrowParams.addRule(RelativeLayout.ALIGN_TOP, getId());
        topArrowParams.addRule(RelativeLayout.ALIGN_LEFT, getId());
        gameBoard.addView(topArrow, topArrowParams);

        View botArrow = new View(getContext());
        if (botArrow.getId() == View.NO_ID) {
            botArrow.setId(ViewsUtil.generateViewId());
        }
        RelativeLayout.LayoutParams botArrowParams =
                new RelativeLayout.LayoutParams(width, height / 2);
        botArrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
        botArrowParams.addRule(RelativeLayout.ALIGN_LEFT, getId());
        gameBoard.addView(botArrow, botArrowParams);

        ViewsUtil.drawArrowOnBoard(gameBoard, topArrow, topDirection);
        ViewsUtil.drawArrowOnBoard(gameBoard, botArrow, botDirection);

        // init sol letter views
        topSolLetterViews = gameEngine.getLetterViewsByDirection(this, topDirection);
        botSolLetterViews = gameEngine.getLetterViewsByDirection(this, botDirection);

        // init parents
        for (LetterTextView solText : topSolLetterViews) {
            solText.addParent(this);
        }
        for (LetterTextView solText : botSolLetterViews) {
            solText.addParent(this);
        }
    }

    @Override
    public boolean checkShouldFocus(CrosswordGame crosswordGame) {
        List<LetterTextView> topLetters = findLetterViewsTop(crosswordGame);
        List<LetterTextView> botLetters = findLetterViewsBot(crosswordGame);
        List<LetterTextView> curLetterViewBeingFilled = crosswordGame.focusedLetterViews;

        // return true if at least one of them is same
        if (topLetters.equals(curLetterViewBeingFilled))
            return true;
        if (botLetters.equals(curLetterViewBeingFilled))
            return true;
        return false;
    }

    private List<LetterTextView> findLetterViewsTop(CrosswordGame crosswordGame) {
        return gameEngine.getLetterViewsByDirection(this, topDirection);
    }

    private List<LetterTextView> findLetterViewsBot(CrosswordGame crosswordGame) {
        return gameEngine.getLetterViewsByDirection(this, botDirection);
    }

    @Override
    public List<LetterTextView> getSolLetters() {
        // Comparison is by reference. With no half chosen yet, it falls back to the top run.
        if (tvToHighlight == topTextView) {
            return topSolLetterViews;
        }
        if (tvToHighlight == botTextView) {
            return botSolLetterViews;
        }
        return topSolLetterViews;
    }

    @Override
    public int getSolutionsCount(CrosswordGame crosswordGame) {
        int sols = 0;
        List<LetterTextView> solLetters = findLetterViewsTop(crosswordGame);
        if (gameEngine.areLetterViewsCorrect(solLetters))
            sols++;
        solLetters = findLetterViewsBot(crosswordGame);
        if (gameEngine.areLetterViewsCorrect(solLetters))
            sols++;
        return sols;
    }

    @Override
    public void gainFocus() {
        if (tvToHighlight == topTextView) {
            gameEngine.setQuizTvText(this, topQuiz);
        } else if (tvToHighlight == botTextView) {
            gameEngine.setQuizTvText(this, botQuiz);
        } else {
            tvToHighlight = topTextView;
            gameEngine.setQuizTvText(this, topQuiz);
        }
    }

    @Override
    public void gainPartialFocus() {
        CrosswordGame crosswordGame = gameEngine.getGame();
        List<LetterTextView> focusedLetterViews = crosswordGame.focusedLetterViews;
        if (focusedLetterViews != null) {
            if (focusedLetterViews.equals(findLetterViewsBot(crosswordGame))) {
                tvToHighlight = botTextView;
                gainFocus();
            } else if (focusedLetterViews.equals(findLetterViewsTop(crosswordGame))) {
                tvToHighlight = topTextView;
                gainFocus();
            }
        }
    }

    @Override
    public void lostFocus() {
        // Hides the engine's shared clue text view.
        gameEngine.getQuizTextView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSolutionChanged() {
        isTopSolCorrect = gameEngine.onSolutionChanged(getContext(), topSolLetterViews,
                isTopSolCorrect, topSolSign);
        isBotSolCorrect = gameEngine.onSolutionChanged(getContext(), botSolLetterViews,
                isBotSolCorrect, botSolSign);
    }
}
