package com.melleria.crosswordsheb.kids.util;

/**
 * A simple interface for a generic onClick listener
 */
public interface ItemClickListener<T> {

    /**
     * Receives the clicked item itself rather than a view or position.
     */
    void itemClicked(T item);
}
