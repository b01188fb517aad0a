// Stand-in for PhotoView (uk.co.senab.photoview), not served by a registry: a plain ImageView that the
// photo pager inflates from XML (no pinch zoom).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView here, without the real PhotoView's pinch zoom and pan.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
