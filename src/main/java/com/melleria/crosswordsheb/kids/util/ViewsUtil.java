package com.melleria.crosswordsheb.kids.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melleria.crosswordsheb.kids.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handy methods that are relevant to controlling all the views that are added to the crossword
 * board.
 */
public class ViewsUtil {
    public static final int SOL_SIGN_FACTOR = 3;
    /**
     * Shared by all callers. The atomic counter hands out each id once even across threads, until
     * it wraps.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * All the directions that an image quiz or quiz with a number can have.
     * DOWN_LEFT - for when we mirror the board and the solution appears on the left side. There's an arrow pointing down
     * UP_LEFT - same thing just up
     */
    public enum Direction {
        /**
         * Gson maps "dir" values by constant name, so renaming or removing a constant breaks
         * puzzle data that uses it.
         */
        LEFT,
        DOWN,
        LEFT_DOWN,
        DOWN_LEFT,
        UP_LEFT,
        RIGHT_DOWN
    }

    /**
     * Generate an id for a view that's not in xml. In Api 17 and above there's a similar method in View class.
     * This implementation will also work on api's lower than 17, where we can't use the above method.
     *
     * @return an id for a view
     */
    public static int generateViewId() {
        // compareAndSet retries if another thread took the value first. It returns the
        // pre-increment value, running 1, 2, … up to 0x00FFFFFF and then 1 again, so ids can
        // repeat after a wrap.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * A regular letter block width.
     *
     * @return the width of a block view
     */
    public static int getBlockViewWidth(Context context) {
        // getDimension returns pixels as a float. The cast truncates, so 40.7 becomes 40.
        return (int) context.getResources().getDimension(R.dimen.block_view_width);
    }

    /**
     * A regular letter block height.
     *
     * @return the height of a block view
     */
    public static int getBlockViewHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.block_view_height);
    }

    /**
     * A view margin.
     *
     * @return the margin in px.
     */
    public static int getBlockViewMargin(Context context) {
        return (int) context.getResources().getDimension(R.dimen.block_view_margin);
    }

    /**
     * Get the width of an image quiz that spans blockCount blocks, including the margins between
     * them.
     */
    public static int getImageBlockViewWidth(Context context, int blockCount) {
        // For example, blocks 40 px wide with a 2 px margin spanning 3 blocks give 40*3 + 2*2*2 =
        // 128. That is two margins for each of the 2 gaps.
        return (ViewsUtil.getBlockViewWidth(context) * blockCount
                + 2 * ViewsUtil.getBlockViewMargin(context) * (blockCount - 1));
    }

    /**
     * Same thing just height.
     */
    public static int getImageBlockViewHeight(Context context, int blockCount) {
        // blockCount here is the number of blocks spanned vertically.
        return (ViewsUtil.getBlockViewHeight(context) * blockCount
                + 2 * ViewsUtil.getBlockViewMargin(context) * (blockCount - 1));
    }

    /**
     * Get the exact arrow width (derived from the direction the arrow is pointing at)
     */
    public static int getArrowWidth(Context context, Direction direction) {
        float arrowImageWidthInPixels;
        // A null direction throws NullPointerException. Every current constant has a case, so 0 is
        // reached only by a constant added later without one.
        switch (direction) {
            case DOWN:
                arrowImageWidthInPixels = context.getResources().getDimension(R.dimen.arrow_width_10);
                break;

            case RIGHT_DOWN:
            case LEFT_DOWN:
                arrowImageWidthInPixels = context.getResources().getDimension(R.dimen.arrow_width_11);
                break;

            case UP_LEFT:
            case DOWN_LEFT:
                arrowImageWidthInPixels = context.getResources().getDimension(R.dimen.arrow_width_16);
                break;

            case LEFT:
                arrowImageWidthInPixels = context.getResources().getDimension(R.dimen.arrow_width_15);
                break;

            default:
                arrowImageWidthInPixels = 0;
                break;
        }

        return (int) arrowImageWidthInPixels;
    }

    /**
     * Same thing just get the height
     */
    public static int getArrowHeight(Context context, Direction direction) {
        float arrowImageHeightInPixels;
        // Same mapping as getArrowWidth, with the sizes swapped per orientation.
        switch (direction) {
            case DOWN:
                arrowImageHeightInPixels = context.getResources().getDimension(R.dimen.arrow_height_14);
                break;

            case RIGHT_DOWN:
            case LEFT_DOWN:
                arrowImageHeightInPixels = context.getResources().getDimension(R.dimen.arrow_height_16);
                break;

            case UP_LEFT:
            case DOWN_LEFT:
                arrowImageHeightInPixels = context.getResources().getDimension(R.dimen.arrow_height_11);
                break;

            case LEFT:
                arrowImageHeightInPixels = context.getResources().getDimension(R.dimen.arrow_height_10);
                break;

            default:
                arrowImageHeightInPixels = 0;
                break;
        }

        return (int) arrowImageHeightInPixels;
    }


    /**
     * Draw the arrow for images, quizes, duos etc...
     */
    public static void drawArrowOnBoard(RelativeLayout parent, View solutionView, Direction direction) {

        // Arrow rules refer to solutionView by id. That view needs its id set and must be a child
        // of the same parent, or the rules can't place the arrow.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewsUtil.getArrowWidth(parent.getContext(), direction),
                ViewsUtil.getArrowHeight(parent.getContext(), direction)
        );
        int drawableResourceId;

        //Rules
        switch (direction) {
            // LEFT and LEFT_DOWN sit the same way, to the left and matching the solution's height.
            // Only the drawable differs.
            case LEFT:
                layoutParams.addRule(RelativeLayout.LEFT_OF, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, solutionView.getId());

                drawableResourceId = R.drawable.left_arrow;
                break;

            case DOWN:
                layoutParams.addRule(RelativeLayout.BELOW, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, solutionView.getId());

                drawableResourceId = R.drawable.down_arrow;
                break;

            case LEFT_DOWN:
                layoutParams.addRule(RelativeLayout.LEFT_OF, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, solutionView.getId());

                drawableResourceId = R.drawable.left_down_arrow;
                break;

            // The mirror of LEFT_DOWN: placed to the right and matching the solution's height.
            case RIGHT_DOWN:
                layoutParams.addRule(RelativeLayout.RIGHT_OF, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, solutionView.getId());

                drawableResourceId = R.drawable.right_down_arrow;
                break;

            // Placed like DOWN, below and matching the solution's width. Only the drawable
            // differs.
            case DOWN_LEFT:
                layoutParams.addRule(RelativeLayout.BELOW, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, solutionView.getId());

                drawableResourceId = R.drawable.down_left_arrow;
                break;

            // Above the solution, matching its width.
            case UP_LEFT:
                layoutParams.addRule(RelativeLayout.ABOVE, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, solutionView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, solutionView.getId());

                drawableResourceId = R.drawable.up_left_arrow;
                break;

            default:
                drawableResourceId = 0;
        }


        Context context = solutionView.getContext();

        ImageView arrowImageView = new ImageView(context);
        arrowImageView.setImageDrawable(context.getResources().getDrawable(drawableResourceId));
        parent.addView(arrowImageView, layoutParams);
    }

    /**
     * Static method to get the quiz text size
     *
     * @return The dimension in pixels divided by the density.
     */
    public static float getQuizTextSize(final Context context, int solutionLength) {
        float textSizeInPixels;

        // Under 7 letters uses the large size, 7 to 14 the medium size, and over 14 the small
        // size.
        if (solutionLength < 7) {
            textSizeInPixels = context.getResources().getDimension(R.dimen.quiz_view_text_size_large);
        } else if (solutionLength <= 14) {
            textSizeInPixels = context.getResources().getDimension(R.dimen.quiz_view_text_size_medium);
        } else {
            textSizeInPixels = context.getResources().getDimension(R.dimen.quiz_view_text_size_small);
        }

        float scaleDensity = context.getResources().getDisplayMetrics().density;

        // This converts back to density-independent units. For example, 24 px at density 2 returns
        // 12.
        return textSizeInPixels / scaleDensity;
    }

    /**
     * Same as getQuizTextSize just with the duo quiz dimensions
     */
    public static float getDuoQuizTextSize(final Context context, int solutionLength) {
        float textSizeInPixels;

        // Same thresholds as getQuizTextSize, using the duo dimensions.
        if (solutionLength < 7) {
            textSizeInPixels = context.getResources().getDimension(R.dimen.duo_quiz_view_text_size_large);
        } else if (solutionLength <= 14) {
            textSizeInPixels = context.getResources().getDimension(R.dimen.duo_quiz_view_text_size_medium);
        } else {
            textSizeInPixels = context.getResources().getDimension(R.dimen.duo_quiz_view_text_size_small);
        }

        float scaleDensity = context.getResources().getDisplayMetrics().density;

        return textSizeInPixels / scaleDensity;
    }
}
