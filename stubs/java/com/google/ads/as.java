/* Stand-in for the ad SDK's banner size (com.google.ads.as); see AdView. */
package com.google.ads;

public final class as {
    /** The standard banner. */
    public static final as a = new as();
}
