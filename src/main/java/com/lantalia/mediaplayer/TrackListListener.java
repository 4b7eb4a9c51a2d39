/*
 * Handles the player's prepared callback for a PlayerActivity. While a progress dialog is showing,
 * it dismisses the dialog, parses the track list from the payload, stores the list and track
 * counts in the settings, and then auto-selects a single subtitle track, shows an audio or
 * subtitle dialog, or starts playback. After a user pause it instead reapplies the chosen tracks
 * and subtitle sync; otherwise it resumes the video.
 */
package com.lantalia.mediaplayer;

import java.util.Vector;

final class TrackListListener implements OnDataReceivedListener
{
  private PlayerActivity activity;
  
  TrackListListener(PlayerActivity a) {
    activity = a;
  }

  /*
   * Parses the track list ("id,type,language[,description]" entries separated by "#@#").
   */
  @Override
  public final void onPrepared(PlayerEngine mp, int what, byte[] array) {
    // trackList stays null when there is no payload, when any entry is malformed, or when parsing
    // throws, and null is still stored in the settings.
    Vector trackList = null;
    activity.settings.markInitialized();
    
    // Without a video view the type stays DEFAULT, so the track handling below is not skipped as
    // it is for STOCK.
    DecoderType type = DecoderType.DEFAULT;
    
    if (activity.videoView != null) {
      type = activity.videoView.getPlayerType();
    }
    
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    
      if (array != null && array.length > 0) {
        try {
          // new String(array) decodes with the platform default charset. For example,
          // "1,Audio,eng#@#2,Subtitle,fre,Forced" yields id 1, type Audio, language eng with an
          // empty description, and id 2, type Subtitle, language fre with description Forced.
          String[] parts = new String(array).split("#@#");
          if (parts != null) {
            trackList = new Vector();
            for (int i = 0; i < parts.length; i++) {
              int index1 = parts[i].indexOf(",");
              
              // An entry with fewer than two commas discards the whole list, not just that entry;
              // for example, "1,Audio" gives null.
              if (index1 == -1) {
                trackList = null;
                break;
              }
              
              String id = parts[i].substring(0, index1);
              int index2 = index1 + 1;
              
              index1 = parts[i].indexOf(",", index2);
              
              if(index1 == -1) {
                trackList = null;
                break;
              }
              
              String type_ = parts[i].substring(index2, index1);
              String language = null;
              String description = "";
              index2 = index1 + 1;
              // Only the third comma splits off the description, so later commas stay inside it:
              // "3,Subtitle,eng,SDH, forced" gives the description "SDH, forced".
              index1 = parts[i].indexOf(",", index2);
              
              if (index1 == -1) {
                language = parts[i].substring(index2);
              } else {
                language = parts[i].substring(index2, index1);
                description = parts[i].substring(index1 + 1);
              }
            
              TrackInfo track = new TrackInfo(id, type_, language, description);
              trackList.add(track);
            }
          }
          
          if (trackList != null) {
            // Counts match the type strings "Subtitle" and "Audio" exactly as they appear in the
            // payload.
            activity.settings.setSubtitleTrackCount(PlayerActivity.countTracks(trackList, "Subtitle"));
            activity.settings.setAudioTrackCount(PlayerActivity.countTracks(trackList, "Audio"));
          }
          
          // When PlayerUtils.isHoneycomb() holds, the options menu is invalidated so it is rebuilt
          // after the counts change.
          if (PlayerUtils.isHoneycomb()) {
            activity.invalidateOptionsMenu();
          }
        } catch (Exception e) {
          trackList = null;
        }
      }
        
      activity.settings.setTrackList(trackList);
        
      // Track dialogs are considered only for non-STOCK decoders with audio track or embedded
      // subtitle handling enabled. On every other path the video is started directly.
      if ((type != DecoderType.STOCK) && ((activity.settings.getAudioTrack()) || (activity.settings.getEmbeddedSubtitle()))) {
        if ((trackList != null) && (trackList != null)) {
          // With exactly one subtitle track, track 0 is selected automatically, even when a dialog
          // is shown next.
          if (activity.settings.getSubtitleTrackCount() == 1) {
            activity.selectSubtitleTrack(trackList, 0);
          }
          
          // The audio dialog takes precedence over the subtitle dialog. When either dialog is
          // shown, start() is not called here.
          if ((activity.settings.getAudioTrack()) && (activity.settings.getAudioTrackCount() > 1)) {
            activity.showAudioTrackDialog(trackList, true, true);
          }
          else if ((activity.settings.getEmbeddedSubtitle()) && (activity.settings.getSubtitleTrackCount() > 1)) {
            activity.showSubtitleDialog(trackList, true);
          }
          else if (activity.videoView != null) {
            activity.videoView.start();
          }
        }
        else if (activity.videoView != null) {
          activity.videoView.start();
        }
      }
      else if (activity.videoView != null) {
        activity.videoView.start();
      }
    } else if (activity.pausedByUser) {
      if (activity.videoView != null) {
        try {
          // A stored selection of 0 is treated as no choice and leaves that track alone.
          if (activity.settings.getSelectedAudio() != 0) {
            activity.videoView.setAudioTrack(activity.settings.getSelectedAudio());
          }
          
          if ((activity.settings.getSelectedSubtitle() != 0) && (activity.settings.getTrackList() != null)) {
            activity.videoView.setSubtitleTrack(activity.settings.getSelectedSubtitle());
            activity.selectSubtitleTrack(activity.settings.getTrackList(), activity.settings.getSelectedSubtitle());
          }
        
          if ((activity.settings.isSubtitleSyncEnabled()) && (activity.subtitleEventListener != null)) {
            activity.subtitleEventListener.onSubtitleSyncEnabled(true);
          }
        } catch (Exception e) {
          // do nothing
        }
      }
      
      // This runs even when reapplying threw, because that exception is swallowed above.
      activity.pausedByUser = false;
    }
    else if (activity.videoView != null) {
      // In any other case the video is resumed rather than started.
      activity.videoView.resume();
    }
  }
}
