package com.zalbenex.mbit.musicbitvideostatusmaker.Adapter;

/**
 * Pairs a grid position with the list index it shows.
 */
public class Possitions {
    private int gridPosition;
    private int listIndex;

    public Possitions(int gridPosition, int listIndex) {
        this.gridPosition = gridPosition;
        this.listIndex = listIndex;
    }

    public int getGridPosition() {
        return gridPosition;
    }

    public int getListIndex() {
        return listIndex;
    }
}
