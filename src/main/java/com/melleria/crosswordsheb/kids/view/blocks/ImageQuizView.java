/*
 * Shows an image clue on the crossword board that spans a width-by-height area of grid cells,
 * displays a drawable looked up by name, and owns the run of letter boxes its arrow points at.
 * drawOnBoard places the block and its child views: the image, an optional info icon and a hidden
 * solution sign. drawArrow then works out the grid cell where the answer starts, adds the arrow to
 * the board and collects the answer's LetterTextViews, registering this block as their parent so
 * that letter edits call back into onSolutionChanged. The nested EmptyImageView fills the other
 * cells the image covers and resolves back to the owning ImageQuizView, reporting that block's id
 * as its own.
 */
package com.melleria.crosswordsheb.kids.view.blocks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.game.GameEngine;
import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.melleria.crosswordsheb.kids.view.dialogs.ImageInfoDialog;

import java.util.ArrayList;
import java.util.List;

public class ImageQuizView extends Block implements HasArrow, View.OnClickListener {

    public String imageName; // name of image, using in getResources().getIdentifier("imageName", "drawable", context.getPackageName());
    /**
     * quiz is the clue text shown on focus, with a fixed prefix added in the constructor; the info
     * icon appears only when attribution and usageRightsLicenseURL are both non-empty.
     */
    public String quiz, attribution, usageRightsLicenseURL;
    public ViewsUtil.Direction direction;
    /**
     * width and height count grid cells, as drawArrow measures them against rowLength; arrowLoc
     * indexes a cell inside the image row by row, at row arrowLoc / width and column arrowLoc %
     * width.
     */
    public int width, height, arrowLoc;
    /**
     * iv holds the image, solSign is the corner marker handed to the engine's solution check, and
     * infoIv is created only when attribution data is present.
     */
    ImageView iv, solSign, infoIv;
    /**
     * Stays empty until drawArrow fills it with the answer's letter boxes, so focus checks and
     * solution counts see no letters before then.
     */
    List<LetterTextView> solLetters;
    /**
     * Holds the last result from the engine's onSolutionChanged and is passed back in on the next
     * call.
     */
    public boolean isSolCorrect;

    public ImageQuizView(Context context, GameEngine gameEngine, String imageName, String quiz, ViewsUtil.Direction direction, int width, int height, int arrowLoc, String attribution, String usageRightsLicenseURL){
        super(context, gameEngine);

        solLetters = new ArrayList<>();
        this.isSolCorrect = false;
        this.quiz = "תמונה ";
        this.imageName = imageName;
        this.quiz += quiz;
        this.direction = direction;
        this.width = width;
        this.height = height;
        this.arrowLoc = arrowLoc; // starts From 0
        this.attribution = attribution;
        this.usageRightsLicenseURL = usageRightsLicenseURL;

        // A fresh id is assigned only when none exists, because neighbours and arrows name this
        // block in RelativeLayout rules by id.
        if (this.getId() == -1)
            this.setId(ViewsUtil.generateViewId());

        this.setOnClickListener(this);

        iv = new ImageView(getContext());

        solSign = new ImageView(getContext());
        solSign.setVisibility(INVISIBLE);
    }

    @Override
    public void drawOnBoard(RelativeLayout board, Block leftView, Block topView) {
        // The pixel size comes from the block's cell span rather than the single-cell size that
        // letter boxes use.
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewsUtil.getImageBlockViewWidth(getContext(), width),
                ViewsUtil.getImageBlockViewHeight(getContext(), height));

        int margin = ViewsUtil.getBlockViewMargin(getContext());
        llp.setMargins(margin, margin, margin, margin);

        // A null neighbour means this block starts the row or column, so it is pinned to the board
        // edge instead of placed relative to another block.
        if (leftView == null)
            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            llp.addRule(RelativeLayout.RIGHT_OF, leftView.getId());

        if (topView == null)
            llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        else
            llp.addRule(RelativeLayout.BELOW, topView.getId());

        board.addView(this, llp);

        RelativeLayout.LayoutParams imlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(iv, imlp);

        // Both strings must be non-null and non-empty; otherwise no info icon is created and
        // infoIv stays null.
        if (usageRightsLicenseURL != null && attribution != null && !usageRightsLicenseURL.equals("") && !attribution.equals("")) {
            int infoIconSize = (int) getContext().getResources().getDimension(R.dimen.image_info_icon_size);
            RelativeLayout.LayoutParams infoLp = new RelativeLayout.LayoutParams(infoIconSize, infoIconSize);
            infoLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            infoLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            infoIv = new ImageView(getContext());
            infoIv.setImageResource(R.drawable.ic_info_blue);
            infoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageInfoDialog iid = new ImageInfoDialog(getContext(), ImageQuizView.this);
                    iid.show();
                }
            });
            this.addView(infoIv, infoLp);
        }

        // The sign is a fifth of the block's pixel size each way, in the bottom-right corner; for
        // example, a 200x100 block gets a 40x20 sign.
        RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(llp.width / 5, llp.height / 5);
        slp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(solSign, slp);

        // getIdentifier returns 0 when no drawable has this name.
        int id = getContext().getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
        iv.setImageResource(id);
    }

    @Override
    public void drawArrow(RelativeLayout board){
        CrosswordGame game = gameEngine.getGame();

        int imageLoc = gameEngine.getCurViewLocation(this);
        // The arrow cell is found from the image's top-left index; for example, with imageLoc 10,
        // rowLength 8, width 2 and arrowLoc 3, the cell is at row 1, column 1, so curLoc is 10 + 8
        // + 1 = 19.
        int curLoc = imageLoc + (arrowLoc / width) * game.rowLength + arrowLoc % width;

        // This steps one cell out of the image: the LEFT cases move back one index, the DOWN cases
        // move one row down, UP_LEFT moves one row up and RIGHT_DOWN moves forward one; any
        // direction not listed leaves curLoc unchanged.
        switch (direction){
            case LEFT:
            case LEFT_DOWN:
                curLoc--;
                break;
            case DOWN:
            case DOWN_LEFT:
                curLoc += game.rowLength;
                break;
            case UP_LEFT:
                curLoc -= game.rowLength;
                break;
            case RIGHT_DOWN:
                curLoc += 1;
                break;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewsUtil.getArrowWidth(board.getContext(), direction),
                ViewsUtil.getArrowHeight(board.getContext(), direction));

        // This is the cell the answer starts from; the arrow is stretched along that cell's edges.
        Block block = game.views[curLoc];

        int arrowResource = 0;
        // The arrow is placed on the side where it leaves the image and aligned with the target
        // cell, so it lines up with the answer's first row or column rather than with the whole
        // image.
        switch (direction){
            case LEFT:
                lp.addRule(RelativeLayout.LEFT_OF, getId());
                lp.addRule(RelativeLayout.ALIGN_TOP, block.getId());
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, block.getId());
                arrowResource = R.drawable.left_arrow;
                break;
            case LEFT_DOWN:
                lp.addRule(RelativeLayout.LEFT_OF, getId());
                lp.addRule(RelativeLayout.ALIGN_TOP, block.getId());
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, block.getId());
                arrowResource = R.drawable.left_down_arrow;
                break;
            case DOWN:
                lp.addRule(RelativeLayout.BELOW, getId());
                lp.addRule(RelativeLayout.ALIGN_LEFT, block.getId());
                lp.addRule(RelativeLayout.ALIGN_RIGHT, block.getId());
                arrowResource = R.drawable.down_arrow;
                break;
            case DOWN_LEFT:
                lp.addRule(RelativeLayout.BELOW, getId());
                lp.addRule(RelativeLayout.ALIGN_LEFT, block.getId());
                lp.addRule(RelativeLayout.ALIGN_RIGHT, block.getId());
                arrowResource = R.drawable.down_left_arrow;
                break;
            case UP_LEFT:
                lp.addRule(RelativeLayout.ABOVE, getId());
                lp.addRule(RelativeLayout.ALIGN_LEFT, block.getId());
                lp.addRule(RelativeLayout.ALIGN_RIGHT, block.getId());
                arrowResource = R.drawable.up_left_arrow;
                break;
            case RIGHT_DOWN:
                lp.addRule(RelativeLayout.RIGHT_OF, this.getId());
                lp.addRule(RelativeLayout.ALIGN_TOP, block.getId());
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, block.getId());
                arrowResource = R.drawable.right_down_arrow;
                break;
        }

        ImageView arrowIv = new ImageView(getContext());
        arrowIv.setImageDrawable(getResources().getDrawable(arrowResource));
        board.addView(arrowIv, lp);

        // Each answer letter gets this block as a parent, so its setLetter calls onSolutionChanged
        // here.
        solLetters = gameEngine.getLetterViewsByDirection(game.views[curLoc], direction);

        for (LetterTextView  ltv: solLetters)
            ltv.addParent(this);
    }

    @Override
    public boolean checkShouldFocus(CrosswordGame game) {
        List<LetterTextView> views = game.focusedLetterViews;

        // List equality compares elements in order, so focus is claimed only when the focused run
        // is exactly this answer's letters in the same order.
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
        // The answer counts as a single solution, scored only when every letter is correct.
        return gameEngine.areLetterViewsCorrect(solLetters) ? 1 : 0;
    }

    @Override
    public void gainFocus() {
        // Any running animation on the block is stopped before its clue is shown.
        this.clearAnimation();

        gameEngine.setQuizTvText(this, quiz);
    }

    @Override
    public void gainPartialFocus() {
        gainFocus();
    }

    @Override
    public void lostFocus() {

    }

    @Override
    public void onClick(View v){
        gameEngine.getGame().viewClicked(this);
    }

    @Override
    public void onSolutionChanged() {
        // The engine receives the previous correctness and the sign view and returns the new
        // correctness, which is stored for the next change.
        isSolCorrect = gameEngine.onSolutionChanged(getContext(), solLetters, isSolCorrect, solSign);
    }

    /**
     * Covers a grid cell that belongs to an image but draws and reacts to nothing itself.
     */
    public static class EmptyImageView extends Block {
        private ImageQuizView imageQuizView = null;

        public EmptyImageView(Context context, GameEngine gameEngine) {
            super(context, gameEngine);
        }

        /**
         * The search walks left through EmptyImageView cells in the same row and returns the
         * ImageQuizView just before them, if there is one. Otherwise it walks up through
         * EmptyImageView cells and checks the cell above. For example, with an image at 10,
         * rowLength 8 and a 2x2 span, the search from 19 moves left to 18, then finds 10 above it.
         * Only the last return stores its result in imageQuizView.
         */
        public ImageQuizView getImageQuizView() {
            if(gameEngine == null) return null;
            if(imageQuizView != null) return imageQuizView;
            CrosswordGame game = gameEngine.getGame();
            if(game == null) return null;

            int curLoc = gameEngine.getCurViewLocation(this);
            int row = curLoc / game.rowLength;

            while(curLoc >= 1 && game.views[curLoc - 1] instanceof EmptyImageView && (curLoc - 1) / game.rowLength == row)
                curLoc--;

            if(curLoc % game.rowLength != 0 && game.views[curLoc - 1] instanceof ImageQuizView)
                return (ImageQuizView)game.views[curLoc - 1];

            while(curLoc >= game.rowLength && game.views[curLoc - game.rowLength] instanceof EmptyImageView)
                curLoc -= game.rowLength;

            if(game.views[curLoc - game.rowLength] instanceof ImageQuizView)
                return (ImageQuizView) game.views[curLoc - game.rowLength];

            return imageQuizView = (ImageQuizView) game.views[curLoc];
        }

        @Override
        public int getId() {
            // Layout rules that name this cell by id resolve to the owning image block; the result
            // is -1 when no owner is found.
            if(imageQuizView != null) return imageQuizView.getId();
            imageQuizView = getImageQuizView();
            return imageQuizView != null ? imageQuizView.getId() : -1;
        }

        @Override
        public void drawOnBoard(RelativeLayout board, Block leftView, Block topView) {

        }

        @Override
        public void gainFocus() {

        }

        @Override
        public void gainPartialFocus() {

        }

        @Override
        public void lostFocus() {

        }
    }
}
