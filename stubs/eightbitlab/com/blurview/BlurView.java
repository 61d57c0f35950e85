/*
 * Stand-in for the BlurView library (eightbitlab.com.blurview), which no registry here serves.
 * A plain FrameLayout with only the calls the app makes; it keeps the settings and draws no blur.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {

    private ViewGroup rootView;
    private BlurAlgorithm algorithm;
    private float radius;
    private boolean fixedTransformationMatrix;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Remembers the view whose content the real library would blur behind this one. */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public BlurViewFacade setHasFixedTransformationMatrix(boolean fixed) {
        this.fixedTransformationMatrix = fixed;
        return this;
    }
}
