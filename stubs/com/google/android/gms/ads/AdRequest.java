// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt:
// a banner ad request, built with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
