/*
 * Stand-in for the colour-picker library's picker, which no registry serves; written from what
 * ColorPickerDialog calls. A saturation/value square sits left of a hue bar; touching either
 * picks the colour and reports it to the listener.
 */
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a saturation/value square beside a vertical hue bar, both inset by an 8 dp offset, and
 * keeps the colour as HSV plus a separate alpha. A down or move touch at or right of the bar's
 * left edge sets the hue; a touch anywhere else sets saturation and value from the position,
 * clamped to 0..1. The view then redraws and reports getColor() to the listener.
 */
public class ColorPickerView extends View {
    private final float offset;
    private final float hueWidth;
    private final Paint paint = new Paint();
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 0xff;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        offset = 8 * density;
        hueWidth = 30 * density;
    }

    /** Padding around the drawn area, in pixels. */
    public float getDrawingOffset() {
        return offset;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private RectF squareRect() {
        return new RectF(offset, offset, getWidth() - 2 * offset - hueWidth, getHeight() - offset);
    }

    private RectF hueRect() {
        return new RectF(getWidth() - offset - hueWidth, offset, getWidth() - offset, getHeight() - offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF sq = squareRect();
        int pure = Color.HSVToColor(new float[] {hsv[0], 1f, 1f});
        Shader value = new LinearGradient(sq.left, sq.top, sq.left, sq.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(sq.left, sq.top, sq.right, sq.top, Color.WHITE, pure, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(sq, paint);
        RectF hue = hueRect();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {360f - i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(hue.left, hue.top, hue.left, hue.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hue, paint);
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        RectF hue = hueRect();
        if (event.getX() >= hue.left) {
            hsv[0] = 360f - 360f * fraction(event.getY(), hue.top, hue.bottom);
        } else {
            RectF sq = squareRect();
            hsv[1] = fraction(event.getX(), sq.left, sq.right);
            hsv[2] = 1f - fraction(event.getY(), sq.top, sq.bottom);
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        return true;
    }

    private static float fraction(float v, float from, float to) {
        if (to <= from) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (v - from) / (to - from)));
    }
}
