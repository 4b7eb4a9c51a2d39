/*
 * Drives PlayerActivity end to end through HostTest's helpers, where a file's byte count sets its
 * length in milliseconds. Each test opens the player by intent, either directly, with a decoder
 * forced through SELECTED_FORCECODEC, or through SplashActivity as a launcher would. It then
 * asserts on the VideoView's engine and clock, on the dialogs shown, and on the position saved
 * through DelegatingMediaSource. Error paths are followed by pressing the dialog's positive button
 * and reading the intent the finishing player started next. These tests rely on HostTest clearing
 * the static retry flags before each run.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lantalia.mediaplayer.trial.R;
import com.lantalia.mediaplayer.trial.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Opening and playing files: the engines, the transport, completion, resume and errors. */
public class PlaybackTest extends HostTest {

    /**
     * Puts the decoder type's integer value under SELECTED_FORCECODEC. play then waits up to five
     * seconds for playback, so a type that never starts fails the waitFor assertion.
     */
    private PlayerActivity playWith(DecoderType type, File file) {
        return play(playerIntent(file).putExtra("SELECTED_FORCECODEC", type.getValue()));
    }

    @Test
    public void eachDecoderTypePlaysThroughItsEngine() throws Exception {
        File mp4 = media("a.mp4", 20000);
        File avi = media("b.avi", 20000);
        // Registers the .avi path with Robolectric's ShadowMediaPlayer as 20000 ms long with no
        // preparation delay, so the system player can prepare it. The .mp4 is not registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(avi.getPath())),
                new ShadowMediaPlayer.MediaInfo(20000, 0));

        assertEquals(MediaPlayer.class, playWith(DecoderType.DEFAULT, mp4).videoView.mediaPlayer.getClass());
        assertEquals(MediaPlayer.class, playWith(DecoderType.STOCK, mp4).videoView.mediaPlayer.getClass());
        assertEquals(SoftwarePlayer.class, playWith(DecoderType.SOFTWARE, mp4).videoView.mediaPlayer.getClass());
        // The system player on an .avi is expected to be wrapped in MediaPlayerAdapter rather than
        // used as the app's MediaPlayer class.
        PlayerActivity stock = playWith(DecoderType.STOCK, avi);
        assertEquals(MediaPlayerAdapter.class, stock.videoView.mediaPlayer.getClass());
        int before = stock.videoView.getCurrentPosition();
        // Advancing both the looper and real time by 300 ms must move the wrapped player's
        // position, which shows its clock runs.
        loop(300);
        assertTrue(stock.videoView.getCurrentPosition() > before);
    }

    @Test
    public void codecAndFileTypePickTheEngine() throws Exception {
        // Without a forced player, an audio file gets the software decoder, and a video whose
        // codec the hardware path does not know (MPEG2 here) is sent to it too.
        assertEquals(DecoderType.SOFTWARE, play(playerIntent(media("song.mp3", 5000))).videoView.getPlayerType());
        File mpg = media("c.mpg", 5000);
        // Runs the thumbnail generator over the MPEG2 file before the player opens it, as the file
        // list does for its rows.
        ThumbnailGenerator.createThumbnail(app, mpg.getPath());
        assertEquals(DecoderType.SOFTWARE, play(playerIntent(mpg)).videoView.getPlayerType());
        // With no forced player and a plain .mp4, the default type is kept.
        assertEquals(DecoderType.DEFAULT, play(playerIntent(media("d.mp4", 5000))).videoView.getPlayerType());
    }

    @Test
    public void pauseStopsTheClockAndStartResumesIt() throws Exception {
        // 60000 bytes give a 60-second file, so the 300 ms loops below never reach completion.
        VideoView video = play(playerIntent(media("a.mp4", 60000))).videoView;
        video.pause();
        int paused = video.getCurrentPosition();
        loop(300);
        assertFalse(video.isPlaying());
        // Equality rather than a range shows the paused clock does not drift, even while the
        // looper and real time advance.
        assertEquals(paused, video.getCurrentPosition());
        video.start();
        loop(300);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() > paused);
    }

    @Test
    public void seekMovesThePositionWithinTheFile() throws Exception {
        VideoView video = play(playerIntent(media("a.mp4", 60000))).videoView;
        video.seekTo(30000);
        int position = video.getCurrentPosition();
        // One second of slack covers the playback that continues after the seek.
        assertTrue(position >= 30000 && position < 31000);
        // A negative target is expected to land at the start, within the same slack.
        video.seekTo(-5000);
        assertTrue(video.getCurrentPosition() < 1000);
    }

    @Test
    public void speedChangesHowFastThePositionMoves() throws Exception {
        VideoView video = play(playerIntent(media("a.mp4", 60000))).videoView;
        // 200 is read as a percentage: the assertion expects about twice the real time, for
        // example roughly 1000 ms of media for a 500 ms sleep, accepted between 1.6x and 2.4x.
        video.setPlaybackSpeed(200);
        long start = System.nanoTime();
        int from = video.getCurrentPosition();
        // Sleeps without idling the looper, so the measured movement comes from the engine's own
        // clock running on real time.
        Thread.sleep(500);
        int moved = video.getCurrentPosition() - from;
        long real = (System.nanoTime() - start) / 1000000;
        assertTrue("moved " + moved + " in " + real, moved > real * 1.6 && moved < real * 2.4);
    }

    @Test
    public void audioTrackIsAskedForAndApplied() throws Exception {
        // With audiotrack on, the player asks for a track before it starts.
        prefs().edit().putBoolean("audiotrack", true).commit();
        PlayerActivity player = launch(PlayerActivity.class, playerIntent(media("a.mp4", 60000)));
        createSurface(player);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.select_audiotrack_title), shadowOf(dialog).getTitle());
        assertEquals(2, dialog.getListView().getCount());
        // Playback is held while the track dialog is open; the dialog lists two tracks for this
        // file.
        assertFalse(player.videoView.isPlaying());
        // Picking row 1 stores index 1 in the player's settings and starts playback.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, player.settings.getSelectedAudio());
        assertTrue(player.videoView.isPlaying());
    }

    @Test
    public void completionSavesThePositionAndFinishes() throws Exception {
        // 400 bytes play for 400 ms, well within waitFor's five-second limit.
        File file = media("short.mp4", 400);
        PlayerActivity player = play(playerIntent(file));
        waitFor(player::isFinishing);
        assertTrue(prefs().getBoolean("onCompletion", false));
        // After completion the saved position equals the full length of 400 ms.
        assertEquals(400, new DelegatingMediaSource(file.getPath(), app).getPosition());
    }

    @Test
    public void theNextOpenResumesBeforeTheSavedPosition() throws Exception {
        File file = media("a.mp4", 60000);
        PlayerActivity first = play(playerIntent(file));
        first.videoView.seekTo(20000);
        // The player is expected to finish only after the second back press.
        first.onBackPressed();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        long saved = new DelegatingMediaSource(file.getPath(), app).getPosition();
        assertTrue(saved >= 20000 && saved < 21000);
        int resumed = play(playerIntent(file)).videoView.getCurrentPosition();
        // Resume lands up to three seconds before the saved position and never at or after it. For
        // a save of 20000 that is 17000 to 19999.
        assertTrue(resumed >= saved - 3000 && resumed < saved);
    }

    @Test
    public void aMissingFileEndsInTheErrorDialog() {
        // The file is never written, so opening it fails.
        PlayerActivity player = launch(PlayerActivity.class, playerIntent(new File(folder, "gone.mp4")));
        createSurface(player);
        loop(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.VideoView_error_title), shadowOf(dialog).getTitle());
        assertEquals(app.getString(R.string.VideoView_error_text_unknown), shadowOf(dialog).getMessage());
    }

    /** Opens the file from the launcher as another app would, and follows the splash screen. */
    private PlayerActivity open(File file) {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        PlayerActivity player = launch(PlayerActivity.class, shadowOf(splash).getNextStartedActivity());
        createSurface(player);
        return player;
    }

    /**
     * Waits for a showing dialog, checks its message, confirms it, and returns the intent the
     * finishing player started, which carries the retry.
     */
    private Intent confirmError(PlayerActivity player, int message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loop(50);
        assertTrue(player.isFinishing());
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void theHardwareErrorsRetryThroughTheSplashScreen() throws Exception {
        // MPEG2 is beyond the hardware path, which the .mpg type is set to use.
        prefs().edit().putInt("dice_version", 80).putInt("FileExtension_mpg", 0).commit();
        File mpg = media("a.mpg", 5000);
        Intent retry = confirmError(open(mpg), R.string.VideoView_error_unsupport_hardware);
        // The retry asks for type 2, which opens as SOFTWARE below, and the pending retry flag is
        // already cleared.
        assertEquals(2, retry.getIntExtra("SELECTED_FORCECODEC", -1));
        assertFalse(VideoView.pendingCodecRetry);
        SplashActivity splash = launch(SplashActivity.class, retry);
        PlayerActivity software = play(shadowOf(splash).getNextStartedActivity());
        assertEquals(DecoderType.SOFTWARE, software.videoView.getPlayerType());

        // An .mp4 that the hardware path waits on for too long falls back to the system player.
        retry = confirmError(open(media("empty.mp4", 0)), R.string.VideoView_error_too_long_wait);
        assertEquals(1, retry.getIntExtra("SELECTED_FORCECODEC", -1));
        splash = launch(SplashActivity.class, retry);
        // launch, not play, because the zero-byte file never reaches playback; only the chosen
        // type, STOCKMP4, is checked.
        PlayerActivity stock = launch(PlayerActivity.class, shadowOf(splash).getNextStartedActivity());
        assertEquals(DecoderType.STOCKMP4, stock.videoView.getPlayerType());
    }

    @Test
    public void theRetrieverGivesDurationAndThumbnail() throws Exception {
        // 42000 bytes give a 42-second file, which the retriever, the thumbnail and
        // DelegatingMediaSource must all agree on.
        File file = media("a.mp4", 42000);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getPath());
        // Metadata key 1 returns the duration in milliseconds as text.
        assertEquals("42000", retriever.extractMetadata(1));
        retriever.release();
        Bitmap thumb = ThumbnailGenerator.createThumbnail(app, file.getPath());
        assertNotNull(thumb);
        // Thumbnails are 128 pixels wide, the same width ScreensTest waits for in list rows.
        assertEquals(128, thumb.getWidth());
        assertEquals(42000, new DelegatingMediaSource(file.getPath(), app).getDuration());
    }
}
