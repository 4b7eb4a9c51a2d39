/*
 * Each test writes a generated video and, mostly, a subtitle file into the shared folder, starts
 * the player, and then polls the subtitle view's text until the expected cue appears or goes away.
 * Some tests also compare videoView's position with the cue times. Settings are written through
 * prefs() and committed before the player is created, so each new player starts with them. The
 * tests cover SRT, SMI and ASS files; a file picked from the player's menu; encoding detection and
 * a forced encoding; the sync step; two-language SMI; the engine's own text track; VobSub idx/sub
 * pairs; and text style settings.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Subtitles while a file plays: files beside it, a picked file, encodings, timing and styles. */
public class SubtitleTest extends HostTest {

    /**
     * Builds a one-cue SRT block numbered 1, where from and to are the seconds,millis tail after
     * "00:00:". For example, from "00,500" and to "01,500" give a cue from 0.5 s to 1.5 s.
     */
    private static String srt(String text, String from, String to) {
        return "1\n00:00:" + from + " --> 00:00:" + to + "\n" + text + "\n";
    }

    private PlayerActivity playWith(String name, byte[] subtitle) throws Exception {
        // The video takes the subtitle's base name with an .mp4 extension, so "a.srt" pairs with
        // "a.mp4" in the same folder. A name with no dot makes lastIndexOf return -1, and
        // substring then throws.
        File video = media(name.substring(0, name.lastIndexOf('.')) + ".mp4", 30000);
        // The subtitle is written before play, so the file already sits beside the video when the
        // player opens it.
        write(new File(folder, name), subtitle);
        return play(playerIntent(video));
    }

    private static void shows(PlayerActivity player, String text) {
        // Matches on containment, not equality, so extra lines around the cue do not fail the
        // wait.
        waitFor(() -> subtitle(player).contains(text));
    }

    @Test
    public void srtSmiAndAssBesideTheVideoShowInTime() throws Exception {
        PlayerActivity srt = playWith("a.srt", srt("Hello srt", "00,500", "01,500").getBytes(StandardCharsets.UTF_8));
        shows(srt, "Hello srt");
        // The cue starts at 500 ms, so the player must have reached at least that position when
        // the text shows; the next check does the same for the 1500 ms end.
        assertTrue(srt.videoView.getCurrentPosition() >= 500);
        waitFor(() -> !subtitle(srt).contains("Hello"));
        assertTrue(srt.videoView.getCurrentPosition() >= 1500);

        // The second SYNC at 1500 carries only &nbsp;, which ends the first cue. The <b> tag has
        // to be stripped for "Hello smi" to match.
        PlayerActivity smi = playWith("b.smi", ("<SAMI>\n<BODY>\n<SYNC Start=500><P Class=KRCC>Hello <b>smi</b>\n"
                + "<SYNC Start=1500><P Class=KRCC>&nbsp;\n</BODY>\n</SAMI>\n").getBytes(StandardCharsets.UTF_8));
        shows(smi, "Hello smi");
        waitFor(() -> !subtitle(smi).contains("Hello"));

        // Shifts the shared ASS sample so its cue runs from 0.5 s to 1.5 s. This works only while
        // that constant contains exactly these two time strings.
        PlayerActivity ass = playWith("c.ass", (SubtitleParserTest.ASS.replace("0:00:01.00", "0:00:00.50")
                .replace("0:00:03.50", "0:00:01.50")).getBytes(StandardCharsets.UTF_8));
        // The expected newline shows that the ASS line break becomes a real line break in the
        // view.
        shows(ass, "Hello\nworld");
        waitFor(() -> !subtitle(ass).contains("Hello"));
    }

    @Test
    public void aSubtitleFilePickedInThePlayerReplacesTheOneBeside() throws Exception {
        // The picked file's cue starts at 2 s, after "Beside" is already showing at 0.3 s, so the
        // switch can be seen.
        write(new File(folder, "subs/other.srt"), srt("Other text", "02,000", "09,000").getBytes(StandardCharsets.UTF_8));
        // Points root_folder at subs so the browser opened below lists other.srt.
        prefs().edit().putString("root_folder", new File(folder, "subs").getPath()).commit();
        PlayerActivity player = playWith("a.srt", srt("Beside", "00,300", "09,000").getBytes(StandardCharsets.UTF_8));
        shows(player, "Beside");

        // Menu item id 2 opens the subtitle browser and pauses playback, as the next assert
        // checks.
        player.onOptionsItemSelected(new RoboMenuItem(2));
        assertFalse(player.videoView.isPlaying());
        Dialog browser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) browser.findViewById(R.id.list);
        int row = 0;
        while (!"other.srt".equals(list.getItemAtPosition(row))) {
            row++;
        }
        // Clicking the row must close the browser, resume playback, show the new cues and record
        // the path on the media source.
        list.performItemClick(null, row, row);
        assertFalse(browser.isShowing());
        assertTrue(player.videoView.isPlaying());
        shows(player, "Other text");
        assertEquals(new File(folder, "subs/other.srt").getPath(), player.settings.getMediaSource().getSubtitlePath());
    }

    @Test
    public void defaultEncodingIsDetectedAndAChosenOneIsUsedAsGiven() throws Exception {
        String korean = "\uc548\ub155\ud558\uc138\uc694";
        // The cue text is repeated and a second cue follows, so the file holds more non-ASCII
        // bytes. The same text is then written once as UTF-8 and once as EUC-KR.
        String cue = srt(korean + " " + korean + " " + korean, "00,200", "09,000")
                + "\n2\n00:00:09,500 --> 00:00:10,000\n" + korean + "\ub2e4\uc74c \uc790\ub9c9\uc785\ub2c8\ub2e4\n";
        shows(playWith("utf.srt", cue.getBytes(StandardCharsets.UTF_8)), korean);
        shows(playWith("euc.srt", cue.getBytes("EUC-KR")), korean);
        // In Korean, an SMI that starts as UTF-8 and goes on in EUC-KR is read as EUC-KR.
        Locale locale = Locale.getDefault();
        // The locale is switched for the mixed SMI and restored in finally. The café cue starts at
        // 8000 ms, so only the EUC-KR cue at 200 ms can satisfy the wait.
        Locale.setDefault(Locale.KOREA);
        try {
            ByteArrayOutputStream mixed = new ByteArrayOutputStream();
            mixed.write("<SAMI>\n<BODY>\n<SYNC Start=8000><P Class=KRCC>caf\u00e9\n<SYNC Start=200><P Class=KRCC>"
                    .getBytes(StandardCharsets.UTF_8));
            mixed.write(korean.getBytes("EUC-KR"));
            mixed.write("\n</BODY>\n</SAMI>\n".getBytes(StandardCharsets.UTF_8));
            shows(playWith("mixed.smi", mixed.toByteArray()), korean);
        } finally {
            Locale.setDefault(locale);
        }
        // With ISO-8859-1 forced, the UTF-8 bytes are read one per character. The lead byte 0xEC
        // of U+C548 becomes ì, and the Hangul text never appears.
        prefs().edit().putString("subtitle_encodings", "ISO-8859-1").commit();
        PlayerActivity latin = playWith("chosen.srt", cue.getBytes(StandardCharsets.UTF_8));
        shows(latin, "\u00ec");
        assertFalse(subtitle(latin).contains(korean));
    }

    @Test
    public void theSyncStepShiftsTheCues() throws Exception {
        PlayerActivity player = playWith("a.srt", srt("Late cue", "03,000", "09,000").getBytes(StandardCharsets.UTF_8));
        // Four steps give an offset of 2.0, which is 0.5 s each. The cue at 3.0 s then shows while
        // the position is still under 2.5 s, which is possible only because it moved earlier.
        // timeOffset is a static field, so its value outlives this player.
        for (int i = 0; i < 4; i++) {
            player.controlsListener.shiftSubtitleTiming(true);
        }
        assertEquals(2.0f, SubtitleController.timeOffset, 0.001f);
        shows(player, "Late cue");
        assertTrue(player.videoView.getCurrentPosition() < 2500);
    }

    @Test
    public void twoLanguageSmiShowsBothLines() throws Exception {
        // subtitle_modes turns on the two-language display. Both SYNCs start at 300, and the
        // expected text shows the KRCC line above the ENCC line.
        prefs().edit().putBoolean("subtitle_modes", true).commit();
        PlayerActivity player = playWith("a.smi", ("<SAMI>\n<BODY>\n<SYNC Start=300><P Class=KRCC>\uc548\ub155\n"
                + "<SYNC Start=300><P Class=ENCC>Hello\n</BODY>\n</SAMI>\n").getBytes(StandardCharsets.UTF_8));
        shows(player, "\uc548\ub155\nHello");
    }

    @Test
    public void theEngineTextTrackShowsItsCuesAndTheyAgeOut() throws Exception {
        // No subtitle file is written, so any text here comes from the engine's text track. The
        // first cue is matched on a prefix only.
        PlayerActivity player = play(playerIntent(media("a.mkv", 60000)));
        shows(player, "00:00:0");
        // The track goes quiet: its last cue is cleared once its time has passed.
        player.videoView.setSubtitleTrack(1);
        String last = subtitle(player);
        loop(7600);
        assertEquals("", subtitle(player));
        // Cues that come later are shown and cleared the same way.
        player.videoView.setSubtitleTrack(0);
        waitFor(() -> subtitle(player).startsWith("00:00:"));
        assertFalse(last.equals(subtitle(player)));
        player.videoView.setSubtitleTrack(1);
        loop(7600);
        assertEquals("", subtitle(player));
    }

    @Test
    public void aVobSubPairOffersItsTracksAndShowsFrames() throws Exception {
        // vobSubtitle enables the idx/sub pair, and subtitle_color is the colour expected in the
        // frame. The idx lists two tracks, index 0 at 0.4 s and index 1 at 5 s.
        prefs().edit().putBoolean("vobSubtitle", true).putInt("subtitle_color", 0xff00ff00).commit();
        File video = media("movie.mp4", 30000);
        write(new File(folder, "movie.idx"), ("# VobSub index file\nsize: 720x480\nid: en, index: 0\n"
                + "timestamp: 00:00:00:400, filepos: 000000000\nid: ko, index: 1\n"
                + "timestamp: 00:00:05:000, filepos: 000000800\n").getBytes(StandardCharsets.US_ASCII));
        write(new File(folder, "movie.sub"), new byte[16]);
        // Uses launch rather than play because a track chooser opens first. Its rows are named
        // from the idx ids, and the first row (English) is clicked.
        PlayerActivity player = launch(PlayerActivity.class, playerIntent(video));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("English(vobsub)", chooser.getListView().getItemAtPosition(0));
        assertEquals("Korean(vobsub)", chooser.getListView().getItemAtPosition(1));
        shadowOf(chooser).clickOnItem(0);
        createSurface(player);
        ImageView image = null;
        // Keeps the last ImageView child of the subtitle view, which should receive the decoded
        // frame.
        for (int i = 0; i < player.subtitleView.getChildCount(); i++) {
            if (player.subtitleView.getChildAt(i) instanceof ImageView) {
                image = (ImageView) player.subtitleView.getChildAt(i);
            }
        }
        ImageView frame = image;
        waitFor(() -> frame.getDrawable() instanceof BitmapDrawable);
        // Pixel (0,0) must equal subtitle_color, so the colour setting reaches the VobSub frame.
        assertEquals(0xff00ff00, ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void textStyleSettingsReachTheView() throws Exception {
        prefs().edit().putString("subtitle_fonts", "Serif").putString("subtitle_sizes", "30")
                .putInt("subtitle_color", 0xffffff00).putBoolean("subtitle_bold", true)
                .putBoolean("subtitle_shadow", true).putInt("subtitle_borders", 1).commit();
        PlayerActivity player = play(playerIntent(media("a.mp4", 30000)));
        OutlineTextView view = player.subtitleView;
        // The last child is the text, and the first is the outline drawn under it.
        TextView text = (TextView) view.getChildAt(view.getChildCount() - 1);
        TextView outline = (TextView) view.getChildAt(0);
        assertEquals(Typeface.SERIF, text.getTypeface());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, app.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01f);
        assertEquals(0xffffff00, text.getCurrentTextColor());
        assertTrue((text.getPaint().getFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);
        assertTrue(outline instanceof StrokedTextView);
        // The outline stroke is one sixteenth of the text size; for example, 32 px text gives a 2
        // px stroke.
        assertEquals(text.getTextSize() / 16, outline.getPaint().getStrokeWidth(), 0.01f);
        assertTrue(outline.getShadowRadius() > 0);

        // A second player with shadow off and borders set to 3 still has two children, and its
        // second child has no shadow radius.
        prefs().edit().putBoolean("subtitle_shadow", false).putInt("subtitle_borders", 3).commit();
        view = play(playerIntent(media("b.mp4", 30000))).subtitleView;
        assertEquals(2, view.getChildCount());
        assertNotNull(view.getChildAt(1));
        assertEquals(0f, ((TextView) view.getChildAt(1)).getShadowRadius(), 0f);
    }
}
