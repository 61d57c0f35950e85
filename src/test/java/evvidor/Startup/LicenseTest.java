package evvidor.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import evvidor.App.License;
import info.evvidor.R;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    @Test
    public void agreeShowsAtTheEndOfThePageAndBackDoesNothing() {
        License license = Robolectric.buildActivity(License.class).setup().get();
        WebView web = license.findViewById(R.id.fabWebView);
        View agree = license.findViewById(R.id.agreed);
        assertEquals("file:///android_asset/Web/copy_right.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, agree.getVisibility());
        license.onBackPressed();
        assertFalse(license.isFinishing());

        // The page scrolls itself until its end, where the agree button appears.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertTrue(license.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(license).getResultCode());
    }
}
