/*
 * Non-cancelable, full-width dialog fragment that loads a bundled what's-new page in a FabWebView.
 * Once the page has loaded, it passes the page HTML built from resources through a JavaScript init
 * call. After a one-second delay it scrolls the page down 1 px every 25 ms until the scroll
 * callback reports the end or the user touches the page. Only the OK button dismisses it.
 */
package evvidor.App;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import evvidor.Custom.FabWebView;

import info.evvidor.R;

public final class WhatsNewDialog extends androidx.fragment.app.DialogFragment implements FabWebView.ScrollChangedCallback
{
    private FabWebView webView;
    private boolean scrolledToEnd = false;
    private Runnable scrollRunnable;
    private Handler handler;

    @Override
    public void onDestroyView()
    {
        // The first run was posted on the view and reposts go to the handler, so both queues are
        // cleared before webView is dropped; run also checks webView for null.
        handler.removeCallbacks(scrollRunnable);
        webView.removeCallbacks(scrollRunnable);
        scrollRunnable = null;
        webView = null;
        super.onDestroyView();
    }

    @Override
    public final void onStart()
    {
        // Layout changes go in before super.onStart, which shows the dialog, so it appears at full
        // width with wrapped height.
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Not cancelable means back presses and outside touches do not close it, leaving the OK
        // button as the only way to dismiss it.
        setCancelable(false);
        super.onStart();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_whats_new, container, false);
        webView = view.findViewById(R.id.fabWebView);
        MaterialButton okButton = view.findViewById(R.id.btnOk);
        MaterialTextView titleView = view.findViewById(R.id.title);
        okButton.setOnClickListener(v -> dismiss());
        titleView.setText(getResources().getString(R.string.whats_new_in_x, "3.1"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // evaluateJavascript exists from KitKat on; older versions run the same init call
                // through a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    // The init call runs only after onPageFinished, when the loaded page's
                    // functions exist.
                    view.evaluateJavascript("init('" + buildWhatsNewHtml() + "')", null);
                }
                else
                {
                    view.loadUrl("javascript:init('" + buildWhatsNewHtml() + "')");
                }
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl("file:///android_asset/Web/whats_new.html");
        webView.setOnScrollChangedCallback(this);
        handler = new Handler();
        scrollRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (!scrolledToEnd && null != webView)
                {
                    webView.scrollBy(0, 1);
                    handler.postDelayed(this, 25);
                }
            }
        };
        webView.postDelayed(scrollRunnable, 1000);
        webView.setOnTouchListener((view1, motionEvent) -> {
            handler.removeCallbacks(scrollRunnable);
            view1.removeCallbacks(scrollRunnable);
            return false;
        });
        // Consuming long clicks suppresses the WebView's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(v -> true);
        return view;
    }

    @Override
    public void onScrollChanged(WebView view, int l, int t, int oldl,
                                 int oldt)
    {
        // Same end test as in License: scaled content height minus view height minus 10 px. Here,
        // reaching it only stops the auto-scroll.
        int maxScroll = Math.abs((int) Math.floor(view.getContentHeight() * view.getScale()) - view.getHeight() - 10);
        if (t >= maxScroll)
        {
            scrolledToEnd = true;
        }
    }

    /**
     * Each entry of the typed array is either a reference to a string array or a plain string. A
     * string array becomes an ordered list with one item per string. A plain string becomes a
     * single styled heading item. For a heading "Fixes" followed by a reference to an array
     * holding "A" and "B", the result is the heading item, then an ordered list with items A and
     * B.
     */
    private String buildWhatsNewHtml()
    {
        StringBuilder builder = new StringBuilder();
        Resources resources = getResources();
        TypedArray whatsNewList = resources.obtainTypedArray(R.array.whats_new_data);
        int size = whatsNewList.length();
        for (int i = 0; i < size; i++)
        {
            int resId = whatsNewList.getResourceId(i, 0);
            if (resId > 0)
            {
                String[] whatsNewItems = resources.getStringArray(resId);
                builder.append("<ol class=\"mdl-color-text--blue-grey-500\">");
                for (String item : whatsNewItems)
                {
                    builder.append("<li>");
                    builder.append(item);
                    builder.append("</li>");
                }
                builder.append("</ol>");
            }
            else
            {
                builder.append("<li class=\"mdl-card__supporting-text mdl-typography--title mdl-color-text--blue-grey-500\">");
                builder.append(whatsNewList.getString(i));
                builder.append("</li>");
            }
        }
        // The typed array is recycled after the last read, since it cannot be used once returned.
        whatsNewList.recycle();
        return builder.toString();
    }
}
