/*
 * Stand-in for the BlurView library's RenderScript blur (eightbitlab.com.blurview).
 * It blurs nothing; it only lets the portal's setup call run.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    /**
     * Ignores the context, unlike the library, which creates RenderScript from it.
     */
    public RenderScriptBlur(Context context) {
    }
}
