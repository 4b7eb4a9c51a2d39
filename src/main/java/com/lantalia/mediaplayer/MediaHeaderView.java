/*
 * Overlay header for the player screen. inflateHeader inflates the media_header layout into this
 * frame and caches its views. showInfo fills in the decoder label, clock and battery readout and
 * makes the frame visible, and hideInfo hides it again. Touch and trackball events call showInfo,
 * then ask the PlaybackControls listener to schedule hiding. The lock flag lives in the shared
 * PlayerSettings, and toggleLock flips it and tells the listener. inflateHeader must run before
 * showInfo, hideInfo or toggleLock, because they use the views and rootView it sets.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public final class MediaHeaderView extends FrameLayout
{
	private View rootView;
	private Context context;
	private PlayerSettings settings;
	private MediaControl player;
	/**
	 * Guards showInfo and hideInfo so that each does its work only on a real change of state.
	 */
	private boolean infoShown;
	/**
	 * Points at this frame until inflateHeader replaces it with the inflated layout.
	 */
	private View headerView;
	/**
	 * Last path segment from setTitle; it is shown only in landscape.
	 */
	private String title = "";
	private TextView titleView;
	private TextView timeView;
	private ImageView batteryIcon;
	private ImageButton lockButton;
	private TextView batteryText;
	private TextView decoderText;
	private OnClickListener lockListener = new HandlerClickListener(this);
	/**
	 * Optional; every use checks it for null.
	 */
	private PlaybackControls listener = null;

	/**
	 * Nothing is inflated here, so the view fields stay null until inflateHeader runs.
	 */
	public MediaHeaderView(Context context, PlayerSettings settings)
	{
		super(context);
		this.context = context;
		this.settings = settings;
		headerView = this;
		infoShown = false;
		player = null;
	}

	/**
	 * Reads the lock flag before flipping it at the end, so each branch sees the old value. The
	 * listener gets the new value. When the flag was set, the title and decoder label are shown
	 * and the unlock image is used.
	 */
	public final void toggleLock()
	{
		if(settings.isLocked())
		{
			if(listener != null)
				listener.setLocked(false);
			decoderText.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setPadding(0, 0, 100, 0);
			lockButton.setImageResource(R.drawable.unlock);
		}
		else
		{
			if(listener != null)
				listener.setLocked(true);
			decoderText.setVisibility(View.INVISIBLE);
			titleView.setVisibility(View.INVISIBLE);
			titleView.setPadding(0, 0, 0, 0);
			lockButton.setImageResource(R.drawable.lock);
		}
		settings.setLocked(!settings.isLocked());
	}

	public final void inflateHeader(View rootView)
	{
		this.rootView = rootView;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Clearing first keeps repeated calls from stacking headers; each call replaces the
		// previous layout and all cached view references.
		removeAllViews();
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = layoutInflater.inflate(R.layout.media_header, null);
		// setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale.
		if(PlayerUtils.isHoneycomb())
		{
			TextView headerTextView = (TextView)headerView.findViewById(R.id.decoder_info);
			if(headerTextView != null)
				headerTextView.setTextSize(17);
			TextView titleTextView = (TextView)headerView.findViewById(R.id.media_title);
			if(titleTextView != null)
				titleTextView.setTextSize(17);
			headerTextView = (TextView)headerView.findViewById(R.id.battery_text);
			if(headerTextView != null)
				headerTextView.setTextSize(14);
			headerTextView = (TextView)headerView.findViewById(R.id.time);
			if(headerTextView != null)
				headerTextView.setTextSize(17);
		}
		View headerView = this.headerView;
		lockButton = (ImageButton)headerView.findViewById(R.id.screen_lock);
		// Same mapping as toggleLock: the lock flag set means the lock image.
		if(settings.isLocked())
			lockButton.setImageResource(R.drawable.lock);
		else
			lockButton.setImageResource(R.drawable.unlock);
		lockButton.setOnClickListener(lockListener);
		decoderText = (TextView)headerView.findViewById(R.id.decoder_info);
		titleView = (TextView)headerView.findViewById(R.id.media_title);
		// Reserves 100 pixels on the right whatever the lock state, and the visibility below
		// follows orientation only; toggleLock sets the padding to 0 when it locks.
		titleView.setPadding(0, 0, 100, 0);
		timeView = (TextView)headerView.findViewById(R.id.time);
		batteryIcon = (ImageView)headerView.findViewById(R.id.battery);
		batteryText = (TextView)headerView.findViewById(R.id.battery_text);
		// Any failure while reading the configuration is ignored, and the title keeps its inflated
		// state.
		try
		{
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
			else
			{
				titleView.setText("");
				titleView.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception ex)
		{
		}
		addView(this.headerView, layoutParams);
	}

	public final void setTitle(String title)
	{
		// Keeps the text after the last slash, so "/sdcard/movies/a.mp4" gives "a.mp4". With no
		// slash, lastIndexOf is -1 and the whole string is kept. The title view itself changes
		// only in inflateHeader or updateTitle.
		this.title = title.substring(title.lastIndexOf('/') + 1);
	}

	public final void setListener(PlaybackControls listener)
	{
		this.listener = listener;
	}

	public final void setMediaPlayer(MediaControl player)
	{
		this.player = player;
	}

	public final void showInfo()
	{
		// While the header is shown, repeat calls refresh nothing, so the clock and battery stay
		// as read on the first call until hideInfo runs.
		if(!infoShown)
		{
			if(settings.getDecoderType() == DecoderType.SOFTWARE)
				decoderText.setText("SW");
			else
				decoderText.setText("HW");
			TextView textView = timeView;
			long timeMillis = System.currentTimeMillis();
			Date date = new Date(timeMillis);
			// The "kk" pattern counts hours from 1 to 24, so five past midnight shows as 24:05.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kk:mm");
			String dateFormat = simpleDateFormat.format(date);
			textView.setText(dateFormat);
			// A null receiver returns the last sticky battery broadcast without registering
			// anything; a missing "level" extra gives -1.
			int batteryLevel = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED")).getIntExtra("level", -1);
			// Buckets by tens using integer division. A level of 57 gives 5 and battery_40, 100
			// gives battery_100, and -1 gives 0 and battery_10. A quotient above 10 matches no
			// case and keeps the old icon.
			switch(batteryLevel / 10)
			{
				case 1:
				case 0:
					batteryIcon.setImageResource(R.drawable.battery_10);
					break;

				case 3:
				case 2:
					batteryIcon.setImageResource(R.drawable.battery_20);
					break;

				case 5:
				case 4:
					batteryIcon.setImageResource(R.drawable.battery_40);
					break;

				case 7:
				case 6:
					batteryIcon.setImageResource(R.drawable.battery_60);
					break;

				case 9:
				case 8:
					batteryIcon.setImageResource(R.drawable.battery_80);
					break;

				case 10:
					batteryIcon.setImageResource(R.drawable.battery_100);
					break;
			}
			batteryText.setText((new StringBuilder(String.valueOf(batteryLevel))).append("%").toString());
			setVisibility(View.VISIBLE);
			infoShown = true;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Returning false leaves the event unconsumed; in Android's touch dispatch, a view that
		// declines ACTION_DOWN receives no later events of that gesture.
		showInfo();
		if(listener != null)
			listener.scheduleHide();
		return false;
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent event)
	{
		showInfo();
		if(listener != null)
			listener.scheduleHide();
		return false;
	}

	public final void hideInfo()
	{
		if(infoShown)
		{
			setVisibility(View.INVISIBLE);
			infoShown = false;
			// On Ice Cream Sandwich and later, the navigation bar is hidden again through
			// rootView, which only inflateHeader sets.
			if(PlayerUtils.isIceCreamSandwich())
				rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Hides when no player is set, or when the player reports playing.
	 */
	public final void hideWhenPaused()
	{
		if(player == null || player.isPlaying())
			hideInfo();
	}

	/**
	 * Here visibility follows the stored landscape flag, while inflateHeader uses the current
	 * orientation.
	 */
	public final void updateTitle()
	{
		if(settings.isLandscape())
		{
			if(titleView != null)
			{
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
		}
		else if(titleView != null)
		{
			titleView.setText("");
			titleView.setVisibility(View.INVISIBLE);
		}
	}
}
