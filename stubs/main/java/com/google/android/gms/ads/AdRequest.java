/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what AndroidLauncher uses. */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
