/*
 * Launch screen that prepares the app and forwards to the file list or the player. onCreate first
 * records the app version (storing file extension types on first run or upgrade) and takes the
 * file path and forced codec from the intent. It then checks the plugin and native libraries,
 * showing a blocking alert and stopping if either check fails. Otherwise it migrates the old
 * fullscreen flag, loads native libraries and picks a root storage folder, which leads to
 * startNextScreen either at once or from the folder dialog's OK button.
 */
package com.lantalia.mediaplayer.trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.lantalia.mediaplayer.DecoderType;
import com.lantalia.mediaplayer.DiceLoadLibrary;
import com.lantalia.mediaplayer.FileListActivity;
import com.lantalia.mediaplayer.MediaMetadataRetriever;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.PlayerActivity;
import com.lantalia.mediaplayer.PlayerUtils;
import com.lantalia.mediaplayer.VideoView;

import java.util.Vector;

public class SplashActivity extends Activity {
    private static boolean licenseAccepted = false;
    private boolean initialized = false;
    private String filePath = null;
    CheckBox doNotAskCheckBox = null;
    int selectedIndex = 0;
    /**
     * UNKNOWN means no codec is forced, and in that case no codec extra is sent to the player.
     */
    private DecoderType forcedCodec = DecoderType.UNKNOWN;

    /**
     * Skips the prompt if "check_folder" is already true. It shows a choice dialog only when more
     * than one external storage is found. Otherwise it stores the default external storage
     * directory and sets "check_folder", so later launches skip straight to the next screen.
     */
    private void chooseRootFolder() {
        SharedPreferences settings = getSharedPreferences("DICE_SETTINGS", 0);
        if (settings.getBoolean("check_folder", false)) {
            startNextScreen();
            return;
        }
        Vector<String> mountPoints = PlayerUtils.findExternalStorages();
        if (mountPoints.size() > 1) {
            String[] items = new String[mountPoints.size()];
            for (int i = 0; i < mountPoints.size(); i++) {
                items[i] = (String) mountPoints.get(i);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.media_folder_title);
            // Reset to 0 so that it matches the row pre-selected in the dialog, even if the user
            // confirms without tapping a row.
            this.selectedIndex = 0;
            builder.setSingleChoiceItems(items, this.selectedIndex, new FolderChoiceListener(this));
            LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View checkLayout = factory.inflate(R.layout.layout_folder_select_checkbox, null);
            this.doNotAskCheckBox = (CheckBox) checkLayout.findViewById(R.id.folderSelectcheckbox);
            this.doNotAskCheckBox.setText(R.string.popup_do_not_ask_again);
            // Ticked by default, so confirming saves "check_folder" as true and the dialog is not
            // shown again unless the box is cleared.
            this.doNotAskCheckBox.setChecked(true);
            builder.setPositiveButton("OK", new FolderConfirmListener(this, mountPoints));
            // The dialog cannot be cancelled, so OK is the only way forward.
            builder.setCancelable(false);
            builder.setView(checkLayout);
            builder.show();
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("root_folder", Environment.getExternalStorageDirectory().getAbsolutePath());
        editor.putBoolean("check_folder", true);
        editor.commit();
        startNextScreen();
    }

    /**
     * Returns false when the cache update throws SecurityException. onCreate goes on either way.
     */
    private static boolean loadNativeLibs(Context context) {
        boolean result = true;
        try {
            VideoView.updateCache(context);
        } catch (SecurityException e) {
            result = false;
        }
        return result;
    }

    /**
     * With or without licenseAccepted, the same target is chosen: the file list when there is no
     * file path, otherwise the player with the path, a "START_FROM_SPLASH" flag and, if set, the
     * forced codec value.
     */
    final void startNextScreen() {
        Intent intent;
        if (licenseAccepted) {
            if (this.filePath == null) {
                intent = new Intent(this, FileListActivity.class);
            } else {
                intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("START_FROM_SPLASH", true);
                intent.putExtra("FILE_PATH", this.filePath);
                if (this.forcedCodec != DecoderType.UNKNOWN) {
                    intent.putExtra("SELECTED_FORCECODEC", this.forcedCodec.getValue());
                }
            }
            startActivity(intent);
            // Finishing removes the splash screen from the back stack, so Back from the next
            // screen does not return here.
            finish();
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.popup_license_notify_title);
        if (this.filePath == null) {
            intent = new Intent(this, FileListActivity.class);
        } else {
            intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("START_FROM_SPLASH", true);
            intent.putExtra("FILE_PATH", this.filePath);
            if (this.forcedCodec != DecoderType.UNKNOWN) {
                intent.putExtra("SELECTED_FORCECODEC", this.forcedCodec.getValue());
            }
        }
        startActivity(intent);
        finish();
    }

    static void openMarket(SplashActivity activity) {
        Uri url = Uri.parse("market://details?id=com.lantalia.mediaplayer.tegra2");
        Intent intent = new Intent("android.intent.action.VIEW", url);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        SharedPreferences settings = getSharedPreferences("DICE_SETTINGS", 0);
        int ver = settings.getInt("dice_version", -1);
        // first run or upgrade from an older version
        if (ver == -1 || ver < 80) {
            int versionCode = 0;
            try {
                // If the lookup fails, 0 is stored, which is below 80 and so repeats this block on
                // the next launch. For example, a stored 79 re-runs the block, while a stored 85
                // skips it.
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            PlayerUtils.storeFileExtensionTypes(getApplicationContext());
            SharedPreferences.Editor edit = settings.edit();
            edit.putInt("dice_version", versionCode);
            edit.commit();
        }
        // Null when the app is launched without data, which later routes to the file list.
        this.filePath = getIntent().getDataString();
        this.forcedCodec = DecoderType.fromValue(getIntent().getIntExtra("SELECTED_FORCECODEC", -1));
        // When no codec extra was given, or it maps to UNKNOWN, the type is derived from the file
        // path.
        if (this.forcedCodec == DecoderType.UNKNOWN) {
            this.forcedCodec = PlayerUtils.getFileType(getApplicationContext(), this.filePath);
        }
        boolean pass = true;
        // If the plugin is missing, only the alert is shown and every later step is skipped. The
        // alert's button opens the market and closes this screen.
        if (!DiceLoadLibrary.checkFFMpeg(this)) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle(R.string.plugin_alert_title);
            ad.setMessage(R.string.plugin_alert_summary);
            ad.setPositiveButton(R.string.plugin_alert_goto_download, new ExitDialogListener(this));
            ad.setCancelable(false);
            ad.show();
            pass = false;
        }
        if (pass) {
            boolean load;
            // Both native libraries must load, and if either fails the app stops at an error
            // dialog whose button finishes the activity.
            if (MediaPlayer.checkLoadLibrary() && MediaMetadataRetriever.checkLoadLibrary()) {
                load = true;
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.VideoView_error_title).setMessage(R.string.popup_error_unsupport_device).setPositiveButton(R.string.VideoView_error_button, new FinishDialogListener(this)).setCancelable(false).show();
                load = false;
            }
            if (load) {
                settings = getSharedPreferences("DICE_SETTINGS", 0);
                // migrate the old fullscreen flag to the screen size setting
                if (settings.getBoolean("fullscreen", false)) {
                    SharedPreferences.Editor edit = settings.edit();
                    // Stored as a string because DisplaySettings reads "screen_size" with
                    // getString and parseInt.
                    edit.putString("screen_size", "4");
                    edit.remove("fullscreen");
                    edit.commit();
                }
                // Runs before chooseRootFolder, because that call may start the next screen at
                // once.
                loadNativeLibs(getApplicationContext());
                chooseRootFolder();
            }
        }
    }
}
