package com.zalbenex.mbit.musicbitvideostatusmaker.Adapter;

/**
 * Pairs a grid position (pos1) with the list index it shows (pos2).
 */
public class Possitions {
    private int pos1;
    private int pos2;

    public Possitions(int pos1, int pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    public int getPos1() {
        return pos1;
    }

    public int getPos2() {
        return pos2;
    }
}
