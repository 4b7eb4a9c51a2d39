package com.lantalia.mediaplayer;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.lantalia.mediaplayer.settings.SettingsCallback;

/**
 * Stores each setting change in playback and, where it shows at once, applies it to the live
 * views. Every handler swallows exceptions, so a failure leaves the earlier steps applied.
 */
final class PlayerControlBridge implements SettingsCallback {

    private PlayerActivity activity;

    PlayerControlBridge(PlayerActivity host) {
        this.activity = host;
    }

    @Override
    public final void onFontChanged(String font) {
        try {
            activity.playback.setSubtitleFonts(font);
            activity.applySubtitleTypeface();
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onRowChanged(int row) {
        try {
            activity.playback.setGestureseekRow(row);
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onBrightnessChanged(int value) {
        try {
            activity.playback.setBrightness((float) value);
            // The window brightness follows only when the brightness mode is 0.
            if (activity.playback.getBrightnessMode() == 0) {
                activity.setBrightness(activity.playback.getBrightness());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onScreenSizeChanged(int size) {
        try {
            activity.playback.setScreenSize(size);
            if (activity.overlay != null) {
                activity.overlay.setResizeMode(size);
            }
            if (activity.videoView != null) {
                // The overlay gets the raw argument, while the video view gets the value read back
                // from playback.
                activity.videoView.setTrack(activity.playback.getScreenSize());
            }
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onRotationChanged(String rotation) {
        try {
            activity.playback.setRotation(rotation);
            activity.setOrientation(rotation);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onBrightnessModeChanged(boolean auto) {
        try {
            activity.playback.setBrightnessMode(auto);
            // Switching automatic brightness off reapplies the stored brightness.
            if (!auto) {
                activity.setBrightness(activity.playback.getBrightness());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onBoldChanged(boolean bold) {
        try {
            if (activity.playback.getSubtitleBold() != bold) {
                // Bold, font, display mode and re-enabling subtitles set dialogShown only on a
                // real change. onSettingsClosed then rebuilds the subtitle controller.
                activity.dialogShown = true;
            }
            activity.playback.setSubtitleBold(bold);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onEncodingChanged(String encoding) {
        try {
            if (!encoding.equals(activity.playback.getSubtitleEncodings())) {
                activity.dialogShown = true;
            }
            activity.playback.setSubtitleEncodings(encoding);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onTextColorChanged(int color) {
        try {
            activity.playback.setSubtitleColor(color);
            // The view gets the stored color read back from playback, while the vob subtitle gets
            // the raw argument.
            activity.subtitleView.setTextColor(activity.playback.getSubtitleColor());
            
            if (activity.vobSubtitle != null) {
                activity.vobSubtitle.setTextColor(color);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onStartOffsetChanged(String startOffset) {
        try {
            // Text that is not a number throws, the exception is swallowed, and the stored offset
            // stays as it was; "1500" stores 1500.
            int offset = Integer.parseInt(startOffset);
            activity.playback.setSubtitleSyncTimes(offset);
            if (activity.playbackTask != null) {
                activity.playbackTask.setTimeScale(offset);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onDisplayModeChanged(int mode) {
        try {
            if (activity.playback.getSubtitleOrder() != mode) {
                activity.dialogShown = true;
            }
            activity.playback.setSubtitleOrder(mode);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onLeftOptionChanged(int option) {
        try {
            activity.playback.setGestureLeftOptions(option);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onRightOptionChanged(int option) {
        try {
            activity.playback.setGestureRightOptions(option);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onGravityChanged(int gravity) {
        try {
            activity.playback.setSubtitleGravity(gravity);
            // BOTTOM is always OR'ed in, e.g. CENTER_HORIZONTAL gives bottom centre.
            activity.subtitleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity));
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onOutlineChanged(boolean outline) {
        try {
            activity.playback.setOutline(outline);
            activity.subtitleView.applyOutline(activity.playback.isOutline());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onGestureRangeChanged(String range) {
        try {
            activity.playback.setGestureSeekRanges(Integer.parseInt(range));
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onShadowEnabledChanged(boolean enabled) {
        try {
            activity.playback.setSubtitleShadow(enabled);
            activity.subtitleView.setShadowEnabled(activity.playback.getSubtitleShadow());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onLineSpacingChanged(int spacing) {
        try {
            activity.playback.setLineSpacing(spacing);
            activity.subtitleView.applyLineSpacing((float) activity.playback.getLineSpacing());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onSubtitleToggled(boolean enabled) {
        try {
            // Disabling stops and drops the subtitle controller. Enabling does not recreate it here.
            if (!enabled) {
                if (activity.playbackTask != null) {
                    activity.playbackTask.stopTimers();
                    activity.playbackTask = null;
                }
            } else {
            	if (!activity.playback.getSubtitle()) {
            		activity.dialogShown = true;
            	}
            }
            
            activity.playback.setSubtitle(enabled);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onTextSizeChanged(int textSize) {
        try {
            activity.playback.setSubtitleSizes(textSize);
            activity.subtitleView.setTextSizeSp(activity.playback.getSubtitleSizes());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onLayerChanged(int layer) {
        try {
            activity.playback.setSubtitleBorders(layer);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onSeekIntervalChanged(int seconds) {
        try {
            activity.playback.setAutoHideDelay(seconds);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onGestureUseChanged(boolean enabled) {
        try {
            activity.playback.setGestureUse(enabled);
        } catch (Exception ex) {
        }
    }

	@Override
	public void onSettingsClosed() {
		// Playback resumes and the subtitle controller is rebuilt only after a user pause.
		// Otherwise dialogShown stays set for a later close.
		if (activity.pausedByUser) {
			if (activity.videoView != null) {
				activity.videoView.start();
			}
			
			activity.pausedByUser = false;
			
			// rebuild the subtitle controller when a change requires it
			if (activity.dialogShown) {
				activity.reloadSubtitleController();
				// Cleared so the next close does not rebuild it again.
				activity.dialogShown = false;
			}
		}
	}
}
