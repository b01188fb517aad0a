// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt:
// the AdChoices view of a native ad; an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b_2 extends View {
    public b_2(Context context, p ad, boolean expandable) {
        super(context);
    }
}
