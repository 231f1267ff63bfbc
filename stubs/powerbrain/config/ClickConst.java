// Replaces the unavailable powerbrain library's ClickConst: the kinds of click that Rendering takes.
package powerbrain.config;

public class ClickConst {
    public static final int TOUCHDOWN = 1;
    public static final int TEXTLINK = 2;
}
