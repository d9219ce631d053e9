// Stand-in for the ad SDK's ad sizes (the real SDK is not served by any registry).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
