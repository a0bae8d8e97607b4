package com.melleria.crosswordsheb.kids.model.game.blocks;

/**
 * A dummy block with no data, used as a placeholder for image quiz space.
 */
public class DummyImageQuiz implements Block {
}
