/*
 * Hosts a single WebView page browser: onCreate reads the start url and title from the launching
 * Intent, builds the dialogs, then posts setupWebView so that setupViews has already wired the
 * toolbar buttons before the first load begins. PageClient tracks page start, finish and errors in
 * the shared hasLoadError flag, and routes asset requests through AssetCache or ImageFetcher
 * depending on that flag. ChromeClient drives the progress bar and the toolbar title. Long presses
 * fill contextLinkUrl from the WebView hit test, and the context menu actions then share, open,
 * mail, dial or copy that value. The overflow menu offers opening externally, the downloads folder
 * and a shared screenshot of the page.
 */
package evvidor.Browser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.CalculatorHelper;

import app.text.StringUtils;

import evvidor.Startup.BaseActivity;
import evvidor.Startup.AppStorage;

import info.evvidor.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class BrowserActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, DownloadListener {

    /**
     * Used as the log tag and as the prefix of every message sent to errorReporter.
     */
    private static final String TAG = BrowserActivity.class.getSimpleName();
    /**
     * Receives error text from the screenshot task and from the page error callbacks.
     */
    private CalculatorHelper errorReporter;
    private MaterialTextView backButton;
    private MaterialTextView forwardButton;
    /**
     * Built once in setupViews; the message is replaced with the rejected url just before each
     * show.
     */
    private MaterialAlertDialogBuilder externalLinkDialog;
    private MaterialToolbar toolbar;
    /**
     * Built in onCreate and shown from onRefresh to confirm a pull-to-refresh.
     */
    private MaterialAlertDialogBuilder refreshDialog;
    private AppCompatSeekBar progressBar;
    private WebView webView;
    private WebSettings webSettings;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Default start page; onCreate overwrites both this and currentUrl with the Intent's "url"
     * extra.
     */
    private String homeUrl = "https://www.evvidor.gov.in";
    /**
     * Updated by the navigation buttons and by shouldOverrideUrlLoading.
     */
    private String currentUrl = "https://www.evvidor.gov.in";
    /**
     * Set by every error callback and by the refresh confirmation, cleared in onPageFinished;
     * while it is true, loadResource skips cached asset paths and only fetches images again.
     */
    private boolean hasLoadError = false;
    /**
     * The hit-test extra from the last long press (a link, image source, address or number), read
     * by every context menu action.
     */
    private String contextLinkUrl = "";

    /**
     * Called from onDownloadStart; the request carries the page's user agent and the WebView's
     * cookies for the url, so a download that needs the site session gets the same session as the
     * page.
     */
    private void startDownload(String url, String userAgent, String contentDisposition, String mimeType) {
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm != null) {
            // Derives the saved name from the url, Content-Disposition and MIME type; the same
            // name is both the notification title and the file name in the public Downloads
            // folder.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.addRequestHeader("User-Agent", userAgent);
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
            request.setMimeType(mimeType);
            request.setTitle(fileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            dm.enqueue(request);
            // Without a DownloadManager service the url is handed to any app that can view it
            // instead.
            Toast.makeText(BrowserActivity.this, "Downloading", Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    // Every host is currently allowed.
    private boolean isHostAllowed(String host) {
        return true;
    }

    private String getUrlHost(String url) {
        return Uri.parse(url).getHost();
    }

    /**
     * Wraps the single screenshot file in a multi-item send Intent and lets the user pick the
     * target app.
     */
    private void shareImage(File screenShot) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // From Android N a plain file Uri cannot be passed to another app, so a content Uri from
        // the FileProvider authority is used; older versions still get a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri screenShotUri = FileProvider.getUriForFile(BrowserActivity.this,
                    "info.evvidor.provider", screenShot);
            uris.add(screenShotUri);
        } else {
            uris.add(Uri.fromFile(screenShot));
        }
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "IMAGE");
        // Grants the receiving app read access to the content Uri.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.send_file_type_using, "IMAGE")));
    }

    /**
     * Shown for the back key and for the toolbar home item; it cannot be dismissed by tapping
     * outside, so the user must pick yes or no.
     */
    private void confirmExit() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.message_title_confirm);
        builder.setMessage(R.string.do_you_want_exit_from_browser);
        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            // Stopping the spinner and the load before finish keeps the page from reporting
            // further progress while the activity closes.
            swipeRefresh.setRefreshing(false);
            webView.stopLoading();
            finish();
        });
        builder.setCancelable(false);
        builder.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // The spinner stays on until onPageFinished or an error callback turns it off.
        swipeRefresh.setRefreshing(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // File access is turned off, so pages cannot read local files through file urls.
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setSoundEffectsEnabled(true);
        // Together with overview mode and the wide viewport, a scale of 1 lets the WebView pick
        // the zoom that fits the page width.
        webView.setInitialScale(1);
        // PageClient answers asset requests through the AssetCache instance and handles navigation
        // and errors.
        webView.setWebViewClient(new PageClient(AssetCache.getInstance(this)));
        webView.setWebChromeClient(new ChromeClient());
        // This activity receives downloads through onDownloadStart.
        webView.setDownloadListener(this);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Hardware layers are used from KitKat up; older versions render in software.
        webView.setLayerType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.LAYER_TYPE_HARDWARE :
                View.LAYER_TYPE_SOFTWARE, null);

        webView.loadUrl(homeUrl);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        MaterialTextView stopButton = findViewById(R.id.stop);
        backButton = findViewById(R.id.backward);
        forwardButton = findViewById(R.id.forward);
        progressBar = findViewById(R.id.progress);
        // The seek bar only displays load progress; swallowing every touch keeps the user from
        // dragging it.
        progressBar.setOnTouchListener((v, event) -> true);
        stopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        Drawable errorIcon = ContextCompat.getDrawable(this, R.drawable.ic_shield_alert);
        if (errorIcon != null) {
            // mutate gives this drawable its own state, so the yellow tint does not spread to
            // other users of the same icon resource.
            errorIcon = errorIcon.mutate();
            errorIcon.setColorFilter(ContextCompat.getColor(this, R.color.yellow),
                    PorterDuff.Mode.SRC_IN);
        }
        externalLinkDialog = new MaterialAlertDialogBuilder(this);
        externalLinkDialog.setTitle(R.string.external_website_is_not_allowed)
                .setMessage("")
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .setIcon(errorIcon)
                .setCancelable(false);
    }

    /**
     * Runs 250 ms later on the main thread; the file is named by the current time (a 14-digit
     * year-to-second stamp plus .jpg) inside AppStorage.screenshotDir, so two shots in the same
     * second share a name.
     */
    private void takeScreenshot() {
        new Handler().postDelayed(() -> {
            try {
                String screenShotPath = AppStorage.screenshotDir
                        .concat(File.separator);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.getDefault());
                screenShotPath = screenShotPath.concat(format.format(Calendar.getInstance().getTime()))
                        .concat(".jpg");
                // Draws the WebView into a bitmap; enableSlowWholeDocumentDraw in onCreate lets
                // the capture include parts of the page outside the screen.
                Bitmap bitmap = CalculatorHelper.captureView(webView);

                File screenShot = CalculatorHelper.saveBitmap(bitmap, screenShotPath);
                // The pixels are already written to the file, so the bitmap's memory is freed
                // before sharing.
                bitmap.recycle();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                        && !webView.isInLayout()) {
                    // Asks for a new layout pass after the capture when the view is not already
                    // laying out.
                    webView.requestLayout();
                }
                shareImage(screenShot);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                errorReporter.report(e.toString());
            }
        }, 250);
    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(webView.getUrl())) {
            refreshDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backward:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    return;
                }
                break;
            case R.id.forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                } else {
                    return;
                }
                break;
            case R.id.stop:
                // Stop also hides the spinner, since onPageFinished may not follow a cancelled
                // load.
                swipeRefresh.setRefreshing(false);
                webView.stopLoading();
                break;
            default:
                return;
        }
        currentUrl = webView.getUrl();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.share_image:
            case R.id.share_link:
                // Both share items send the captured url as plain text, so sharing an image shares
                // its address rather than the image data.
                i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(android.content.Intent.EXTRA_TEXT, contextLinkUrl);
                startActivity(Intent.createChooser(i, getString(R.string.choose_one)));
                break;
            case R.id.save_image:
                Log.e("getTag", contextLinkUrl);
                // Save image hands the image url to whatever app can view it.
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(contextLinkUrl));
                startActivity(i);
                break;
            case R.id.send_email:
                // The captured address becomes the mailto target and is also repeated in
                // EXTRA_EMAIL.
                i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contextLinkUrl, null));
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{contextLinkUrl});
                startActivity(Intent.createChooser(i, getString(R.string.send_email_)));
                break;
            case R.id.call_number:
                // Without the call permission the dialer opens with the number.
                i = new Intent(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                // The number is Uri-encoded so characters such as # or spaces survive inside the
                // tel: Uri.
                i.setData(Uri.parse("tel:" + Uri.encode(contextLinkUrl)));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.copy_email:
            case R.id.copy_number:
            case R.id.copy_link:
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The copied text is used as both the clip label and the clip content.
                    clipboard.setPrimaryClip(ClipData.newPlainText(contextLinkUrl, contextLinkUrl));
                    android.widget.Toast.makeText(this, R.string.copied, android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Must run before any WebView is created, which is why it comes ahead of
            // super.onCreate and setContentView.
            WebView.enableSlowWholeDocumentDraw();
        }
        super.onCreate(savedInstanceState);
        errorReporter = new CalculatorHelper(this);
        setContentView(R.layout.activity_browser);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (getIntent() != null) {
            // homeUrl and currentUrl both start at the "url" extra, and the toolbar subtitle shows
            // its host.
            homeUrl = currentUrl = getIntent().getStringExtra("url");
            setTitle(getIntent().getStringExtra("title"));
            toolbar.setSubtitle(getUrlHost(currentUrl));
        }
        swipeRefresh = findViewById(R.id.swipeRefresh);
        webView = findViewById(R.id.webView);
        webSettings = webView.getSettings();

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.yellow),
                ContextCompat.getColor(this, R.color.olive_green),
                ContextCompat.getColor(this, R.color.blue_green),
                ContextCompat.getColor(this, R.color.purple));

        refreshDialog = new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.browser)
                .setMessage(R.string.do_you_want_refresh_page)
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    // Declining leaves the current page as it is and only stops the spinner the
                    // swipe started.
                    swipeRefresh.setRefreshing(false);
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // Setting the flag before reload makes loadResource bypass cached asset paths
                    // for the reloaded page until onPageFinished clears it.
                    hasLoadError = true;
                    webView.reload();
                });

        //noinspection Convert2MethodRef
        new Handler().postDelayed(() -> BrowserActivity.this.setupWebView(), 500);
        // setupViews runs now, before the posted setupWebView, so buttons and progress bar exist
        // when the first load reports back.
        setupViews();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = webView.getHitTestResult();
        MenuInflater inflater = getMenuInflater();
        // The extra is stored before the type checks, so every later action reads the value of
        // this press.
        contextLinkUrl = result.getExtra();
        int id;
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderIcon(R.drawable.ic_file_image);
            menu.setHeaderTitle(contextLinkUrl);
            id = R.menu.menu_browser_image;
        } else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menu.setHeaderIcon(R.drawable.ic_link);
            menu.setHeaderTitle(contextLinkUrl);
            id = R.menu.menu_browser_link;
        } else if (result.getType() == WebView.HitTestResult.EMAIL_TYPE) {
            menu.setHeaderIcon(R.drawable.ic_at);
            menu.setHeaderTitle(contextLinkUrl);
            id = R.menu.menu_browser_email;
        } else if (result.getType() == WebView.HitTestResult.PHONE_TYPE) {
            menu.setHeaderIcon(R.drawable.ic_phone);
            menu.setHeaderTitle(contextLinkUrl);
            id = R.menu.menu_browser_phone;
        } else {
            return;
        }
        inflater.inflate(id, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onResume.
        unregisterForContextMenu(webView);
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        startDownload(url, userAgent, contentDisposition, mimeType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.open_link_external:
                i = new Intent(Intent.ACTION_VIEW);
                // Opens the page currently shown, not currentUrl, in an outside app.
                i.setData(Uri.parse(webView.getUrl()));
                startActivity(i);
                break;
            case R.id.open_download_folder:
                i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                startActivity(i);
                break;
            case R.id.take_screenshot:
                Toast toast = Toast.makeText(this,
                        R.string.wait, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                // While a page is still loading no screenshot is taken and the toast keeps its
                // plain wait text; otherwise it states a three-second wait and the capture is
                // scheduled.
                if (!swipeRefresh.isRefreshing()) {
                    int secondsDelayed = 3;
                    toast.setText(getString(R.string.wait_n_sec, secondsDelayed));
                    takeScreenshot();
                }
                toast.show();
                break;
            default:
                confirmExit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method setOptionalIconsVisible = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", Boolean.TYPE);
                setOptionalIconsVisible.setAccessible(true);
                setOptionalIconsVisible.invoke(menu, true);

                TypedArray attributes = obtainStyledAttributes(new
                        TypedValue().data, new int[]{R.attr.colorPrimary});
                // Falls back to color 0 when the theme has no colorPrimary.
                int color = attributes.getColor(0, 0);
                attributes.recycle();
                for (int i = 0; i < menu.size(); i++) {
                    // An item without an icon throws here; the catch below logs it and the
                    // remaining items keep their untinted icons.
                    menu.getItem(i).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Registering on every resume lets long presses on the WebView open onCreateContextMenu.
        registerForContextMenu(webView);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores homeUrl with TAG as the key.
        outState.putString(TAG, homeUrl);
    }

    /**
     * Maps page load progress onto the progress bar and page titles onto the toolbar.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // JavaScript alerts get the default WebView handling.
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, 42 shows 42; on 100 the bar fills, then empties 250 ms later so it is
            // blank between loads.
            if (newProgress < 100) {
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setProgress(100);
                progressBar.postDelayed(() -> progressBar.setProgress(0), 250);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are skipped, so the toolbar keeps the title from the Intent or from the
            // previous page.
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            }
        }
    }

    /**
     * Serves asset requests from AssetCache or ImageFetcher, keeps the spinner and navigation
     * buttons in step with loads, and loads every followed link inside this WebView.
     */
    private class PageClient extends WebViewClient {

        /**
         * Supplies the extension list, MIME types, cached file paths and responses used when
         * intercepting requests.
         */
        private AssetCache assetResolver;

        PageClient(AssetCache assetResolver) {
            this.assetResolver = assetResolver;
        }

        /**
         * A null result makes the WebView fetch the url itself. Normally a cached path gives a
         * response from AssetCache; with no cached path, images come from ImageFetcher with flag
         * false. With hasLoadError set, the cache is skipped and only images are fetched, with
         * flag true.
         */
        private WebResourceResponse loadResource(String host, String url, String extension) {
            String absPath = assetResolver.getCachedPath(host, url);
            String mimeType = assetResolver.getMimeType(extension);
            if (hasLoadError) {
                if (assetResolver.isImageExtension(extension)) {
                    try {
                        InputStream inputStream = ImageFetcher.fetchImageStream(url, true);
                        // A null stream from the fetcher means no response, so the WebView loads
                        // the image itself.
                        return inputStream != null
                                ? new WebResourceResponse(mimeType, "UTF-8", inputStream)
                                : null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ImageCacheError", e.toString());
                        return null;
                    }
                }
            } else {
                // For example, a stylesheet with a stored path is answered from that path with its
                // extension's MIME type.
                if (StringUtils.isNotEmpty(absPath)) {
                    try {
                        return assetResolver.createResponse(absPath, mimeType, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("AssetCacheError", e.toString());
                        return null;
                    }
                } else {
                    if (assetResolver.isImageExtension(extension)) {
                        try {
                            InputStream inputStream = ImageFetcher.fetchImageStream(url, false);
                            if (inputStream != null) {
                                return new WebResourceResponse(mimeType, "UTF-8", inputStream);
                            }
                            return null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ImageCacheError", e.toString());
                            return null;
                        }
                    }
                }
            }
            // Not served from the cache: hand the url to the asset cache and let the WebView load it.
            assetResolver.download(url);
            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hasLoadError = false;
            backButton.setEnabled(view.canGoBack());
            forwardButton.setEnabled(view.canGoForward());
            swipeRefresh.setRefreshing(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The subtitle follows the host of every page that starts loading.
            swipeRefresh.setRefreshing(true);
            toolbar.setSubtitle(getUrlHost(url));
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            hasLoadError = true;
            backButton.setEnabled(view.canGoBack());
            forwardButton.setEnabled(view.canGoForward());
            swipeRefresh.setRefreshing(false);
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Error details exist only from Android M; codes other than 404 and ERROR_UNKNOWN
                // are reported and shown as a long toast.
                if (error.getErrorCode() != 404 && error.getErrorCode() != ERROR_UNKNOWN) {
                    errorReporter.report(TAG + " : " + error.getErrorCode()
                            + " : " + error.getDescription());
                    Toast.makeText(view.getContext(), error.getDescription(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Same handling for HTTP error responses: the status code and reason phrase are
            // reported and shown unless the status is 404 or ERROR_UNKNOWN.
            hasLoadError = true;
            backButton.setEnabled(view.canGoBack());
            forwardButton.setEnabled(view.canGoForward());
            swipeRefresh.setRefreshing(false);
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (errorResponse.getStatusCode() != 404 && errorResponse.getStatusCode() != ERROR_UNKNOWN) {
                    errorReporter.report(TAG + " : " + errorResponse.getStatusCode()
                            + " : " + errorResponse.getReasonPhrase());
                    Toast.makeText(view.getContext(), errorResponse.getReasonPhrase(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            hasLoadError = true;
            backButton.setEnabled(view.canGoBack());
            forwardButton.setEnabled(view.canGoForward());
            swipeRefresh.setRefreshing(false);
            // The default WebViewClient cancels the load on a certificate error; the error is then
            // reported.
            super.onReceivedSslError(view, handler, error);
            errorReporter.report(TAG + " : " + "SSLError : " + error.toString());
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Uri uri = request.getUrl();
                    String host = uri.getHost();
                    String url = uri.toString();
                    String extension = assetResolver.getExtension(url);
                    if (assetResolver.getExtensions().contains(extension)) {
                        response = loadResource(host, url, extension);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            try {
                String host = getUrlHost(url);
                String extension = assetResolver.getExtension(url);
                if (assetResolver.getExtensions().contains(extension)) {
                    response = loadResource(host, url, extension);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri newUrl = request.getUrl();
            if (isHostAllowed(newUrl.getHost())) {
                currentUrl = request.getUrl().toString();
                view.loadUrl(currentUrl);
                return true;
            } else {
                // A rejected host shows a centred toast and the external link dialog with the full
                // url as its message, and the page stays where it was.
                Toast toast = Toast.makeText(view.getContext(), R.string.restricted_access,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                externalLinkDialog.setMessage(newUrl.toString());
                externalLinkDialog.show();
                return true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isHostAllowed(getUrlHost(url))) {
                currentUrl = url;
                view.loadUrl(currentUrl);
                return true;
            } else {
                Toast toast = Toast.makeText(view.getContext(), R.string.restricted_access,
                        Toast.LENGTH_SHORT);
                toast.show();
                externalLinkDialog.setMessage(url);
                externalLinkDialog.show();
                return true;
            }
        }

    }

}
