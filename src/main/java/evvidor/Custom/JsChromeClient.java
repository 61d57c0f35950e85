package evvidor.Custom;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that logs JavaScript console messages and forwards alerts
 */

public final class JsChromeClient extends WebChromeClient {

    /**
     * May be null; alerts then fall back to WebView's default dialog.
     */
    private JsAlertCallback alertCallback;

    /**
     * Constructor
     *
     * @param listener - Callback for handling JS Alerts
     */
    public JsChromeClient(JsAlertCallback listener) {
        alertCallback = listener;
    }

    private void logError(String message) {
        Log.e("JSTag-Error", message);
    }

    private void logInfo(String message) {
        // Handles every non-error level; it differs from logError only in its tag.
        Log.e("JSTag-Info", message);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cmsg) {
        // For example, "x is undefined -- line 12".
        String message = cmsg.message() + " -- line " + cmsg.lineNumber();

        switch (cmsg.messageLevel()) {
            case ERROR:
                logError(message);
                break;

            case DEBUG:
            case LOG:
            case TIP:
            case WARNING:
            // Any level not listed above also lands here, so no message is dropped.
            default:
                logInfo(message);
        }

        // Returning true marks the message as handled, so WebView does not log it again.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult res) {
        if (alertCallback != null)
            return alertCallback.handleAlert(view, url, message, res);

        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult res) {
        // False leaves confirm dialogs, and prompt dialogs below, to WebView's default handling.
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult res) {
        return false;
    }

    /**
     * JavaScript Alert dialog callback
     */
    public interface JsAlertCallback {
        /**
         * Overriding JavaScript Alerts
         *
         * @param view  - WebView instance
         * @param url   - Current Url
         * @param msg   - Alert message
         * @param res   - Alert result
         * @return True, if message has been handled
         */
        boolean handleAlert(WebView view, String url, String msg, JsResult res);
    }
}
