/*
 * Base view for a board cell. It is a RelativeLayout tied to a GameEngine, and subclasses place
 * themselves next to their left and top neighbours and react to full, partial and lost focus. The
 * cell's location is looked up through the engine.
 */
package com.melleria.crosswordsheb.kids.view.blocks;

import android.content.Context;
import android.widget.RelativeLayout;

import com.melleria.crosswordsheb.kids.game.GameEngine;

public abstract class Block extends RelativeLayout {

    protected GameEngine gameEngine;

    public Block(Context context, GameEngine gameEngine) {
        super(context);
        this.gameEngine = gameEngine;
    }

    public int getCurViewLocation() {
        return gameEngine.getCurViewLocation(this);
    }

    public abstract void drawOnBoard(RelativeLayout gameBoard, Block leftB, Block topB);

    public abstract void gainFocus();

    public abstract void gainPartialFocus();

    public abstract void lostFocus();
}
