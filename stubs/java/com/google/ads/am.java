/* Stand-in for the ad SDK's ad listener (com.google.ads.am); see AdView. */
package com.google.ads;

public interface am {
    /** No ad was received. */
    void a();

    /** An ad was received. */
    void b();
}
