// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt:
// an ad, as handed to the NativeAdListener.
package com.facebook.ads;

public interface Ad {
}
