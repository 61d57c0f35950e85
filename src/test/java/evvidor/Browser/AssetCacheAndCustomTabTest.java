/*
 * Runs a real HTTP server on a loopback port and calls the browser's
 * WebViewClient.shouldInterceptRequest against it to check the asset cache. It covers which URLs
 * are fetched and stored per host under the cache folder, which are handed back to the WebView as
 * null, and that a broken download leaves no file. A second test waits for an image to be
 * prefetched and then served, and a third checks how the custom-tab launcher detects Chrome and
 * which toolbar colour it uses. The server records every request in hits, so the request counts
 * show whether a response came from the cache. Singletons are reset before and after each test.
 */
package evvidor.Browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import evvidor.Profile.Activity_Themes;

import info.evvidor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AssetCacheAndCustomTabTest {

    /**
     * Every path that does not end in .png gets this body, so stored and served bytes are compared
     * against it.
     */
    private static final byte[] SCRIPT = "var tracked = 1;".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;
    /** Each request the local server answered: path and user agent. */
    private final List<String> hits = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        // The image body is the app's own drawable, read by a path relative to the module folder,
        // so the tests must run from that working directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_link.png"));
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The hit is recorded before answering, so even the cut download counts as one.
            hits.add(path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            if (path.endsWith("cut.js")) {
                // The connection drops midway through the body.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(SCRIPT);
                exchange.getResponseBody().flush();
                // A length of 0 in sendResponseHeaders selects chunked encoding, so throwing here
                // ends the exchange without the closing chunk, and the client sees an incomplete
                // body rather than a short, complete one.
                throw new IOException("connection lost");
            }
            // Any path other than .png gets the script, so a fetch of track.aspx would still
            // answer; only the unchanged hit count shows it was never asked for.
            byte[] body = path.endsWith(".png") ? png : SCRIPT;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Cleared after the server is up, so the first getInstance in the test builds fresh
        // singletons for this test's cache folder and package list.
        forgetSingletons();
    }

    @After
    public void stop() {
        server.stop(0);
        forgetSingletons();
    }

    /** Singletons of the app's process outlive a test here, with another test's folders and packages. */
    private static void forgetSingletons() {
        // The fields are set by name through reflection, so renaming a field in AssetCache or
        // CustomTabLauncher breaks this at run time, not at compile time.
        ReflectionHelpers.setStaticField(AssetCache.class, "instance", null);
        ReflectionHelpers.setStaticField(CustomTabLauncher.class, "instance", null);
    }

    /**
     * Builds a bare GET request: no headers, no gesture, not a redirect and not for the main
     * frame, the way a subresource looks to the interceptor.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void assetIsStoredByHostAndServedFromThereWithItsType() throws Exception {
        // Uses BrowserActivityTest.start so that the delayed set-up has already run and the
        // WebViewClient is in place.
        BrowserActivity activity = BrowserActivityTest.start(base + "/index.html", "Post office");
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = BrowserActivityTest.web(activity).getWebViewClient();
        String script = base + "/js/app.js";

        // First request: fetched into the folder of its host, then served from there with its
        // MIME type and the CORS header.
        WebResourceResponse response = client.shouldInterceptRequest(webView, get(script));
        File cached = new File(activity.getCacheDir(), "AssetCache/127.0.0.1/app.js");
        assertArrayEquals(SCRIPT, Files.readAllBytes(cached.toPath()));
        assertEquals("text/javascript", response.getMimeType());
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertArrayEquals(SCRIPT, readAll(response.getData()));
        // Next request: from the cache, without asking the server.
        assertArrayEquals(SCRIPT, readAll(client.shouldInterceptRequest(webView, get(script)).getData()));
        // A single hit after two requests means the second response came from the stored file.
        assertEquals(1, hits.size());
        // A page is not an asset: not intercepted, not fetched.
        assertNull(client.shouldInterceptRequest(webView, get(base + "/track.aspx")));
        // A null response means the WebView loads the URL itself, and the hit count shows the
        // cache did not fetch it either.
        assertEquals(1, hits.size());
        // A download cut short keeps nothing to serve as cached.
        assertNull(client.shouldInterceptRequest(webView, get(base + "/js/cut.js")));
        // After the exception mid-body, no partial file may remain under the host folder.
        assertFalse(new File(activity.getCacheDir(), "AssetCache/127.0.0.1/cut.js").exists());
    }

    @Test
    public void imageMissingFromFrescoIsPrefetchedAndThenServedFromIt() throws Exception {
        BrowserActivity activity = BrowserActivityTest.start(base + "/index.html", "Post office");
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = BrowserActivityTest.web(activity).getWebViewClient();
        String image = base + "/img/logo.png";

        // Not in the asset cache nor in Fresco's: the WebView loads it, and Fresco prefetches it.
        assertNull(client.shouldInterceptRequest(webView, get(image)));
        // The first request returned null while the prefetch runs in the background, so the loop
        // keeps asking until a response appears.
        WebResourceResponse response = null;
        // Polls up to 250 times at 20 ms, about 5 seconds; if the image never arrives, response
        // stays null and the assertions below fail.
        for (int i = 0; i < 250 && response == null; i++) {
            Thread.sleep(20);
            response = client.shouldInterceptRequest(webView, get(image));
        }
        // The okhttp user agent marks the prefetch, as opposed to the WebView's own load; the hit
        // list is printed if the assertion fails.
        assertTrue(hits.toString(), hits.stream().anyMatch(hit -> hit.startsWith("/img/logo.png okhttp")));
        assertEquals("image/png", response.getMimeType());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/ic_link.png")),
                readAll(response.getData()));
        // The image is served from the prefetch store, so nothing is written to the asset cache
        // folder.
        assertFalse(new File(activity.getCacheDir(), "AssetCache/127.0.0.1/logo.png").exists());
    }

    @Test
    public void customTabOpensInThemeColourWhenChromeIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so both preferences are stored before the activity is
        // built.
        prefs.edit().putString("use_chrome", "true").putString("theme", "teal").commit();
        Activity_Themes activity = Robolectric.buildActivity(Activity_Themes.class).setup().get();
        // With no Chrome package installed, the launcher reports Chrome as unavailable.
        assertFalse(CustomTabLauncher.getInstance(activity).isChromeAvailable());

        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
        // The launcher is a singleton holding the first answer, so it is dropped to let a new
        // instance see the newly installed package.
        ReflectionHelpers.setStaticField(CustomTabLauncher.class, "instance", null);
        CustomTabLauncher launcher = CustomTabLauncher.getInstance(activity);
        // The callers' rule: the setting is on and Chrome is there.
        assertTrue(Boolean.parseBoolean(prefs.getString("use_chrome", "false")) && launcher.isChromeAvailable());
        // The URL is only placed in the intent; no server has to answer on that port.
        launcher.launchUrl(activity, "http://127.0.0.1:9/portal/login");

        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://127.0.0.1:9/portal/login", tab.getDataString());
        // The session extra is what marks a view intent as a custom tab.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // The toolbar colour follows the "teal" theme preference set above; 0 would mean the extra
        // is missing.
        assertEquals(app.getColor(R.color.teal_primary), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // try-with-resources closes the response stream even if reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
