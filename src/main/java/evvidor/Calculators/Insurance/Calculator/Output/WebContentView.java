/*
 * Contract for a view that shows string content in a WebView and can reload or clear it.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

import android.webkit.WebView;

interface WebContentView {

    void loadContent(String data, WebView webView);

    void reload();

    void clear();
}
