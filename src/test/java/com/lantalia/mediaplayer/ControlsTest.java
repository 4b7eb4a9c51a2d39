/*
 * Robolectric tests that open PlayerActivity on a two-minute movie.mp4 in landscape and drive its
 * controls with clicks, seek bar callbacks, touch events and key events. Time is moved on by
 * idling the main looper, so the hide-delay checks need no real waiting, while the speed test
 * sleeps in real time. Assertions read overlay and settings fields, view text, drawable resource
 * ids and the preferences returned by prefs().
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The player's on-screen controls: control bar, header, centre panel and speed bar. */
public class ControlsTest extends HostTest {

    /**
     * "+land" is set before play so that the activity uses its landscape resources; the 120000 ms
     * clip length is what the time and seek checks rely on.
     */
    private PlayerActivity player() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        return play(playerIntent(media("movie.mp4", 120000)));
    }

    private static View find(PlayerActivity player, int id) {
        return player.findViewById(id);
    }

    private static int image(View view) {
        // Gives the resource id the ImageView's drawable was created from, so icon checks can
        // compare against R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void afterDelay(int ms) {
        // Runs every main-looper task that falls due within the given span, such as a scheduled
        // hide of the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(PlayerActivity player) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no movement in between.
        player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        player.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void aTapShowsTheControlsAndTheyHideAfterTheDelay() throws Exception {
        PlayerActivity player = player();
        assertTrue(player.overlay.isShowing());
        // The controls show on start and must be gone 3100 ms later; a hide delay longer than that
        // fails the test.
        afterDelay(3100);
        assertFalse(player.overlay.isShowing());
        assertEquals(View.INVISIBLE, player.overlay.controlBar.getVisibility());
        tap(player);
        assertTrue(player.overlay.isShowing());
        assertEquals(View.VISIBLE, player.overlay.topBar.getVisibility());
        afterDelay(3100);
        assertFalse(player.overlay.isShowing());
    }

    @Test
    public void playPauseTogglesPlaybackAndItsIcon() throws Exception {
        PlayerActivity player = player();
        View pause = find(player, R.id.pause);
        assertEquals(R.drawable.pause, image(pause));
        pause.performClick();
        // Each click flips both the engine state and the icon, so the icon shows what the next
        // click will do: pause while playing, play while paused.
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.play, image(pause));
        pause.performClick();
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.pause, image(pause));
    }

    @Test
    public void theTimeAndSeekBarKeepUpWhileShown() throws Exception {
        PlayerActivity player = player();
        TextView time = (TextView) find(player, R.id.time_current);
        SeekBar bar = (SeekBar) find(player, R.id.mediacontroller_progress);
        waitFor(() -> "00:02".equals(time.getText().toString()));
        assertEquals("02:00", ((TextView) find(player, R.id.time)).getText().toString());
        // By the seek test below, 500 on the bar is one minute of the two, so the bar spans 1000;
        // 2 s of 120 s is 16.7 and 3 s is 25, which bounds the allowed progress.
        assertTrue(bar.getProgress() >= 16 && bar.getProgress() <= 25);
    }

    @Test
    public void theSeekBarAndTheSkipButtonsMoveThePosition() throws Exception {
        PlayerActivity player = player();
        SeekBar bar = (SeekBar) find(player, R.id.mediacontroller_progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        int position = player.videoView.getCurrentPosition();
        // Progress 500 of 1000 on a 120000 ms clip is 60000 ms; the one-second window allows for
        // playback continuing after the seek.
        assertTrue(position >= 60000 && position < 61000);
        assertEquals("01:00", ((TextView) find(player, R.id.time_current)).getText());

        find(player, R.id.ffwd).performClick();
        // The default skip step moves at least 15 seconds forward.
        assertTrue(player.videoView.getCurrentPosition() >= position + 15000);
        prefs().edit().putInt("seek_intervals", 30).commit();
        // The new step is written to preferences and also given to the running player, so the
        // rewind below has to use 30 seconds.
        player.settings.setSeekStepSeconds(30);
        position = player.videoView.getCurrentPosition();
        find(player, R.id.rew).performClick();
        int back = player.videoView.getCurrentPosition();
        // Playback keeps running after the rewind, so the result may sit a little above position -
        // 30000 but must stay under position - 29000.
        assertTrue(back >= position - 30000 && back < position - 29000);
    }

    @Test
    public void nextAndPreviousLeaveWithTheirFlag() throws Exception {
        PlayerActivity next = player();
        find(next, R.id.next).performClick();
        assertTrue(next.isFinishing());
        // Each button finishes its activity and leaves its own flag in preferences; the second
        // case uses a fresh activity because the first one is finishing.
        assertTrue(prefs().getBoolean("nextPlay", false));
        PlayerActivity previous = player();
        find(previous, R.id.prev).performClick();
        assertTrue(previous.isFinishing());
        assertTrue(prefs().getBoolean("prevPlay", false));
    }

    @Test
    public void theResizeButtonCyclesTheDisplayModes() throws Exception {
        PlayerActivity player = player();
        View resize = find(player, R.id.resize);
        assertEquals(View.VISIBLE, resize.getVisibility());
        int[] icons = {R.drawable.window4x3, R.drawable.window16x9, R.drawable.window235x1,
                R.drawable.windoworg, R.drawable.windowfull, R.drawable.windowmax};
        for (int mode = 1; mode <= 6; mode++) {
            resize.performClick();
            // Modes run 1 to 5 and then wrap to 0, so the sixth click leaves mode 0 with the
            // windowmax icon; the icon for mode m is icons[m - 1], with m = 6 standing for 0.
            assertEquals(mode % 6, player.settings.getResizeMode());
            assertEquals(icons[mode - 1], image(resize));
        }
        // Mode 1 shows the picture at 4:3.
        resize.performClick();
        player.videoView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
        // Width * 3 equal to height * 4 within 4 means a 4:3 box; 640 by 480, for example, gives
        // 1920 on both sides.
        assertEquals(player.videoView.getMeasuredWidth() * 3, player.videoView.getMeasuredHeight() * 4, 4);
    }

    @Test
    public void theSpeedBarChangesTheEngineSpeedWithinItsRange() throws Exception {
        PlayerActivity player = player();
        TextView label = (TextView) find(player, R.id.toolbar_speed_txt);
        View up = find(player, R.id.toolbar_speed_upButton);
        View down = find(player, R.id.toolbar_speed_downButton);
        for (int i = 0; i < 10; i++) {
            up.performClick();
        }
        assertEquals("x1.8", label.getText());
        long start = System.nanoTime();
        int from = player.videoView.getCurrentPosition();
        Thread.sleep(500);
        int moved = player.videoView.getCurrentPosition() - from;
        long real = (System.nanoTime() - start) / 1000000;
        // Over the 500 ms sleep, playback at x1.8 should move about 900 ms; the bounds of 1.5 and
        // 2.1 times the measured real time leave room for timer and scheduling slack.
        assertTrue("moved " + moved + " in " + real, moved > real * 1.5 && moved < real * 2.1);
        for (int i = 0; i < 20; i++) {
            down.performClick();
        }
        assertEquals("x0.5", label.getText());
    }

    @Test
    public void theLockButtonLocksAndUnlocks() throws Exception {
        PlayerActivity player = player();
        View lock = find(player, R.id.screen_lock);
        lock.performClick();
        assertTrue(player.settings.isLocked());
        assertEquals(R.drawable.lock, image(lock));
        assertFalse(player.overlay.isShowing());
        // Locking hides the controls but keeps topBar visible, and the lock button switches to the
        // locked drawable.
        assertEquals(View.VISIBLE, player.overlay.topBar.getVisibility());
        // Keys and touches are swallowed.
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(player.isFinishing());
        tap(player);
        assertFalse(player.overlay.isShowing());

        lock.performClick();
        assertFalse(player.settings.isLocked());
        assertEquals(R.drawable.unlock, image(lock));
        // Unlocking shows the controls again at once.
        assertTrue(player.overlay.isShowing());
    }

    @Test
    public void theSubtitleButtonsShiftTheDelayAndShowIt() throws Exception {
        // A subtitle file with the movie's base name, in the same folder, holding one cue from 1
        // to 9 seconds.
        write(new File(folder, "movie.srt"), "1\n00:00:01,000 --> 00:00:09,000\nHello\n".getBytes(StandardCharsets.UTF_8));
        PlayerActivity player = player();
        View sync = find(player, R.id.subtitlesync);
        // The sync button is waited for because it may become visible only after the activity has
        // started.
        waitFor(() -> sync.getVisibility() == View.VISIBLE);
        sync.performClick();
        View plus = find(player, R.id.plus);
        assertEquals(View.VISIBLE, plus.getVisibility());
        TextView message = (TextView) find(player, R.id.message);
        assertEquals("0.0 sec", message.getText().toString());
        plus.performClick();
        plus.performClick();
        find(player, R.id.minus).performClick();
        // Plus, plus, minus leaves one step net, and 0.5 shows that each press moves the offset by
        // half a second; timeOffset is a static field of SubtitleController.
        assertEquals(0.5f, SubtitleController.timeOffset, 0.001f);
        assertEquals("0.5 sec", message.getText().toString());
    }

    @Test
    public void theHeaderShowsTitleDecoderBatteryAndClock() throws Exception {
        PlayerActivity player = player();
        assertEquals("movie.mp4", ((TextView) find(player, R.id.media_title)).getText());
        // The MP4 gets "HW" and the MP3 below gets "SW"; the second activity's label is read
        // through its overlay's topBar.
        assertEquals("HW", ((TextView) find(player, R.id.decoder_info)).getText());
        assertEquals("80%", ((TextView) find(player, R.id.battery_text)).getText());
        assertEquals(R.drawable.battery_80, image(find(player, R.id.battery)));
        // The clock is checked only for its HH:MM shape, because the time of day is not fixed in
        // the test.
        assertTrue(((TextView) find(player, R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
        PlayerActivity software = play(playerIntent(media("song.mp3", 5000)));
        assertEquals("SW", ((TextView) software.overlay.topBar.findViewById(R.id.decoder_info)).getText());
    }
}
