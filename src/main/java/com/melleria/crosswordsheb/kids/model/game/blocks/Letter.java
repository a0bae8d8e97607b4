package com.melleria.crosswordsheb.kids.model.game.blocks;

import com.google.gson.annotations.SerializedName;

/**
 * The data model of a letter
 */
public class Letter implements Block {

    /**
     * The "ltr" key holds the letter text. It is null when the key is absent.
     */
    @SerializedName("ltr")
    private String letter;

    public String getLetter() {
        return letter;
    }
}
