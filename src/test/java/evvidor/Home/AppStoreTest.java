package evvidor.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.evvidor.R;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    @Test
    public void listsFourAppsInstalledOrWithStoreButton() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.evvidor.epostoffice";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        Activity_App_Store store = Robolectric.buildActivity(Activity_App_Store.class).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        Button second = list.getChildAt(1).findViewById(R.id.install);
        assertEquals("ePost Office", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("Installed", second.getText().toString());
        assertFalse(second.isEnabled());

        Button first = list.getChildAt(0).findViewById(R.id.install);
        assertEquals("Install", first.getText().toString());
        first.performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=src.com.dop", intent.getDataString());

        // Up closes the screen.
        shadowOf(store).clickMenuItem(android.R.id.home);
        assertTrue(store.isFinishing());
    }
}
