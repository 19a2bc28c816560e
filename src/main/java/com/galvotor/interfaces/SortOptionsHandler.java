package com.galvotor.interfaces;

/**
 * A screen whose list can be sorted by one of several options.
 */
public interface SortOptionsHandler {
    /**
     * item is the picked option's position in the sort list.
     */
    void handleSortSelection(int item);

    void showSortOptionsDialog();
}
