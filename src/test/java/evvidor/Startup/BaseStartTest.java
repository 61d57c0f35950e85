package evvidor.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.TypedValue;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import evvidor.App.CrashHandler;
import evvidor.Profile.Activity_Themes;

import info.evvidor.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseStartTest {

    @Test
    public void uncaughtExceptionOnWorkerIsLoggedAndToasted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppStorage(app, false);
        // MyApplication installs the handler from a worker thread.
        for (int i = 0; i < 100 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); i++) {
            Thread.sleep(20);
        }
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        File[] logs = new File(AppStorage.logsDir).listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log, log.contains("Exception : IllegalStateException boom"));
        assertTrue(log, log.contains("Class : evvidor.Startup.BaseStartTest"));
        assertEquals(app.getString(R.string.default_exception_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityTakesThemeFromSetting() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme", "teal").commit();
        Activity_Themes activity = Robolectric.buildActivity(Activity_Themes.class).setup().get();
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        assertEquals(app.getColor(R.color.teal_primary), value.data);
    }
}
