/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView, served only from JitPack,
 * not from Maven Central): a plain ImageView, without the pinch-to-zoom of the real view.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
