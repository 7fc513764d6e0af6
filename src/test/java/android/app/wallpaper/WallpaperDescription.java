// Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
// methods, so WallpaperManager can't load on SDK 35 without it on the class path.
package android.app.wallpaper;

public final class WallpaperDescription {
}
