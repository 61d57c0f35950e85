/*
 * Full-width, untitled activity that shows a bundled license page in a FabWebView, scrolls it
 * slowly by itself, and reveals the agree button only once the page has been scrolled to the
 * bottom. Back presses are swallowed, so tapping agree, which sets RESULT_OK and finishes, is the
 * only way out through the UI. The auto-scroll runnable reposts itself until the scroll callback
 * sets scrolledToEnd or the user touches the page.
 */
package evvidor.App;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.material.button.MaterialButton;

import evvidor.Custom.FabWebView;
import evvidor.Startup.BaseActivity;

import info.evvidor.R;

public final class License extends BaseActivity implements FabWebView.ScrollChangedCallback
{
    private FabWebView webView;
    private MaterialButton agreeButton;
    private boolean scrolledToEnd = false;
    private Runnable scrollRunnable;
    private Handler handler;

    @Override
    public void onScrollChanged(WebView view, int l, int t, int oldl,
                                 int oldt)
    {
        // The end is content height times scale, minus view height, minus a 10 px margin. For
        // content 2000 at scale 1.5 in an 800 px view that is 3000 - 800 - 10 = 2190, so t of 2190
        // or more counts as the end.
        int maxScroll = Math.abs((int) Math.floor(view.getContentHeight() * view.getScale()) - view.getHeight() - 10);
        if (t >= maxScroll)
        {
            scrolledToEnd = true;
            agreeButton.setEnabled(true);
            agreeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed()
    {
        //do nothing
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.license);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        agreeButton = findViewById(R.id.agreed);
        agreeButton.setOnClickListener(view -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        webView = findViewById(R.id.fabWebView);
        WebSettings wv = webView.getSettings();
        wv.setTextSize(WebSettings.TextSize.SMALLER);
        wv.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl("file:///android_asset/Web/copy_right.html");
        webView.setOnScrollChangedCallback(this);
        handler = new Handler();
        scrollRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (!scrolledToEnd)
                {
                    webView.scrollBy(0, 5);
                    handler.postDelayed(this, 30);
                }
            }
        };
        webView.post(scrollRunnable);
        // Returning false leaves the touch to the WebView, so manual scrolling still works after
        // auto-scroll stops.
        webView.setOnTouchListener((view, motionEvent) -> {
            handler.removeCallbacks(scrollRunnable);
            view.removeCallbacks(scrollRunnable);
            return false;
        });
    }

    @Override
    protected void onDestroy()
    {
        // The first run was posted on the view and later runs on the handler, so both queues are
        // cleared.
        handler.removeCallbacks(scrollRunnable);
        webView.removeCallbacks(scrollRunnable);
        scrollRunnable = null;
        webView = null;
        super.onDestroy();
    }
}
