/*
 * Drives BrowserActivity under Robolectric through the shadow WebView. It covers the toolbar title
 * and host, the progress bar, the back, forward and stop buttons, confirmation dialogs before
 * reload and leaving, the options menu, long-press context menus and downloads. The shadow WebView
 * loads nothing, so the tests call the WebViewClient and WebChromeClient callbacks by hand and
 * read the effects from started intents, toasts, dialogs and system-service shadows. start and web
 * are shared with AssetCacheAndCustomTabTest. Every test begins with start, so delayed set-up has
 * run before any assertion.
 */
package evvidor.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.net.Uri;
import android.util.Pair;
import android.view.ContextMenu;
import android.webkit.CookieManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

import com.android.internal.view.menu.ContextMenuBuilder;

import evvidor.Startup.AppStorage;

import info.evvidor.R;

import java.io.File;
import java.util.Map;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Nothing ever connects to this address; only the URL string matters, for the subtitle, the
     * history and the intents.
     */
    static final String PAGE = "http://127.0.0.1:9/track/index.html";

    /** Starts the browser as the home grid does, and lets its delayed set-up run. */
    static BrowserActivity start(String url, String title) {
        // The page goes in the "url" extra and the toolbar title in "title"; the first test reads
        // both back from the toolbar.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("url", url).putExtra("title", title);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Advances the main looper clock by 500 ms, so that work posted with a delay during
        // creation runs too.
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
        // The subtitle shows only the URL's host, without scheme, port or path.
        assertEquals("127.0.0.1", toolbar.getSubtitle().toString());
        assertEquals(PAGE, web(activity).getLastLoadedUrl());

        WebView webView = activity.findViewById(R.id.webView);
        SeekBar progress = activity.findViewById(R.id.progress);
        web(activity).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        web(activity).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(100, progress.getProgress());
        // At 100 the bar returns to 0 only after a delay, which 250 ms of idling covers here.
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
        // The refresh spinner shows from the start because the first page is loading; Stop clears
        // it.
        assertTrue(swipe.isRefreshing());
        activity.findViewById(R.id.stop).performClick();
        assertFalse(swipe.isRefreshing());

        // Two pages in the history: Back is enabled when a page finishes, and goes back.
        String result = "http://127.0.0.1:9/track/result.html";
        // Both history entries are pushed by hand around the callbacks, so that when
        // onPageFinished updates the buttons the shadow reports one page behind and none ahead.
        web(activity).pushEntryToHistory(PAGE);
        client.shouldOverrideUrlLoading(webView, result);
        web(activity).pushEntryToHistory(result);
        client.onPageFinished(webView, result);
        assertTrue(activity.findViewById(R.id.backward).isEnabled());
        assertFalse(activity.findViewById(R.id.forward).isEnabled());
        activity.findViewById(R.id.backward).performClick();
        // Back calls goBack once; the next onPageFinished then shows the first page with one page
        // ahead.
        assertEquals(1, web(activity).getGoBackInvocations());
        client.onPageFinished(webView, PAGE);
        assertFalse(activity.findViewById(R.id.backward).isEnabled());
        assertTrue(activity.findViewById(R.id.forward).isEnabled());
        activity.findViewById(R.id.forward).performClick();
        assertEquals(1, web(activity).getGoForwardInvocations());
        // A second Forward, with no further entry, does not call goForward again.
        activity.findViewById(R.id.forward).performClick();
        assertEquals(1, web(activity).getGoForwardInvocations());
    }

    @Test
    public void refreshAndLeavingAskFirst() throws Exception {
        BrowserActivity activity = start(PAGE, "Article tracking");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);

        // Called directly, as the swipe would call it; it asks in a dialog before reloading.
        activity.onRefresh();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer cancels the reload and stops the spinner.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's click handling and any posted work finish before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
        activity.onRefresh();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive answer reloads, exactly once.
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

    @Test
    public void optionsMenuOpensElsewhereAndSharesScreenshot() throws Exception {
        // AppStorage's folders and FileProvider's roots are fixed once in the process, which here
        // outlives a test and its external storage folder.
        File screenshots = new File(AppStorage.screenshotDir);
        // FileProvider caches its path roots in a static map, which is cleared so the share below
        // resolves roots against the new external storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Points external storage at the folder two levels above screenshotDir, the layout this
        // test expects AppStorage to use.
        ShadowEnvironment.setExternalStorageDirectory(screenshots.getParentFile().getParentFile().toPath());
        screenshots.mkdirs();
        // Deletes files from earlier tests, so exactly one screenshot is counted below.
        for (File old : screenshots.listFiles()) {
            old.delete();
        }
        BrowserActivity activity = start(PAGE, "Article tracking");
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric's WebView has no renderer and takes no frame in layout: give it the frame.
        WebView webView = activity.findViewById(R.id.webView);
        // Sets the view's right and bottom edges so it measures 320 by 300, giving the screenshot
        // a non-empty bitmap.
        ReflectionHelpers.setField(webView, "mRight", 320);
        ReflectionHelpers.setField(webView, "mBottom", 300);

        shadow.clickMenuItem(R.id.open_link_external);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PAGE, view.getDataString());
        shadow.clickMenuItem(R.id.open_download_folder);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadow.getNextStartedActivity().getAction());

        // While the page loads there is no screenshot.
        shadow.clickMenuItem(R.id.take_screenshot);
        // While loading, only the wait toast appears, and even after 250 ms no share has started.
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertNull(shadow.getNextStartedActivity());

        // Marks the page as finished, which is what allows a screenshot.
        web(activity).getWebViewClient().onPageFinished(webView, PAGE);
        shadow.clickMenuItem(R.id.take_screenshot);
        // The toast mentions 3 seconds, yet the chooser has started after only 250 ms of idling.
        assertEquals("Please wait 3 sec", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND_MULTIPLE whose streams are content URIs from the app's
        // FileProvider authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri uri = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("info.evvidor.provider", uri.getAuthority());
        File[] shots = screenshots.listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
        // Links the shared URI to the one file that was written.
        assertTrue(uri.getPath().endsWith(shots[0].getName()));
    }

    @Test
    public void longPressMenusShareCopyMailCallAndOpen() throws Exception {
        BrowserActivity activity = start(PAGE, "Article tracking");
        WebView webView = activity.findViewById(R.id.webView);
        ShadowActivity shadow = shadowOf(activity);

        // An image hit gives exactly two items, share and save.
        ContextMenu menu = longPress(activity, WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:9/a.png");
        assertEquals(2, menu.size());
        activity.onContextItemSelected(menu.findItem(R.id.share_image));
        // Sharing goes through a chooser, so the actual share intent is its EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:9/a.png", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.onContextItemSelected(menu.findItem(R.id.save_image));
        // Saving starts an activity whose data is the image URL itself.
        assertEquals("http://127.0.0.1:9/a.png", shadow.getNextStartedActivity().getDataString());

        menu = longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1:9/next.html");
        activity.onContextItemSelected(menu.findItem(R.id.copy_link));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("http://127.0.0.1:9/next.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying a link also shows the copied toast.
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        // An email hit gives a mailto SENDTO, wrapped in a chooser, addressed to the hit's extra.
        menu = longPress(activity, WebView.HitTestResult.EMAIL_TYPE, "care@example.org");
        activity.onContextItemSelected(menu.findItem(R.id.send_email));
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("care@example.org", mail.getData().getSchemeSpecificPart());

        // The number contains spaces, which the tel URI holds as %20; the assertion below undoes
        // that.
        menu = longPress(activity, WebView.HitTestResult.PHONE_TYPE, "1800 266 6868");
        // Without the call permission the dialer opens with the number.
        activity.onContextItemSelected(menu.findItem(R.id.call_number));
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        // Once CALL_PHONE is granted, the same item places the call directly instead of opening
        // the dialer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onContextItemSelected(menu.findItem(R.id.call_number));
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1800 266 6868", call.getData().toString().replace("%20", " "));
        activity.onContextItemSelected(menu.findItem(R.id.copy_number));
        assertEquals("1800 266 6868", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Fakes a long press: it sets the shadow's hit-test result, builds the WebView's context menu
     * into a fresh menu, and checks that the header shows the hit's extra. The caller looks items
     * up in the returned menu.
     */
    private static ContextMenu longPress(BrowserActivity activity, int type, String extra) {
        WebView webView = activity.findViewById(R.id.webView);
        web(activity).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // ContextMenuBuilder is the platform's internal menu class; it is usable here because
        // Robolectric runs the real framework classes.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        activity.onCreateContextMenu(menu, webView, null);
        assertEquals(extra, menu.getHeaderTitle().toString());
        return menu;
    }

    @Test
    public void downloadGoesToDownloadManagerWithCookiesAndUserAgent() throws Exception {
        BrowserActivity activity = start(PAGE, "Article tracking");
        String url = "http://127.0.0.1:9/forms/claim.pdf";
        // The cookie stored for the download URL is expected to be copied into the download
        // request's headers.
        CookieManager.getInstance().setCookie(url, "session=42");
        // The arguments are the URL, user agent, content disposition, MIME type and a length of
        // 1234.
        web(activity).getDownloadListener().onDownloadStart(url, "TestAgent/1.0", "attachment; filename=claim.pdf",
                "application/pdf", 1234);

        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(url, request.getUri().toString());
        // The title is the file name taken from the content disposition.
        assertEquals("claim.pdf", request.getTitle().toString());
        assertEquals("application/pdf", request.getMimeType().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent/1.0")));
        // The header name is expected in lower case, "cookie".
        assertTrue(request.getRequestHeaders().contains(Pair.create("cookie", "session=42")));
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
    }
}
