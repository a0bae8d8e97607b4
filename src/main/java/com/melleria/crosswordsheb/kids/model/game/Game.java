/*
 * Gson model of a whole puzzle: the grid's row and column lengths, plus the list of blocks read
 * from the "views" key.
 */
package com.melleria.crosswordsheb.kids.model.game;

import com.melleria.crosswordsheb.kids.model.game.blocks.Block;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A class that represents a whole crossword puzzle
 */
public class Game {
    /**
     * The JSON keys contain spaces, so SerializedName binds them to these fields.
     */
    @SerializedName("row length")
    private int rowLength;

    @SerializedName("col length")
    private int colLength;

    @SerializedName("views")
    private List<Block> blocks;

    public int getRowLength() {
        return rowLength;
    }

    public int getColLength() {
        return colLength;
    }

    public List<Block> getBlocks() {
        return blocks;
    }
}
