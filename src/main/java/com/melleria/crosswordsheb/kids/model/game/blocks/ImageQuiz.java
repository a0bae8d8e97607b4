/*
 * Gson model of an image clue: the image name, the arrow direction and location, the width and
 * height, and credit text with a license link.
 */
package com.melleria.crosswordsheb.kids.model.game.blocks;

import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The data model of an image quiz
 */
public class ImageQuiz implements Block {

    @SerializedName("img name")
    private String imageName;

    @SerializedName("dir")
    private ViewsUtil.Direction direction;

    /**
     * The JSON "name" key fills the solution length hint, not the image name; the image name comes
     * from "img name".
     */
    @SerializedName("name")
    private String solLengthHint;

    /**
     * Gson leaves int fields at 0 when their key is absent from the JSON, so arrowLoc, width and
     * height read 0 in that case.
     */
    @SerializedName("arrow loc")
    private int arrowLoc;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("attribution")
    private String attribution;

    @SerializedName("license url")
    private String licenseURL;

    public String getImageName() {
        return imageName;
    }

    public ViewsUtil.Direction getDirection() {
        return direction;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getArrowLoc() {
        return arrowLoc;
    }

    public String getSolLengthHint() {
        return solLengthHint;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getLicenseURL() {
        return licenseURL;
    }
}
