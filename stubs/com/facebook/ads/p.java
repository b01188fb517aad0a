// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt:
// the native banner ad. Loading always reports "no ad" through the listener's error callback, so
// nothing is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class p implements a_2 {
    private o listener;

    public p(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(o listener) {
        this.listener = listener;
    }

    /** Loads the ad: there is no ad service, so the listener hears "no ad". */
    public void i() {
        if (listener != null) {
            listener.a(this, new c("No fill"));
        }
    }

    /** Unregisters the ad's views. */
    public void u() {
    }

    /** Has a call to action. */
    public boolean k() {
        return false;
    }

    /** Title. */
    public String m() {
        return null;
    }

    /** Call-to-action text. */
    public String n() {
        return null;
    }

    /** Social context. */
    public String o() {
        return null;
    }

    /** Sponsored label. */
    public String p() {
        return null;
    }

    /** Registers the ad's views for clicks. */
    public void a(View view, AdIconView iconView, List<View> clickableViews) {
    }
}
