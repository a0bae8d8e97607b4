/*
 * A keyboard key whose label is the letter it types. Its onClick vibrates briefly and writes that
 * letter into the cell the game has selected. When the game also has a current quiz, that quiz
 * then gains partial focus. Keys labelled with a final Hebrew letter form write the regular form
 * instead, so both keys for a letter put the same character on the board. If no cell is selected,
 * a press only vibrates.
 */
package com.melleria.crosswordsheb.kids.keyboard;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.view.blocks.LetterTextView;

public class KeyButton extends Button {
    private static final long VIBRATION_TIME = 25;
    private Vibrator vibe;

    public KeyButton(Context context) {
        this(context, null);
    }

    public KeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        setSoundEffectsEnabled(true);
        setTextParams();
    }

    /**
     * Set the text size
     */
    private void setTextParams() {
        // getDimension returns pixels already scaled by density, and dividing by density turns
        // that back into dp, the unit setTextSize is given. The int cast drops fractions: 48 px at
        // density 3.0 gives 16 dp, and 50 px at 3.0 also gives 16 rather than 16.67.
        float textSizeInPixels = getResources().getDimension(R.dimen.keyborad_button_text_size);
        float scaleDensity = getResources().getDisplayMetrics().density;

        int textSizeInDip = (int) (textSizeInPixels / scaleDensity);

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDip);
    }

    /**
     * When we click on the button and handle the click event.
     *
     * @param crosswordGame the crossword board.
     */
    public void onClick(CrosswordGame crosswordGame) {
        vibe.vibrate(VIBRATION_TIME);
        LetterTextView letterClicked = crosswordGame.curLetterClicked;
        String letterOnKeyToShow;

        // With no selected cell nothing is written and no quiz focus changes.
        if (letterClicked != null) {
            letterOnKeyToShow = getLetterToShow();
            letterClicked.setLetterFromKeyboard(letterOnKeyToShow);

            if (crosswordGame.curQuiz != null) {
                crosswordGame.curQuiz.gainPartialFocus();
            }
        }
    }

    /**
     * Get the appropriate letter to show according to the text on the key
     * (final letter forms are replaced by their regular forms).
     */
    private String getLetterToShow() {
        String letterOnKeyToShow;
        String textOnKey = getText().toString();

        // The labels ך, ם, ן, ץ and ף map to כ, מ, נ, צ and פ. Any other label, including a
        // regular letter, is returned unchanged.
        switch (textOnKey) {
            case "ך": {
                letterOnKeyToShow = "כ";
                break;
            }

            case "ם": {
                letterOnKeyToShow = "מ";
                break;
            }

            case "ן": {
                letterOnKeyToShow = "נ";
                break;
            }

            case "ץ": {
                letterOnKeyToShow = "צ";
                break;
            }

            case "ף": {
                letterOnKeyToShow = "פ";
                break;
            }

            default:
                letterOnKeyToShow = textOnKey;
        }

        return letterOnKeyToShow;
    }
}
