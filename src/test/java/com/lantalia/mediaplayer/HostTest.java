package com.lantalia.mediaplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric leaves out, for the tests: the device's battery broadcast,
 * a fresh process's static state, media files, the player's surface, and a main looper that runs
 * alongside the engine's clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Application app;
    protected File folder;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        // A new process: the app's static state starts empty.
        Field cache = FileListActivity.class.getDeclaredField("thumbnailCache");
        cache.setAccessible(true);
        cache.set(null, null);
        VideoView.pendingCodecRetry = false;
        VideoView.pendingCodecFallback = false;
        folder = new File(app.getFilesDir(), "media");
        folder.mkdirs();
    }

    @After
    public void stopHost() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        loop(50);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("DICE_SETTINGS", 0);
    }

    /** A file of the given size; the engine stand-in plays one millisecond per byte. */
    protected File media(String name, int bytes) throws IOException {
        return write(new File(folder, name), new byte[bytes]);
    }

    protected static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        started.add(controller);
        return controller.get();
    }

    protected Intent playerIntent(File file) {
        return new Intent(app, PlayerActivity.class).putExtra("FILE_PATH", file.getPath());
    }

    /** Opens the player on the file, creates its surface and waits until it plays. */
    protected PlayerActivity play(Intent intent) {
        PlayerActivity player = launch(PlayerActivity.class, intent);
        createSurface(player);
        waitFor(() -> player.videoView != null && player.videoView.isPlaying());
        return player;
    }

    protected void createSurface(PlayerActivity player) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.videoView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Runs the main looper for about ms milliseconds of both the looper's and the real clock. */
    protected static void loop(int ms) {
        for (int waited = 0; waited < ms; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int waited = 0; waited < 5000 && !condition.getAsBoolean(); waited += 10) {
            loop(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The text the subtitle view shows. */
    protected static String subtitle(PlayerActivity player) {
        OutlineTextView view = player.subtitleView;
        return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
    }
}
