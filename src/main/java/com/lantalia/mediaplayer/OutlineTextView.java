/*
 * A subtitle layout that stacks an image view and a text view, plus an optional stroked copy of
 * the text placed behind both. Each setter updates the text and mirrors itself to the copy when it
 * exists. updateShadow reapplies the shadow and the stroke width after changes to size, bold or
 * layer mode.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public final class OutlineTextView extends RelativeLayout {
	/**
	 * Read only through the static getStyle accessor.
	 */
	private StrokeTextStyle style = new StrokeTextStyle();

	//--------------------------------------------------
	// Instances
	//--------------------------------------------------
	private TextView text = null;
	/**
	 * Null when the layer mode is 3, and created by setLayerMode for any other mode. Every setter
	 * checks for null before mirroring to it.
	 */
	private StrokedTextView shadowText = null;

	//--------------------------------------------------
	// Flags
	//--------------------------------------------------
	private boolean bold;
	private boolean shadowEnabled;
	/**
	 * Starts at 2, is restored by resetMinLines and is copied into a newly created stroked copy.
	 */
	private int minLines;
	/**
	 * The last mode given to setLayerMode or applyStrokeWidth, reapplied by updateShadow.
	 */
	private int strokeMode;
	
	private int imageEndTime;

	//--------------------------------------------------
	// For Subtitle Image
	//--------------------------------------------------
	private ImageView image;

	static StrokeTextStyle getStyle(OutlineTextView outlineTextView) {
		return outlineTextView.style;
	}

	//--------------------------------------------------
	// Constructor
	//--------------------------------------------------
	public OutlineTextView(Context context) {
		super(context);

		text = new TextView(getContext());
		// setFlags replaces every flag, leaving only anti-aliasing and kerning.
		text.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		
		bold = false;
		shadowEnabled = true;
		minLines = 2; /* default */
		strokeMode = 0; /* default */
		imageEndTime = 0; /* default */

		image = new ImageView(getContext());
		image.setVisibility(View.INVISIBLE);

		// The image is added before the text, so the text draws above it. The stroked copy is
		// later inserted at index 0, below both.
		addView(image);
		addView(text);
	}

	//--------------------------------------------------
	// Fake bold only when the typeface is not bold itself
	//--------------------------------------------------
	private void applyBoldFlag(TextView textView, boolean enabled) {
		TextPaint paint = textView.getPaint();
		// The typeface checked is the main text's, which setTypeface and setLayerMode also give
		// the copy.
		if (enabled && text.getTypeface() != null && !text.getTypeface().isBold()) {
			paint.setFlags(paint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		} else {
			paint.setFlags(paint.getFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}
	
	private void updateShadow() {
		if (shadowEnabled) {
			if(shadowText != null) {
				// The shadow offset scales with size; for example, 40 px text gives a 2 px offset.
				// The colour is black at alpha 0x80.
				float densityFix = text.getTextSize() / 20;
				shadowText.setShadowLayer(1, densityFix, densityFix, Color.BLACK & 0x80000000);
			} else {
				// Without a copy, the main text's shadow is cleared even when shadows are enabled,
				// so a shadow only shows through the copy.
				text.setShadowLayer(0, 0, 0, 0);
			}
		} else {
			if(shadowText != null) {
				shadowText.setShadowLayer(0, 0, 0, 0);
			} 
			text.setShadowLayer(0, 0, 0, 0);
		}	
		// The stroke width depends on text size, so it is recomputed after any change that calls
		// this.
		applyStrokeWidth(strokeMode);
	}

	public final void resetMinLines() {
		minLines = 2;
		text.setMinLines(minLines);
		if(shadowText != null) {
			shadowText.setMinLines(minLines);
		}
	}

	public final void setTextSizeSp(float sp) {
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		if(shadowText != null) {
			shadowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		}
		updateShadow();
	}

	/**
	 * Only the main text is recoloured; the copy keeps its own colour.
	 */
	public final void setTextColor(int color) {
		text.setTextColor(color);
	}

	public final void setImage(Bitmap bitmap) {
		// The text is not hidden here; setShowingImage switches between text and image.
		image.setVisibility(View.VISIBLE);
		image.setImageBitmap(bitmap);
	}

	public final void setTypeface(Typeface typeface) {
		// Setting a typeface clears fake bold, so the bold setting is applied again.
		text.setTypeface(typeface, Typeface.NORMAL);
		applyBoldFlag(text, bold);
		if(shadowText != null) {
			shadowText.setTypeface(typeface, Typeface.NORMAL);
			applyBoldFlag(shadowText, bold);
		}
	}

	public final void setText(CharSequence string) {
		text.setText(string, TextView.BufferType.SPANNABLE);
		if(shadowText != null) {
			shadowText.setText(string, TextView.BufferType.SPANNABLE);
		}
	}
	
	public final void setText(CharSequence string, TextView.BufferType bufferType) {
		text.setText(string, bufferType);
		if(shadowText != null) {
			shadowText.setText(string, bufferType);
		}
	}

	public final void setBold(boolean enabled) {
		bold = enabled;
		applyBoldFlag(text, enabled);
		if(shadowText != null) {
			applyBoldFlag(shadowText, enabled);
		}
		updateShadow();
	}

	public final int getLineHeight() {
		// When the copy exists, its line height is used.
		return (shadowText != null) ? shadowText.getLineHeight() : text.getLineHeight();
	}

	public final void setLayerMode(int mode) {
		boolean shadowWanted = mode != 3;
		strokeMode = mode;
		// When the copy's presence already matches, the new mode is stored but applied only on the
		// next updateShadow call.
		if (shadowWanted == (shadowText != null)) {
			return;
		}

		if (shadowWanted) {
			shadowText = new StrokedTextView(this);
			
			shadowText.setText(text.getText());
			// getTextSize returns pixels, so the copy's size is set in pixels to match exactly.
			shadowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize());
			shadowText.setTypeface(text.getTypeface());
			shadowText.setGravity(text.getGravity());
			shadowText.setMinLines(minLines);
			applyBoldFlag(shadowText, bold);

			addView(shadowText, 0);
		} else {
			removeView(shadowText);
			shadowText = null;
		}
		updateShadow();
	}

	/**
	 * Outline on draws the stroked copy at the default width (mode 0); off removes it (mode 3).
	 */
	public final void applyOutline(boolean enabled) {
		setLayerMode(enabled ? 0 : 3);
	}

	/**
	 * Adds extra pixels between lines, on the text and on its stroked copy.
	 */
	public final void applyLineSpacing(float extra) {
		text.setLineSpacing(extra, 1f);
		if(shadowText != null) {
			shadowText.setLineSpacing(extra, 1f);
		}
	}

	public final void setShadowEnabled(boolean enabled) {
		this.shadowEnabled = enabled;
		updateShadow();
	}

	public final void applyStrokeWidth(int mode) {
		float strokeWidth = 0;
		strokeMode = mode;
		
		// Widths scale with text size; for example, 32 px text gives 4 for mode 0, 2 for mode 1
		// and 8 for mode 2. Other modes leave the widths unchanged.
		if (strokeMode == 0)  {
			strokeWidth = text.getTextSize() / 8;
		} else if(strokeMode == 1) {
			strokeWidth = text.getTextSize() / 16;
		} else if(strokeMode == 2) {
			strokeWidth = text.getTextSize() / 4;
		} else {
			return;
		}

		text.getPaint().setStrokeWidth(strokeWidth);
		if(shadowText != null) {
			shadowText.getPaint().setStrokeWidth(strokeWidth);
		}
	}

	public final void setShowingImage(boolean showingImage) {		
		if(showingImage) {			
			text.setVisibility(View.GONE);
			if(shadowText != null) {
				shadowText.setVisibility(View.GONE);
			}
			image.setVisibility(View.VISIBLE);
		} else {			
			text.setVisibility(View.VISIBLE);
			if(shadowText != null) {
				shadowText.setVisibility(View.VISIBLE);
			}
			image.setVisibility(View.GONE);			
		}
	}
	
	public final void setImageEndTime(int time) {
		imageEndTime = time;
	}
	/**
	 * A time of -1 always hides the image.
	 */
	public final void hideImageAfter(int time) {
		// With the default imageEndTime of 0, any positive time hides the image.
		if(time > imageEndTime || time == -1) {
			image.setVisibility(View.GONE);
		}
	}

	@Override
	public final void setGravity(int gravity) {
		text.setGravity(gravity);			
		if(shadowText != null) {
			shadowText.setGravity(gravity);
		}
		// Gravity is set on both text views and on the layout itself.
		super.setGravity(gravity);
	}
}
