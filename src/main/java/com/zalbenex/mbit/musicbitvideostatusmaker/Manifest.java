/*
 * Holds the name string of one custom C2D_MESSAGE permission as a constant.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalbenex.mbit.musicbitvideostatusmaker.permission.C2D_MESSAGE";
    }
}
