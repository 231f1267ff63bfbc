// Replaces the unavailable powerbrain library's ExValue: the constants that the wallpaper reads.
package powerbrain.config;

public class ExValue {
    /** Verbose logging. */
    public static final boolean LOG_DISP = false;
    /** "Not set": outside the offsets 0..1 and the counters 1 and 2. */
    public static final int VALUE_NONE = -1;
    /** The wallpaper XML asset that Rendering reads. */
    public static final String DEAULT_XML = "livewallpaper.xml";
    /** A command within this many ms of the previous one sends no tap. */
    public static final int TOUCH_DELAY = 500;
}
