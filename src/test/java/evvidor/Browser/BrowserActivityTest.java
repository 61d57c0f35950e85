package evvidor.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

import info.evvidor.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    static final String PAGE = "http://127.0.0.1:9/track/index.html";

    /** Starts the browser as the home grid does, and lets its delayed set-up run. */
    static BrowserActivity start(String url, String title) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("url", url).putExtra("title", title);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The buttons are wired on a worker thread.
        for (int i = 0; i < 200 && !activity.findViewById(R.id.forward).hasOnClickListeners(); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void opensPageWithTitleHostProgressAndPageTitle() throws Exception {
        BrowserActivity activity = start(PAGE, "Article tracking");
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Article tracking", toolbar.getTitle().toString());
        assertEquals("127.0.0.1", toolbar.getSubtitle().toString());
        assertEquals(PAGE, web(activity).getLastLoadedUrl());

        WebView webView = activity.findViewById(R.id.webView);
        SeekBar progress = activity.findViewById(R.id.progress);
        web(activity).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        web(activity).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(100, progress.getProgress());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(0, progress.getProgress());
        web(activity).getWebChromeClient().onReceivedTitle(webView, "Track consignment");
        assertEquals("Track consignment", toolbar.getTitle().toString());
    }

    @Test
    public void backForwardAndStopButtons() throws Exception {
        BrowserActivity activity = start(PAGE, "Article tracking");
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = web(activity).getWebViewClient();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        assertTrue(swipe.isRefreshing());
        activity.findViewById(R.id.stop).performClick();
        assertFalse(swipe.isRefreshing());

        // Two pages in the history: Back is enabled when a page finishes, and goes back.
        String result = "http://127.0.0.1:9/track/result.html";
        web(activity).pushEntryToHistory(PAGE);
        client.shouldOverrideUrlLoading(webView, result);
        web(activity).pushEntryToHistory(result);
        client.onPageFinished(webView, result);
        assertTrue(activity.findViewById(R.id.backward).isEnabled());
        assertFalse(activity.findViewById(R.id.forward).isEnabled());
        activity.findViewById(R.id.backward).performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        client.onPageFinished(webView, PAGE);
        assertFalse(activity.findViewById(R.id.backward).isEnabled());
        assertTrue(activity.findViewById(R.id.forward).isEnabled());
        activity.findViewById(R.id.forward).performClick();
        assertEquals(1, web(activity).getGoForwardInvocations());
        activity.findViewById(R.id.forward).performClick();
        assertEquals(1, web(activity).getGoForwardInvocations());
    }

    @Test
    public void refreshAndLeavingAskFirst() throws Exception {
        BrowserActivity activity = start(PAGE, "Article tracking");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);

        activity.onRefresh();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
        activity.onRefresh();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web(activity).getReloadInvocations());

        // Up asks to leave; "no" stays.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Back asks too; "yes" leaves.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
