// Replaces the unavailable powerbrain library's FrameSkip; the wallpaper only creates it.
package powerbrain.studiomake;

public class FrameSkip {
}
