/*
 * Drives each settings page of the player's dialog the way a user would and checks the result in
 * three places: the player's settings object, the stored preferences, and what the screen shows,
 * such as the requested orientation, window brightness or subtitle text view. Every page test
 * first calls open, which starts a player for a two-minute file once per test and then opens a
 * page by menu item. After that, choose and slide change one widget at a time. The last test skips
 * the dialog and feeds synthetic scroll events straight to the player's onScroll.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import afzkl.development.mColorPicker.ColorPickerDialog;

import com.lantalia.mediaplayer.trial.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The five settings pages in the player's dialog, and the swipe gestures they set up. */
public class SettingsTest extends HostTest {

    /**
     * Stays null until open or the swipe test starts a player; JUnit builds a new test instance
     * for each method, so every test begins without one.
     */
    private PlayerActivity player;

    /**
     * The first call plays a file 120000 ms long, and later calls in the same test reuse that
     * player. Picking a settings item must pause playback, which is checked here before the newest
     * dialog is returned as the page.
     */
    private Dialog open(int item) throws Exception {
        if (player == null) {
            player = play(playerIntent(media("movie.mp4", 120000)));
        }
        player.onOptionsItemSelected(new RoboMenuItem(item));
        assertFalse(player.videoView.isPlaying());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the selection and then calls the item-selected listener by hand, passing the index as
     * both position and id, so the page reacts at once.
     */
    private static void choose(Dialog dialog, int spinner, int index) {
        Spinner view = (Spinner) dialog.findViewById(spinner);
        view.setSelection(index);
        view.getOnItemSelectedListener().onItemSelected(view, null, index, index);
    }

    /**
     * Moves the bar and then calls its change listener with fromUser true, the same path a drag by
     * the user takes.
     */
    private static void slide(Dialog dialog, int bar, int progress) {
        SeekBar view = (SeekBar) dialog.findViewById(bar);
        view.setProgress(progress);
        shadowOf(view).getOnSeekBarChangeListener().onProgressChanged(view, progress, true);
    }

    /**
     * The subtitle view's last child is the text view whose typeface, size and colour the subtitle
     * tests read.
     */
    private TextView text() {
        return (TextView) player.subtitleView.getChildAt(player.subtitleView.getChildCount() - 1);
    }

    @Test
    public void displayPageSetsRotationScreenSizeAndBrightness() throws Exception {
        // The display page checks the rotation spinner, the screen size spinner and the brightness
        // bar, each through the settings object, the preferences and the window.
        Dialog page = open(5);
        choose(page, R.id.display_rotation_spinner, 1);
        assertEquals("landscape", player.settings.getRotation());
        assertEquals("landscape", prefs().getString("rotation", null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // Screen size index 2 sets both the screen size and the resize mode to 2, but the
        // preference holds it as the string "2".
        choose(page, R.id.display_size_spinner, 2);
        assertEquals(2, player.settings.getScreenSize());
        assertEquals(2, player.settings.getResizeMode());
        assertEquals("2", prefs().getString("screen_size", null));

        // Brightness is stored as the progress plus 30, so progress 100 gives 130, and the window
        // gets 130 / 255 ≈ 0.51.
        slide(page, R.id.display_brightness_progress, 100);
        assertEquals(130, prefs().getInt("dice_brightValue", 0));
        assertEquals(130 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        ((CheckBox) page.findViewById(R.id.display_brightness_checkbox)).performClick();
        // Clicking the brightness checkbox writes mode 1 both to the preferences and to the
        // settings object.
        assertEquals(1, prefs().getInt("dice_brightMode", 0));
        assertEquals(1, player.settings.getBrightnessMode());
    }

    @Test
    public void gesturePageSetsTheSwipeActions() throws Exception {
        Dialog page = open(8);
        // Row index 0 and right index 0 are chosen along with left index 2, and the left choice is
        // stored as an int, not as a string the way screen_size is.
        choose(page, R.id.display_gesture_row_spinner, 0);
        choose(page, R.id.display_gesture_left_spinner, 2);
        choose(page, R.id.display_gesture_right_spinner, 0);
        assertEquals(0, player.settings.getGestureseekRow());
        assertEquals(2, player.settings.getGestureLeftOptions());
        assertEquals(0, player.settings.getGestureRightOptions());
        assertEquals(2, prefs().getInt("gesture_left_options", -1));
        ((CheckBox) page.findViewById(R.id.display_gestureseek_checkbox)).performClick();
        // Gesture seeking starts on, so one click turns it off; the preference default of true
        // means false must really have been written.
        assertFalse(player.settings.getGestureUse());
        assertFalse(prefs().getBoolean("gesture_use", true));
    }

    @Test
    public void seekPageSetsTheStepAndTheSwipeRange() throws Exception {
        Dialog page = open(9);
        // The seek step is the progress plus 10 seconds: progress 20 gives 30, stored as the int
        // 30 and shown as "30 sec".
        slide(page, R.id.seek_button_time_progress, 20);
        assertEquals(30, player.settings.getSeekStepSeconds());
        assertEquals(30, prefs().getInt("seek_intervals", 0));
        assertEquals("30 sec", ((TextView) page.findViewById(R.id.seek_button_time_textview)).getText().toString());
        // Range index 2 gives a 60000 ms swipe range, stored as a string.
        choose(page, R.id.gestureseek_range_spinner, 2);
        assertEquals(60000, player.settings.getGestureSeekRanges());
        assertEquals("60000", prefs().getString("gestureseek_ranges", null));
    }

    @Test
    public void subtitleTextPageSetsFontSizeColourBoldAndShadow() throws Exception {
        Dialog page = open(7);
        // Font index 3 gives the serif typeface on the subtitle and the name "Serif" in the
        // preferences.
        choose(page, R.id.subtitle_font_spinner, 3);
        assertEquals(Typeface.SERIF, text().getTypeface());
        assertEquals("Serif", prefs().getString("subtitle_fonts", null));

        // Size is the progress plus 10 sp: 20 gives "30", and the text view's size is 30 sp turned
        // into pixels for the test display.
        slide(page, R.id.subtitle_size_progress, 20);
        assertEquals("30", prefs().getString("subtitle_sizes", null));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, app.getResources().getDisplayMetrics()),
                text().getTextSize(), 0.01f);

        // A colour picked in the colour dialog comes back to the page and the subtitle.
        page.findViewById(R.id.subtitle_color_button).performClick();
        ColorPickerDialog colours = (ColorPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        android.view.View picker = colours.findViewById(R.id.color_picker_view);
        // The picker has no size until it is laid out, so it gets 400 by 200 pixels before a touch
        // near its top edge at (300, 5).
        picker.layout(0, 0, 400, 200);
        long now = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 5, 0));
        int picked = colours.getColor();
        // Only the hue is bounded, with full red and little green or blue, since the exact value
        // depends on the picker's drawing.
        assertEquals(255, Color.red(picked));
        assertTrue(Color.green(picked) < 64 && Color.blue(picked) < 64);
        colours.dismiss();
        // A dialog sends its dismiss callback through the main looper, so the looper is idled
        // before checking that the colour reached the preferences and the subtitle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, prefs().getInt("subtitle_color", 0));
        assertEquals(picked, text().getCurrentTextColor());

        ((CheckBox) page.findViewById(R.id.subtitle_bold_checkbox)).performClick();
        assertTrue(player.settings.getSubtitleBold());
        assertTrue(prefs().getBoolean("subtitle_bold", false));
        ((CheckBox) page.findViewById(R.id.subtitle_shadow_checkbox)).performClick();
        // Shadow starts on, so the click stores false and sets child 0's shadow radius to 0.
        assertFalse(prefs().getBoolean("subtitle_shadow", true));
        assertEquals(0f, ((TextView) player.subtitleView.getChildAt(0)).getShadowRadius(), 0f);
    }

    @Test
    public void subtitleOptionsPageSetsOnOffSyncStepAndEncoding() throws Exception {
        Dialog page = open(6);
        // Interval index 3 sets a 1000 ms sync step; one advance then moves the shared static
        // offset to 1.0, so the step is counted in seconds.
        choose(page, R.id.subtitle_interval_spinner, 3);
        assertEquals(1000, player.settings.getSubtitleSyncTimes());
        player.subtitleController.advanceTime(true);
        assertEquals(1.0f, SubtitleController.timeOffset, 0.001f);
        assertEquals("1000", prefs().getString("subtitle_synctimes", null));

        // The encoding spinner's index is looked up from the charset list, so the test does not
        // depend on that list's order.
        int euckr = Arrays.asList(PlayerUtils.getCharsetNames()).indexOf("euc-kr");
        choose(page, R.id.subtitle_range_spinner, euckr);
        assertEquals("euc-kr", player.settings.getSubtitleEncodings());
        assertEquals("euc-kr", prefs().getString("subtitle_encodings", null));

        ((CheckBox) page.findViewById(R.id.subtitle_mode_checkbox)).performClick();
        // Turning subtitles off drops the controller and disables the interval spinner.
        assertFalse(player.settings.getSubtitle());
        assertFalse(prefs().getBoolean("subtitle", true));
        assertNull(player.subtitleController);
        assertFalse(page.findViewById(R.id.subtitle_interval_spinner).isEnabled());
    }

    @Test
    public void theDialogAppliesAtOnceAndClosingResumesPlayback() throws Exception {
        Dialog page = open(7);
        SubtitleController before = player.subtitleController;
        // Size progress 30 gives 40 sp, applied while the dialog is still open.
        slide(page, R.id.subtitle_size_progress, 30);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, app.getResources().getDisplayMetrics()),
                text().getTextSize(), 0.01f);
        page.dismiss();
        assertTrue(player.videoView.isPlaying());
        // A change that needs new subtitles, such as the encoding, rebuilds the subtitle controller.
        page = open(6);
        choose(page, R.id.subtitle_range_spinner, 2);
        page.dismiss();
        assertTrue(player.videoView.isPlaying());
        // The controllers are compared by reference, so a replaced controller shows even when its
        // content is the same.
        assertFalse(before == player.subtitleController);
    }

    /**
     * Builds a down at (x, 100) and a move 20 ms later to (x - dx, 100 - dy), then passes dx and
     * dy as the scroll distances. As in GestureDetector, the distance is the old point minus the
     * new one, so a positive dy is an upward drag.
     */
    private void swipe(float x, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        MotionEvent start = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x - dx, 100 - dy, 0);
        player.onScroll(start, move, dx, dy);
    }

    @Test
    public void swipesChangeVolumeBrightnessAndPosition() throws Exception {
        player = play(playerIntent(media("movie.mp4", 120000)));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int width = player.settings.getScreenWidth();
        // Up on the left half raises the volume, on the right half the brightness.
        for (int i = 0; i < 4; i++) {
            // Four upward swipes of 20 px at the left edge raise the music stream by two steps.
            swipe(10, 0.1f, 20);
        }
        assertEquals(volume + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Waiting 600 ms lets the player finish the previous gesture before the next one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        float brightness = player.settings.getBrightness();
        // One downward 20 px swipe at the right edge lowers brightness by 4, and the window
        // follows at (brightness - 4) / 255.
        swipe(width - 10, 0.1f, -20);
        assertEquals(brightness - 4, player.settings.getBrightness(), 0.01f);
        assertEquals((brightness - 4) / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // A sideways drag seeks by a share of the elapsed time once the finger stops.
        player.videoView.seekTo(40000);
        // A negative dx is a drag to the right by a tenth of the screen width. Playback pauses
        // while dragging and resumes once 600 ms pass with no movement.
        swipe(200, -width / 10f, 0);
        assertFalse(player.videoView.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(player.videoView.isPlaying());
        int position = player.videoView.getCurrentPosition();
        // Starting at 40000 ms, the drag lands about 2000 ms later; the upper bound leaves room
        // for playback after the resume.
        assertTrue("at " + position, position >= 42000 && position < 43000);
    }
}
