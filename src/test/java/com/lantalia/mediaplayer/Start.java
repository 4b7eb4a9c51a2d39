/*
 * Runs the whole app in one pass. It seeds the battery broadcast and, when a root folder is given,
 * the folder preferences, then picks a MAIN or VIEW launch intent. From there, follow takes the
 * intent each screen started and builds that activity with show. For a file list, the first
 * playable row is clicked, the player is followed, Back is pressed and the list is shown again.
 * Each show call prints the screen's state and saves a PNG numbered by the shared screens counter.
 */
package com.lantalia.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;
import com.lantalia.mediaplayer.trial.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the program under Robolectric from its launcher, SplashActivity, and does the host's part:
 * it starts the activities the program asks for, runs the main looper, fires the player's surface
 * callbacks and presses Back. It prints what each screen shows and writes a PNG of it.
 *
 * mvn -q test -Dtest=Start -Dmedia=/path/video.mp4   plays a file handed to the launcher
 * mvn -q test -Dtest=Start -Droot=/path/folder       shows the folder's list and plays its first file
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Numbers the PNG files in the order screens are shown, so target/screen-1.png is the
     * launcher.
     */
    private int screens = 0;

    @Test
    public void run() throws Exception {
        // Both properties are optional; without either, the launcher gets a plain MAIN intent.
        String media = System.getProperty("media");
        String root = System.getProperty("root");
        // The device's battery, which the player's header reads.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        // commit writes the preferences synchronously, so they are stored before the launcher
        // starts and reads them.
        if (root != null) {
            // The media folder the user chose earlier.
            RuntimeEnvironment.getApplication().getSharedPreferences("DICE_SETTINGS", 0).edit()
                    .putString("root_folder", new File(root).getAbsolutePath()).putBoolean("check_folder", true).commit();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // When both properties are given, the file's VIEW intent is used, while the folder
        // preferences stay written.
        if (media != null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(media)));
        }
        Activity splash = show(SplashActivity.class, launch);
        // Null when the launcher started nothing, in which case the instanceof check fails and the
        // run ends.
        Activity next = follow(splash);
        if (next instanceof FileListActivity) {
            ListView list = (ListView) next.findViewById(android.R.id.list);
            // The rows are DelegatingMediaSource items; only the first row that is not a directory
            // is clicked. If there is none, follow finds no started activity and returns null.
            for (int i = 0; i < list.getCount(); i++) {
                if (!((DelegatingMediaSource) list.getItemAtPosition(i)).isDirectory()) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
            Activity player = follow(next);
            if (player != null) {
                // Back is pressed twice, and the printed isFinishing shows whether the player
                // closed; after 200 ms the list is printed and captured again.
                player.onBackPressed();
                player.onBackPressed();
                loop(200);
                System.out.println("[back] player finished: " + player.isFinishing());
                show(next);
            }
        }
    }

    private Activity follow(Activity from) throws Exception {
        // Runs the looper first so a startActivity call posted by the screen has happened;
        // getNextStartedActivity then takes that intent off Robolectric's queue.
        loop(100);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The class comes from the intent's component name; asSubclass throws if it names
        // something that is not an Activity.
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return show(next, intent);
    }

    private Activity show(Class<? extends Activity> type, Intent intent) throws Exception {
        // setup takes the activity through create, start, postCreate and resume, and visible
        // attaches its window so it gets a size.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        if (activity instanceof PlayerActivity) {
            VideoView video = ((PlayerActivity) activity).videoView;
            // The surfaceCreated callbacks registered on Robolectric's fake holder are called by
            // hand, then 2500 ms of looper time lets playback begin.
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            loop(2500);
        }
        return show(activity);
    }

    private Activity show(Activity activity) throws Exception {
        // Waits 300 ms before reading, so posted updates have run.
        loop(300);
        System.out.println("[" + activity.getClass().getSimpleName() + "] title: " + activity.getTitle());
        if (activity instanceof FileListActivity) {
            ListView list = (ListView) activity.findViewById(android.R.id.list);
            for (int i = 0; i < list.getCount(); i++) {
                // Each row is built fresh from the adapter with no view to reuse, and its top and
                // bottom text are printed.
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("  row " + i + ": " + ((TextView) row.findViewById(R.id.toptext)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.bottomtext)).getText());
            }
        }
        // The player's video view can be null, so it is checked before position, duration, decoder
        // and the last subtitle child's text are read.
        if (activity instanceof PlayerActivity && ((PlayerActivity) activity).videoView != null) {
            VideoView video = ((PlayerActivity) activity).videoView;
            OutlineTextView subtitle = ((PlayerActivity) activity).subtitleView;
            System.out.println("  player: " + (video.isPlaying() ? "playing" : "not playing") + " at "
                    + video.getCurrentPosition() + " of " + video.getDuration() + " ms, decoder "
                    + video.getPlayerType() + ", subtitle \""
                    + ((TextView) subtitle.getChildAt(subtitle.getChildCount() - 1)).getText() + "\"");
        }
        // Only the most recent alert dialog is reported, and only while it is still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs a decor view that has already
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the project's target
        // folder.
        File png = new File("target/screen-" + (++screens) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + png);
        return activity;
    }

    /** Runs the main looper for about the given time, as the device would. */
    private static void loop(int ms) throws InterruptedException {
        // Advances the looper clock and waits real time in 20 ms steps, so loop(2500) takes 125
        // steps, and a time that is not a multiple of 20 rounds up.
        for (int waited = 0; waited < ms; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
