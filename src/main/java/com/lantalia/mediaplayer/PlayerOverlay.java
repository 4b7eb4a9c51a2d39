package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Builds the overlay views around the video: a bottom control bar, a centre panel, a header, a
 * right-side panel and a vertical top container. All delayed show, hide and unlock work runs
 * through one handler.
 */
public final class PlayerOverlay {
    /**
     * These are the handler message codes. Each timer removes pending messages of its own code
     * before posting, so only the newest request of each kind stays queued.
     */
    private static final int HANDLER_MSG_VIEWSHOW = 1;
    private static final int HANDLER_MSG_VIEWLOCK = 2;
    private static final int HANDLER_MSG_HIDECONTROLS = 3;
    private static final int HANDLER_MSG_UNLOCKSCREEN = 4;
    private static final int HANDLER_MSG_UNLOCKCONTROLS = 5;
    private PlayerActivity activity;
    private PlayerSettings settings = null;
    MediaHeaderView topBar;
    MediaControllerView controlBar;
    SpeedToolbarView infoPanel;
    MediaCenterView playbackPanel;
    AdBannerView seekPanel;

    private LinearLayout topContainer;
    private Handler handler = new ControlHandler(this);

    public PlayerOverlay(PlayerActivity playerActivity) {
        activity = playerActivity;
        settings = activity.getSettings();

        // Footer Media Control
        controlBar = new MediaControllerView(activity, settings);
        controlBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        controlBar.setResizeMode(settings.getScreenSize());

        // Transport-stream paths get controlBar.skipToNext() at construction; other paths do not.
        if (PlayerUtils.isTransportStream(settings.getMediaPath()))
            controlBar.skipToNext();

        playbackPanel = new MediaCenterView(activity, settings);
        playbackPanel.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Header Title
        topBar = new MediaHeaderView(activity, settings);
        // Padding is in raw pixels. The header gets 55 here, while topContainer gets 56 below.
        if (PlayerUtils.isHoneycomb()) {
            topBar.setPadding(0, 55, 0, 0);
        }

        topBar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
                        | Gravity.TOP));

        // In this branch the title goes to the action bar as HTML with a green bold [SW] or [HW]
        // tag. Otherwise the header view shows the plain path.
        if (PlayerUtils.isHoneycomb()) {
            String str_software_decode = "<font color=#00ff00><b>[SW]&nbsp;&nbsp;</b></font>";
            String str_hardware_decode = "<font color=#00ff00><b>[HW]&nbsp;&nbsp;</b></font>";

            // Any decoder type other than SOFTWARE is tagged [HW].
            String mediaPathmessage = settings.getDecoderType() == DecoderType.SOFTWARE
                    ? str_software_decode
                    : str_hardware_decode;
            mediaPathmessage += settings.getMediaPath();

            activity.getActionBar().setTitle(
                    Html.fromHtml(mediaPathmessage));
        } else {
            topBar.setTitle(settings.getMediaPath());
        }

        seekPanel = new AdBannerView(activity, settings);

        topContainer = new LinearLayout(activity);
        topContainer.setOrientation(LinearLayout.VERTICAL);

        // topBar joins the container only when the action bar is not used for the title. seekPanel
        // is always the last child.
        if (PlayerUtils.isHoneycomb()) {
            topContainer.setPadding(0, 56, 0, 0);
        } else {
            topContainer.addView(topBar);
        }

        topContainer.addView(seekPanel);

        infoPanel = new SpeedToolbarView(activity, settings);
        infoPanel.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT
                        | Gravity.CENTER_VERTICAL));
    }

    /**
     * Each child receives the same video view. Null children are skipped.
     */
    public final void setMediaPlayer(VideoView playerActivity) {
        if (controlBar != null) {
            controlBar.setMediaPlayer(playerActivity);
        }
        if (topBar != null) {
            topBar.setHideCondition(playerActivity);
        }
        if (infoPanel != null) {
            infoPanel.setMediaPlayer(playerActivity);
        }
        if (seekPanel != null) {
            seekPanel.setGate(playerActivity);
        }
    }

    public final void setAnchorView(View view) {
        if (controlBar != null) {
            controlBar.setAnchorView(view);
        }
        if (playbackPanel != null) {
            playbackPanel.inflateLayout(view);
        }
        if (topBar != null) {
            topBar.inflateHeader(view);
        }
        if (infoPanel != null) {
            infoPanel.setAnchorView(view);
        }
        if (seekPanel != null) {
            seekPanel.inflateLayout(view);
        }
    }

    public final void setNextPrevListeners(View.OnClickListener upperPrev,
            View.OnClickListener lowerNext) {
        if (controlBar != null) {
            controlBar.setNextPrevListeners(upperPrev, lowerNext);
        }
    }

    /**
     * A null listener is ignored, so listeners set earlier stay in place. seekPanel never receives
     * one.
     */
    public final void setVisibilityListener(PlaybackControls controlVisibleType) {
        if (controlVisibleType != null) {
            if (controlBar != null) {
                this.controlBar.setVisibilityListener(controlVisibleType);
            }
            if (this.playbackPanel != null) {
                this.playbackPanel.setListener(controlVisibleType);
            }
            if (topBar != null) {
                this.topBar.setListener(controlVisibleType);

            }
            if (infoPanel != null) {
                this.infoPanel.setVisibilityListener(controlVisibleType);
            }
        }
    }

    /**
     * Uses a 3000 ms timeout, which only LOCK_SHOW reads.
     */
    public final void setControlState(ControlVisibility currentState) {
        setControlState(currentState, 3000);
    }

    /**
     * timeout is in milliseconds and only affects LOCK_SHOW, where 0 posts no unlock message. Both
     * show states restart the 3 s auto-hide, but HIDE cancels nothing already queued.
     */
    public final void setControlState(ControlVisibility currentState, int timeout) {
        switch (currentState) {
            // playbackPanel is not shown in this state.
            case UNLOCK_SHOW:
                if (controlBar != null) {
                    controlBar.show2();
                }
                if (topBar != null) {
                    topBar.showInfo();
                }
                if (infoPanel != null) {
                    infoPanel.show();
                }
                if (seekPanel != null) {
                    seekPanel.show();
                }

                scheduleHide();
                break;
            case HIDE:
                if (controlBar != null) {
                    controlBar.hide2();
                }
                if (playbackPanel != null) {
                    playbackPanel.hide();
                }
                if (topBar != null) {
                    topBar.hideInfo();
                }
                if (infoPanel != null) {
                    infoPanel.hide();
                }
                if (seekPanel != null) {
                    seekPanel.hide();
                }
                break;
            case LOCK_SHOW:
                if (controlBar != null) {
                    controlBar.hide2();

                    // Failures from the system UI call or a missing action bar are swallowed, so
                    // the lock-show still completes.
                    if (PlayerUtils.isHoneycomb()) {
                        try {
                            controlBar.setSystemUiVisibility(0);
                            activity.getActionBar().show();
                        } catch (Exception e) {
                        }

                        // Replaces any pending unlock message, so the delay counts from the latest
                        // call.
                        Message unlockControlBar = handler
                                .obtainMessage(HANDLER_MSG_UNLOCKCONTROLS);
                        if (timeout != 0) {
                            handler.removeMessages(HANDLER_MSG_UNLOCKCONTROLS);
                            handler.sendMessageDelayed(unlockControlBar,
                                    timeout);
                        }
                    }
                }
                if (this.playbackPanel != null) {
                    this.playbackPanel.hide();
                }
                if (infoPanel != null) {
                    infoPanel.hide();
                }
                if (topBar != null) {
                    topBar.showInfo();
                }
                if (seekPanel != null) {
                    seekPanel.show();
                }

                scheduleHide();
                break;
            default:
                break;
        }
    }

    public final void updateLock() {
        if (this.topBar != null) {
            topBar.toggleLock();
        }
    }

    /**
     * Children are stacked in add order, with later ones drawn on top. topBar and seekPanel arrive
     * through topContainer. A second call throws IllegalStateException because the views already
     * have a parent.
     */
    public final void attachTo(FrameLayout viewTo) {
        viewTo.addView(controlBar);
        viewTo.addView(playbackPanel);
        viewTo.addView(topContainer);
        viewTo.addView(infoPanel);
    }

    public final void setEnabled(boolean enabled) {
        if (controlBar != null) {
            controlBar.setEnabled(enabled);
        }
    }

    public final void commitSeek() {
        if (controlBar != null) {
            controlBar.commitSeek();
        }
    }

    public final void setLocked(boolean lockScreen) {
        if (this.playbackPanel != null) {
            playbackPanel.setLocked(lockScreen);
        }
    }

    /**
     * There is no null check here. controlBar is assigned in the constructor and never cleared in
     * this class.
     */
    public final boolean isShowing() {
        return this.controlBar.isShowing();
    }

    public final void updateDisplay() {
        playbackPanel.updateDisplay();
    }

    /**
     * Restarts the 3000 ms timer for hiding controls, whatever the lock value.
     */
    public final void setSubtitleSyncEnabled(boolean showLockMode) {
        if (controlBar != null) {
            controlBar.setSubtitleSyncEnabled(showLockMode);
        }
        Message controlHide = handler.obtainMessage(HANDLER_MSG_HIDECONTROLS);
        handler.removeMessages(HANDLER_MSG_HIDECONTROLS);
        handler.sendMessageDelayed(controlHide, 3000L);
    }

    public final void updatePlayPauseIcon() {
        if (this.controlBar != null) {
            controlBar.updatePlayPauseIcon();
        }
    }

    /**
     * Restarts the 3000 ms auto-hide timer. Repeated calls push the deadline back instead of
     * stacking messages.
     */
    public final void scheduleHide() {
        Message hideStatus = handler.obtainMessage(HANDLER_MSG_VIEWSHOW);
        handler.removeMessages(HANDLER_MSG_VIEWSHOW);
        handler.sendMessageDelayed(hideStatus, 3000L);

    }

    public final void showMessage(String infoText, float duration) {
        if (playbackPanel != null) {
            this.playbackPanel.setMessage(infoText, duration);
            this.playbackPanel.show();

            scheduleHide();
        }
    }

    /**
     * Always returns 0; the offset is only passed through.
     */
    public final float seekBy(float timeOfsetInSec) {
        if (controlBar != null) {
            controlBar.seekBy(timeOfsetInSec);
        }

        return 0;
    }

    /**
     * With duration 0 the message is sent at once without removing a pending delayed one, so that
     * one can still fire later.
     */
    public final void setViewLock(boolean enable, int duration) {
        if (!enable) {
            this.handler.removeMessages(HANDLER_MSG_VIEWLOCK);
        } else {

            if (duration == 0) {
                this.handler
                        .sendEmptyMessage(HANDLER_MSG_VIEWLOCK);
            } else {
                Message msgViewLock = this.handler
                        .obtainMessage(HANDLER_MSG_VIEWLOCK);
                this.handler.removeMessages(HANDLER_MSG_VIEWLOCK);
                this.handler.sendMessageDelayed(msgViewLock, duration);
            }
        }
    }

    public final void setResizeMode(int state) {
        if (controlBar != null) {
            controlBar.setResizeMode(state);
        }
    }

    public final void setFullscreenMode(boolean fullscreen) {
        if (controlBar != null) {
            controlBar.setFullscreenMode(fullscreen);
        }
        // Sent with no delay, yet it is still handled on a later loop turn, after this method
        // returns.
        Message msgFullscreen = this.handler.obtainMessage(HANDLER_MSG_UNLOCKSCREEN);
        this.handler.removeMessages(HANDLER_MSG_UNLOCKSCREEN);
        this.handler.sendMessage(msgFullscreen);
    }

    public final void release() {
        if (topBar != null) {
            this.seekPanel.release();
        }
    }
}
