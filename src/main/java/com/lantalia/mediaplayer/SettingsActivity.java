/*
 * Keeps a set of on/off player settings in sync between the preference screen loaded from XML and
 * a private preferences file named "DICE_SETTINGS". When the screen is created, each checkbox is
 * set from that file and its summary is cut to its first line. While the activity is resumed, it
 * listens to the screen's own preference store. Each change to a listed key is copied into
 * "DICE_SETTINGS" and committed. The listener is added in onResume and removed in onPause, so
 * changes made while paused are not copied.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.lantalia.mediaplayer.trial.R;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Found by key in onCreate and cast to the custom class, so the XML entry for "root_folder"
     * must be that type or creation fails with a ClassCastException.
     */
    private CustomMediaFolderPreference rootFolderPreference;
    /**
     * Typed as Preference but cast to CheckBoxPreference in onCreate, so the matching XML entries
     * must be checkboxes.
     */
    private Preference audioTrackPreference;
    private Preference continuationPreference;
    private Preference thumbnailPreference;
    private Preference playNextFilePreference;
    private Preference lastFolderPreference;
    private Preference backKeyProtectPreference;
    private Preference fileExtensionsPreference;
    private Preference checkForExitPreference;
    private Preference subtitleModesPreference;
    private Preference vobSubtitlePreference;
    private Preference showAudioFilePreference;

    private CustomSubtitleTextPreference subtitleTextPreference;
    private CustomDisplayPreference displayPreference;
    private CustomGesturePreference gesturePreference;
    private CustomSubtitlePreference subtitlePreference;
    private CustomSeekPreference seekPreference;

    /**
     * The summary must be a non-null String: null fails at indexOf, and any other CharSequence
     * fails the cast. The summary is cut at its first line break, and only the keys listed below
     * reach setSummary. "audiotrack", for example, passes through with no effect.
     */
    private static void updateSummary(Preference preference, String key) {
        String summary = (String) preference.getSummary();
        int idx = summary.indexOf('\n');

        if (idx >= 0) {
            summary = summary.substring(0, idx);
        }
        // Every branch writes the same cut summary, so the key only decides whether the shortened
        // text is written back to the preference.
        if (key.equals("continuation")) {
            preference.setSummary(summary);
        } else if (key.equals("thumbnail")) {
            preference.setSummary(summary);
        } else if (key.equals("subtitle_encodings")) {
            preference.setSummary(summary);
        } else if (key.equals("subtitle_colors")) {
            preference.setSummary(summary);
        } else if (key.equals("subtitle_sizes")) {
            preference.setSummary(summary);
        } else if (key.equals("root_folder")) {
            preference.setSummary(summary);
        } else if (key.equals("local_server")) {
            preference.setSummary(summary);
        } else if (key.equals("playnextfile")) {
            preference.setSummary(summary);
        } else if (key.equals("rotation")) {
            preference.setSummary(summary);
        } else if (key.equals("lastfolder")) {
            preference.setSummary(summary);
        } else if (key.equals("backkeyprotect")) {
            preference.setSummary(summary);
        } else if (key.equals("checkforexit")) {
            preference.setSummary(summary);
        } else if (key.equals("subtitle_modes")) {
            preference.setSummary(summary);
        } else if (key.equals("vobSubtitle")) {
            preference.setSummary(summary);
        } else if (key.equals("showAudioFile")) {
            preference.setSummary(summary);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_menu_title);
        // Must run before the findPreference calls, because the screen they search is created
        // here.
        addPreferencesFromResource(R.xml.preferences);

        // findPreference returns null for a key missing from the XML, and the later casts and
        // calls on these fields would then throw.
        fileExtensionsPreference = getPreferenceScreen().findPreference("file_extensions");
        audioTrackPreference = getPreferenceScreen().findPreference("audiotrack");
        continuationPreference = getPreferenceScreen().findPreference("continuation");
        thumbnailPreference = getPreferenceScreen().findPreference("thumbnail");
        rootFolderPreference = (CustomMediaFolderPreference) getPreferenceScreen().findPreference("root_folder");
        playNextFilePreference = getPreferenceScreen().findPreference("playnextfile");
        lastFolderPreference = getPreferenceScreen().findPreference("lastfolder");
        backKeyProtectPreference = getPreferenceScreen().findPreference("backkeyprotect");
        checkForExitPreference = getPreferenceScreen().findPreference("checkforexit");
        subtitleModesPreference = getPreferenceScreen().findPreference("subtitle_modes");
        vobSubtitlePreference = getPreferenceScreen().findPreference("vobSubtitle");
        subtitleTextPreference = (CustomSubtitleTextPreference) getPreferenceScreen().findPreference("subtitle_text");
        showAudioFilePreference = getPreferenceScreen().findPreference("showAudioFile");

        displayPreference = (CustomDisplayPreference) getPreferenceScreen().findPreference("settings_display_key");
        gesturePreference = (CustomGesturePreference) getPreferenceScreen().findPreference("settings_gesture_key");
        subtitlePreference = (CustomSubtitlePreference) getPreferenceScreen().findPreference("settings_subtitle_key");
        seekPreference = (CustomSeekPreference) getPreferenceScreen().findPreference("seek_intervals");


        // This file, not the screen's own store, supplies the starting values. setChecked writes
        // them into the screen's store before onResume registers the listener, so they are not
        // copied back here.
        SharedPreferences p = getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);

        ((CheckBoxPreference) audioTrackPreference).setChecked(p.getBoolean("audiotrack", false));
        updateSummary(audioTrackPreference, "audiotrack");

        ((CheckBoxPreference) continuationPreference).setChecked(p.getBoolean("continuation", true));
        updateSummary(continuationPreference, "continuation");

        ((CheckBoxPreference) thumbnailPreference).setChecked(p.getBoolean("thumbnail", true));
        updateSummary(thumbnailPreference, "thumbnail");

        // A device without a brightness setting throws here. The exception is only printed, so
        // creation continues.
        try {
            Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        p.getBoolean("lastfolder", true);
        ((CheckBoxPreference) lastFolderPreference).setChecked(p.getBoolean("lastfolder", true));
        updateSummary(lastFolderPreference, "lastfolder");

        ((CheckBoxPreference) playNextFilePreference).setChecked(p.getBoolean("playnextfile", false));
        updateSummary(playNextFilePreference, "playnextfile");

        ((CheckBoxPreference) backKeyProtectPreference).setChecked(p.getBoolean("backkeyprotect", false));
        updateSummary(backKeyProtectPreference, "backkeyprotect");

        // Used as the fallback in the next read, so an unsaved checkforexit shows as checked.
        final boolean checkForExitValue = p.getBoolean("checkforexit", true);

        ((CheckBoxPreference) checkForExitPreference).setChecked(p.getBoolean("checkforexit", checkForExitValue));
        updateSummary(checkForExitPreference, "checkforexit");

        // To check Korean lang
        final Locale currentLocale = Locale.getDefault();
        // Locale.toString gives language and country joined by an underscore. "ko_KR" takes the
        // else branch, while "en_US" or a bare "ko" disables the option and leaves its stored
        // value unread.
        if (!currentLocale.toString().equals("ko_KR")) {
            // disable the korean settings
            subtitleModesPreference.setEnabled(false);
        } else {
            ((CheckBoxPreference) subtitleModesPreference).setChecked(p.getBoolean("subtitle_modes", false));
            updateSummary(subtitleModesPreference, "subtitle_modes");
        }
        ((CheckBoxPreference) vobSubtitlePreference).setChecked(p.getBoolean("vobSubtitle", false));
        updateSummary(vobSubtitlePreference, "vobSubtitle");

        ((CheckBoxPreference) showAudioFilePreference).setChecked(p.getBoolean("showAudioFile", false));
        updateSummary(showAudioFilePreference, "showAudioFile");
    }

    @Override
    protected void onPause() {
        // After this, toggles are no longer mirrored into "DICE_SETTINGS" until onResume registers
        // the listener again.
        super.onPause();

        // Stop listening for preference changes while paused
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        // Pairs with the removal in onPause, so the activity is registered once per resume.
        super.onResume();

        // Listen for preference changes while resumed
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * sharedPreferences is the store behind the preference screen. Its new value is copied into
     * the separate "DICE_SETTINGS" file under the same key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SharedPreferences p = getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        // One editor collects the write for this key, and the write is applied only at the final
        // commit.
        SharedPreferences.Editor editor = p.edit();

        // The checks are separate ifs, but the keys are distinct, so at most one block runs per
        // call. A key outside this list, such as root_folder, reaches commit with nothing to
        // write.
        if (key.equals("audiotrack")) {
            updateSummary(audioTrackPreference, key);
            // The default is used only if the key was removed from the screen's store. A normal
            // toggle always reads the new value.
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, false)));
        }

        if (key.equals("continuation")) {
            updateSummary(continuationPreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, true)));
        }

        if (key.equals("thumbnail")) {
            updateSummary(thumbnailPreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, true)));
        }

        key.equals("local_server");

        if (key.equals("playnextfile")) {
            updateSummary(playNextFilePreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, false)));
        }

        if (key.equals("lastfolder")) {
            updateSummary(lastFolderPreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, true)));
        }

        if (key.equals("backkeyprotect")) {
            updateSummary(backKeyProtectPreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, false)));
        }

        if (key.equals("checkforexit")) {
            updateSummary(checkForExitPreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, false)));
        }

        // This change can only come from a Korean device, since the checkbox is disabled
        // elsewhere.
        if (key.equals("subtitle_modes")) {
            updateSummary(subtitleModesPreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, false)));
        }
        if (key.equals("vobSubtitle")) {
            updateSummary(vobSubtitlePreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, false)));
        }

        if (key.equals("showAudioFile")) {
            updateSummary(showAudioFilePreference, key);
            editor.putBoolean(key, (sharedPreferences.getBoolean(key, false)));
        }

        // commit writes to disk synchronously on the calling thread before returning. Its success
        // flag is not checked.
        editor.commit();
    }
}
