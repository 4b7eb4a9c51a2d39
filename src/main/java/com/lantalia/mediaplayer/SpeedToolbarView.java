/*
 * Speed toolbar overlay. setAnchorView inflates a layout with up and down buttons and a label, and
 * applySpeed turns the shared speed level into that label and a player rate. The level and its top
 * value live in PlayerSettings, shared with other views. With the STOCK decoder, show hides the
 * toolbar instead. setAnchorView and setMediaPlayer must both run before applySpeed.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

public final class SpeedToolbarView extends FrameLayout
{
	/**
	 * Set through setMediaPlayer; applySpeed sends the rate to it without a null check.
	 */
	MediaControl player;
    /**
     * Starts false, so hide does nothing until show has made the toolbar visible.
     */
    private boolean showing;
    PlayerSettings settings;
    private Context context;
    private View rootView;
    private View anchorView;
    TextView speedText;
    private View.OnClickListener upListener = new NextClickListener(this);
    private ImageButton speedUpButton;
    private View.OnClickListener downListener = new PreviousClickListener(this);
    private ImageButton speedDownButton;

    /**
     * Asked only to schedule a hide after touch or trackball input; skipped while null.
     */
    private PlaybackControls visibilityListener = null;

    public SpeedToolbarView(Context context, PlayerSettings settings)
    {
        super(context);

        this.context = context;
        this.settings = settings;
        // Points at this view until setAnchorView replaces it with the inflated layout.
        this.rootView = SpeedToolbarView.this;
        this.showing = false;
        this.player = null;

        // The top speed level is 8 for non-software decoders and 5 for software.
        if (this.settings.getDecoderType() != DecoderType.SOFTWARE)
        	this.settings.setMaxSpeedLevel(8);
        else
        	this.settings.setMaxSpeedLevel(5);
    }

    // Shows the current speed step and passes it to the player
    static void applySpeed(SpeedToolbarView toolbar)
    {
        // Each level adds ten percent: level 3 gives 130, shown as x1.3. The top level 8 gives
        // x1.8, or 5 gives x1.5 with the software decoder.
        int percent = toolbar.settings.getSpeedLevel() * 10 + 100;
        // String.format uses the default locale, so some locales show a comma, as in x1,3.
        String label = String.format("x%1.1f", percent / 100.0F);
        toolbar.speedText.setText(label);
        toolbar.player.setPlaybackSpeed(percent);
    }

    public final void show()
    {
        // showing is forced to true so that hide really runs and makes the toolbar invisible, even
        // if it was never shown.
        if (settings.getDecoderType() == DecoderType.STOCK)
        {
            showing = true;
            hide();
        }
        else
        {
            if (!this.showing)
            {
                this.setVisibility(VISIBLE);
                this.showing = true;
            }
        }
    }

    /**
     * Rebuilds the content: removes old children, inflates the Honeycomb or older toolbar layout,
     * wires both buttons, and adds the layout filling this view.
     */
    public final void setAnchorView(View view)
    {
        this.anchorView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        removeAllViews();

        LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PlayerUtils.isHoneycomb())
            this.rootView = inflate.inflate(R.layout.media_toolbar_honeycomb, null);
        else
            this.rootView = inflate.inflate(R.layout.media_toolbar, null);

        speedUpButton = (ImageButton)rootView.findViewById(R.id.toolbar_speed_upButton);
        speedDownButton = (ImageButton)rootView.findViewById(R.id.toolbar_speed_downButton);

        speedText = (TextView)rootView.findViewById(R.id.toolbar_speed_txt);

        // Rebuilding the layout resets the label to x1.0 and the speed level to 0.
        speedText.setText("x1.0");
        settings.setSpeedLevel(0);

        speedUpButton.setOnClickListener(upListener);
        speedDownButton.setOnClickListener(downListener);

        addView(this.rootView, params);
    }

    public final void setVisibilityListener(PlaybackControls listener)
    {
        this.visibilityListener = listener;
    }

    public final void setMediaPlayer(MediaControl player)
    {
        this.player = player;
    }

    /**
     * Acts only when showing, so repeated calls change nothing.
     */
    public final void hide()
    {
        if(showing == true)
        {
            this.setVisibility(INVISIBLE);
            this.showing = false;
        }
    }

    /**
     * Hides when no player is set or the player is playing; a paused player keeps the toolbar up.
     */
    public final void hideWhenPaused()
    {
        if (player == null || player.isPlaying())
        {
            this.hide();
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so it goes back to the parent.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        this.show();
        if (visibilityListener != null)
            visibilityListener.scheduleHide();
        return false;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event)
    {
        this.show();
        if (visibilityListener != null)
            visibilityListener.scheduleHide();
        return false;
    }
}
