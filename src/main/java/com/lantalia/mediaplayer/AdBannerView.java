package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.ads.AdView;
import com.lantalia.mediaplayer.trial.R;

/**
 * An implementation of an ad banner.
 * AdMob view for network ads and an ImageView as local fallback,
 * both placed in a ViewFlipper
 * 
 *
 */
public final class AdBannerView extends FrameLayout
{
	private Context context;
	private View rootView;
	private View anchorView;
	
	private PlayerSettings controller;
	private boolean visible;
	
	private String text = "";
	private ViewFlipper flipper = null;
	AdView adView = null;
	ImageView adImage = null;
	private MediaControl player = null;
	
	/**
	 * Constructor
	 * @param context
	 * @param controller
	 */
	public AdBannerView(Context context, PlayerSettings controller)
	{
		super(context);
		this.context = context;
		this.controller = controller;
		rootView = this;
		visible = false;
		player = null;
	}
	
	/**
	 * Display ad views if hidden
	 */
	public final void show()
	{
		if(visible == false)
		{
			setVisibility(VISIBLE);
			visible = true;
			
			if(flipper != null) {
				flipper.setInAnimation(AnimationFactory.createInAnimation());
				flipper.setOutAnimation(AnimationFactory.createOutAnimation());
				// Child 1 is the ad layout and child 0 the empty GONE layout. show and hide both
				// reset to child 1 with fresh animations.
				flipper.setDisplayedChild(1);
			}
		}
	}
	
	/**
	 * Inflate the banner layout; trial builds also get the ad flipper
	 * @param anchor original player forms
	 */
	public final void inflateLayout(View anchor)
	{
		anchorView = anchor;
		
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        this.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.media_banner, null);
        
    	// Only trial builds create the flipper and ad views. Elsewhere they stay null and show,
    	// hide and release skip them.
    	if(PlayerUtils.isTrialBuild()) {
    		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.admob);
    		flipper = new ViewFlipper(context);		
    		
    		LinearLayout layout1 = new LinearLayout(context);
    		LinearLayout layout2 = new LinearLayout(context);
    		
    		// This empty first page is GONE, so it takes no space.
    		layout1.setVisibility(View.GONE);
    		layout2.setGravity(Gravity.CENTER);
    		
			adImage = new ImageView(context);
			adImage.setImageResource(R.drawable.admob);
	    	// In trial builds the context must be a PlayerActivity, or this cast throws
	    	// ClassCastException.
	    	adView = new AdView((PlayerActivity)context, com.google.ads.as.a, "YOUR_ADMOB_PUBLISHER_ID");
	    	adView.a(new AdVisibilityListener(this));
	    	
		    layout2.addView(adView);
		    layout2.addView(adImage);
		    
			// The local image starts visible and the network view GONE.
			adImage.setVisibility(View.VISIBLE);
	    	adView.setVisibility(View.GONE);
	    	
		    com.google.ads.ai admobRequest = new com.google.ads.ai();
		    adView.a(admobRequest);
		    
		    flipper.addView(layout1);
		    flipper.addView(layout2);
			layout.addView(flipper, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    	}
        this.addView(rootView, lp);
    }

	/**
	 * Set a MediaControl object checked before hiding
	 * @param player MediaControl object
	 */
	public final void setMediaPlayer(MediaControl player)
	{
		this.player = player;
	}
	
	/**
	 * Hide all banner views
	 */
	public final void hide()
	{
		if(visible)
		{
			setVisibility(INVISIBLE);
			visible = false;
			// When isIceCreamSandwich holds, hiding also asks the anchor to hide the navigation
			// bar. anchorView must already be set by inflateLayout.
			if(PlayerUtils.isIceCreamSandwich()) {
				anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			
			if(flipper != null) {
				flipper.setInAnimation(AnimationFactory.createInAnimation());
				flipper.setOutAnimation(AnimationFactory.createOutAnimation());
				flipper.setDisplayedChild(1);
			}			
		}
	}
	
	/**
	 * Hides the banner unless the player is paused
	 */
	public final void hideWhenPaused() {
		// With a player, the banner hides only while the player reports playing. Without one, it
		// always hides.
		if(player != null) {
			if( player.isPlaying()) hide();
		}
		else hide();
	}
	
    /**
     * Helper function to release admob adview result
     */
	public final void release() {
		if(adView != null) {
			adView.a();
			// This is cleared so a second release call does nothing.
			adView = null;
		}
	}
	
	/**
	 * A derived Widget.FrameLayout method to handle touchscreen events.
	 * @param evt The motion event.
     * @return True if the event was handled, false otherwise.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent evt)
	{
		show();
		
		// The banner is shown, but the touch is not consumed.
		return false;
	}
	
	/**
	 * A derived Widget.FrameLayout method to handle trackball events.
	 * @param evt The motion event.
     * @return True if the event was handled, false otherwise.
	 */
	@Override
	public final boolean onTrackballEvent(MotionEvent evt)
	{
		show();
		return false;
	}
}
