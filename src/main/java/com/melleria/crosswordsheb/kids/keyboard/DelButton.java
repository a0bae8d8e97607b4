/*
 * Image button showing the platform delete icon. Its onClick, given the game, vibrates briefly and
 * then asks the game to remove the last letter entered.
 */
package com.melleria.crosswordsheb.kids.keyboard;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.melleria.crosswordsheb.kids.game.CrosswordGame;

public class DelButton extends ImageButton {
    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate on every press.
     */
    private final long VIBRATION_TIME = 25;
    Vibrator vibe;

    public DelButton(Context context) {
        this(context, null);
    }

    public DelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        setSoundEffectsEnabled(true);
        setImageResource(android.R.drawable.ic_input_delete);
    }

    public void onClick(CrosswordGame crosswordGame) {
        vibe.vibrate(VIBRATION_TIME);
        crosswordGame.deleteLastLetter();
    }
}
