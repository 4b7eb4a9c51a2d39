package com.lantalia.mediaplayer;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * A character style that draws text as a black stroke without strike-through
 */
final class StrokeTextStyle extends CharacterStyle {

	private int color = Color.BLACK;
	
	public StrokeTextStyle() {
	}

	@Override
	public final void updateDrawState(TextPaint tp) {
		tp.setColor(color);
		// Glyphs are outlined instead of filled. Only strike-through is cleared, and the other
		// paint flags stay as they were.
		tp.setStyle(Paint.Style.STROKE);
		tp.setFlags(tp.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
