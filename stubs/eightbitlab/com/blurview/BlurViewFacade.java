/*
 * Stand-in for the BlurView library's settings chain (eightbitlab.com.blurview); see BlurView.
 * Only the calls the app makes; nothing is blurred.
 */
package eightbitlab.com.blurview;

/**
 * Declares fewer calls than the library's facade.
 */
public interface BlurViewFacade {

    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setHasFixedTransformationMatrix(boolean fixed);
}
