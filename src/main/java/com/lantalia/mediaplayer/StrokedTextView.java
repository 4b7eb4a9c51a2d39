/*
 * Text view made for an OutlineTextView, with rounded stroke caps and joins. Non-empty text is
 * wrapped in a spannable carrying the owner's style span over its full length, while null or empty
 * text is set unchanged.
 */
package com.lantalia.mediaplayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

final class StrokedTextView extends TextView {
	
	private OutlineTextView owner = null;

	public StrokedTextView(OutlineTextView owner) {

        super(owner.getContext());
        this.owner = owner;

        TextPaint paint = super.getPaint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // setFlags replaces the paint's existing flags, leaving only antialiasing and subpixel
        // text set.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        if ((text != null) && (text.length() > 0)) {
            SpannableString modifiedText = new SpannableString(text);  
            // SPAN_INCLUSIVE_INCLUSIVE lets the span also cover text inserted at either end.
            modifiedText.setSpan(OutlineTextView.getStyle(owner), 0, modifiedText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
            super.setText(modifiedText, BufferType.SPANNABLE);  
        } else {
            super.setText(text, type);
        }
    }
}
