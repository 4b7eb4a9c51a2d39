/*
 * Applies settings changes to the running player screen. Each value callback stores the new value
 * in the activity's settings object and, where it affects the display, pushes it at once to the
 * video view, overlay or subtitle view. All callbacks except onSettingsClosed swallow any
 * exception, so a failed parse or a missing view ends the callback silently, possibly after the
 * value is already stored. Changes that the live subtitle controller cannot absorb only set
 * subtitleReloadNeeded, and onSettingsClosed acts on that flag once playback had been paused by
 * the user.
 */
package com.lantalia.mediaplayer;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.lantalia.mediaplayer.settings.SettingsCallback;

final class PlayerControlBridge implements SettingsCallback {

    private PlayerActivity activity;

    PlayerControlBridge(PlayerActivity host) {
        this.activity = host;
    }

    @Override
    public final void onFontChanged(String font) {
        try {
            activity.settings.setSubtitleFonts(font);
            // Font changes restyle the subtitles at once and leave subtitleReloadNeeded as it is.
            activity.applySubtitleTypeface();
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onRowChanged(int row) {
        try {
            // The gesture row is only stored; no view changes here.
            activity.settings.setGestureseekRow(row);
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onBrightnessChanged(int value) {
        try {
            activity.settings.setBrightness((float) value);
            // The stored value reaches the screen only while the brightness mode reads 0;
            // otherwise it is just kept.
            if (activity.settings.getBrightnessMode() == 0) {
                activity.setBrightness(activity.settings.getBrightness());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onScreenSizeChanged(int size) {
        try {
            // The size goes to the overlay's resize mode and, read back from settings, to the
            // video view's aspect mode. Either view is skipped when it is null.
            activity.settings.setScreenSize(size);
            if (activity.overlay != null) {
                activity.overlay.setResizeMode(size);
            }
            if (activity.videoView != null) {
                activity.videoView.setAspectRatioMode(activity.settings.getScreenSize());
            }
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onRotationChanged(String rotation) {
        try {
            activity.settings.setRotation(rotation);
            // The orientation is applied right away after being stored.
            activity.setOrientation(rotation);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onBrightnessModeChanged(boolean auto) {
        try {
            activity.settings.setBrightnessMode(auto);
            // Switching automatic brightness off reapplies the stored brightness.
            if (!auto) {
                activity.setBrightness(activity.settings.getBrightness());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onBoldChanged(boolean bold) {
        try {
            if (activity.settings.getSubtitleBold() != bold) {
                // Bold, font, display mode and re-enabling subtitles set dialogShown only on a
                // real change. onSettingsClosed then rebuilds the subtitle controller.
                activity.subtitleReloadNeeded = true;
            }
            activity.settings.setSubtitleBold(bold);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onEncodingChanged(String encoding) {
        try {
            // The comparison comes before storing, so only a real change flags a rebuild. A null
            // encoding throws here and leaves the settings unchanged.
            if (!encoding.equals(activity.settings.getSubtitleEncodings())) {
                activity.subtitleReloadNeeded = true;
            }
            activity.settings.setSubtitleEncodings(encoding);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onTextColorChanged(int color) {
        try {
            activity.settings.setSubtitleColor(color);
            // The view colour is read back from settings, while the vob subtitle gets the raw
            // argument.
            activity.subtitleView.setTextColor(activity.settings.getSubtitleColor());
            
            if (activity.vobSubtitle != null) {
                activity.vobSubtitle.setTextColor(color);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onStartOffsetChanged(String startOffset) {
        try {
            // A non-numeric string throws before anything is stored, so "abc" keeps the old value,
            // while "-500" stores -500 and also becomes the live controller's sync step.
            int offset = Integer.parseInt(startOffset);
            activity.settings.setSubtitleSyncTimes(offset);
            if (activity.subtitleController != null) {
                activity.subtitleController.setSyncStep(offset);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onDisplayModeChanged(int mode) {
        try {
            if (activity.settings.getSubtitleOrder() != mode) {
                activity.subtitleReloadNeeded = true;
            }
            activity.settings.setSubtitleOrder(mode);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onLeftOptionChanged(int option) {
        try {
            activity.settings.setGestureLeftOptions(option);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onRightOptionChanged(int option) {
        try {
            activity.settings.setGestureRightOptions(option);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onGravityChanged(int gravity) {
        try {
            activity.settings.setSubtitleGravity(gravity);
            // Gravity is OR-ed with BOTTOM into new wrap-content layout params; for example,
            // Gravity.RIGHT places subtitles at the bottom right.
            activity.subtitleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity));
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onOutlineChanged(boolean outline) {
        try {
            activity.settings.setOutline(outline);
            activity.subtitleView.applyOutline(activity.settings.isOutline());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onGestureRangeChanged(String range) {
        try {
            // Non-numeric text throws in parseInt and leaves the stored range as it was.
            activity.settings.setGestureSeekRanges(Integer.parseInt(range));
        } catch (Exception ex) {
        }
    }
    
    @Override
    public final void onShadowEnabledChanged(boolean enabled) {
        try {
            activity.settings.setSubtitleShadow(enabled);
            // The shadow state is read back from settings before it reaches the view.
            activity.subtitleView.setShadowEnabled(activity.settings.getSubtitleShadow());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onLineSpacingChanged(int spacing) {
        try {
            activity.settings.setLineSpacing(spacing);
            // The spacing is read back from settings and passed to the view as a float.
            activity.subtitleView.applyLineSpacing((float) activity.settings.getLineSpacing());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onSubtitleToggled(boolean enabled) {
        try {
            // Disabling stops and drops the subtitle controller. Enabling does not recreate it here.
            if (!enabled) {
                if (activity.subtitleController != null) {
                    activity.subtitleController.stopTimers();
                    activity.subtitleController = null;
                }
            } else {
            	// A rebuild is flagged only when subtitles were off before. This check reads the
            	// old setting, which is why setSubtitle runs last.
            	if (!activity.settings.getSubtitle()) {
            		activity.subtitleReloadNeeded = true;
            	}
            }
            
            activity.settings.setSubtitle(enabled);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onTextSizeChanged(int textSize) {
        try {
            activity.settings.setSubtitleSizes(textSize);
            activity.subtitleView.setTextSizeSp(activity.settings.getSubtitleSizes());
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onLayerChanged(int layer) {
        try {
            // Layer, seek interval and gesture use are only stored; nothing on screen changes
            // here.
            activity.settings.setSubtitleBorders(layer);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onSeekIntervalChanged(int seconds) {
        try {
            activity.settings.setSeekStepSeconds(seconds);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onGestureUseChanged(boolean enabled) {
        try {
            activity.settings.setGestureUse(enabled);
        } catch (Exception ex) {
        }
    }

	@Override
	public void onSettingsClosed() {
		// Playback resumes and the subtitle controller is rebuilt only after a user pause.
		// Otherwise dialogShown stays set for a later close.
		if (activity.pausedByUser) {
			if (activity.videoView != null) {
				// The video view is restarted only if it exists, but the pause flag is cleared
				// either way.
				activity.videoView.start();
			}
			
			activity.pausedByUser = false;
			
			// rebuild the subtitle controller when a change requires it
			if (activity.subtitleReloadNeeded) {
				activity.reloadSubtitleController();
				// Cleared so the next close does not rebuild it again.
				activity.subtitleReloadNeeded = false;
			}
		}
	}
}
