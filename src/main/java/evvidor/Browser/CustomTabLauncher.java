/*
 * Opens URLs in a Custom Tab whose toolbar uses the theme's primary color and has a share item. A
 * single instance builds the intent once from the first Context and records whether the Chrome
 * package is installed. launchUrl reuses that intent, and isChromeAvailable returns the recorded
 * flag without checking again.
 */
package evvidor.Browser;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;

import androidx.browser.customtabs.CustomTabsIntent;

import info.evvidor.R;

public final class CustomTabLauncher {
    private static CustomTabLauncher instance;
    private boolean chromeAvailable = false;
    private CustomTabsIntent intent;

    private CustomTabLauncher() {
    } // Singleton instance

    public static CustomTabLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new CustomTabLauncher();
            instance.initialize(context);
        }
        return instance;
    }

    private int getThemeColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    private void initialize(Context context) {
        // Check availability of Google Chrome
        try {
            // getPackageInfo throws when the package is not installed; the catch leaves the flag
            // false.
            context.getPackageManager().getPackageInfo("com.android.chrome", 0);
            chromeAvailable = true;
        } catch (Exception e) {
            e.printStackTrace();
            chromeAvailable = false;
        }

        // Build intent
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        // The color comes from the first Context's theme and stays fixed for every later launch.
        intentBuilder.setToolbarColor(getThemeColor(context));
        intentBuilder.addDefaultShareMenuItem();
        intent = intentBuilder.build();
    }

    public void launchUrl(Context context, String url) {
        intent.launchUrl(context, Uri.parse(url));
    }

    public boolean isChromeAvailable() {
        return chromeAvailable;
    }
}
