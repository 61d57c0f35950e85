package evvidor.Custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Custom WebView class
 */
public final class FabWebView extends WebView {
    /**
     * Used only to tag the exception logged when applying settings fails.
     */
    private static String TAG = FabWebView.class.getSimpleName();

    /**
     * Stays null until setOnScrollChangedCallback is called; scroll events are then only handled
     * by WebView itself.
     */
    private ScrollChangedCallback scrollCallback;

    /**
     * Constructor
     *
     * @param context - Activity context
     */
    public FabWebView(Context context) {
        super(context);
        // Every constructor calls initSettings, so views created in code and from XML get the same
        // settings.
        initSettings();
    }

    /**
     * Constructor
     *
     * @param context - Activity context
     * @param attrs   - XML attributes
     */
    public FabWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    /**
     * Constructor
     *
     * @param context  - Activity context
     * @param attrs    - XML attributes
     * @param defStyle - Default style attribute
     */
    public FabWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    /**
     * Applies the WebView settings
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // This is a static switch on WebView, so it applies to every WebView in the process, not
        // only this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            enableSlowWholeDocumentDraw();

        // settings are applied at construction, so the first page loaded already has them
        {
            // If one call throws, the calls after it are skipped and the error is only logged.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    setNestedScrollingEnabled(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    setRendererPriorityPolicy(RENDERER_PRIORITY_BOUND, true);

                WebSettings settings = getSettings();
                // The scale is in percent. 1 asks for the smallest scale, so with overview mode
                // and a wide viewport, pages open zoomed out to fit the width.
                setInitialScale(1);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                // Pinch zoom stays enabled through the built-in controls while the on-screen zoom
                // buttons are hidden.
                settings.setDisplayZoomControls(false);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                settings.setJavaScriptEnabled(true);
                // Every load goes to the network, so pages do not load from cache when offline.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setDomStorageEnabled(true);
                settings.setAllowFileAccess(true);
                // File URLs may be loaded, but their scripts cannot read other files or other
                // origins.
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }

    }

    /**
     * Get Scroll change callback
     *
     * @return ScrollChangesCallback instance
     */
    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The callback runs after super, so the view's own scroll position is already updated when
        // it reads it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Set Scroll change callback
     *
     * @param listener - Callback instance
     */
    public void setOnScrollChangedCallback(final ScrollChangedCallback listener) {
        scrollCallback = listener;
    }

    /**
     * Custom ScrollChangeListener Interface
     */
    public interface ScrollChangedCallback {
        /**
         * On Scroll changed callback
         *
         * @param view    - WebView instance
         * @param l       - Current horizontal scroll origin
         * @param t       - Current vertical scroll origin
         * @param oldl    - Previous horizontal scroll origin
         * @param oldt    - Previous vertical scroll origin
         */
        void onScrollChanged(WebView view, int l, int t, int oldl, int oldt);
    }

}
