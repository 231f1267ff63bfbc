// Stand-in for the unavailable powerbrain library's wallpaper renderer. It is not the real renderer:
// it reads the frame delay from the wallpaper XML asset and draws a plain scene that shows the
// animation step, the home-screen offset, the last touch and the last tap, so that the engine runs.
package powerbrain.studiomake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import powerbrain.config.ClickConst;

public class Rendering {
    public static final int BACKGROUND = Color.rgb(0x10, 0x20, 0x40);
    public static final int SCENE = Color.rgb(0xF0, 0xC8, 0x20);
    public static final int STEP = Color.WHITE;
    public static final int TOUCH = Color.RED;
    public static final int TOUCH_UP = Color.rgb(0x80, 0x00, 0x00);
    public static final int TAP = Color.GREEN;
    /** How far the step bar moves each animation step, in px. */
    public static final int STEP_PX = 4;
    private static final int MARK_RADIUS = 12;

    private final Paint paint = new Paint();
    private int delay = 40;
    private int width;
    private int height;
    private boolean running;
    private int step;
    private int offsetX;
    private int offsetY;
    private float touchX = -1;
    private float touchY = -1;
    private boolean touchDown;
    private float tapX = -1;
    private float tapY = -1;

    public Rendering(SurfaceHolder holder, Context context, boolean isPreview, String xmlName) {
        try (InputStream in = context.getAssets().open(xmlName)) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    String value = attributes.getValue("delay");
                    if (value != null) {
                        delay = Integer.parseInt(value.trim());
                    }
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the wallpaper " + xmlName, e);
        }
    }

    public int getDelay() {
        return delay;
    }

    public void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void resume(boolean surfaceChange, boolean isLock) {
        running = true;
    }

    public void pause(boolean surfaceChange) {
        running = false;
    }

    public void stop() {
        running = false;
    }

    public void Destory() {
        running = false;
        step = 0;
    }

    public void InitWallpaper(Context context) {
        step = 0;
    }

    public void Action(Context context, long time, boolean isPreview) {
        if (running) {
            step++;
        }
    }

    public void offsetChanged(Context context, int xPixelOffset, int yPixelOffset, float xOffset, float downOffset,
                              float upFirstValue, float upSecondValue, float lastOffsetValue, boolean isMouseUp, long time) {
        offsetX = xPixelOffset;
        offsetY = yPixelOffset;
    }

    public void onTouchEvent(MotionEvent event, boolean isPreview) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = event.getX();
            touchY = event.getY();
        }
    }

    public void onTouchEvent(Context context, int action, float x, float y, int clickType, long time) {
        if (clickType == ClickConst.TEXTLINK) {
            tapX = x;
            tapY = y;
        } else {
            touchDown = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        }
    }

    /** Top half: the scene, shifted by the offset; bottom half: a bar at the animation step; then the marks. */
    public void Run(Context context, Canvas canvas, long time, boolean isPreview) {
        canvas.drawColor(BACKGROUND);
        paint.setColor(SCENE);
        canvas.drawRect(width / 4 + offsetX, height / 8 + offsetY, width / 2 + offsetX, height * 3 / 8 + offsetY, paint);
        paint.setColor(STEP);
        int stepX = step * STEP_PX % Math.max(1, width);
        canvas.drawRect(stepX, height * 5 / 8, stepX + STEP_PX, height * 7 / 8, paint);
        if (touchX >= 0) {
            paint.setColor(touchDown ? TOUCH : TOUCH_UP);
            canvas.drawCircle(touchX, touchY, MARK_RADIUS, paint);
        }
        if (tapX >= 0) {
            paint.setColor(TAP);
            canvas.drawCircle(tapX, tapY, MARK_RADIUS, paint);
        }
    }

    public void DrawScreenFlashOff(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }
}
