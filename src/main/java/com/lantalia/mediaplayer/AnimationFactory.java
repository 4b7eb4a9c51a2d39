package com.lantalia.mediaplayer;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Short fades for the ad banner's flipper. Each call returns a fresh animation.
 */
final class AnimationFactory
{
	static Animation createInAnimation()
	{
		Animation in = new AlphaAnimation(0.0f, 1.0f);
		in.setDuration(300);
		return in;
	}

	static Animation createOutAnimation()
	{
		Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setDuration(300);
		return out;
	}
}
