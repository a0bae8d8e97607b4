package com.melleria.crosswordsheb.kids.model.game.blocks;

/**
 * All the block interface.
 */
public interface Block {
}
