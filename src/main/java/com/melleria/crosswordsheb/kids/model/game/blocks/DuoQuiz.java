/*
 * Gson model of a cell holding two clues, top and bottom. Each clue has its own
 * ViewsUtil.Direction for its answer's arrow, read from the short JSON keys tQz, tDir, bQz and
 * bDir.
 */
package com.melleria.crosswordsheb.kids.model.game.blocks;

import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The data model of a duo quiz
 */
public class DuoQuiz implements Block {

    @SerializedName("tQz")
    private String topQuiz;

    @SerializedName("tDir")
    private ViewsUtil.Direction topDirection;

    @SerializedName("bQz")
    private String botQuiz;

    @SerializedName("bDir")
    private ViewsUtil.Direction botDirection;

    public String getTopQuiz() {
        return topQuiz;
    }

    public ViewsUtil.Direction getTopDirection() {
        return topDirection;
    }

    public String getBotQuiz() {
        return botQuiz;
    }

    public ViewsUtil.Direction getBotDirection() {
        return botDirection;
    }
}
