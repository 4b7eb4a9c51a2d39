/*
 * Builds and coordinates the player's overlay views: a bottom control bar, a centred panel, a
 * header and an ad banner stacked in a vertical container, and a speed toolbar on the right edge.
 * The constructor creates all of them from the activity's settings. setMediaPlayer, setAnchorView,
 * setVisibilityListener and attachTo then connect them to the video, the anchor view, the controls
 * listener and a FrameLayout. setControlState switches the views together between shown, locked
 * and hidden. Timed work goes through one handler that is given this overlay, and most requests
 * first remove a pending message of the same kind, so only the latest one waits.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class PlayerOverlay {
    /**
     * Message codes posted to the shared handler, one per kind of timed request made below.
     */
    static final int HANDLER_MSG_AUTO_HIDE = 1;
    static final int HANDLER_MSG_PROGRESS = 2;
    static final int HANDLER_MSG_SUBTITLE_SYNC = 3;
    static final int HANDLER_MSG_ORIENTATION = 4;
    static final int HANDLER_MSG_HIDE_SYSTEM_UI = 5;
    private PlayerActivity activity;
    private PlayerSettings settings = null;
    MediaHeaderView topBar;
    MediaControllerView controlBar;
    SpeedToolbarView speedBar;
    MediaCenterView centerPanel;
    AdBannerView adBanner;

    private LinearLayout topContainer;
    /**
     * The handler is created during field initialisation with this overlay, so it already exists
     * when the constructor body runs.
     */
    private Handler handler = new ControlHandler(this);

    public PlayerOverlay(PlayerActivity playerActivity) {
        activity = playerActivity;
        // Settings are read once here, and every child view built below is given the same settings
        // object.
        settings = activity.getSettings();

        // Footer Media Control
        controlBar = new MediaControllerView(activity, settings);
        // Gravity.BOTTOM pins the control bar to the bottom edge of the FrameLayout it is later
        // added to.
        controlBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The starting resize mode comes from the stored screen size setting. setResizeMode can
        // change it later.
        controlBar.setResizeMode(settings.getScreenSize());

        // Transport-stream paths get the seek buttons turned off at construction; others do not.
        if (PlayerUtils.isTransportStream(settings.getMediaPath()))
            controlBar.disableSeekButtons();

        centerPanel = new MediaCenterView(activity, settings);
        // The centre panel sits in the middle of the frame. It is not shown until showMessage or
        // the subtitle sync panel is used.
        centerPanel.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Header Title
        topBar = new MediaHeaderView(activity, settings);
        // When isHoneycomb is true, the title goes to the action bar instead, and the header gets
        // 55 px of top padding.
        if (PlayerUtils.isHoneycomb()) {
            topBar.setPadding(0, 55, 0, 0);
        }

        topBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
                        | Gravity.TOP));

        if (PlayerUtils.isHoneycomb()) {
            // A green, bold decoder tag is put in front of the media path, for example "[SW]" plus
            // two spaces before the path, and the HTML is rendered into the action bar title.
            String str_software_decode = "<font color=#00ff00><b>[SW]&nbsp;&nbsp;</b></font>";
            String str_hardware_decode = "<font color=#00ff00><b>[HW]&nbsp;&nbsp;</b></font>";

            String mediaPathmessage = settings.getDecoderType() == DecoderType.SOFTWARE
                    ? str_software_decode
                    : str_hardware_decode;
            mediaPathmessage += settings.getMediaPath();

            activity.getActionBar().setTitle(
                    Html.fromHtml(mediaPathmessage));
        } else {
            topBar.setTitle(settings.getMediaPath());
        }

        adBanner = new AdBannerView(activity, settings);

        topContainer = new LinearLayout(activity);
        topContainer.setOrientation(LinearLayout.VERTICAL);

        // topBar joins the container only when the action bar is not used for the title. adBanner
        // is always the last child.
        if (PlayerUtils.isHoneycomb()) {
            // In this case the container holds only the banner, pushed 56 px down from the top.
            topContainer.setPadding(0, 56, 0, 0);
        } else {
            topContainer.addView(topBar);
        }

        topContainer.addView(adBanner);

        speedBar = new SpeedToolbarView(activity, settings);
        // The speed toolbar is placed at the right edge, centred vertically.
        speedBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
                        | Gravity.CENTER_VERTICAL));
    }

    /**
     * centerPanel does not receive the video view here. Every other view does, when it is not
     * null.
     */
    public final void setMediaPlayer(VideoView videoView) {
        if (controlBar != null) {
            controlBar.setMediaPlayer(videoView);
        }
        if (topBar != null) {
            topBar.setMediaPlayer(videoView);
        }
        if (speedBar != null) {
            speedBar.setMediaPlayer(videoView);
        }
        if (adBanner != null) {
            adBanner.setMediaPlayer(videoView);
        }
    }

    /**
     * Call after construction and before showing anything. centerPanel, topBar and adBanner
     * inflate their layouts against the view, while controlBar and speedBar use it as their
     * anchor.
     */
    public final void setAnchorView(View view) {
        if (controlBar != null) {
            controlBar.setAnchorView(view);
        }
        if (centerPanel != null) {
            centerPanel.inflateLayout(view);
        }
        if (topBar != null) {
            topBar.inflateHeader(view);
        }
        if (speedBar != null) {
            speedBar.setAnchorView(view);
        }
        if (adBanner != null) {
            adBanner.inflateLayout(view);
        }
    }

    /**
     * Only the control bar carries next and previous buttons, so only it receives the listeners.
     */
    public final void setNextPrevListeners(View.OnClickListener next,
            View.OnClickListener prev) {
        if (controlBar != null) {
            controlBar.setNextPrevListeners(next, prev);
        }
    }

    /**
     * A null listener is ignored, so listeners set earlier stay in place. adBanner never receives
     * one.
     */
    public final void setVisibilityListener(PlaybackControls listener) {
        if (listener != null) {
            if (controlBar != null) {
                this.controlBar.setVisibilityListener(listener);
            }
            if (this.centerPanel != null) {
                this.centerPanel.setListener(listener);
            }
            if (topBar != null) {
                this.topBar.setListener(listener);

            }
            if (speedBar != null) {
                this.speedBar.setVisibilityListener(listener);
            }
        }
    }

    /**
     * Uses a 3000 ms timeout. Only the LOCK_SHOW branch reads the timeout, when it schedules
     * hiding the system UI.
     */
    public final void setControlState(ControlVisibility state) {
        setControlState(state, 3000);
    }

    public final void setControlState(ControlVisibility state, int timeout) {
        switch (state) {
            // centerPanel is not shown in this state.
            case UNLOCK_SHOW:
                if (controlBar != null) {
                    controlBar.show();
                }
                if (topBar != null) {
                    topBar.showInfo();
                }
                if (speedBar != null) {
                    speedBar.show();
                }
                if (adBanner != null) {
                    adBanner.show();
                }

                scheduleHide();
                break;
            // Hides all five views but does not cancel anything, so a pending auto-hide or system
            // UI message still fires later.
            case HIDE:
                if (controlBar != null) {
                    controlBar.hide();
                }
                if (centerPanel != null) {
                    centerPanel.hide();
                }
                if (topBar != null) {
                    topBar.hideInfo();
                }
                if (speedBar != null) {
                    speedBar.hide();
                }
                if (adBanner != null) {
                    adBanner.hide();
                }
                break;
            // Locked display: the control bar, centre panel and speed bar are hidden, while the
            // header and banner stay visible.
            case LOCK_SHOW:
                if (controlBar != null) {
                    controlBar.hide();

                    if (PlayerUtils.isHoneycomb()) {
                        try {
                            // Flag 0 makes the system UI visible again, and the action bar is
                            // shown. Any exception from either call is swallowed, so the rest of
                            // the state change still runs.
                            controlBar.setSystemUiVisibility(0);
                            activity.getActionBar().show();
                        } catch (Exception e) {
                        }

                        Message hideSystemUiMessage = handler
                                .obtainMessage(HANDLER_MSG_HIDE_SYSTEM_UI);
                        // A timeout of 0 leaves the system UI visible with no hide scheduled. The
                        // obtained message is then never sent, and an earlier pending hide stays
                        // queued.
                        if (timeout != 0) {
                            handler.removeMessages(HANDLER_MSG_HIDE_SYSTEM_UI);
                            handler.sendMessageDelayed(hideSystemUiMessage,
                                    timeout);
                        }
                    }
                }
                if (this.centerPanel != null) {
                    this.centerPanel.hide();
                }
                if (speedBar != null) {
                    speedBar.hide();
                }
                if (topBar != null) {
                    topBar.showInfo();
                }
                if (adBanner != null) {
                    adBanner.show();
                }

                // The locked display starts the same 3000 ms auto-hide countdown as the unlocked
                // one.
                scheduleHide();
                break;
            default:
                break;
        }
    }

    /**
     * Only the header keeps track of the lock.
     */
    public final void toggleLock() {
        if (this.topBar != null) {
            topBar.toggleLock();
        }
    }

    /**
     * Children are stacked in add order, with later ones drawn on top. topBar and adBanner arrive
     * through topContainer. A second call throws IllegalStateException because the views already
     * have a parent.
     */
    public final void attachTo(FrameLayout viewTo) {
        viewTo.addView(controlBar);
        viewTo.addView(centerPanel);
        viewTo.addView(topContainer);
        viewTo.addView(speedBar);
    }

    public final void setEnabled(boolean enabled) {
        if (controlBar != null) {
            controlBar.setEnabled(enabled);
        }
    }

    /**
     * Delegates to the control bar, which carries out the seek.
     */
    public final void commitSeek() {
        if (controlBar != null) {
            controlBar.commitSeek();
        }
    }

    public final void setSubtitleSyncLocked(boolean locked) {
        if (this.centerPanel != null) {
            centerPanel.setSubtitleSyncLocked(locked);
        }
    }

    public final boolean isShowing() {
        // Visibility is judged by the control bar alone. The other views may differ, for example
        // after LOCK_SHOW, where the header is shown but the bar is hidden.
        return this.controlBar.isShowing();
    }

    public final void showSubtitleSyncPanel() {
        // There is no null check here because centerPanel is always assigned in the constructor.
        centerPanel.showSubtitleSyncPanel();
    }

    /**
     * Refreshes the subtitle-sync button 3000 ms later, whatever the value.
     */
    public final void setSubtitleSyncEnabled(boolean enabled) {
        if (controlBar != null) {
            controlBar.setSubtitleSyncEnabled(enabled);
        }
        Message syncButtonMessage = handler.obtainMessage(HANDLER_MSG_SUBTITLE_SYNC);
        // Removing the pending message first means repeated calls keep moving the refresh to 3000
        // ms after the latest call.
        handler.removeMessages(HANDLER_MSG_SUBTITLE_SYNC);
        handler.sendMessageDelayed(syncButtonMessage, 3000L);
    }

    public final void updatePlayPauseIcon() {
        if (this.controlBar != null) {
            controlBar.updatePlayPauseIcon();
        }
    }

    public final void scheduleHide() {
        // Restarts the auto-hide countdown: calls at 0 ms and at 2000 ms leave a single hide
        // message, due at 5000 ms.
        Message hideMessage = handler.obtainMessage(HANDLER_MSG_AUTO_HIDE);
        handler.removeMessages(HANDLER_MSG_AUTO_HIDE);
        handler.sendMessageDelayed(hideMessage, 3000L);

    }

    public final void showMessage(String text, float textSize) {
        // When centerPanel is null, nothing happens, and no hide is scheduled either.
        if (centerPanel != null) {
            this.centerPanel.setMessage(text, textSize);
            this.centerPanel.show();

            scheduleHide();
        }
    }

    /**
     * Always returns 0. The seek itself is delegated to the control bar.
     */
    public final float seekBy(float offsetMs) {
        if (controlBar != null) {
            controlBar.seekBy(offsetMs);
        }

        return 0;
    }

    /**
     * With delay 0 the message is sent at once without removing a pending delayed one, so that
     * one can still fire later.
     */
    public final void setProgressUpdate(boolean enabled, int delay) {
        if (!enabled) {
            // Disabling cancels any queued progress update.
            this.handler.removeMessages(HANDLER_MSG_PROGRESS);
        } else {

            if (delay == 0) {
                this.handler
                        .sendEmptyMessage(HANDLER_MSG_PROGRESS);
            } else {
                Message progressMessage = this.handler
                        .obtainMessage(HANDLER_MSG_PROGRESS);
                // A delayed request replaces any queued progress update, so the new delay counts
                // from this call.
                this.handler.removeMessages(HANDLER_MSG_PROGRESS);
                this.handler.sendMessageDelayed(progressMessage, delay);
            }
        }
    }

    public final void setResizeMode(int state) {
        if (controlBar != null) {
            controlBar.setResizeMode(state);
        }
    }

    public final void setLandscape(boolean landscape) {
        if (controlBar != null) {
            controlBar.setLandscape(landscape);
        }
        // The orientation message is sent at once, after any still-queued one is cancelled.
        Message orientationMessage = this.handler.obtainMessage(HANDLER_MSG_ORIENTATION);
        this.handler.removeMessages(HANDLER_MSG_ORIENTATION);
        this.handler.sendMessage(orientationMessage);
    }

    /**
     * Releases only the ad banner. The other views are left as they are.
     */
    public final void release() {
        if (topBar != null) {
            this.adBanner.release();
        }
    }
}
