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
    public final void onEncodingChanged(String encoding) {
        try {
            activity.playback.setEncoding(encoding);
            activity.applySubtitleTypeface();
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onRepeatChanged(int repeat) {
        try {
            activity.playback.setRepeat(repeat);
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onBrightnessChanged(int value) {
        try {
            activity.playback.setBrightness((float) value);
            // The window brightness follows only when the brightness mode is 0.
            if (activity.playback.getBrightnessMode() == 0) {
                activity.requestBrightnessChange(activity.playback.getBrightness());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onOpacityChanged(int opacity) {
        try {
            activity.playback.setOpacity(opacity);
            if (activity.overlay != null) {
                activity.overlay.setOpacity(opacity);
            }
            if (activity.videoView != null) {
                // The overlay gets the raw argument, while the video view gets the value read back
                // from playback.
                activity.videoView.setOpacity(activity.playback.getOpacity());
            }
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onOrientationChanged(String orientation) {
        try {
            activity.playback.setOrientation(orientation);
            activity.changeOrientation(orientation);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onKeepScreenOnChanged(boolean keepScreenOn) {
        try {
            activity.playback.setKeepScreenOn(keepScreenOn);
            // Switching keep-screen-on off reapplies the stored brightness.
            if (!keepScreenOn) {
                activity.requestBrightnessChange(activity.playback.getBrightness());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onBoldChanged(boolean bold) {
        try {
            if (activity.playback.isBold() != bold) {
                // Bold, font, display mode and re-enabling subtitles set dialogShown only on a
                // real change. onSettingsClosed then reopens the tracks dialog.
                activity.dialogShown = true;
            }
            activity.playback.setBold(bold);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onFontChanged(String font) {
        try {
            if (!font.equals(activity.playback.getFont())) {
                activity.dialogShown = true;
            }
            activity.playback.setFont(font);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onTextColorChanged(int color) {
        try {
            activity.playback.setTextColor(color);
            // The view gets the stored color read back from playback, while the vob subtitle gets
            // the raw argument.
            activity.subtitleView.applyTextColor(activity.playback.getTextColor());
            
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
            activity.playback.setStartOffset(offset);
            if (activity.playbackTask != null) {
                activity.playbackTask.setStartOffset(offset);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onDisplayModeChanged(int mode) {
        try {
            if (activity.playback.getDisplayMode() != mode) {
                activity.dialogShown = true;
            }
            activity.playback.setDisplayMode(mode);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onPaddingChanged(int padding) {
        try {
            activity.playback.setPadding(padding);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onMarginChanged(int margin) {
        try {
            activity.playback.setMargin(margin);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onGravityChanged(int gravity) {
        try {
            activity.playback.setGravity(gravity);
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
    public final void onOffsetChanged(String offset) {
        try {
            int subtitleOffset = Integer.parseInt(offset);
            activity.playback.setSubtitleOffset(subtitleOffset);
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onShadowEnabledChanged(boolean enabled) {
        try {
            activity.playback.setShadowEnabled(enabled);
            activity.subtitleView.applyShadow(activity.playback.isShadowEnabled());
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
            // Disabling cancels and drops the timer task. Enabling does not recreate it here.
            if (!enabled) {
                if (activity.playbackTask != null) {
                    activity.playbackTask.cancel();
                    activity.playbackTask = null;
                }
            } else {
            	if (!activity.playback.isSubtitleEnabled()) {
            		activity.dialogShown = true;
            	}
            }
            
            activity.playback.setSubtitleEnabled(enabled);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onTextSizeChanged(int textSize) {
        try {
            activity.playback.setTextSize(textSize);
            activity.subtitleView.applyTextSize(activity.playback.getTextSize());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onLayerChanged(int layer) {
        try {
            activity.playback.setLayer(layer);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onStrokeWidthChanged(int strokeWidth) {
        try {
            activity.playback.setStrokeWidth(strokeWidth);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onAutoStretchChanged(boolean autoStretch) {
        try {
            activity.playback.setAutoStretch(autoStretch);
        } catch (Exception ex) {
        }
    }

	@Override
	public void onSettingsClosed() {
		// Playback resumes and the tracks dialog can reopen only after a user pause. Otherwise
		// dialogShown stays set for a later close.
		if (activity.pausedByUser) {
			if (activity.videoView != null) {
				activity.videoView.start();
			}
			
			activity.pausedByUser = false;
			
			// reopen the track dialog when a change requires it
			if (activity.dialogShown) {
				activity.openTracksDialog();
				// Cleared so the next close does not reopen the dialog again.
				activity.dialogShown = false;
			}
		}
	}
}
