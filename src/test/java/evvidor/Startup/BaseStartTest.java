/*
 * Checks two start-up behaviours under Robolectric. The first is the CrashHandler installed as the
 * default uncaught-exception handler: it writes a log file and shows a toast for a worker crash,
 * and hands a main-thread crash to the handler it replaced. The second is that Activity_Themes
 * takes its theme from the "theme" preference.
 */
package evvidor.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import evvidor.App.CrashHandler;
import evvidor.Profile.Activity_Themes;

import info.evvidor.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseStartTest {

    @Test
    public void uncaughtExceptionOnWorkerIsLoggedAndToasted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppStorage is constructed before the crash; the log check below reads its static
        // logsDir.
        new AppStorage(app, false);
        // MyApplication installs the handler as it starts, on the UI thread.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        // The toast is posted to the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        File[] logs = new File(AppStorage.logsDir).listFiles();
        // Exactly one file is expected, so the logs directory must hold no earlier logs.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log, log.contains("Exception : IllegalStateException boom"));
        // The lambda's code is compiled into BaseStartTest, so the stack trace names this class.
        assertTrue(log, log.contains("Class : evvidor.Startup.BaseStartTest"));
        assertEquals(app.getString(R.string.default_exception_message), ShadowToast.getTextOfLatestToast());

        // On the main thread, whose looper has ended, the handler passes the throwable on to the
        // default handler it replaced.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // Set before the new CrashHandler is constructed, so this collecting stub is the default
        // it replaces.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            // Built by reflection, which also reaches a constructor that is not public.
            CrashHandler handler = ReflectionHelpers.callConstructor(CrashHandler.class,
                    ReflectionHelpers.ClassParameter.from(Context.class, app));
            IllegalStateException onMain = new IllegalStateException("main");
            handler.uncaughtException(Looper.getMainLooper().getThread(), onMain);
            assertEquals(Collections.singletonList(onMain), passedOn);
        } finally {
            // Restored in finally so that later tests keep the app's handler even if an assertion
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Test
    public void activityTakesThemeFromSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme", "teal").commit();
        Activity_Themes activity = Robolectric.buildActivity(Activity_Themes.class).setup().get();
        TypedValue value = new TypedValue();
        // With resolveRefs true, data holds the final colour int rather than a reference.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        assertEquals(app.getColor(R.color.teal_primary), value.data);
    }
}
