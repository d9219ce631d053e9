// Stand-in for the ad SDK's request (the real SDK is not served by any registry); it carries
// nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
