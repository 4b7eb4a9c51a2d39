/* Stand-in for the ad SDK's ad request (com.google.ads.ai); see AdView. */
package com.google.ads;

public final class ai {
}
