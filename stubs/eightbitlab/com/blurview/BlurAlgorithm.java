/*
 * Stand-in for the BlurView library's blur algorithm type (eightbitlab.com.blurview); see
 * BlurView. No algorithm runs: the stand-in draws no blur.
 */
package eightbitlab.com.blurview;

/**
 * Empty here, unlike the library's interface, which declares blur methods.
 */
public interface BlurAlgorithm {
}
