/*
 * Stand-in for the colour-picker library's swatch, which no registry serves: a box filled with
 * one colour inside a thin grey border.
 */
package afzkl.development.mColorPicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View {
    private final Paint paint = new Paint();
    private int color = Color.BLACK;

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
    }
}
