/*
 * Gson model of a text clue: its text under "qz" and its answer's ViewsUtil.Direction under "dir".
 */
package com.melleria.crosswordsheb.kids.model.game.blocks;

import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The data model of a quiz
 */
public class Quiz implements Block {

    @SerializedName("qz")
    private String quiz;

    @SerializedName("dir")
    private ViewsUtil.Direction direction;

    public String getQuiz() {
        return quiz;
    }

    public ViewsUtil.Direction getDirection() {
        return direction;
    }
}
