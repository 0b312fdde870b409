// The phone's part, for Robolectric 4.18.1 on SDK 35 (not app code): Robolectric's
// ShadowWallpaperManager has methods naming this SDK 36 class, which the SDK 35 framework lacks, so
// WallpaperManager could not load at all (NoClassDefFoundError). An empty class is enough for them.
package android.app.wallpaper;

public final class WallpaperDescription {
}
