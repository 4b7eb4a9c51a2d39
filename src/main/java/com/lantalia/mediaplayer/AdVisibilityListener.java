/*
 * Toggles an ad area between two views: callback a shows adImage and removes adView from layout,
 * and callback b does the reverse.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class AdVisibilityListener implements com.google.ads.am
{
	private AdBannerView target;
	
	AdVisibilityListener(AdBannerView aTarget)
	{
		target = aTarget;
	}
	
	@Override
	public final void a() 
	{
		target.adImage.setVisibility(View.VISIBLE);
		target.adView.setVisibility(View.GONE);
	}

	@Override
	public final void b() 
	{
		target.adImage.setVisibility(View.GONE);
		target.adView.setVisibility(View.VISIBLE);
	}
}
