/*
 * A color picker dialog. The constructor inflates the picker layout and shows the initial color in
 * both the old-color panel and the picker. The dialog registers itself as the picker's listener,
 * so each change is copied into the new-color panel and then passed on to the optional listener.
 * getColor reads the picker's current value rather than a stored copy.
 */
package afzkl.development.mColorPicker;

import afzkl.development.mColorPicker.views.ColorPanelView;
import afzkl.development.mColorPicker.views.ColorPickerView;
import afzkl.development.mColorPicker.views.OnColorChangedListener;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalia.mediaplayer.trial.R;

public final class ColorPickerDialog extends AlertDialog implements OnColorChangedListener {
	private ColorPickerView colorPicker;
	private ColorPanelView oldColorPanel;
	private ColorPanelView newColorPanel;
	/**
	 * Receives the forwarded changes; while null, a change only updates the new-color panel.
	 */
	private OnColorChangedListener listener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);

		getWindow().setFormat(PixelFormat.RGBA_8888);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_color_picker, null);
		setView(layout);
		
		setTitle("Pick a Color");

		colorPicker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
		oldColorPanel = (ColorPanelView) layout.findViewById(R.id.old_color_panel);
		newColorPanel = (ColorPanelView) layout.findViewById(R.id.new_color_panel);

		((LinearLayout) oldColorPanel.getParent()).setPadding(
				Math.round(colorPicker.getDrawingOffset()), 
				0, 
				Math.round(colorPicker.getDrawingOffset()), 
				0
		);

		// The listener is registered before setColor, so any change notice raised by the first
		// setColor reaches onColorChanged.
		colorPicker.setOnColorChangedListener(this);
		oldColorPanel.setColor(initialColor);
		colorPicker.setColor(initialColor);
	}
	
	public final int getColor() {
		return colorPicker.getColor();
	}

	@Override
	public final void onColorChanged(int color) {
		newColorPanel.setColor(color);

		if (listener != null) {
			listener.onColorChanged(color);
		}
	}
	
}
