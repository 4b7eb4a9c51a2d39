package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

/**
 * Custom view to overlay additional elements on the player layout
 *
 */
public final class MediaCenterView extends FrameLayout
{
	private Context context;
	private View rootView;
	private View anchorView;
	
	private String message = null;
	private TextView messageView;
	
	private PlayerSettings settings;
	private boolean visible;
	private ImageButton minusButton;
	private ImageButton plusButton;
	
	private View.OnClickListener minusClickListener = new HideClickListener(this);
	private View.OnClickListener plusClickListener = new EnableClickListener(this);
	@SuppressWarnings("unused") private View.OnClickListener moveDownListener = new DisableClickListener(this);
	@SuppressWarnings("unused") private View.OnClickListener moveUpListener = new ShowClickListener(this);
	PlaybackControls listener = null;
	
	/**
	 * Constructor
	 * @param context
	 * @param settings
	 */
	public MediaCenterView(Context context, PlayerSettings settings)
	{
		super(context);
		this.context = context;
		this.settings = settings;
		// rootView starts as this view until inflateLayout replaces it with the inflated layout.
		this.rootView = this;
		visible = false;
        settings.clearLoading();
	}
	
	/**
	 * Shows the subtitle delay with the + and - buttons, or an empty message while sync is locked
	 */
	public final void showSubtitleSyncPanel()
	{
		// The buttons show only while subtitle sync is not locked. Otherwise they are INVISIBLE
		// rather than GONE, so the layout keeps their space. This method may be called only after
		// inflateLayout, since the buttons are null until then.
		if(settings.isSubtitleSyncLocked() == false)
		{
			minusButton.setVisibility(VISIBLE);
			plusButton.setVisibility(VISIBLE);
		}
		else
		{
			minusButton.setVisibility(INVISIBLE);
			plusButton.setVisibility(INVISIBLE);
		}
		
		// Scrolling is turned off before the panel is shown, and the hide timer restarts after it.
		// Both calls are skipped while no listener is set.
		if(listener != null) listener.setScrollDisabled(true);
		
		if(settings.isSubtitleSyncLocked() == false) {
			// One decimal place always gives at least three characters, so the width of 2 never
			// pads. For example, 7.0 becomes "7.0 sec".
			setMessage(String.format("%02.1f sec", SubtitleController.timeOffset), 40.0f);
		}
		else {
			setMessage("", 40.0f);
		}
		
		show();
		
		if(listener != null) listener.scheduleHide();
	}
	
	/**
	 * Inflate overlay layout
	 * @param anchor original player forms
	 */
	public final void inflateLayout(View anchor)
	{
		anchorView = anchor;
		
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // This makes repeated inflateLayout calls replace the previous overlay instead of stacking
        // a new one on top.
        this.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the layout's own root params are dropped, so lp passed to addView
        // decides the size.
        rootView = inflater.inflate(R.layout.media_center, null);
        
        View view = rootView;
    	minusButton = (ImageButton) view.findViewById(R.id.minus);
    	plusButton = (ImageButton) view.findViewById(R.id.plus);
    	messageView = (TextView) view.findViewById(R.id.message);
    	
    	messageView.setShadowLayer(1, 1, 1, Color.BLACK);
		minusButton.setImageResource(R.drawable.minus);
		plusButton.setImageResource(R.drawable.plus);
		
		plusButton.setOnClickListener(plusClickListener);
		minusButton.setOnClickListener(minusClickListener);
		
		// The buttons start hidden until showSubtitleSyncPanel decides their visibility.
		plusButton.setVisibility(INVISIBLE);
		minusButton.setVisibility(INVISIBLE);
		
        this.addView(rootView, lp);
    }
	
	/**
	 * Set the playback controls listener notified on touches and updates
	 * @param listener
	 */
	public final void setListener(PlaybackControls listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Set display messages
	 * @param text new text to display over players main view
	 */
	public final void setMessage(String text, float textSize)
	{
		message = text;
		messageView.setTextSize(textSize);
		messageView.setText(message);
	}
	
	/**
	 * Pass the locked state to the settings when it differs
	 * @param locked new locked state
	 */
	public final void setSubtitleSyncLocked(boolean locked) {
		// The settings are written only when the state actually changes.
		if(settings.isSubtitleSyncLocked() != locked) {
			settings.setSubtitleSyncLocked(locked);
		}
	}
	
	/**
	 * Display center views
	 */
	public final void show()
	{
		// The visible flag, not getVisibility, decides here, so repeated show or hide calls do
		// nothing.
		if(visible == false)
		{
			// message is null until the first setMessage, and then the current text is left as is.
			if(message != null) messageView.setText(message);
			setVisibility(VISIBLE);
			visible = true;
		}
	}
	
	/**
	 * Hide center views
	 */
	public final void hide()
	{
		if(visible)
		{
			setVisibility(INVISIBLE);
			visible = false;
		}
	}
	
	/**
	 * Clear loading state, hide the buttons and the overlay
	 */
	public final void dismiss() {
		settings.clearLoading();
		minusButton.setVisibility(INVISIBLE);
		plusButton.setVisibility(INVISIBLE);
		if(listener != null) listener.setScrollDisabled(false);
		hide();
	}
	
	/**
	 * Handles touch screen motion event.
	 * @param evt The motion event.
     * @return True if the event was handled, false otherwise.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent evt)
	{
		show();
		if(listener != null) listener.scheduleHide();	
		// The touch is consumed only while the settings report loading. Otherwise it is left
		// unhandled.
		return settings.getLoading();
	}
	
	/**
	 * Handles trackball motion event.
	 * @param evt The motion event.
     * @return True if the event was handled, false otherwise.
	 */
	@Override
	public final boolean onTrackballEvent(MotionEvent evt)
	{
		show();
		if(listener != null) listener.scheduleHide();	
		// Trackball events are never consumed.
		return false;
	}
}
