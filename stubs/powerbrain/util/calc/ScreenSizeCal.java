// Replaces the unavailable powerbrain library's ScreenSizeCal: the scale of a screen to the design size.
package powerbrain.util.calc;

public class ScreenSizeCal {
    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 1280f;

    private final int width;
    private final int height;
    private float downScale = 1f;

    public ScreenSizeCal(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Scales by the width when fitWidth, else by the height. */
    public void ScreenToBackgroundSiz(boolean fitWidth) {
        downScale = fitWidth ? width / DESIGN_WIDTH : height / DESIGN_HEIGHT;
    }

    public float getDownScale() {
        return downScale;
    }
}
