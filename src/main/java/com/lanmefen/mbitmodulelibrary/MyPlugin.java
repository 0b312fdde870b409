/*
 * Holds four process-wide static settings, and each instance method only overwrites one of them,
 * so every MyPlugin instance reads and writes the same shared values.
 */
package com.lanmefen.mbitmodulelibrary;

public final class MyPlugin {

    public static boolean flagThemeBack = false;
    public static boolean flagNameInParticle = false;
    public static boolean flagViewLoad = false;
    public static String savedVideoPath = "";

    public void CheckForThemeBack(boolean flag) {
        flagThemeBack = flag;
    }

    public void CheckForNameInParticle(boolean flag) {
        flagNameInParticle = flag;
    }

    public void CheckForViewLoad(boolean flag) {
        flagViewLoad = flag;
    }

    public void savedVideoPath(String s) {
        savedVideoPath = s;
    }
}
