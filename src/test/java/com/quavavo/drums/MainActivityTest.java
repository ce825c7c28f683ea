/*
 * Tests MainActivity and its DrawView end to end under Robolectric by drawing the window frame by
 * frame, dispatching touches and then reading screen pixels, saved preferences, started intents,
 * SoundPool playback and vibration. open() builds a fresh activity on the same default
 * preferences, so calling it again acts as reopening the app with its saved settings and counts.
 * frames() draws once per step and then advances the main looper, which runs redraws and ad
 * callbacks that were posted. Many checks depend on exact frame counts, so adding or removing a
 * frames() call changes what later assertions see.
 */
package com.quavavo.drums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Runs the app as a person would on a 1080 by 1920 screen. There the menu's buttons are 165 px
 * with a 33 px margin, which gives the tap points below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    /**
     * Tap points are button centres: 33 + 165/2 = 115.5 gives 115, 1080 - 115.5 gives 964, and
     * each row adds 198, giving 313 and 511. EXIT shares SOUND's corner and INSTRUMENT shares
     * START's centre, because these are the same spots on the menu and on the instrument screen.
     */
    private static final float[] SOUND = {964, 115}, EXIT = SOUND, VIBRATE = {766, 115},
            POLICY = {115, 115}, SECOND_ROW = {964, 313}, THIRD_ROW = {964, 511},
            START = {540, 960}, INSTRUMENT = START, LEFT = {50, 960}, RIGHT = {1030, 960};
    private static final String GROUP = "https://www.facebook.com/groups/000000000000000";
    private static final String STORE = "details?id=com.quavavo.drums";

    /**
     * The qualifiers give 360 by 640 dp at 3x, which is 1080 by 1920 px. Each draw paints over
     * this bitmap, so a pixel read reflects only the latest frame.
     */
    private final Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    private MainActivity activity;
    private DrawView view;
    private SharedPreferences preferences;
    /**
     * Filled on the first frame() call and reused by the rest of the test.
     */
    private final Map<Integer, String> frameNames = new HashMap<>();

    @Before
    public void open() {
        // The field is replaced each time a test calls open() again, so later helpers act on the
        // newest activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DrawView is the first child that onCreate adds, and the banner is the second.
        view = (DrawView) layout().getChildAt(0);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup layout() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Draws the window n times, each time running the redraw callback that the draw posts. */
    private void frames(int n) {
        for (int k = 0; k < n; k++) {
            activity.getWindow().getDecorView().draw(new Canvas(screen));
            // Moving the clock forward 2 ms, rather than only idling, lets delayed posts that fall
            // due within that time run. Twenty-five frames therefore make 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
    }

    private void touch(int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
    }

    private void tap(float[] point) {
        touch(MotionEvent.ACTION_DOWN, point);
        touch(MotionEvent.ACTION_UP, point);
    }

    /** Draws the menu, taps START, closes the interstitial and lets the counters pass. */
    private void enterInstruments() {
        frames(1);
        tap(START);
        frames(4);
    }

    private String opened(float[] point) {
        tap(point);
        // Taking the next started activity uses up that intent, so each call reads only what its
        // own tap started.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    private ShadowSoundPool sounds() {
        return shadowOf(view.sp);
    }

    private long vibrated() {
        return shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
    }

    /** The colour at a button's top-left corner, inside the button but clear of its word. */
    private void assertButton(String colour, float[] point) {
        // The corner lies 82.5 px from the centre, so 78 px stays inside the button. SOUND at
        // 964,115 is read at 886,37, and that button's box starts at 882,33.
        assertEquals(Color.parseColor(colour), screen.getPixel((int) point[0] - 78, (int) point[1] - 78));
    }

    /** START's left edge sits at 135 px, so its corner is checked 78 px right of that. */
    private void assertMenuShown() {
        // 135 + 78 = 213, and 903 is 78 px above START's centre row of 960.
        assertButton("#ff9800", new float[] {213, 903});
    }

    /** The frame drawn, as "screen-frame", told by the colour above the middle of its shape. */
    private String frame() {
        Resources resources = activity.getResources();
        if (frameNames.isEmpty()) {
            for (int n = 1; n <= 24; n++) {
                for (int m = 1; id(n, m) != 0; m++) {
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, id(n, m));
                    // Because 78/192 equals 780/1920, this samples each frame at the same relative
                    // height as screen row 780. Two frames with the same colour there would share
                    // one key, with the later name winning.
                    frameNames.put(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 78 / 192), n + "-" + m);
                }
            }
        }
        // Returns null when the colour matches no frame, for example while the menu is still
        // shown.
        return frameNames.get(screen.getPixel(540, 780));
    }

    private int id(int n, int m) {
        // getIdentifier returns 0 for a missing drawable, which ends the frame loops.
        return activity.getResources().getIdentifier("tool_" + n + "_" + m, "drawable", activity.getPackageName());
    }

    @Test
    public void startShowsTheMenuAndLoadsTheBannerOnce() throws Exception {
        View banner = layout().getChildAt(1);
        assertEquals(View.GONE, banner.getVisibility());
        frames(2);
        // Writes the menu image for inspection, and throws if the target directory does not exist.
        screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/menu.png"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Color.parseColor("#1a237e"), screen.getPixel(540, 600));
        assertMenuShown();
        assertButton("#9e9e9e", POLICY);
        assertButton("#43a047", SOUND);
        assertButton("#00acc1", VIBRATE);
        assertButton("#1877f2", SECOND_ROW);
        // A red background seen at 540,1900 proves the banner is drawn at the bottom over
        // DrawView. Fifty dp at 3x spans rows 1770 to 1920.
        banner.setBackgroundColor(Color.RED);
        frames(1);
        assertEquals(Color.RED, screen.getPixel(540, 1900));
    }

    @Test
    public void soundToggleIsSavedAndTurningItOnClicks() {
        // Settings taps count only once 25 frames (50 ms) have passed since the start or since the
        // last accepted tap.
        frames(25);
        tap(SOUND);
        assertFalse(preferences.getBoolean("MUSIC", true));
        // Turning sound off plays no click, while turning it back on does.
        assertFalse(sounds().wasResourcePlayed(R.raw.click));
        open();
        frames(1);
        // #424242 is the colour a switched-off toggle shows.
        assertButton("#424242", SOUND);
        frames(24);
        tap(SOUND);
        assertTrue(preferences.getBoolean("MUSIC", false));
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
    }

    @Test
    public void vibrateToggleFlipsAndIsSaved() {
        frames(25);
        tap(VIBRATE);
        assertFalse(preferences.getBoolean("VIBRATE", true));
        frames(25);
        assertButton("#424242", VIBRATE);
        tap(VIBRATE);
        assertTrue(preferences.getBoolean("VIBRATE", false));
    }

    @Test
    public void aSettingsTapWithin50UnitsOfTheLastDoesNothing() {
        // Trace: a tap after 24 frames is ignored, one more frame makes 25 and the tap is
        // accepted, and then both taps after only 24 more frames are ignored.
        frames(24);
        tap(SOUND);
        assertFalse(preferences.contains("MUSIC"));
        frames(1);
        tap(SOUND);
        frames(24);
        tap(VIBRATE);
        tap(SOUND);
        frames(1);
        assertButton("#424242", SOUND);
        assertButton("#00acc1", VIBRATE);
    }

    @Test
    public void policyButtonOpensThePolicy() {
        frames(1);
        assertTrue(opened(POLICY).startsWith("https://docs.google.com/document/d/"));
    }

    @Test
    public void facebookOpensTheGroupInTheBrowserWithoutTheApp() {
        frames(1);
        assertEquals(GROUP, opened(SECOND_ROW));
    }

    /**
     * Version 3002850 gets the facewebmodal link and 3002849 gets the page link. A disabled app
     * falls back to the web group link.
     */
    @Test
    public void facebookAppGetsTheLinkItsVersionTakesUnlessDisabled() {
        frames(1);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=" + GROUP, opened(SECOND_ROW));
        facebook.versionCode = 3002849;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/000000000000000", opened(SECOND_ROW));
        facebook.applicationInfo.enabled = false;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals(GROUP, opened(SECOND_ROW));
    }

    @Test
    public void fromTheFourthOpeningTheLikeButtonRatesInTheStoreOrOnTheWeb() {
        // The counter survives each open() through preferences, and on the fourth opening the
        // second row becomes the store-rating button.
        for (int opening = 1; opening < 4; opening++) {
            frames(1);
            assertEquals(GROUP, opened(SECOND_ROW));
            open();
        }
        frames(1);
        assertEquals("market://" + STORE, opened(SECOND_ROW));
        assertEquals(GROUP, opened(THIRD_ROW));
        String web = "https://play.google.com/store/apps/" + STORE;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // With checkActivities on, an intent with no handler fails. The market link then cannot
        // open, and the store page opens in the registered browser instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web, opened(SECOND_ROW));
    }

    @Test
    public void startEntersTheInstrumentsThroughTheLoadedInterstitial() {
        frames(1);
        tap(START);
        // The frame right after START still shows the menu, and the instruments appear only after
        // the interstitial reports being shown and dismissed.
        frames(1);
        assertMenuShown();
        frames(1);
        assertEquals("1-1", frame());
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
    }

    @Test
    public void startEntersTheInstrumentsDirectlyWithoutAnInterstitial() {
        frames(1);
        // A static field, so clearing it affects every DrawView until a later load sets it again.
        DrawView.mInterstitialAd = null;
        tap(START);
        frames(1);
        assertEquals("1-1", frame());
    }

    @Test
    public void arrowsStepAndWrapWithAClickAndTheAdsAthTapShowsTheSecondAd() {
        enterInstruments();
        // Going left from the first screen wraps to 24, and three frames let the change settle.
        tap(LEFT);
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
        frames(3);
        assertEquals("24-1", frame());
        for (int step = 1; step <= 3; step++) {
            tap(RIGHT);
            frames(3);
            assertEquals(step + "-1", frame());
        }
        // On this fourth arrow tap the screen still shows 3-1 a frame later and reaches 4-1 only
        // after three frames.
        tap(RIGHT);
        frames(1);
        assertEquals("3-1", frame());
        frames(3);
        assertEquals("4-1", frame());
    }

    @Test
    public void holdingTheInstrumentLoopsItsSoundAnimatesAndVibrates() {
        enterInstruments();
        touch(MotionEvent.ACTION_DOWN, INSTRUMENT);
        // A loop value of -1 repeats the sound until it is stopped, and it starts on the
        // touch-down before any frame.
        assertEquals(-1, sounds().getResourcePlaybacks(R.raw.sound_01).get(0).loop);
        frames(1);
        assertEquals("1-2", frame());
        assertEquals(50, vibrated());
        frames(3);
        assertEquals("1-3", frame());
        touch(MotionEvent.ACTION_UP, INSTRUMENT);
        frames(1);
        assertEquals("1-1", frame());
        touch(MotionEvent.ACTION_DOWN, INSTRUMENT);
        frames(4);
        touch(MotionEvent.ACTION_CANCEL, INSTRUMENT);
        frames(1);
        assertEquals("a cancelled hold ends like a release", "1-1", frame());
    }

    @Test
    public void withSoundAndVibrationOffHoldingPlaysAndVibratesNothing() {
        // commit() writes the settings before open() reads them.
        preferences.edit().putBoolean("MUSIC", false).putBoolean("VIBRATE", false).commit();
        open();
        enterInstruments();
        touch(MotionEvent.ACTION_DOWN, INSTRUMENT);
        frames(1);
        assertEquals("1-2", frame());
        assertFalse(sounds().wasResourcePlayed(R.raw.sound_01));
        assertEquals(0, vibrated());
    }

    @Test
    public void aTouchOutsideTheInstrumentAreaDoesNotPlay() {
        enterInstruments();
        // Same height as the instrument but at x 170, which lies outside its touch area.
        touch(MotionEvent.ACTION_DOWN, new float[] {170, 960});
        frames(1);
        assertEquals("1-1", frame());
        assertFalse(sounds().wasResourcePlayed(R.raw.sound_01));
    }

    @Test
    public void everyScreenCyclesThroughAllItsFramesAndRestarts() {
        enterInstruments();
        for (int n = 1; n <= 24; n++) {
            touch(MotionEvent.ACTION_DOWN, INSTRUMENT);
            List<String> shown = new ArrayList<>();
            // Thirty held frames are enough to show every frame of a screen and at least one
            // restart.
            for (int k = 0; k < 30; k++) {
                frames(1);
                shown.add(frame());
            }
            touch(MotionEvent.ACTION_UP, INSTRUMENT);
            for (int m = 2; id(n, m) != 0; m++) {
                assertTrue(n + "-" + m + " in " + shown, shown.contains(n + "-" + m));
            }
            // Each screen must have an n-3 frame, or indexOf gives -1 and subList throws.
            int left = shown.indexOf(n + "-3");
            assertTrue(n + " restarts: " + shown, shown.subList(left, 30).contains(n + "-2"));
            tap(RIGHT);
            frames(3);
        }
    }

    @Test
    public void framesOfAScreenLeftAreRecycledAndNoRecycledFrameIsDrawn() {
        enterInstruments();
        // Moving to another screen must recycle this bitmap, and returning must draw freshly
        // decoded frames instead.
        Bitmap first = view.bitmap_tool1_1;
        tap(RIGHT);
        frames(3);
        assertTrue(first.isRecycled());
        tap(LEFT);
        frames(3);
        assertEquals("1-1", frame());
        // Leaving through the menu and coming back must also draw 1-1 without touching a recycled
        // bitmap.
        tap(EXIT);
        frames(1);
        tap(START);
        frames(3);
        assertEquals("1-1", frame());
    }

    @Test
    public void exitReturnsToTheMenuThroughTheInterstitialOrDirectly() {
        enterInstruments();
        tap(EXIT);
        // With an interstitial loaded, the first frame after EXIT still shows the instrument, and
        // the menu follows on the next frame.
        frames(1);
        assertEquals("1-1", frame());
        frames(1);
        assertMenuShown();
        DrawView.mInterstitialAd = null;
        tap(START);
        frames(3);
        tap(EXIT);
        frames(1);
        assertMenuShown();
    }
}
