/*
 * Narrows a swiped page horizontally, pivoting on its outer edge, after the base reset, slide and
 * fade.
 */
package evvidor.Custom.pagetransform;

import android.view.View;

/**
 * DepthPageTransformer class
 */
public final class DepthPageTransformer extends BasePageTransformer {
    @Override
    protected void applyTransform(View v, float position) {
        v.setPivotX(position < 0 ? 0 : v.getWidth());
        // At position -0.25, scaleX is 0.75.
        v.setScaleX(position < 0 ? 1 + position : 1 - position);
    }
}
