/*
 * Supplies lists of drawable resource ids, one method per thumbnail group. Each call builds a new
 * ArrayList filled in numeric order, so index i holds the thumbnail numbered i+1. Nothing is
 * cached or shared, so a caller may sort or edit its list without affecting later calls, at the
 * cost of a fresh allocation every time. Lists differ in length, so callers should rely on size()
 * rather than a fixed count.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import java.util.ArrayList;

public class P_Utils {
    /**
     * Fifteen general_thumb ids, the longest list here: valid indices run 0 to 14, and index 14
     * maps to general_thumb_15.
     */
    public static ArrayList<Integer> particle1() {
        ArrayList<Integer> path = new ArrayList<>();
        // Insertion order fixes position, so adding an id anywhere but the end shifts every later
        // index.
        path.add(R.drawable.general_thumb_1);
        path.add(R.drawable.general_thumb_2);
        path.add(R.drawable.general_thumb_3);
        path.add(R.drawable.general_thumb_4);
        path.add(R.drawable.general_thumb_5);
        path.add(R.drawable.general_thumb_6);
        path.add(R.drawable.general_thumb_7);
        path.add(R.drawable.general_thumb_8);
        path.add(R.drawable.general_thumb_9);
        path.add(R.drawable.general_thumb_10);
        path.add(R.drawable.general_thumb_11);
        path.add(R.drawable.general_thumb_12);
        path.add(R.drawable.general_thumb_13);
        path.add(R.drawable.general_thumb_14);
        path.add(R.drawable.general_thumb_15);
        return path;
    }

    /**
     * Ten birthday_thumb ids; index 9 is the last, so get(10) throws IndexOutOfBoundsException.
     */
    public static ArrayList<Integer> particle2() {
        ArrayList<Integer> path = new ArrayList<>();
        path.add(R.drawable.birthday_thumb_1);
        path.add(R.drawable.birthday_thumb_2);
        path.add(R.drawable.birthday_thumb_3);
        path.add(R.drawable.birthday_thumb_4);
        path.add(R.drawable.birthday_thumb_5);
        path.add(R.drawable.birthday_thumb_6);
        path.add(R.drawable.birthday_thumb_7);
        path.add(R.drawable.birthday_thumb_8);
        path.add(R.drawable.birthday_thumb_9);
        path.add(R.drawable.birthday_thumb_10);
        return path;
    }

    /**
     * Ten love_thumb ids, at indices 0 to 9.
     */
    public static ArrayList<Integer> particle3() {
        ArrayList<Integer> path = new ArrayList<>();
        path.add(R.drawable.love_thumb_1);
        path.add(R.drawable.love_thumb_2);
        path.add(R.drawable.love_thumb_3);
        path.add(R.drawable.love_thumb_4);
        path.add(R.drawable.love_thumb_5);
        path.add(R.drawable.love_thumb_6);
        path.add(R.drawable.love_thumb_7);
        path.add(R.drawable.love_thumb_8);
        path.add(R.drawable.love_thumb_9);
        path.add(R.drawable.love_thumb_10);
        return path;
    }

    /**
     * Eleven god_thumb ids, one more than most groups, so index 10 (god_thumb_11) exists here but
     * not in the ten-item lists.
     */
    public static ArrayList<Integer> particle4() {
        ArrayList<Integer> path = new ArrayList<>();
        path.add(R.drawable.god_thumb_1);
        path.add(R.drawable.god_thumb_2);
        path.add(R.drawable.god_thumb_3);
        path.add(R.drawable.god_thumb_4);
        path.add(R.drawable.god_thumb_5);
        path.add(R.drawable.god_thumb_6);
        path.add(R.drawable.god_thumb_7);
        path.add(R.drawable.god_thumb_8);
        path.add(R.drawable.god_thumb_9);
        path.add(R.drawable.god_thumb_10);
        path.add(R.drawable.god_thumb_11);
        return path;
    }

    /**
     * Ten smoke_thumb ids in ascending order.
     */
    public static ArrayList<Integer> particle5() {
        ArrayList<Integer> path = new ArrayList<>();
        path.add(R.drawable.smoke_thumb_1);
        path.add(R.drawable.smoke_thumb_2);
        path.add(R.drawable.smoke_thumb_3);
        path.add(R.drawable.smoke_thumb_4);
        path.add(R.drawable.smoke_thumb_5);
        path.add(R.drawable.smoke_thumb_6);
        path.add(R.drawable.smoke_thumb_7);
        path.add(R.drawable.smoke_thumb_8);
        path.add(R.drawable.smoke_thumb_9);
        path.add(R.drawable.smoke_thumb_10);
        return path;
    }

    /**
     * Ten neon_thumb ids in ascending order.
     */
    public static ArrayList<Integer> particle6() {
        ArrayList<Integer> path = new ArrayList<>();
        path.add(R.drawable.neon_thumb_1);
        path.add(R.drawable.neon_thumb_2);
        path.add(R.drawable.neon_thumb_3);
        path.add(R.drawable.neon_thumb_4);
        path.add(R.drawable.neon_thumb_5);
        path.add(R.drawable.neon_thumb_6);
        path.add(R.drawable.neon_thumb_7);
        path.add(R.drawable.neon_thumb_8);
        path.add(R.drawable.neon_thumb_9);
        path.add(R.drawable.neon_thumb_10);
        return path;
    }

    /**
     * Ten diwali ids; these resource names have no underscore before the number, so index 0 is
     * diwali_thumb1.
     */
    public static ArrayList<Integer> particle7() {
        ArrayList<Integer> path = new ArrayList<>();
        path.add(R.drawable.diwali_thumb1);
        path.add(R.drawable.diwali_thumb2);
        path.add(R.drawable.diwali_thumb3);
        path.add(R.drawable.diwali_thumb4);
        path.add(R.drawable.diwali_thumb5);
        path.add(R.drawable.diwali_thumb6);
        path.add(R.drawable.diwali_thumb7);
        path.add(R.drawable.diwali_thumb8);
        path.add(R.drawable.diwali_thumb9);
        path.add(R.drawable.diwali_thumb10);
        return path;
    }

    /**
     * Ten newyear_thumb ids, index i holding newyear_thumb_ numbered i+1.
     */
    public static ArrayList<Integer> particle9() {
        ArrayList<Integer> path = new ArrayList<>();

        path.add(R.drawable.newyear_thumb_1);
        path.add(R.drawable.newyear_thumb_2);
        path.add(R.drawable.newyear_thumb_3);
        path.add(R.drawable.newyear_thumb_4);
        path.add(R.drawable.newyear_thumb_5);
        path.add(R.drawable.newyear_thumb_6);
        path.add(R.drawable.newyear_thumb_7);
        path.add(R.drawable.newyear_thumb_8);
        path.add(R.drawable.newyear_thumb_9);
        path.add(R.drawable.newyear_thumb_10);
        return path;
    }

    /**
     * Eight christmas_thumb ids, the shortest list: valid indices are 0 to 7.
     */
    public static ArrayList<Integer> particle10() {
        ArrayList<Integer> path = new ArrayList<>();
        path.add(R.drawable.christmas_thumb_1);
        path.add(R.drawable.christmas_thumb_2);
        path.add(R.drawable.christmas_thumb_3);
        path.add(R.drawable.christmas_thumb_4);
        path.add(R.drawable.christmas_thumb_5);
        path.add(R.drawable.christmas_thumb_6);
        path.add(R.drawable.christmas_thumb_7);
        path.add(R.drawable.christmas_thumb_8);
        return path;
    }

}
