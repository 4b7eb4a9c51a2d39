/*
 * Exercises the screens around the player: SplashActivity's launch routing, FileListActivity's
 * browsing and its context and options menus, SettingsActivity's preferences and dialogs, and
 * MediaListActivity over a MediaStore provider defined here. Each test drives views, dialogs and
 * menu items, then asserts on the shared DICE_SETTINGS preferences and on the intents each screen
 * starts. Most tests point the file list at HostTest's media folder through root_folder and
 * check_folder before launching it. Dialog button presses idle the main looper so their listeners
 * run before the assertions. Where a screen's onResume must run again, the test keeps its own
 * ActivityController and cycles the lifecycle by hand.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;
import com.lantalia.mediaplayer.trial.SplashActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens around the player: launch, the file list and its menus, settings, media list. */
public class ScreensTest extends HostTest {

    /**
     * Points the list at HostTest's media folder and sets check_folder, the two values the splash
     * screen stores once a root is chosen.
     */
    private FileListActivity list() {
        prefs().edit().putString("root_folder", folder.getPath()).putBoolean("check_folder", true).commit();
        return launch(FileListActivity.class, new Intent(app, FileListActivity.class));
    }

    private static ListView rows(Activity list) {
        // android.R.id.list is the list id a ListActivity layout uses.
        return (ListView) list.findViewById(android.R.id.list);
    }

    /**
     * Scans the list by file name, not by position, so tests do not depend on the list's sort
     * order beyond what they assert.
     */
    private static int row(Activity list, String name) {
        ListView view = rows(list);
        for (int i = 0; i < view.getCount(); i++) {
            if (((DelegatingMediaSource) view.getItemAtPosition(i)).getFileName().equals(name)) {
                return i;
            }
        }
        // A missing row fails with the file name in the message instead of a cast or index error.
        throw new AssertionError(name + " is not listed");
    }

    /** Long-presses a row and picks a context-menu item. */
    private static void contextItem(FileListActivity list, String name, int item) {
        ListView view = rows(list);
        int position = row(list, name);
        // getChildAt counts only the visible rows, so the position is offset by the first visible
        // one. The long press registers the row as the context-menu target before the item is
        // selected.
        view.getChildAt(position - view.getFirstVisiblePosition()).performLongClick();
        // Item ids used below: 0 chooses the player, 1 sets the start position, 2 picks a
        // subtitle, 3 deletes, and 4 shows file info.
        list.onContextItemSelected(new RoboMenuItem(item));
    }

    /** True once the row shows a 128x96 thumbnail rather than a placeholder icon. */
    private static boolean thumbnail(ImageView icon) {
        // Only the width is checked: 128 pixels tells a generated thumbnail apart from a
        // placeholder icon.
        return icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 128;
    }

    private static AlertDialog dialog() {
        // Robolectric keeps the most recent AlertDialog across screens, so this is null only until
        // the first dialog of a test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a dialog button; the dialog runs its listener from the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without idling, the button's listener would not have run when the next assertion reads
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchWithOneStorageOpensTheFileListOnIt() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // With only the default storage there is nothing to choose, so no dialog appears and the
        // list opens at once.
        assertNull(dialog());
        assertEquals(FileListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), prefs().getString("root_folder", null));
        assertTrue(prefs().getBoolean("check_folder", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchWithSeveralStoragesAsksForTheRoot() {
        // The device's storages: two of the mount points the launcher looks for.
        File first = new File("/mnt/external");
        File second = new File("/mnt/external1");
        // A non-short-circuit & attempts both mkdirs calls. made is true only when both folders
        // were created by this test, and only then are they deleted afterwards.
        boolean made = first.mkdirs() & second.mkdirs();
        try {
            SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            AlertDialog choice = dialog();
            assertEquals(app.getString(R.string.media_folder_title), shadowOf(choice).getTitle());
            int index = 0;
            // Finds the second mount point by its path, so the order in which the launcher lists
            // storages does not matter.
            while (!second.getPath().equals(choice.getListView().getItemAtPosition(index))) {
                index++;
            }
            shadowOf(choice).clickOnItem(index);
            // clickOnItem only selects the row; the positive button confirms it and stores the
            // root.
            press(choice, AlertDialog.BUTTON_POSITIVE);
            assertEquals(second.getPath(), prefs().getString("root_folder", null));
            assertTrue(prefs().getBoolean("check_folder", false));
            assertEquals(FileListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            if (made) {
                first.delete();
                second.delete();
            }
        }
    }

    @Test
    public void launchWithAFilePlaysIt() throws Exception {
        File file = media("a.mp4", 30000);
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        // START_FROM_SPLASH marks intents that came through the splash screen.
        assertTrue(next.getBooleanExtra("START_FROM_SPLASH", false));
        assertTrue(play(next).videoView.isPlaying());
    }

    @Test
    public void browseIntoAFolderAndBack() throws Exception {
        media("a.mp4", 1000);
        media("shows/ep.mp4", 1000);
        // The .txt file is not listed, so the root shows two rows: the folder and a.mp4.
        media("notes.txt", 10);
        FileListActivity list = list();
        assertEquals(folder.getPath(), list.getTitle());
        assertEquals(2, rows(list).getCount());
        // Folders are listed before files, so shows is row 0.
        assertEquals(0, row(list, "shows"));
        rows(list).performItemClick(null, 0, 0);
        assertEquals(new File(folder, "shows").getPath(), list.getTitle());
        assertEquals("ep.mp4", ((DelegatingMediaSource) rows(list).getItemAtPosition(0)).getFileName());
        list.onBackPressed();
        assertEquals(folder.getPath(), list.getTitle());
        // Back at the root, a second back press asks to exit instead of going further up.
        list.onBackPressed();
        assertEquals(app.getString(R.string.popup_select_exit), shadowOf(dialog()).getTitle());
    }

    @Test
    public void rowsShowSizeDurationAndThumbnail() throws Exception {
        // 40000 bytes give 39KB (40000 / 1024, rounded down) and a 40-second length shown as
        // 00:00:40. SUB appears without a subtitle file because the retriever reports a subtitle
        // track for this .mkv, as the file-info test shows.
        media("a.mkv", 40000);
        FileListActivity list = list();
        View row = rows(list).getChildAt(0);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        waitFor(() -> thumbnail(icon));
        // Extra looper time lets the row's text update after the thumbnail arrives.
        loop(100);
        assertEquals("39KB, 00:00:40, SUB", ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());
        // The thumbnail is saved as a .png named after the file without its extension, in a hidden
        // folder under the listed one.
        assertTrue(new File(folder, ".dice_thumbnails/a.png").exists());
    }

    @Test
    public void choosingThePlayerOpensTheFileWithIt() throws Exception {
        media("a.mp4", 30000);
        FileListActivity list = list();
        contextItem(list, "a.mp4", 0);
        AlertDialog players = dialog();
        // The player dialog offers four players; row 2 becomes SELECTED_FORCECODEC 2, which opens
        // as SOFTWARE.
        assertEquals(4, players.getListView().getCount());
        shadowOf(players).clickOnItem(2);
        press(players, AlertDialog.BUTTON_POSITIVE);
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(2, player.getIntExtra("SELECTED_FORCECODEC", -1));
        assertEquals(DecoderType.SOFTWARE, play(player).videoView.getPlayerType());
    }

    @Test
    public void theStartPositionIsWhereThePlayerBegins() throws Exception {
        media("a.mp4", 40000);
        FileListActivity list = list();
        ImageView icon = (ImageView) rows(list).getChildAt(0).findViewById(R.id.icon);
        // Waits for the row to finish loading before its menu is opened.
        waitFor(() -> thumbnail(icon));
        loop(100);
        contextItem(list, "a.mp4", 1);
        SeekBar bar = (SeekBar) dialog().findViewById(R.id.starttime_progress);
        // Progress is a percentage of the length: 50 of a 40-second file is 20 seconds, shown as
        // 00:00:20 and sent as 20 in seconds.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        assertEquals("00:00:20", ((TextView) dialog().findViewById(R.id.starttime_textview)).getText().toString());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(20L, intent.getLongExtra("SELECTED_FORCEPOSITION", -1));
        int position = play(intent).videoView.getCurrentPosition();
        // The player starts at 17 to 18 seconds, three seconds before the 20 requested, the same
        // margin it uses when resuming a saved position.
        assertTrue("at " + position, position >= 17000 && position < 18000);

        // A file shorter than a second offers the start only.
        media("b.mp4", 500);
        // A new list is launched so that b.mp4, written after the first list opened, is listed.
        list = list();
        ImageView shortIcon = (ImageView) rows(list).getChildAt(row(list, "b.mp4")).findViewById(R.id.icon);
        waitFor(() -> thumbnail(shortIcon));
        loop(100);
        contextItem(list, "b.mp4", 1);
        // Under one second the bar stays at 0 and the text shows the start only.
        assertEquals(0, ((SeekBar) dialog().findViewById(R.id.starttime_progress)).getProgress());
        assertEquals("00:00:00", ((TextView) dialog().findViewById(R.id.starttime_textview)).getText().toString());
    }

    @Test
    public void aPickedSubtitleFileGoesToThePlayer() throws Exception {
        media("a.mp4", 30000);
        // One cue, shown from 0.2 to 9 seconds, so the text appears soon after playback begins.
        File subtitle = write(new File(folder, "other.srt"), "1\n00:00:00,200 --> 00:00:09,000\nPicked\n".getBytes(StandardCharsets.UTF_8));
        FileListActivity list = list();
        contextItem(list, "a.mp4", 2);
        // The subtitle picker is a plain Dialog, not an AlertDialog, so it is read through
        // ShadowDialog; its rows are file names.
        ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        int position = 0;
        while (!"other.srt".equals(files.getItemAtPosition(position))) {
            position++;
        }
        // Picking the file starts the player at once with SELECTED_SUBTITLE_PATH; no confirmation
        // button is pressed.
        files.performItemClick(null, position, position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(subtitle.getPath(), intent.getStringExtra("SELECTED_SUBTITLE_PATH"));
        PlayerActivity player = play(intent);
        waitFor(() -> subtitle(player).contains("Picked"));
    }

    @Test
    public void deleteRemovesTheFileItsSubtitlesAndThumbnail() throws Exception {
        File video = media("a.mp4", 3000);
        // The .srt shares the video's base name, which is why the delete is expected to remove it
        // too.
        File subtitle = media("a.srt", 10);
        media("b.mp4", 3000);
        FileListActivity list = list();
        ImageView icon = (ImageView) rows(list).getChildAt(row(list, "a.mp4")).findViewById(R.id.icon);
        waitFor(() -> thumbnail(icon));
        // Once the row has loaded, a preference keyed by the file's path exists; the delete must
        // remove it as well.
        assertTrue(prefs().contains(video.getPath()));
        contextItem(list, "a.mp4", 3);
        // The confirmation shows only the file name.
        assertEquals("a.mp4", shadowOf(dialog()).getMessage());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertFalse(subtitle.exists());
        assertFalse(new File(folder, ".dice_thumbnails/a.png").exists());
        assertFalse(prefs().contains(video.getPath()));
        assertEquals(1, rows(list).getCount());
    }

    @Test
    public void fileInfoShowsWhatTheRetrieverReads() throws Exception {
        // 125000 bytes give 122KB (125000 / 1024, rounded down) and a 125-second length, shown as
        // 00:02:05.
        media("a.mkv", 125000);
        FileListActivity list = list();
        contextItem(list, "a.mkv", 4);
        AlertDialog info = dialog();
        assertEquals(app.getString(R.string.menu_fileinfo_title), shadowOf(info).getTitle());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < info.getListView().getCount(); i++) {
            FileListItem item = (FileListItem) info.getListView().getItemAtPosition(i);
            // Each FileListItem carries a label in name and a value in path; they are joined as
            // name=value; so the whole dialog is compared in one string.
            text.append(item.name).append('=').append(item.path).append(';');
        }
        assertEquals("Name=a.mkv;Size=122KB;Duration=00:02:05;Resolution=640 X 360;VideoInfo=Track#0 h264;"
                + "AudioInfo=Track#1 aac, eng\nTrack#2 aac, kor;subtitleInfo=Track#3 text, eng;", text.toString());
    }

    @Test
    public void theOptionsMenuReloadsAndSwitchesStorage() throws Exception {
        File other = new File(folder, "card2");
        media("card2/b.mp4", 1000);
        FileListActivity list = list();
        // Written after the list opened, so the file appears only after reload; it sorts after the
        // card2 folder, at row 1.
        media("a.mp4", 1000);
        shadowOf(list).clickMenuItem(R.id.reload);
        assertEquals(1, row(list, "a.mp4"));
        prefs().edit().putString("root_folder2", other.getPath()).commit();
        // switchto swaps root_folder and root_folder2 and shows the new root, so a second switch
        // returns to the first folder.
        shadowOf(list).clickMenuItem(R.id.switchto);
        assertEquals(other.getPath(), prefs().getString("root_folder", null));
        assertEquals(folder.getPath(), prefs().getString("root_folder2", null));
        assertEquals(other.getPath(), list.getTitle());
        shadowOf(list).clickMenuItem(R.id.switchto);
        assertEquals(folder.getPath(), list.getTitle());
    }

    @Test
    public void theOptionsMenuOpensSettingsAboutAndTheReport() {
        FileListActivity list = list();
        shadowOf(list).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).clickMenuItem(R.id.ProductInfo);
        assertEquals(app.getString(R.string.info_menu_title), shadowOf(dialog()).getTitle());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(app.getString(R.string.app_name)));

        shadowOf(list).clickMenuItem(R.id.mailto);
        ((EditText) dialog().findViewById(R.id.subjectEditText)).setText("Bug");
        ((EditText) dialog().findViewById(R.id.contentsEditText)).setText("It stops.");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The mail intent is wrapped under EXTRA_INTENT of the started intent, so the ACTION_SEND
        // is read from inside it.
        Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text only has to start with what was typed; more may follow.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("It stops."));
    }

    @Test
    public void exitAsksFirstAndRemembersTheAnswer() {
        FileListActivity list = list();
        shadowOf(list).clickMenuItem(R.id.exit);
        // The first exit asks, so the list keeps running until the dialog is confirmed.
        assertFalse(list.isFinishing());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
        // Confirming stores checkforexit as false, so a new list exits at once without asking.
        assertFalse(prefs().getBoolean("checkforexit", true));
        FileListActivity again = list();
        shadowOf(again).clickMenuItem(R.id.exit);
        assertTrue(again.isFinishing());
    }

    @Test
    public void theQueueAndTheNextAndPreviousFlagsPickTheNextFile() throws Exception {
        // playnextfile enables the queue built when a row is opened.
        prefs().edit().putBoolean("playnextfile", true).commit();
        media("ep01.mp4", 300);
        media("ep02.mp4", 300);
        media("ep03.mp4", 300);
        prefs().edit().putString("root_folder", folder.getPath()).putBoolean("check_folder", true).commit();
        // The controller is built here rather than through launch, so the test can cycle the
        // list's lifecycle itself; it is destroyed by hand at the end.
        org.robolectric.android.controller.ActivityController<FileListActivity> controller =
                Robolectric.buildActivity(FileListActivity.class, new Intent(app, FileListActivity.class)).setup();
        FileListActivity list = controller.get();
        rows(list).performItemClick(null, 0, 0);
        // Tapping the first row stores every episode in FILE_LIST, each followed by the separator,
        // with ep03 last.
        assertTrue(prefs().getString("FILE_LIST", "").endsWith("ep03.mp4__SEPARATOR__"));
        // The first episode plays to its end; back in the list the queue goes on.
        controller.pause().stop();
        PlayerActivity player = play(shadowOf(list).getNextStartedActivity());
        // Each episode is 300 bytes and so lasts 300 ms, which lets it complete within waitFor's
        // limit.
        waitFor(player::isFinishing);
        // Resuming the list after completion starts the next queued file, ep02.
        controller.restart().resume();
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("FILE_PATH").endsWith("ep02.mp4"));
        // The player's previous button goes back one entry.
        prefs().edit().putBoolean("prevPlay", true).commit();
        controller.pause().stop().restart().resume();
        assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("FILE_PATH").endsWith("ep01.mp4"));
        // Leaving without completing drops the queue.
        controller.pause().stop().restart().resume();
        assertFalse(prefs().contains("FILE_LIST"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theDecoderRetryRelaunchesFromTheList() throws Exception {
        media("a.mpg", 5000);
        prefs().edit().putString("root_folder", folder.getPath()).putBoolean("check_folder", true).commit();
        org.robolectric.android.controller.ActivityController<FileListActivity> controller =
                Robolectric.buildActivity(FileListActivity.class, new Intent(app, FileListActivity.class)).setup();
        FileListActivity list = controller.get();
        // Row 0 of the player dialog keeps this .mpg on a path that cannot decode MPEG2, so the
        // player shows the hardware error.
        contextItem(list, "a.mpg", 0);
        shadowOf(dialog()).clickOnItem(0);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The list is stopped before the player starts, so the list's next resume handles the
        // retry, as it would after returning from the player.
        controller.pause().stop();
        PlayerActivity player = launch(PlayerActivity.class, shadowOf(list).getNextStartedActivity());
        createSurface(player);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(app.getString(R.string.VideoView_error_unsupport_hardware), shadowOf(dialog()).getMessage());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
        controller.restart().resume();
        // On resume the list relaunches the file with type 2 and clears the pending retry flag.
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("SELECTED_FORCECODEC", -1));
        assertFalse(VideoView.pendingCodecRetry);
        controller.pause().stop().destroy();
    }

    private PreferenceScreen settings() {
        // Launches SettingsActivity and returns its root PreferenceScreen.
        return launch(SettingsActivity.class, new Intent(app, SettingsActivity.class)).getPreferenceScreen();
    }

    /**
     * Finds the preference's row in the root adapter and clicks that row as a tap would; if the
     * key has no row there, nothing is clicked.
     */
    private static void click(PreferenceScreen screen, String key) {
        Preference preference = screen.findPreference(key);
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == preference) {
                screen.onItemClick(null, null, i, i);
                return;
            }
        }
    }

    @Test
    public void settingsCheckboxesReachTheSharedSettings() {
        PreferenceScreen screen = settings();
        CheckBoxPreference thumbnails = (CheckBoxPreference) screen.findPreference("thumbnail");
        // The thumbnail box starts checked, and one click writes false to the shared settings.
        assertTrue(thumbnails.isChecked());
        click(screen, "thumbnail");
        assertFalse(thumbnails.isChecked());
        assertFalse(prefs().getBoolean("thumbnail", true));
    }

    @Test
    public void settingsOpensTheFiveSettingsPages() {
        PreferenceScreen screen = settings();
        click(screen, "settings_display_key");
        Dialog page = ShadowDialog.getLatestDialog();
        Spinner size = (Spinner) page.findViewById(R.id.display_size_spinner);
        // The spinner's position, 3, is stored as the string "3".
        size.getOnItemSelectedListener().onItemSelected(size, null, 3, 3);
        assertEquals("3", prefs().getString("screen_size", null));
        page.dismiss();

        click(screen, "settings_gesture_key");
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.display_gestureseek_checkbox)).performClick();
        assertFalse(prefs().getBoolean("gesture_use", true));
        ShadowDialog.getLatestDialog().dismiss();

        click(screen, "seek_intervals");
        SeekBar step = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seek_button_time_progress);
        // Progress 10 is stored as 20, so the stored interval is not the raw progress.
        shadowOf(step).getOnSeekBarChangeListener().onProgressChanged(step, 10, true);
        assertEquals(20, prefs().getInt("seek_intervals", 0));
        ShadowDialog.getLatestDialog().dismiss();

        click(screen, "settings_subtitle_key");
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_range_checkbox)).performClick();
        // The range checkbox is stored as an int, 1 when checked.
        assertEquals(1, prefs().getInt("subtitle_save_position", 0));
        ShadowDialog.getLatestDialog().dismiss();

        click(screen, "subtitle_text");
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_bold_checkbox)).performClick();
        assertTrue(prefs().getBoolean("subtitle_bold", false));
    }

    @Test
    public void theMediaFolderDialogRejectsAMissingFolder() {
        PreferenceScreen screen = settings();
        click(screen, "root_folder");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mediafolder_edittext1)).setText("/no/such/folder");
        dialog.findViewById(R.id.mediafolder_ok).performClick();
        assertTrue(dialog.isShowing());
        // A missing folder keeps the dialog open and names the folder in a toast.
        assertEquals("First Folder '/no/such/folder' does not exist", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.mediafolder_edittext1)).setText(folder.getPath() + "/");
        dialog.findViewById(R.id.mediafolder_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(folder.getPath(), prefs().getString("root_folder", null));
    }

    /** A button the file-type dialog adds to its own view. */
    private static Button button(AlertDialog dialog, String label) {
        // The dialog's own buttons are searched by label among the touchable views of its window.
        for (View view : dialog.getListView().getRootView().getTouchables()) {
            if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
                return (Button) view;
            }
        }
        // A missing button fails with its label.
        throw new AssertionError(label);
    }

    @Test
    public void theFileTypeDialogChangesAndResetsAPlayer() {
        PreferenceScreen screen = settings();
        click(screen, "file_extensions");
        int mp4 = Arrays.asList(app.getResources().getStringArray(R.array.file_extension_value)).indexOf("mp4");
        shadowOf(dialog()).clickOnItem(mp4);
        // After two clicks on the mp4 row and OK, mp4 is stored as 2, which getFileType then
        // reports as SOFTWARE.
        shadowOf(dialog()).clickOnItem(mp4);
        button(dialog(), "OK").performClick();
        assertEquals(2, prefs().getInt("FileExtension_mp4", -1));
        assertEquals(DecoderType.SOFTWARE, PlayerUtils.getFileType(app, "film.mp4"));

        click(screen, "file_extensions");
        // Reset restores the defaults: 0 for mp4 and 2 for wmv.
        button(dialog(), "Reset").performClick();
        button(dialog(), "OK").performClick();
        assertEquals(0, prefs().getInt("FileExtension_mp4", -1));
        assertEquals(2, prefs().getInt("FileExtension_wmv", -1));
    }

    /** The device's MediaStore, as far as the media list reads it. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only queries whose path ends in /video/media get rows; any other query gets null.
            if (!uri.getPath().endsWith("/video/media")) {
                return null;
            }
            // MatrixCursor fills each row by position, so the seven values must follow the order
            // of the projection the media list asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // 2097152 bytes is shown as 2MB, and 524288 on the next row as 512KB.
            cursor.addRow(new Object[] {"Album", "7", "Holiday", "/sdcard/holiday.mp4", "holiday.mp4", "2097152", "1700000000"});
            cursor.addRow(new Object[] {"Album", "8", "Birthday", "/sdcard/birthday.mp4", "birthday.mp4", "524288", "1700000001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods are required by ContentProvider; the media list only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theMediaListShowsTheMediaStoreVideos() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaListActivity media = launch(MediaListActivity.class, new Intent(app, MediaListActivity.class));
        ListView list = media.getListView();
        assertEquals(2, list.getCount());
        // Rows are built straight from the adapter, so the check does not depend on the list
        // having laid out its children.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Holiday", ((TextView) first.findViewById(R.id.toptext)).getText().toString());
        assertEquals("2MB", ((TextView) first.findViewById(R.id.bottomtext)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("512KB", ((TextView) second.findViewById(R.id.bottomtext)).getText().toString());
    }
}
