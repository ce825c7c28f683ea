package com.quavavo.drums;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    private final Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    private MainActivity activity;
    private DrawView view;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = (DrawView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the whole window n times, each time running the redraw callback that the draw posts. */
    private void frames(int n) {
        for (int k = 0; k < n; k++) {
            activity.getWindow().getDecorView().draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void assertPixel(String colour, float x, float y) {
        assertEquals(Integer.toHexString(Color.parseColor(colour)), Integer.toHexString(screen.getPixel((int) x, (int) y)));
    }

    @Test
    public void startShowsMenuAndBanner() throws Exception {
        View banner = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(View.GONE, banner.getVisibility());
        frames(1);
        screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/menu.png"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertPixel("#1a237e", 540, 300);
        assertPixel("#ff9800", 150, 840);
    }
}
